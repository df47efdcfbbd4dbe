/*
 * Runs as a background intent service that loads, expands and saves the shared current playlist in
 * response to LOAD, EXPAND, SAVE and CANCEL actions, reporting each outcome as a broadcast.
 * Loading and saving go through a Playlist.PlaylistStore held in loader, and expansion goes
 * through a Playlist.PlaylistExpander fed from four string-array resources. A loaded or expanded
 * result replaces the static currentPlaylist, which SAVE later writes out. Each status change is
 * kept both in the status field and in private shared preferences, so the static isLoading,
 * isSaving and isExpanding checks can read progress from any context. CANCEL is handled in
 * onStartCommand on the main thread while queued work runs on the worker thread, so the flags and
 * workers are volatile.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162561_PlaylistManager extends IntentService {
	/**
	 * Shared by every instance and caller. It is set by a successful load or expand, or through
	 * setCurrentPlaylist, and it is read by SAVE and EXPAND.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Reassigned on each load or save, so onDestroy and a CANCEL can mark the active store
	 * cancelled.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set only by a CANCEL action. Once it is true, later LOAD and EXPAND requests handled by this
	 * instance report cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the persisted status, which broadcastError reports.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio162561_PlaylistManager() {
		super("Audio162561_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the stored playlist only when it is fresh. It returns null when the store was
	 * cancelled or failed, the file is missing, reading fails or the data is too old, setting
	 * FRESH, STALE, NOT_FOUND or ERROR_LOADING; after a cancel or failure the caller's LOADING
	 * status is left as it is.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		this.loader = new Playlist.PlaylistStore();
		if (this.loader != null) {
			try {
				// The time is taken before loading, so a slow read does not count against the
				// playlist's age.
				long currentTimeMillis = System.currentTimeMillis();
				this.loader.load(this, filename);
				if (this.loader.isCancelled() || this.loader.isFailed()) {
					return null;
				}
				// Example: with maxAgeMillis 86400000 and a timestamp 3600000 ms before the start,
				// age is 3600000 and the playlist is FRESH. A timestamp after the start gives a
				// negative age and is STALE.
				long age = currentTimeMillis - this.loader.timestamp;
				// A non-positive max age means the stored playlist never goes stale
				if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
					playlist = this.loader.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				} else {
					setStatus(PlaylistStatus.STALE);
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

	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		// Reads the same preferences file and key that setStatus writes.
		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162561.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
			// The stored string is an enum name written by setStatus, so valueOf maps it back to
			// the same constant.
			return PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename fails at once with ERROR_SAVING and an error
	 * broadcast, without creating a store.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		this.loader = new Playlist.PlaylistStore(playlist);
		if (this.loader != null) {
			try {
				this.loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.ol.alquran.terbaru.Audio162561.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * commit blocks until the value is written, so a status query from another component right
	 * after this call sees the new value.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {
		this.status = playlistStatus;
		SharedPreferences sharedPreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162561.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			if (edit != null) {
				edit.putString("STATUS", playlistStatus.name());
				edit.commit();
			}
		}
	}

	/**
	 * Either identifier may be null, and it is then left out. Receivers learn the kind of failure
	 * from the STATUS extra.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio162561.PlaylistManager.broadcast.ERROR");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
		if (filename != null) {
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as both loading and saving, since an expansion produces a new playlist and
	 * may end by saving it.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is left to finish. Otherwise a running load is marked cancelled
		// so it can stop.
		if (!(this.status == PlaylistStatus.SAVING || this.loader == null)) {
			if (this.loader.isRunning()) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}
		if (!(this.expander == null || !(this.expander.isRunning()))) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio162561.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, one day.
				long maxAgeMillis = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation wins over any result, so a playlist that loaded before the
					// cancel is still discarded.
					if (this.cancelled || ((this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled()))) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio162561.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory("android.intent.category.DEFAULT");
							// The playlist is published before the broadcast, so receivers can
							// read it through getCurrentPlaylist.
							currentPlaylist = playlist;
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					} else {
						Intent broadcast = new Intent();
						broadcast.setAction("com.ol.alquran.terbaru.Audio162561.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory("android.intent.category.DEFAULT");
						// The STATUS extra tells receivers why nothing was loaded, for example
						// STALE or NOT_FOUND.
						broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
						broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio162561.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist current = currentPlaylist;
				if (current != null) {
					// Kept so that error broadcasts name the playlist being expanded even when
					// expansion returns nothing.
					String playlistId = current.id;
					// Each resource id defaults to 0 when the extra is absent, and all four are
					// read below as string arrays.
					int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// Example: an empty filename turns saving off whatever the flag says. A null
					// filename passes this check and is then rejected by savePlaylist.
					boolean saveAfterExpanding = !"".equals(filename)
							&& intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					Playlist playlist;
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.id);
						playlist = null;
						return;
					} else if (current != null) {
						Resources resources = getResources();
						if (resources != null) {
							this.expander = new Playlist.PlaylistExpander(current.id, current.title);
							if (this.expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Metadata other than id and title is copied from the current
								// playlist.
								this.expander.description = current.description;
								this.expander.category = current.category;
								this.expander.author = current.author;
								this.expander.artwork = current.artwork;
								playlist = this.expander.expand(files, titles, descriptions, trackTypes).build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio162561.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory("android.intent.category.DEFAULT");
							currentPlaylist = playlist;
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							sendBroadcast(broadcast);
						}
						// Saving happens only after the EXPANDED broadcast, so the status moves
						// from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio162561.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL is handled here instead of being queued, because a queued intent would wait
		// behind the running work. Other actions go to the superclass, which queues them for
		// onHandleIntent.
		if (intent != null && "com.ol.alquran.terbaru.Audio162561.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			this.cancelled = true;
			if (this.loader != null) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			// stopSelf ends the service, and onDestroy then cancels any worker that is still
			// running.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
