/*
 * Runs playlist load, save and expand requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. The most recent playlist is kept in the static
 * currentPlaylist. A load fills it, an expand reads it and replaces it, and a save writes it, so a
 * load must succeed before expand or save can do anything useful. Every status change is written
 * to private SharedPreferences, so other components can read progress through the static getters.
 * A cancel request is handled as soon as it arrives, and the running job checks for it when it
 * finishes.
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

public class Audio162616_PlaylistManager extends IntentService {

	private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.action.CANCEL";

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
	 * Outgoing broadcast actions. Every broadcast sent here also carries CATEGORY_DEFAULT.
	 */
	private static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_MANAGER_ERROR = "com.ol.alquran.terbaru.Audio162616.PlaylistManager.broadcast.ERROR";

	/**
	 * This preferences file holds a single entry, the last status stored under PREF_STATUS.
	 */
	private static final String PREFERENCES_NAME = "com.ol.alquran.terbaru.Audio162616.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	// one day
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Static, so it outlives a single service instance and is shared with callers through the
	 * getter and setter. It is replaced only after a successful load or expand.
	 */
	private static Playlist currentPlaylist = null;	
	/**
	 * Holds the store for the current load or save. It is volatile because onStartCommand and
	 * onDestroy run on the main thread and mark it cancelled while the worker thread is using it.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a cancel request and never cleared, so every later intent handled by this same
	 * instance is treated as cancelled.
	 */
	private volatile boolean cancelled = false;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet. Otherwise it maps the stored name back to
	 * the enum; setStatus always writes status.name(), so the stored value matches a constant.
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
	 * This and the next two helpers read only the persisted status, so they reflect the last
	 * setStatus call even from outside the service.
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

	public Audio162616_PlaylistManager() {
		super("Audio162616_PlaylistManager");
	}

	@Override
	public void onCreate() {		
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while
	 * onHandleIntent is still busy. The cancel intent still goes to super and is queued, where no
	 * branch of onHandleIntent matches it.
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
		// A loader that is saving is left alone, so shutting down does not mark a save as
		// cancelled.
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
		if (!(intent == null)) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// LOADING is stored first, so isLoadingOrExpanding is true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS);
				Playlist playlt;
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
				} else {					
					// loadPlaylist stores FRESH, STALE, NOT_FOUND or ERROR_LOADING. Cancellation
					// is checked afterwards because the cancel may arrive during the load.
					playlt = loadPlaylist(filename, maxAge);
					if (cancelled
							|| (!(loader == null) && loader.isCancelled())
							|| (!(expander == null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null);
					} else {
						// A null result is reported together with the status that explains it. For
						// example, a file 25 hours old with the one-day default gives STALE, while
						// a loader that failed without throwing leaves LOADING.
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
								currentPlaylist = playlt;
								bcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(bcastIntent);
							}
						}
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever currentPlaylist holds; savePlaylist reports ERROR_SAVING if it is
				// null.
				String filename;				
				setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);				
			} else if (ACTION_EXPAND.equals(action)) {
				Playlist playlt = null;
				setStatus(PlaylistStatus.EXPANDING);
				playlt = currentPlaylist;
				if (playlt == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				} else {
					// The id is captured now because playlt may become null below, and the error
					// broadcasts still need it.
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
					// Only an empty filename forces this to false. A null filename still reads the
					// extra, and if that is true, savePlaylist later rejects the null name with
					// ERROR_SAVING.
					boolean saveAfterExpanding = (("".equals(filename)) ? false
							: intent.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING, false));
					// A cancel that arrived before this point skips expansion and is reported at
					// once.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlt.id);
						playlt = null;
					} else {
						if (playlt == null) {
							playlt = null;
						} else {
							Playlist expandedPlaylist = null;
							Resources res = getResources();
							if (res == null) {
								expandedPlaylist = null;
							} else {
								// The expander is stored in the field before expand runs, so a
								// cancel on the main thread can reach it.
								expander = new Playlist.PlaylistExpander(playlt.id, playlt.title);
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
									// Copies the source playlist's metadata onto the expander, so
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
							playlt = expandedPlaylist;
						}
					}
					// The checks run in a fixed order: an early cancel (already broadcast), then a
					// cancel during expansion, then a null result, then success. This keeps each
					// outcome to exactly one broadcast.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported when the cancel was seen before expanding.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlt == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,playlistId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						if (!(playlt == null)) {
							Intent bcastIntent = new Intent();
							bcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist is replaced before the broadcast, so receivers that
							// call getCurrentPlaylist see the expanded playlist.
							currentPlaylist = playlt;
							bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlt.id);
							sendBroadcast(bcastIntent);
						}
						if (saveAfterExpanding) {
							savePlaylist(playlt, filename);
						}
					}
				}				
			} 
		}		
	}

	/**
	 * Returns the loaded playlist only when it is fresh. When maxAge is greater than zero, a
	 * timestamp older than maxAge, or one in the future, gives STALE and null. Example: maxAge
	 * 86400000 and age 90000000 gives STALE; a maxAge of 0 skips the age check.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {	
		Playlist res = null;
		loader = new Playlist.PlaylistStore();
		if (loader == null) {
			res = null;
		} else {
			try {				
				// The time is read before loading, so the time the load takes does not count
				// toward the age.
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
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to get NOT_FOUND instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {					
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);				
			}
		}
		return res;
	}	

	/**
	 * A null playlist, or a null or empty filename, fails early with ERROR_SAVING and a broadcast.
	 */
	private void savePlaylist(Playlist playlist,String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename,null);
			return;
		} else {
			setStatus(PlaylistStatus.SAVING);
		}		
		try {			
			// The loader field now holds the store used for saving. onDestroy checks for SAVING so
			// that it does not cancel this store.
			loader = new Playlist.PlaylistStore(playlist);
			if (loader == null) {				
				return;
			} else {
				loader.save(this,filename);
			}			
			// SAVED and the broadcast happen only when save returns without throwing.
			setStatus(PlaylistStatus.SAVED);
			Intent bcastIntent = new Intent();
			bcastIntent.setAction(ACTION_PLAYLIST_SAVED);
			bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			bcastIntent.putExtra(EXTRA_FILENAME, filename);
			sendBroadcast(bcastIntent);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}				

	/**
	 * commit writes the value before returning, so getStatus reads the new value right after this
	 * call.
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
	 * Uses the status field as it stands, so callers must call setStatus before calling this.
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
