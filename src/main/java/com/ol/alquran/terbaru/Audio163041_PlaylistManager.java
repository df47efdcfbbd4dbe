/*
 * Handles playlist requests on a background worker: an intent loads a playlist from a file,
 * expands the current playlist from string-array resources, or saves it, and each outcome is
 * broadcast. A static field carries the playlist between requests, so a load or setCurrentPlaylist
 * has to come before expand or save in the same process. Status is kept in a field and committed
 * to private shared preferences for the static query helpers. Cancellation arrives through
 * onStartCommand on the main thread, which sets a flag and cancels the store and expander in use.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163041_PlaylistManager extends IntentService {

	/**
	 * Preferences file for the status string; both the writer and the static readers depend on
	 * this exact name.
	 */
	private static final String SHARED_PREFS_NAME = 
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager";
	private static final String PM_STATUS = "STATUS";	

	/**
	 * Request actions, each including the Audio163041 segment.
	 */
	private static final String ACTION_LOAD =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.action.CANCEL";

	/**
	 * Broadcast actions receivers must register for; every broadcast adds CATEGORY_DEFAULT.
	 */
	private static final String ACTION_BROADCAST_PLAYLIST_LOADED =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_BROADCAST_PLAYLIST_SAVED =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_BROADCAST_ERROR =
			"com.ol.alquran.terbaru.Audio163041.PlaylistManager.broadcast.ERROR";

	/**
	 * Extra keys, used in both directions and without the class-specific segment.
	 */
	private static final String EXTRA_FILENAME =
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS =
			"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS =
			"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// one day
	private static final long MAX_AGE_DEFAULT = 86400000L;

	/**
	 * Static, so it is shared by all instances and survives the service being stopped; set by a
	 * successful load or expand.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Read by broadcastError and by onDestroy's save check.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Volatile because the main thread cancels these while the worker uses them.
	 */
	private volatile Playlist.PlaylistStore fileTask;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Never reset once a CANCEL arrives, so each later LOAD or EXPAND in this instance reports
	 * cancellation; SAVE ignores it.
	 */
	private volatile boolean cancelled;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns UNKNOWN if no status was ever stored; an unknown stored name makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status_ = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(
				SHARED_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PM_STATUS)) {
			String s = prefs.getString(PM_STATUS, status_.name());
			status_ = PlaylistStatus.valueOf(s);
		}
		return status_;
	}

	/**
	 * These helpers read committed preferences, not the instance field, so they work from any
	 * component.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status_ = readStatus(cw);
		return (status_ == PlaylistStatus.LOADING ||
				status_ == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status_ = readStatus(cw);
		return (status_ == PlaylistStatus.SAVING ||
				status_ == PlaylistStatus.EXPANDING);
	}	

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}	

	public Audio163041_PlaylistManager() {
		super("Audio163041_PlaylistManager");
	}

	/**
	 * Uses the status field, so it must follow updateStatus; null arguments are simply left out.
	 */
	private void broadcastError(String fileName, String playlistID) {
		Intent broadcastStatus = new Intent();

		broadcastStatus.setAction(ACTION_BROADCAST_ERROR);
		broadcastStatus.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastStatus.putExtra(EXTRA_STATUS, status.name());
		if (fileName != null) {
			broadcastStatus.putExtra(EXTRA_FILENAME, fileName);
		}
		if (playlistID != null) {
			broadcastStatus.putExtra(EXTRA_PLAYLIST_ID, playlistID);
		}

		sendBroadcast(broadcastStatus);
	}

	/**
	 * Returns null unless the stored playlist is within the age limit. Age is now minus the stored
	 * timestamp, with now taken before loading. With a limit of 86400000, an age of 90000000 gives
	 * STALE, an age of 3600000 gives FRESH, and a negative age is always STALE. A non-positive
	 * limit disables the check. Cancelled or failed loads leave status unchanged.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
		Playlist playlist = null;

		// Held in the field so onStartCommand can cancel it mid-load.
		fileTask = new Playlist.PlaylistStore();

		if (fileTask != null) {
			try {
				long now = System.currentTimeMillis();

				fileTask.load(this, fileName);
				if (!fileTask.isCancelled() && !fileTask.isFailed()) {
					long age = now - fileTask.timestamp;
					if (maxAgeMillisecs <= 0 || 
							(age >= 0 && age <= maxAgeMillisecs)) {
						playlist = fileTask.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					} else {
						updateStatus(PlaylistStatus.STALE);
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
	 * Only SAVED sends PLAYLIST_SAVED; every other path, including an empty name, ends in
	 * ERROR_SAVING plus ERROR.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			updateStatus(PlaylistStatus.SAVING);
			fileTask = new Playlist.PlaylistStore(playlist);
			if (fileTask == null) {
				return;
			}
			try {
				fileTask.save(this, fileName);
				updateStatus(PlaylistStatus.SAVED);
				Intent broadcastStatus = new Intent();

				broadcastStatus.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
				broadcastStatus.addCategory(Intent.CATEGORY_DEFAULT);

				broadcastStatus.putExtra(EXTRA_FILENAME, fileName);

				sendBroadcast(broadcastStatus);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	/**
	 * Field first, then a synchronous commit, so both broadcasts and readStatus see the new value.
	 */
	private void updateStatus(PlaylistStatus status_) {
		status = status_;
		SharedPreferences prefs = getSharedPreferences(
				SHARED_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PM_STATUS, status_.name());
				editor.commit();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String fileName = 
						intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillisecs = 
						intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
								MAX_AGE_DEFAULT);				
				if (fileName != null && !"".equals(fileName)) {
					Playlist playlist = 
							loadPlaylist(fileName, maxAgeMillisecs);
					// The load result is dropped if any cancel was seen, reporting
					// CANCELLED_LOADING instead.
					if (!cancelled && 
							(fileTask == null || !fileTask.isCancelled()) &&
							(expander == null || !expander.isCancelled())) {	
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastStatus = new Intent();

								broadcastStatus.setAction(
										ACTION_BROADCAST_PLAYLIST_LOADED);
								broadcastStatus.addCategory(
										Intent.CATEGORY_DEFAULT);

								// playlist loaded successfully so broadcast it               
								setCurrentPlaylist(playlist);
								broadcastStatus.putExtra(
										EXTRA_FILENAME, fileName);

								sendBroadcast(broadcastStatus);
							}
						} else {
							// The broadcast includes the status left by loadPlaylist to explain
							// why nothing was loaded.
							Intent broadcastStatus = new Intent();

							broadcastStatus.setAction(
									ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastStatus.addCategory(
									Intent.CATEGORY_DEFAULT);	                                

							// playlist couldn't be loaded

							broadcastStatus.putExtra(
									EXTRA_STATUS, status.name());	                           
							broadcastStatus.putExtra(
									EXTRA_FILENAME, fileName);	                                

							sendBroadcast(broadcastStatus);
						}
					} else {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// Expansion takes the id and title through the constructor and the rest of the
				// metadata by field, then adds the four resource arrays.
				updateStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = getCurrentPlaylist();
				if (playlist != null) {
					String playlistID = playlist.id;
					Playlist expandedPlaylist = null;
					int filesResourceID = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					int titlesResourceID = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					int descriptionsResourceID = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResourceID = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					String fileName = intent.getStringExtra(EXTRA_FILENAME);
					// With the flag set, a null filename still passes and the save later fails
					// with ERROR_SAVING.
					boolean savePlaylistAfterExpanding = 
							(!"".equals(fileName) && 
							(intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)));

					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						// Returns before touching resources, so the outcome checks below never see
						// this case.
						return;
					} else if (playlist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new Playlist.PlaylistExpander(playlist.id, 
									playlist.title);
							if (expander != null) {
								String[] filenames = resources.getStringArray(
										filesResourceID);
								String[] titles = resources.getStringArray(
										titlesResourceID);
								String[] descriptions = resources.getStringArray(
										descriptionsResourceID);
								String[] trackTypes = resources.getStringArray(
										trackTypesResourceID);
								expander.description = playlist.description;
								expander.subtitle = playlist.subtitle;
								expander.category = playlist.category;
								expander.artwork = playlist.artwork;
								expandedPlaylist = 
										expander.expand(filenames, titles, descriptions, 
												trackTypes).build();
							}
						}
					}
					// A cancel that reaches the expander during expand wins over a built result.
					if (expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (expandedPlaylist != null) {
						updateStatus(PlaylistStatus.EXPANDED);						
						if (expandedPlaylist != null) {
							Intent broadcastStatus = new Intent();

							broadcastStatus.setAction(
									ACTION_BROADCAST_PLAYLIST_EXPANDED);
							broadcastStatus.addCategory(
									Intent.CATEGORY_DEFAULT);

							// playlist expanded successfully so broadcast it
							setCurrentPlaylist(expandedPlaylist);
							broadcastStatus.putExtra(
									EXTRA_PLAYLIST_ID, expandedPlaylist.id);

							sendBroadcast(broadcastStatus);

							// if told to, and a filename from which to save was
							// provided via the intent's EXTRA_FILENAME extra
							if (savePlaylistAfterExpanding) {
								// Save happens after the EXPANDED broadcast and moves status on to
								// SAVING and then SAVED or ERROR_SAVING.
								savePlaylist(expandedPlaylist, fileName);
							}
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					// Reached when nothing was loaded or set before EXPAND.
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever the static field holds; with none, the result is ERROR_SAVING.
				updateStatus(PlaylistStatus.SAVING);                
				savePlaylist(getCurrentPlaylist(), 
						intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// managed in onStartCommand()
			}
		}		
	}

	@Override
	public void onDestroy() {
		// A save in progress is not cancelled here; only a running load or an active expander is.
		if (status != PlaylistStatus.SAVING && 
				fileTask != null && fileTask.isRunning()) {
			fileTask.state = Playlist.PlaylistStore.LoaderState.CANCELLED; 		
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) { 
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;
				if (fileTask != null) {
					fileTask.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stops the service, after which onDestroy cancels any work still active.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
