/*
 * Carries out LOAD, EXPAND and SAVE requests for playlists and answers each with a broadcast whose
 * action is prefixed by this class's own name. updateStatus stores a PlaylistStatus in this
 * class's own preference file, apart from Audio162626_PlaylistManager's, so the static queries
 * read progress from there. LOAD accepts a stored playlist only if it is young enough. EXPAND
 * builds a new playlist from the current one plus four string-array resources and may save it.
 * SAVE writes the current playlist. Successful loads and expansions become the static current
 * playlist, and CANCEL is acted on in onStartCommand.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio162627_PlaylistManager extends IntentService {

	/**
	 * One playlist shared by every instance of this class in the process; EXPAND and SAVE work on
	 * it, so a LOAD, an EXPAND or setCurrentPlaylist must come first.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Last status set by updateStatus, read when building error and not-loaded broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * volatile because the main thread, in onStartCommand and onDestroy, writes its state while
	 * the worker thread may be loading or saving through it.
	 */
	private volatile Playlist.PlaylistStore store;

	/**
	 * Kept after an expansion ends, so later cancellation checks and onDestroy still see that
	 * expander.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Raised by CANCEL and not reset afterwards; later LOAD requests with a filename and later
	 * EXPAND requests with a current playlist in this instance report as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio162627_PlaylistManager() {
		// The name is passed to IntentService, which uses it for its worker thread.
		super("Audio162627_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Builds a store, loads the file and converts it to a playlist only when the load was neither
	 * cancelled nor failed and the data is within the age limit. FRESH is set on success;
	 * otherwise the status is STALE, NOT_FOUND or ERROR_LOADING, and a failure without an
	 * exception leaves LOADING in place. Example: with limit 3600000 and a timestamp 1000000 ms
	 * ago, the age 1000000 is within the limit, so the playlist is returned and FRESH is stored.
	 */
	private Playlist loadPlaylist(String filename,
			long defaultDurationIfStaleMillisecs) {
		Playlist playlist = null;
		store = new Playlist.PlaylistStore();
		if (store != null) {
			try {
				// Read before load, so time spent loading is not counted in the age.
				long completeSizeInBytes = System.currentTimeMillis();
				store.load(this, filename);
				if (!store.isCancelled() && !store.isFailed()) {
					long currentlySavedDurationMillisecs = completeSizeInBytes
							- store.timestamp;
					// The age check applies only to a positive limit; an age below zero, from a
					// timestamp after now, is treated as stale as well.
					if (defaultDurationIfStaleMillisecs > 0
							&& (currentlySavedDurationMillisecs < 0 || currentlySavedDurationMillisecs > defaultDurationIfStaleMillisecs)) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						playlist = store.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when the preference has never been written; a stored name that is not a
	 * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = contextWrapper.getSharedPreferences(
				"com.ol.alquran.terbaru.Audio162627.PlaylistManager", Context.MODE_PRIVATE);
		if ((preferences != null) && preferences.contains("STATUS")) {
			status = PlaylistStatus.valueOf(preferences.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Status goes to SAVING before the write and to SAVED or ERROR_SAVING after it; an error
	 * broadcast carries the filename, which may be null.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || "".equals(filename)) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			updateStatus(PlaylistStatus.SAVING);
			store = new Playlist.PlaylistStore(playlist);
			if (store != null) {
				try {
					store.save(this, filename);
					updateStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
					intent.setAction("com.ol.alquran.terbaru.Audio162627.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
							filename);
					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
					updateStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Updates the field and the persisted copy together; commit is synchronous, so the value is
	 * written before the caller goes on to broadcast.
	 */
	private void updateStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences preferences = getSharedPreferences(
				"com.ol.alquran.terbaru.Audio162627.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reads the status field, so callers set the failure status first; a null filename or playlist
	 * id is simply left out of the intent.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio162627.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null) {
			intent.putExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		}
		sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Both isLoading and isSaving count EXPANDING as well as their own status.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING)
				|| (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING)
				|| (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress keeps running through destruction; only a load or an expansion still
		// running or pending is cancelled here.
		if (status != PlaylistStatus.SAVING) {
			if ((store != null) && (store.isRunning() || store.isPending())) {
				store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}
		if ((expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else. When all
	 * requests have been handled, the IntentService stops itself, so you should
	 * not call {@link #stopSelf}.
	 * 
	 * @param intent
	 *            The value passed to
	 *            {@link android.content.Context#startService(android.content.Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			// LOAD needs a non-empty filename; without a max-age extra the limit is 86400000 ms,
			// so data older than a day is stale.
			if ("com.ol.alquran.terbaru.Audio162627.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String fromFile = intent
						.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				long expiresAfterMillisecs = intent
						.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);
				if ((fromFile == null) || "".equals(fromFile)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fromFile, null);
				} else {
					Playlist playlist = loadPlaylist(fromFile,
							expiresAfterMillisecs);
					// Cancellation is checked after loading and takes precedence over a returned
					// playlist; the expander test covers one kept from a previous EXPAND.
					if (cancelled || (store != null && store.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fromFile, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent i = new Intent();
							i.setAction("com.ol.alquran.terbaru.Audio162627.PlaylistManager.broadcast.PLAYLIST_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							i.putExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
									fromFile);
							sendBroadcast(i);
						}
					} else {
						// Reached when nothing was returned and nothing was cancelled; the status
						// extra tells receivers why, for example NOT_FOUND or STALE.
						Intent i = new Intent();
						i.setAction("com.ol.alquran.terbaru.Audio162627.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
								status.name());
						i.putExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
								fromFile);
						sendBroadcast(i);
					}
				}
			} else if ("com.ol.alquran.terbaru.Audio162627.PlaylistManager.action.EXPAND".equals(action)) {
				// EXPAND starts from currentPlaylist, so without a prior LOAD, EXPAND or
				// setCurrentPlaylist it fails with ERROR_EXPANDING.
				updateStatus(PlaylistStatus.EXPANDING);
				Playlist p = currentPlaylist;
				if (p == null) {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					// Taken before expansion so failure and cancellation broadcasts can name the
					// source playlist.
					String playlistId = p.id;
					// All four resource ids default to 0 when the extra is absent, and
					// getStringArray throws Resources.NotFoundException for an id it cannot find.
					int fileSourceId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
									0);
					int titlesSourceId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descriptionsSourceId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int trackTypesSourceId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					String saveToFile = intent
							.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// Only an empty string blocks the save here; a null filename lets
					// saveAfterExpansion be true, and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpansion = (!"".equals(saveToFile) && (intent
							.getBooleanExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false)));
					Playlist playlist = null;
					// Cancellation is sampled once before expanding, so the same cancel is
					// reported only once below.
					boolean cancelledBeforeExpanding = cancelled;
					if (cancelledBeforeExpanding) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, p.id);
					} else if (p != null) {
						Resources res = getResources();
						if (res != null) {
							// The expanded playlist takes its id and title from the source, along
							// with the author, source, description and category copied onto the
							// expander.
							expander = new Playlist.PlaylistExpander(
									p.id, p.title);
							if (expander != null) {
								String[] files = res
										.getStringArray(fileSourceId);
								String[] titles = res
										.getStringArray(titlesSourceId);
								String[] descriptions = res
										.getStringArray(descriptionsSourceId);
								String[] trackTypes = res
										.getStringArray(trackTypesSourceId);
								expander.author = p.author;
								expander.source = p.source;
								expander.description = p.description;
								expander.category = p.category;
								playlist = expander.expand(files,
										titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					if (cancelledBeforeExpanding) {
						// Cancellation was already reported above.
					} else if ((expander != null) && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						// EXPANDED is recorded and broadcast, and the result becomes the current
						// playlist, before any save starts, so the save outcome arrives as a
						// second broadcast.
						updateStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent i = new Intent();
							i.setAction("com.ol.alquran.terbaru.Audio162627.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							i.putExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
									playlist.id);
							sendBroadcast(i);
						}
						if (saveAfterExpansion) {
							savePlaylist(playlist, saveToFile);
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if ("com.ol.alquran.terbaru.Audio162627.PlaylistManager.action.SAVE".equals(action)) {
				// SAVE stores the current playlist under the FILENAME extra; with no current
				// playlist it reports ERROR_SAVING.
				updateStatus(PlaylistStatus.SAVING);
				Playlist p = currentPlaylist;
				String saveToFile = intent
						.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				savePlaylist(p, saveToFile);
			} else if ("com.ol.alquran.terbaru.Audio162627.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handled here on the main thread because queued requests run one after another, and
		// CANCEL would otherwise be seen only after the busy request ends.
		if ((intent != null)
				&& "com.ol.alquran.terbaru.Audio162627.PlaylistManager.action.CANCEL".equals(intent
						.getAction())) {
			cancelled = true;
			if (store != null) {
				store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (expander != null)
				expander.cancel();
			// stopSelf is called first, then the CANCEL intent is still handed to super and
			// queued, and onHandleIntent does nothing with it.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
