package com.ol.alquran.terbaru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * What every audio screen does: it lists the playlist of its own manager, plays a tapped track
 * through the audio cache and the playback service, and shows a track's info through its
 * callbacks. A screen names its manager by its own class name.
 */
public abstract class AudioActivity extends Activity {
	private static final String PACKAGE = "com.ol.alquran.terbaru";
	private static final String EXTRA = PACKAGE + ".extra.";
	private static final String PLAYLIST_EXTRA = PACKAGE + ".PlaylistManager.extra.";
	private static final String SOUNDBOARD_ACTION = PACKAGE + ".soundboard.action.";

	private static final int MENU_INFO = 1;
	private static final int MENU_DELETE = 2;
	private static final int MENU_CANCEL = 3;

	private String name;
	private ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
	private ArrayAdapter<String> adapter;
	private SlidingPanel panel;
	private TextView nowPlaying;
	private AudioCacheService cache;
	/**
	 * The manager was asked to load or expand and has not answered yet.
	 */
	private boolean playlistBusy;
	/**
	 * What dialog 2 shows.
	 */
	private String[] trackInfo;

	/**
	 * The screen's manager's current playlist.
	 */
	abstract Playlist getPlaylist();

	abstract void setPlaylist(Playlist playlist);

	/**
	 * The listener that takes a track loaded for its info; a screen without one offers no info.
	 */
	ResultListener.TrackLoadListener trackLoadListener(AudioItem item) {
		return null;
	}

