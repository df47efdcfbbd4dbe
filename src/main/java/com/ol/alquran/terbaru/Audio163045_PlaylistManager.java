/*
 * Runs playlist work on the service's worker thread in response to action intents and reports
 * every outcome as a broadcast. onHandleIntent sends LOAD to loadPlaylist and SAVE to
 * savePlaylist, and handles EXPAND itself by building a playlist from four string-array resources,
 * optionally followed by a save. The static currentPlaylist links the actions: LOAD and EXPAND
 * replace it, EXPAND needs it set beforehand, and SAVE writes it. setStatus stores each status in
 * shared preferences so the static query methods can read it from other components, while CANCEL
 * is intercepted in onStartCommand so it can reach work already running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163045_PlaylistManager extends IntentService {
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and flag cancellation
	 * on these objects while onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never cleared in this class, so it stays set for the rest of
	 * this service instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Static so the playlist outlives a single service instance; it is shared with any other code
	 * that calls the static accessors.
	 */
	private static Playlist currentPlaylist;

	public Audio163045_PlaylistManager() {
		super("Audio163045_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Returns null on cancellation, failure, staleness, a missing file or an IO error, and the
	 * status says which. For cancellation or failure without an exception no status is set, so it
	 * stays LOADING. A maxAgeMillisecs of zero or less turns off the age check.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistStore();

		if (loader != null) {
			try {
				// Taken before loading so the time spent reading the file does not count toward
				// the playlist's age.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if ((loader.isCancelled()) || (loader.isFailed()))
					return playlist;
				long age = now - loader.timestamp;

				// Example: with the default 86400000 ms (24 hours) and a timestamp 25 hours old,
				// age is 90000000, which exceeds the limit, so the playlist is STALE and null is
				// returned. A negative age, meaning a timestamp in the future, is also treated as
				// stale.
				if ((maxAgeMillisecs > 0L)
						&& ((age < 0L) || (age > maxAgeMillisecs))) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = loader.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();

				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads the persisted status rather than a field, so it works without a service instance and
	 * reports the last status even after the service is gone. It falls back to UNKNOWN when
	 * nothing is stored; Enum.valueOf throws IllegalArgumentException if the stored text names no
	 * constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus s = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context
				.getSharedPreferences(
						"com.ol.alquran.terbaru.Audio163045.PlaylistManager", MODE_PRIVATE);
		if ((settings != null) && (settings.contains("STATUS"))) {
			return PlaylistStatus.valueOf(settings.getString(
					"STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return s;
	}

	/**
	 * Rejects a null playlist or a null or empty filename with ERROR_SAVING and an error
	 * broadcast. Otherwise it wraps the playlist in a new store, writes it, and broadcasts
	 * PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null)
				|| ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Replaces the loader field, so onDestroy and onStartCommand act on this store while it
		// saves.
		loader = new Playlist.PlaylistStore(playlist);
		if (loader == null)
			return;
		try {
			loader.save(this, filename);

			setStatus(PlaylistStatus.SAVED);
			Intent intent = new Intent();

			intent
					.setAction("com.ol.alquran.terbaru.Audio163045.PlaylistManager.broadcast.PLAYLIST_SAVED");

			intent.addCategory("android.intent.category.DEFAULT");

			intent.putExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
					filename);
			sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();

			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Updates the field and the preference together; commit writes synchronously, so a later
	 * getStatus sees the new value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;

		SharedPreferences settings = getSharedPreferences(
				"com.ol.alquran.terbaru.Audio163045.PlaylistManager", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends the current status as an extra, so setStatus must run before this call for receivers
	 * to learn which error occurred.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent
				.setAction("com.ol.alquran.terbaru.Audio163045.PlaylistManager.broadcast.ERROR");

		intent.addCategory("android.intent.category.DEFAULT");

		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
				this.status.name());
		if (filename != null)
			intent.putExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
					filename);
		if (playlistId != null)
			intent
					.putExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
							playlistId);
		sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus s = getStatus(context);
		return (s == PlaylistStatus.LOADING)
				|| (s == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus s = getStatus(context);
		return (s == PlaylistStatus.SAVING)
				|| (s == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store whose status is SAVING is left running, so only a load is flagged as cancelled
		// when the service is destroyed.
		if ((this.status != PlaylistStatus.SAVING)
				&& (this.loader != null)) {
			if (this.loader.isRunning()) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}
		if ((this.expander != null) && (this.expander.isRunning())) {
			this.expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if ("com.ol.alquran.terbaru.Audio163045.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent
						.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// Defaults to 86400000 ms, which is 24 hours.
				long maxAge = intent
						.getLongExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);

				if ((filename == null) || ("".equals(filename))) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAge);

					// Cancellation overrides whatever status loadPlaylist set, even when a
					// playlist was returned.
					if ((this.cancelled)
							|| ((this.loader != null) && (this.loader.isCancelled()))
							|| ((this.expander != null) && (this.expander
									.isCancelled()))) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();

							broadcastIntent
									.setAction("com.ol.alquran.terbaru.Audio163045.PlaylistManager.broadcast.PLAYLIST_LOADED");

							broadcastIntent
									.addCategory("android.intent.category.DEFAULT");

							// Set before the broadcast goes out, so receivers calling
							// getCurrentPlaylist see the loaded playlist.
							currentPlaylist = playlist;

							broadcastIntent
									.putExtra(
											"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
											filename);

							sendBroadcast(broadcastIntent);
						}
					} else {
						// The status extra carries the reason set by loadPlaylist, such as STALE
						// or NOT_FOUND, or LOADING when the store failed without an exception.
						Intent broadcastIntent = new Intent();

						broadcastIntent
								.setAction("com.ol.alquran.terbaru.Audio163045.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

						broadcastIntent
								.addCategory("android.intent.category.DEFAULT");

						broadcastIntent
								.putExtra(
										"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
										this.status.name());

						broadcastIntent
								.putExtra(
										"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(broadcastIntent);
					}
				}
			} else if ("com.ol.alquran.terbaru.Audio163045.PlaylistManager.action.EXPAND"
					.equals(action)) {
				boolean saveAfterExpanding = false;

				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;
				// EXPAND needs a playlist from an earlier LOAD or setCurrentPlaylist; without one
				// the request ends in ERROR_EXPANDING with no extras.
				Playlist cp = getCurrentPlaylist();

				String playlistId = cp != null ? cp.id : null;
				if (cp != null) {
					// Each id defaults to 0 when the extra is absent; Resources.getStringArray
					// throws NotFoundException for an invalid id such as 0.
					int filesResId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
									0);
					int titlesResId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descsResId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int trackTypesResId = intent
							.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);

					String filename = intent
							.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

					// A null filename passes this check because "".equals(null) is false;
					// savePlaylist then rejects it with ERROR_SAVING.
					if ((!"".equals(filename))
							&& (intent
									.getBooleanExtra(
											"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
											false))) {
						saveAfterExpanding = true;
					}

					if (this.cancelled) {
						playlist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, cp.id);
					} else if (cp != null) {
						Resources resources = getResources();
						if (resources != null) {
							this.expander = new Playlist.PlaylistExpander(
									cp.id, cp.title);

							if (this.expander != null) {
								String[] files = resources
										.getStringArray(filesResId);

								String[] titles = resources
										.getStringArray(titlesResId);

								String[] descs = resources
										.getStringArray(descsResId);
								String[] trackTypes = resources
										.getStringArray(trackTypesResId);

								// Copies metadata from the current playlist so the expanded
								// playlist keeps it.
								this.expander.description = cp.description;
								this.expander.category = cp.category;
								this.expander.author = cp.author;
								this.expander.version = cp.version;
								playlist = this.expander.expand(files, titles,
										descs, trackTypes).build();
							}
						}
					}

					if (this.status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancellation before expansion was already reported above.
					} else if ((this.expander != null) && (this.expander.isCancelled())) {
						// The id was captured before expansion, so the error still names the
						// playlist that was being expanded.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();

							broadcastIntent
									.setAction("com.ol.alquran.terbaru.Audio163045.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

							broadcastIntent
									.addCategory("android.intent.category.DEFAULT");

							// Replaces the current playlist before broadcasting, so a later SAVE
							// writes the expanded version.
							currentPlaylist = playlist;

							broadcastIntent
									.putExtra(
											"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
											playlist.id);

							sendBroadcast(broadcastIntent);
						}
						// Saving sets SAVED or ERROR_SAVING, which replaces EXPANDED as the stored
						// status.
						if (saveAfterExpanding)
							savePlaylist(playlist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, playlistId);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163045.PlaylistManager.action.SAVE"
					.equals(action)) {
				// Saves whatever currentPlaylist holds; when it is null, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				String filename = intent
						.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

				savePlaylist(currentPlaylist, filename);
			} else if ("com.ol.alquran.terbaru.Audio163045.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a CANCEL can flag the store and
		// expander while another intent is being handled. stopSelf then asks the system to stop
		// the service, which leads to onDestroy. The intent is still passed to super, so it is
		// queued and onHandleIntent ignores it.
		if ((intent != null)
				&& ("com.ol.alquran.terbaru.Audio163045.PlaylistManager.action.CANCEL"
						.equals(intent.getAction()))) {
			this.cancelled = true;
			if (this.loader != null) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
