/*
 * Runs playlist requests one at a time on the IntentService worker thread. LOAD reads a serialized
 * playlist file and checks its age, EXPAND builds a new playlist from the current one plus four
 * string-array resources, and SAVE writes the current playlist to a file. CANCEL acts in
 * onStartCommand on the calling thread. Each step records a PlaylistStatus both in a field and in
 * private shared preferences, so the static is-queries can read it from any context. Results go
 * out as default-category broadcasts, and a successful load or expand replaces the static current
 * playlist that SAVE and EXPAND read.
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
 * Service for playlist management.
 */
public class Audio162603_PlaylistManager extends IntentService {
	
	/**
	 * Holds the store of the latest load or save, replaced on each call; volatile because
	 * onStartCommand and onDestroy read it from another thread to mark it cancelled.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * In-memory copy of the latest status; error and not-loaded broadcasts copy it into their
	 * STATUS extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it outlives a single service instance and is shared by every LOAD, EXPAND and
	 * SAVE request.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Set to true only by a CANCEL in onStartCommand and never reset here, so later LOAD and
	 * EXPAND requests on this instance also end as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio162603_PlaylistManager() {
		// The name is passed to IntentService for its worker thread.
		super("Audio162603_PlaylistManager");
	}
	
	/**
	 * @return the currentPlaylist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Loads a playlist file into a Playlist instance.  This method is called in
	 * a worker thread.
	 *
	 * @param filename the playlist to load
	 * @param maxAgeMillisecs max age, in milliseconds, that
	 * 		  the serialized playlist file is allowed to have (no limit if
	 * 		  not positive)
	 * @return the loaded Playlist instance, or null if it was not loaded
	 */
	private Playlist loadPlaylist(final String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		// A fresh store replaces the field so that a CANCEL arriving during this load reaches it.
		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null) {
			try {
				// The time is taken before reading, so the time spent loading does not add to the
				// computed age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// On a cancelled or failed load no status is set here and null is returned,
				// leaving the caller's LOADING status in place.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long lastModified = playlistStore.timestamp;
					long age = now - lastModified;
					// With the default maximum of 86400000 ms, a file stamped 25 hours ago has age
					// 90000000, so it is STALE and not converted. A future timestamp gives a
					// negative age and is also stale, and a maximum of zero or less skips the
					// check.
					if (maxAgeMillisecs > 0L && (age < 0L || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file is reported as NOT_FOUND, apart from other read failures.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Retrieves the current status of the playlist manager.
	 *
	 * @param context context to use to retrieve the shared preferences
	 * @return the playlist manager status
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// Falls back to UNKNOWN when no status has been stored yet.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences =
				context.getSharedPreferences(
						"com.ol.alquran.terbaru.Audio162603.PlaylistManager",
						Context.MODE_PRIVATE);
		// valueOf throws IllegalArgumentException for a string that names no constant; setStatus
		// stores values from name().
		if (preferences != null && preferences.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
							preferences.getString(
									"STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * @param currentPlaylist the currentPlaylist to set
	 */
	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audio162603_PlaylistManager.currentPlaylist = currentPlaylist;
	}
	
	/**
	 * Saves a serializable playlist object to file.
	 *
	 * @param p the playlist to save
	 * @param filename target file name
	 */
	private void savePlaylist(Playlist p, String filename) {
		// A null playlist or a null or empty filename ends as ERROR_SAVING, and the error
		// broadcast may carry no filename.
		if (p == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new Playlist.PlaylistStore(p);
		if (playlistStore != null) {
			try {
				playlistStore.save(this, filename);
				// SAVED is stored before the broadcast, so a receiver that calls isSaving sees the
				// save as finished.
				setStatus(PlaylistStatus.SAVED);
				Intent broadcast = new Intent();
				broadcast.setAction(
						"com.ol.alquran.terbaru.Audio162603.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(
						"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
						filename);
				sendBroadcast(broadcast);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	/**
	 * Sets the current status of the playlist manager.
	 *
	 * @param status the status to set
	 */
	private void setStatus(PlaylistStatus status) {
		// The field is updated first because broadcastError reads it right after setStatus.
		this.status = status;
		SharedPreferences preferences =
				getSharedPreferences(
						"com.ol.alquran.terbaru.Audio162603.PlaylistManager",
						Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor e = preferences.edit();
			if (e != null) {
				e.putString("STATUS", status.name());
				// commit writes synchronously, so the status is stored before any broadcast sent
				// after this call.
				e.commit();
			}
		}
	}
	
	/**
	 * Sends an error broadcast.
	 *
	 * @param filename playlist file name
	 * @param playlistId playlist id
	 */
	private void broadcastError(final String filename, final String playlistId) {
		// The STATUS extra takes the current field, so callers set the error status before calling
		// this.
		Intent broadcast = new Intent();
		broadcast.setAction(
				"com.ol.alquran.terbaru.Audio162603.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(
				"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null) {
			broadcast.putExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
					filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * @param context the context to use to retrieve the playlist manager status
	 * @return true if the playlist manager is expanding a playlist, false
	 * 		   otherwise
	 */
	static boolean isExpanding(ContextWrapper context) {
		// Reads the stored status, so the answer reflects the last request processed by any
		// instance.
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * @param context the context to use to retrieve the playlist manager status
	 * @return true if the playlist manager is loading or expanding a playlist,
	 * 		   false otherwise
	 */
	static boolean isLoading(ContextWrapper context) {
		// EXPANDING counts as loading as well.
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING ||
			   status == PlaylistStatus.EXPANDING;
	}

	/**
	 * @param context the context to use to retrieve the playlist manager status
	 * @return true if the playlist manager is saving or expanding a playlist,
	 * 		   false otherwise
	 */
	static boolean isSaving(ContextWrapper context) {
		// EXPANDING counts as saving as well, since an expand may end with a save.
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING ||
			   status == PlaylistStatus.EXPANDING;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override public void onCreate() {
		super.onCreate();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override public void onDestroy() {
		// A running or pending load is marked cancelled, but a store being saved is left alone so
		// the write is not interrupted.
		if (status != PlaylistStatus.SAVING &&
			playlistStore != null &&
			(playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (playlistExpander != null &&
			(playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio162603.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename =
						intent.getStringExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// When the extra is absent the maximum age is 86400000 ms, which is 24 hours.
				long maxAgeMillisecs =
						intent.getLongExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
								// maximum allowable age: 24 hours (86400 seconds)
								86400000L);
				// A missing or empty filename stops the load before any file access.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist p = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation is checked after the load using both the flag and the store and
				// expander states, since CANCEL may arrive while the load runs.
				if (cancelled ||
					((playlistStore != null &&
					  playlistStore.isCancelled()) ||
					 (playlistExpander != null &&
					  playlistExpander.isCancelled()))) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				// if loaded, broadcast result
				if (p != null) {
					if (p != null) {
						Intent broadcast = new Intent();
						broadcast.setAction(
								"com.ol.alquran.terbaru.Audio162603.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The current playlist is set before the broadcast, so receivers calling
						// getCurrentPlaylist get the new one.
						setCurrentPlaylist(p);
						broadcast.putExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
								filename);
						sendBroadcast(broadcast);
					}
					return;
				}
				// Reached with status STALE, NOT_FOUND or ERROR_LOADING, or still LOADING after a
				// cancelled or failed store read; the STATUS extra tells receivers which.
				Intent broadcast = new Intent();
				broadcast.setAction(
						"com.ol.alquran.terbaru.Audio162603.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(
						"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
						status.name());
				broadcast.putExtra(
						"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
						filename);
				sendBroadcast(broadcast);
			} else if ("com.ol.alquran.terbaru.Audio162603.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Each resource id defaults to 0 when its extra is absent.
				int filesResId =
						intent.getIntExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
								0);
				int titlesResId =
						intent.getIntExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
								0);
				int descriptionsResId =
						intent.getIntExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
								0);
				int trackTypesResId =
						intent.getIntExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
								0);
				Playlist p1, p2;
				p1 = null;
				// Expansion starts from the current playlist; without one it ends as
				// ERROR_EXPANDING with no playlist id.
				p2 = currentPlaylist;
				String playlistId = null;
				if (p2 != null) {
					playlistId = p2.id;
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				String filename =
						intent.getStringExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// An empty filename turns saving off, but a null one passes this test and then
				// makes savePlaylist report ERROR_SAVING.
				boolean saveAfterExpanding =
						!"".equals(filename) && intent.getBooleanExtra(
										"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
										false);
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, p2.id);
					p1 = null;
					return;
				} else if (p2 != null) {
					Resources resources = getResources();
					if (resources != null) {
						// The expander takes the id and title from the current playlist, and the
						// remaining metadata is copied onto it below.
						playlistExpander =
								new Playlist.PlaylistExpander(
										p2.id,
										p2.title);
						if (playlistExpander != null) {
							String[] files =
									resources.getStringArray(filesResId);
							String[] titles =
									resources.getStringArray(titlesResId);
							String[] descriptions =
									resources.getStringArray(
											descriptionsResId);
							String[] trackTypes =
									resources.getStringArray(trackTypesResId);
							playlistExpander.description = p2.description;
							playlistExpander.category = p2.category;
							playlistExpander.author = p2.author;
							playlistExpander.artworkUrl = p2.artworkUrl;
							// The four arrays feed expand, and build yields the new playlist.
							p1 =
									playlistExpander.expand(
											files,
											titles,
											descriptions,
											trackTypes).build();
						}
					}
				}
				// A cancelled expander wins even if a playlist was built.
				if ((playlistExpander != null &&
					 playlistExpander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				} else if (p1 != null) {
					setStatus(PlaylistStatus.EXPANDED);
					if (p1 != null) {
						Intent broadcast = new Intent();
						broadcast.setAction(
								"com.ol.alquran.terbaru.Audio162603.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(p1);
						broadcast.putExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
								p1.id);
						sendBroadcast(broadcast);
					}
					if (saveAfterExpanding) {
						// The save reuses the request's filename, and its SAVING and SAVED
						// statuses replace EXPANDED.
						savePlaylist(p1, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if ("com.ol.alquran.terbaru.Audio162603.PlaylistManager.action.SAVE".equals(action)) {
				String filename = 	intent.getStringExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// savePlaylist sets SAVING again or replaces it with ERROR_SAVING on bad input.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, filename);
			} else if (!"com.ol.alquran.terbaru.Audio162603.PlaylistManager.action.CANCEL".equals(action)) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		// handle CANCEL intent
		if (intent != null &&
			"com.ol.alquran.terbaru.Audio162603.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			// This runs on the calling thread while onHandleIntent may be busy on the worker
			// thread; the flag and the store and expander states let that work see the cancel.
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// stopSelf leads to onDestroy, which cancels any store or expander still pending or
			// running.
			stopSelf();
		}
		// The CANCEL intent is still queued by the superclass, but onHandleIntent takes no action
		// for it.
		return super.onStartCommand(intent, flags, startId);
	}

}