	private final ServiceConnection cacheConnection = new ServiceConnection() {
		@SuppressWarnings("unchecked")
		public void onServiceConnected(ComponentName component, IBinder binder) {
			cache = ((ServiceBinder<AudioCacheService>) binder).getService();
			cache.setPendingFile(name + ".cache");
		}

		public void onServiceDisconnected(ComponentName component) {
			cache = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.endsWith(".PLAYLIST_NOT_LOADED")) {
				Playlist seed = new Playlist();
				seed.id = name;
				seed.title = getTitle().toString();
				setPlaylist(seed);
				startService(managerIntent("EXPAND")
						.putExtra(PLAYLIST_EXTRA + "FILES_RES_ID", R.array.playlist_files)
						.putExtra(PLAYLIST_EXTRA + "TITLES_RES_ID", R.array.playlist_titles)
						.putExtra(PLAYLIST_EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions)
						.putExtra(PLAYLIST_EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types)
						.putExtra(PLAYLIST_EXTRA + "SAVE_AFTER_EXPANDING", true));
			}
			else if (action.endsWith(".PLAYLIST_LOADED") || action.endsWith(".PLAYLIST_EXPANDED")) {
				playlistBusy = false;
				tracks = getPlaylist().tracks;
				adapter.clear();
				for (AudioItem item : tracks) {
					adapter.add(item.title);
				}
			}
			else if (action.endsWith(".PlaylistManager.broadcast.ERROR")) {
				playlistBusy = false;
			}
			else if (intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)) {
				play(intent.getStringExtra(EXTRA + "FROM_URI"), intent.getStringExtra(EXTRA + "TO_PATH"));
			}
			else if (action.equals(AudioService.ACTION_STATE)) {
				if (intent.getIntExtra(AudioService.EXTRA_STATE, 0) == 0) {
					if (panel.getVisibility() == View.VISIBLE) {
						panel.fadeOut();
					}
				}
				else {
					panel.clearAnimation();
					panel.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getClass().getSimpleName();
		setContentView(R.layout.audio);
		panel = (SlidingPanel) findViewById(R.id.panel);
		nowPlaying = (TextView) findViewById(R.id.now_playing);

		ListView list = (ListView) findViewById(R.id.tracks);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (cache != null) {
					cache.download(tracks.get(position).path, false, true);
				}
			}
		});
		registerForContextMenu(list);

		IntentFilter filter = new IntentFilter(AudioService.ACTION_STATE);
		for (String broadcast : new String[] { "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "ERROR" }) {
			filter.addAction(PACKAGE + "." + name + ".PlaylistManager.broadcast." + broadcast);
		}
		filter.addAction(PACKAGE + ".AudioCache.broadcast.DOWNLOADED");
		filter.addAction(PACKAGE + ".AudioCache.broadcast.ALREADY_IN_CACHE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}

		startService(new Intent(PACKAGE + ".AudioCache.action.START").setClass(this, AudioCacheService.class));
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		startManager("LOAD");
	}

	@Override
	protected void onDestroy() {
		if (playlistBusy) {
			startManager("CANCEL");
		}
		unregisterReceiver(receiver);
		unbindService(cacheConnection);
		super.onDestroy();
	}

	/**
	 * Sends the screen's manager an action for the screen's playlist file.
	 */
	private void startManager(String action) {
		startService(managerIntent(action));
	}

	/**
	 * Builds, without sending, the manager's intent for an action; the caller may add extras.
	 */
	private Intent managerIntent(String action) {
		playlistBusy = !action.equals("CANCEL");
		return new Intent(PACKAGE + "." + name + ".PlaylistManager.action." + action)
				.setClassName(this, getClass().getName() + "_PlaylistManager")
				.putExtra(PLAYLIST_EXTRA + "FILENAME", name + ".playlist");
	}

	/**
	 * Has the playback service play the cached file of the track from uri.
	 */
	private void play(String uri, String path) {
		for (AudioItem item : tracks) {
			if (item.path.equals(uri)) {
				nowPlaying.setText(item.title);
				startService(new Intent(SOUNDBOARD_ACTION + "URL", Uri.fromFile(new File(path)), this, SoundboardService.class)
						.putExtra(AudioService.EXTRA_TITLE, item.title));
			}
		}
	}

	/**
	 * The panel's buttons send the playback action in their tag.
	 */
	public void onControl(View control) {
		startService(new Intent(SOUNDBOARD_ACTION + control.getTag()).setClass(this, SoundboardService.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (trackLoadListener(tracks.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position)) != null) {
			menu.add(0, MENU_INFO, 0, R.string.track_info);
		}
		menu.add(0, MENU_DELETE, 0, R.string.delete_download);
		menu.add(0, MENU_CANCEL, 0, R.string.cancel_download);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		final AudioItem item = tracks.get(((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position);
		switch (menuItem.getItemId()) {
			case MENU_INFO:
				showDialog(3);
				new TrackLoader(this).load(item, trackLoadListener(item));
				return true;
			case MENU_DELETE:
				return cache != null && cache.deleteCachedFile(item.path);
			case MENU_CANCEL:
				if (cache != null) {
					cache.cancelDownload(item.path);
				}
				return true;
			default:
				return super.onContextItemSelected(menuItem);
		}
	}

	/**
	 * Runs, on the main thread, the screen's callback for a loaded track: onInfo with the tags of
	 * its file, onNoInfo for a track with no file to read, onError when loading failed. Called on
	 * the loader's thread, where the file is read.
	 */
	final void handleResult(TrackResult result, final TrackInfoListener onInfo, Runnable onNoInfo, Runnable onError) {
		if (result.failed) {
			runOnUiThread(onError);
		}
		else if (result.file == null) {
			runOnUiThread(onNoInfo);
		}
		else {
			try {
				final TrackInfo info = TrackInfo.read(result.file);
				runOnUiThread(new Runnable() {
					public void run() {
						onInfo.onTrackInfo(info);
					}
				});
			}
			catch (IOException e) {
				runOnUiThread(onError);
			}
			finally {
				result.file.delete();
			}
		}
	}

	/**
	 * Forgets the info of the track shown before.
	 */
	void clearTrackInfo() {
		trackInfo = null;
	}

	/**
	 * The fields that dialog 2 shows, as the screen's callbacks filled them; the dialog is made
	 * afresh for them.
	 */
	final void setTrackInfo(String... fields) {
		trackInfo = fields;
		removeDialog(2);
	}

	/**
	 * Redraws the track list.
	 */
	void refreshViews() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 3) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.loading));
			return progress;
		}
		return new AlertDialog.Builder(this).setTitle(R.string.track_info).setMessage("").create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 2) {
			ArrayList<String> lines = new ArrayList<String>();
			for (String field : trackInfo != null ? trackInfo : new String[0]) {
				if (!TextUtils.isEmpty(field)) {
					lines.add(field);
				}
			}
			((AlertDialog) dialog).setMessage(TextUtils.join("\n", lines));
		}
	}
}
