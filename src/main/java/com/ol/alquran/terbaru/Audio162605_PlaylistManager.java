/*
 * Performs playlist loading, expansion and saving on an IntentService worker thread, broadcasting
 * the result of each and persisting a PlaylistStatus name in private preferences that readStatus
 * and the is... helpers expose to other components. A static currentPlaylist is shared: loads and
 * expands that succeed replace it, while expand and save start from it. Cancel intents are handled
 * in onStartCommand on the main thread, which flags the service and cancels the active store or
 * expander; the worker inspects those flags after each step returns.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162605_PlaylistManager extends IntentService {
	
	public Audio162605_PlaylistManager() {
		super("Audio162605_PlaylistManager");
	}

	/**
	 * Static, so it is kept across service instances while the process lives and changes only on a
	 * fresh load, an expand or setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Volatile since the main thread reads it in onDestroy while the worker thread updates it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Points at the store of the most recent load or save, which is what cancellation targets.
	 */
	private volatile Playlist.PlaylistStore store;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Never reset after a cancel intent sets it, so it stays true until this instance is
	 * destroyed.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Same file name readStatus uses; the value lives under key "STATUS".
	 */
	public static final String PREFS = "com.ol.alquran.terbaru.Audio162605.PlaylistManager";
	
	public static final String ACTION_LOAD_PLAYLIST =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.action.LOAD";
	
	public static final String EXTRA_FILENAME =
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	
	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	public static final String ACTION_PLAYLIST_LOADED =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.broadcast.PLAYLIST_LOADED";
	
	public static final String ACTION_PLAYLIST_NOT_LOADED =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	/**
	 * Holds a PlaylistStatus constant name taken from status.name().
	 */
	public static final String EXTRA_STATUS =
			"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	
	public static final String EXTRA_PLAYLIST_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	
	public static final String ACTION_EXPAND_PLAYLIST =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.action.EXPAND";
	
	public static final String EXTRA_FILES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	
	public static final String EXTRA_TITLES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	public static final String ACTION_PLAYLIST_EXPANDED =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
	public static final String ACTION_CANCEL_PLAYLIST_MANAGER =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.action.CANCEL";
	
	public static final String ACTION_PLAYLIST_MANAGER_ERROR =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.broadcast.ERROR";
	
	public static final String ACTION_SAVE_PLAYLIST =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.action.SAVE";
	
	public static final String ACTION_PLAYLIST_SAVED =
			"com.ol.alquran.terbaru.Audio162605.PlaylistManager.broadcast.PLAYLIST_SAVED";

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Yields a playlist only when the load neither failed nor was cancelled and the age fits the
	 * limit; otherwise null with status STALE, NOT_FOUND or ERROR_LOADING. For a limit of 3600000
	 * and a store saved 7200000 ms earlier, age 7200000 exceeds it, so STALE; a limit of 0 or
	 * below accepts any age.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
		store = new Playlist.PlaylistStore();
		if (store == null) {
			return playlist;
		}
		
		try {
			// Captured before the load so the file read time does not add to the computed age.
			long now = System.currentTimeMillis();
			store.load(this, filename);
			// Leaves status untouched here; onHandleIntent decides between cancelled and not
			// loaded.
			if (store.isCancelled() || store.isFailed()) {
				// Cancelled or failed, so don't attempt to load.
			}
			else {
				long age = now - store.timestamp;
				if (maxAgeMillis <= 0L || (0L <= age && age <= maxAgeMillis)) {
					// Do not limit max age, or else max age is ok.
					playlist = store.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
				else {
					// Stale playlist.
					setStatus(PlaylistStatus.STALE);
				}
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException extends IOException, so it must be caught first to be told
			// apart.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return playlist;
	}
	
	/**
	 * Returns UNKNOWN when no status has been stored; valueOf throws IllegalArgumentException on a
	 * value that is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(PREFS, MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS")) {
			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast;
	 * otherwise status SAVING shields the store from onDestroy, and the write ends as SAVED with
	 * PLAYLIST_SAVED, or ERROR_SAVING with an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			
			broadcastError(filename, null);
		}
		
		else {
			setStatus(PlaylistStatus.SAVING);
			
			// Assigned to the shared field so a cancel intent can reach this save.
			store = new Playlist.PlaylistStore(playlist);
			if (store == null) {
				return;
			}
			
			try {
				store.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				Intent intent = new Intent();
				intent.setAction(ACTION_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * commit() writes synchronously, so the stored status is current before any broadcast that
	 * follows.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends the status field as it stands, so callers set the error state before calling this.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_MANAGER_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Based on the persisted value, which keeps the last status after the service stops.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Only while status is SAVING is a running store spared; the expander is cancelled if pending
	 * or running.
	 */
	@Override
	public void onDestroy() {
		// Don't cancel while the playlist is being saved.

		if (status != PlaylistStatus.SAVING) {
			if (store != null && (store.isRunning())) {
				store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * IntentService hands intents here sequentially on its worker thread; each branch handles one
	 * action.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default limit, 86400000 ms, is one day.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					broadcastError(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					
					// Any cancellation overrides success, dropping a loaded playlist and leaving
					// currentPlaylist unchanged.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// Broadcast that we are done.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Set only on a fresh load; other outcomes keep the earlier playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							
							sendBroadcast(broadcastIntent);
						}
					}
					else {
						// Broadcast that we are done.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						// Status is STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the store
						// failed without cancellation.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						
						sendBroadcast(broadcastIntent);
					}
				}
			}
			else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				// Persisted first so isExpanding is true throughout the resource reads and
				// expansion.
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
				}
				else {
					String playlistId = playlist.id;
					// Missing IDs default to 0, and getStringArray(0) throws
					// Resources.NotFoundException, so all four must be supplied.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Only the empty string is excluded; a null filename still sets this when the
					// flag is true, and savePlaylist then fails with ERROR_SAVING.
					boolean saveAfterExpanding = ((!("".equals(filename))) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					
					Playlist expandedPlaylist = null;
					// Records that a cancel was already broadcast, so the checks after expansion
					// do not send a second error.
					boolean cancelReported = false;
					// Example: after a cancel intent, cancelReported is true and expandedPlaylist
					// stays null, so neither later error branch runs and exactly one
					// CANCELLED_EXPANDING broadcast goes out.
					if (cancelled) {
						cancelReported = true;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlist.id);
					}
					else if (playlist != null) {
						Resources res = getResources();
						if (res != null) {
							// Kept in the field before expanding so a cancel from the main thread
							// can stop it during the run.
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								
								// Copies the header details so the expanded playlist carries the
								// original's description, link, creator and image.
								expander.description = playlist.description;
								expander.link = playlist.link;
								expander.creator = playlist.creator;
								expander.image = playlist.image;
								
								// The four arrays are passed together to expand, and build
								// produces the playlist that replaces the current one.
								expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// A cancel during expansion is reported here and the expansion result is
					// discarded.
					if (!cancelReported && expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						// Persisted before broadcasting so receivers reading the status see
						// EXPANDED.
						setStatus(PlaylistStatus.EXPANDED);
						
						if (expandedPlaylist != null) {
							// Broadcast that we are done.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Later expand and save requests now start from the expanded playlist.
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							
							sendBroadcast(broadcastIntent);
						}
						
						// The save follows the EXPANDED broadcast, moving status to SAVING and
						// then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else if (!cancelReported) {
						// Reached when getResources gave null or build returned no playlist.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						
						broadcastError(null, playlistId);
					}
				}
			}
			else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				// SAVING is set before the call so onDestroy does not cancel the store; a null
				// currentPlaylist ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL_PLAYLIST_MANAGER.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	/**
	 * Handled on the main thread as intents arrive, so a cancel reaches work the worker thread is
	 * still doing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL_PLAYLIST_MANAGER.equals(action)) {
				cancelled = true;
				if (store != null) {
					store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				
				if (expander != null) {
					expander.cancel();
				}
				
				// stopSelf leads to onDestroy, which cancels the expander again if it is pending
				// or running.
				stopSelf();
			}
		}

		// The superclass still queues the cancel intent, which onHandleIntent ignores.
		return super.onStartCommand(intent, flags, startId);
	}
	
}
