/*
 * Handles playlist load, save and expand intents one at a time on the IntentService worker thread
 * and announces each result with a broadcast. Loaded and expanded playlists are kept in the static
 * currentPlaylist, which later expand and save requests read, so a successful load has to come
 * first. Status changes are written to private SharedPreferences for the static status queries.
 * Cancel requests are acted on as soon as they arrive, through the volatile loader, expander and
 * cancelled fields, and the worker checks for them after each step.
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

public class Audio162617_PlaylistManager extends IntentService {

	private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.action.CANCEL";

	private static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Result broadcasts. Every one of them carries CATEGORY_DEFAULT.
	 */
	private static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_MANAGER_ERROR = "com.ol.alquran.terbaru.Audio162617.PlaylistManager.broadcast.ERROR";

	private static final String PREFERENCES_NAME = "com.ol.alquran.terbaru.Audio162617.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	// one day
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Static and shared beyond one service instance; it is replaced only after a successful load
	 * or expand.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because the main thread marks this loader or the expander cancelled while the
	 * worker thread runs them.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once a cancel request sets this, it is never cleared for this instance, so later intents are
	 * also treated as cancelled.
	 */
	private volatile boolean cancelled = false;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Falls back to UNKNOWN when no status is stored. Stored values always come from status.name()
	 * in setStatus.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus res = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (!(pref == null)) {
			if (pref.contains(PREF_STATUS)) {
				res = PlaylistStatus.valueOf(pref.getString(PREF_STATUS,
						PlaylistStatus.UNKNOWN.name()));
			}
		}
		return res;
	}

	/**
	 * These helpers read the persisted status rather than the field, so they work from any
	 * context.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		boolean res = status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
		return res;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		boolean res = status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
		return res;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		boolean res = status == PlaylistStatus.EXPANDING;
		return res;
	}

	public Audio162617_PlaylistManager() {
		super("Audio162617_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread ahead of the queue, which is what lets a cancel interrupt a job
	 * already in onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!(intent == null)) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (!(loader == null)) {
					loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (!(expander == null)) {
					expander.cancel();
				}				
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Only a non-saving loader is cancelled on shutdown, so a save that is in progress is left
		// to finish.
		if (! (status == PlaylistStatus.SAVING)) {
			if (!(loader == null)) {
				if (loader.isPending() || loader.isRunning()) {				
					loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
			}
		}
		if (!(expander == null)) {
			if (expander.isPending() || expander.isRunning()) {				
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist playlt;
		if (!(intent == null)) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// LOADING is stored before any work, so status queries report it throughout the
				// load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,

						DEFAULT_MAX_AGE_MILLISECS);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
				} else {
					// The cancel check comes after the load because a cancel can land while the
					// load runs.
					playlt = loadPlaylist(filename, maxAge);
					if (cancelled
							|| (!(loader == null) && loader.isCancelled())
							|| (!(expander == null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null);
					} else {
						// The status sent here explains the null result: STALE, NOT_FOUND,
						// ERROR_LOADING, or LOADING if the loader failed without an exception.
						if (playlt == null) {							
							Intent bcastIntent = new Intent();
							bcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
							bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							bcastIntent.putExtra(EXTRA_STATUS, status.name());
							bcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(bcastIntent);
						} else {
							if (!(playlt == null)) {
								Intent bcastIntent = new Intent();
								bcastIntent.setAction(ACTION_PLAYLIST_LOADED);
								bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// currentPlaylist is updated before the broadcast, so receivers
								// read the new playlist.
								currentPlaylist = playlt;
								bcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(bcastIntent);
							}
						}
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				String filename;				
				setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null currentPlaylist becomes ERROR_SAVING inside savePlaylist.
				savePlaylist(currentPlaylist, filename);				
			} else if (ACTION_EXPAND.equals(action)) {			
				setStatus(PlaylistStatus.EXPANDING);
				playlt = currentPlaylist;
				if (playlt == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				} else {
					// The id is kept for the error broadcasts sent after expansion.
					final String playlistId = playlt.id;
					final int filesResId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename disables saving. A null one does not, and savePlaylist
					// then answers with ERROR_SAVING.
					boolean saveAfterExpanding = (("".equals(filename)) ? false
							: intent.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING, false));
					Playlist expandedPlaylist;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlt.id);
						expandedPlaylist = null;
					} else {
						if (playlt == null) {
							expandedPlaylist = null;
						} else {
							expandedPlaylist = null;
							Resources res = getResources();
							if (res == null) {
								expandedPlaylist = null;
							} else {
								// Stored in the field first, so a cancel from the main thread can
								// stop this expansion.
								expander = new Playlist.PlaylistExpander(playlt.id,playlt.title);
								if (expander == null) {
									expandedPlaylist = null;
								} else {
									String[] files = res
											.getStringArray(filesResId);
									String[] titles = res
											.getStringArray(titlesResId);
									String[] descriptions = res
											.getStringArray(descriptionsResId);
									String[] trackTypesArray = res
											.getStringArray(trackTypesResId);
									// Carries the source playlist's metadata onto the expander, so
									// the built playlist keeps it.
									expander.description = playlt.description;
									expander.version = playlt.version;
									expander.author = playlt.author;
									expander.folder = playlt.folder;
									Playlist.PlaylistExpander e = expander
											.expand(files, titles, descriptions,
													trackTypesArray);
									expandedPlaylist = e.build();
								}
							}
						}
					}
					// The order of these checks means each outcome is broadcast once: an early
					// cancel was already reported, then a cancel during expansion, then a null
					// result, then success.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Cancelled before expansion started; already reported above.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,playlistId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						if (!(expandedPlaylist == null)) {
							Intent bcastIntent = new Intent();
							bcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							bcastIntent.putExtra(EXTRA_PLAYLIST_ID,expandedPlaylist.id);
							sendBroadcast(bcastIntent);
						}
						// Saves the expanded playlist, not the original one.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
				}
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}	

	/**
	 * Gives back a playlist only when the loader neither failed nor was cancelled and the file is
	 * fresh. With maxAge above zero, an age below zero or above maxAge stores STALE and returns
	 * null. Example: a 48-hour-old file against the one-day default is STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {		
		Playlist res = null;
		try {
			loader = new Playlist.PlaylistStore();
			if (loader == null) {
				res = null;
			} else {
				// Read before load, so the load's own duration does not add to the age.
				long currentTime = System.currentTimeMillis();
				loader.load(this, filename);
				if (!(loader.isCancelled() || loader.isFailed())) {					
					long ageMillis = currentTime - loader.timestamp;
					if (maxAge > 0
							&& (ageMillis < 0 || ageMillis > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						res = loader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);						
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Caught ahead of IOException, its superclass, so that a missing file is reported as
			// NOT_FOUND.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return res;
	}	

	/**
	 * Invalid input reports ERROR_SAVING. Otherwise the playlist is wrapped in a new store held in
	 * the loader field, and onDestroy skips that store while the status is SAVING.
	 */
	private void savePlaylist(Playlist playlist,String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename,null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			try {				
				loader = new Playlist.PlaylistStore(playlist);
				if (loader == null) {				
				} else {
					loader.save(this,filename);
					// Reached only when save returned normally; an IOException goes to the catch
					// and becomes ERROR_SAVING.
					setStatus(PlaylistStatus.SAVED);
					Intent bcastIntent = new Intent();
					bcastIntent.setAction(ACTION_PLAYLIST_SAVED);
					bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					bcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(bcastIntent);
				}
			} catch (IOException e) {				
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename,null);
			}
		}
	}				


	/**
	 * commit stores the value before returning, so a getStatus that follows sees it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		if (!(prefs == null)) {
			SharedPreferences.Editor edit = prefs.edit();
			if (!(edit == null)) {
				edit.putString(PREF_STATUS, status.name());
				edit.commit();
			}
		}
	}		
	
	/**
	 * Sends the current status field, so every caller sets the status before calling this.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent bcastIntent = new Intent();
		bcastIntent.setAction(ACTION_PLAYLIST_MANAGER_ERROR);
		bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (!(filename == null)) {
			bcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (!(playlistId== null)) {
			bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(bcastIntent);
	}

}
