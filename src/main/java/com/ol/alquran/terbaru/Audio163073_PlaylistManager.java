package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * {@link IntentService} that loads, expands and saves {@link Playlist}s away from the UI thread and
 * broadcasts the results.
 */
public class Audio163073_PlaylistManager extends IntentService {
	
	/**
	 * The {@link Playlist} that is currently loaded
	 */
	private static Playlist loadedPlaylist;
	
	/**
	 * Current {@link Playlist.PlaylistStore}
	 */
	private volatile Playlist.PlaylistStore loader;

	/**
	 * Current {@link Playlist.PlaylistExpander}
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Whether the current load/expand/save process is being CANCELLED
	 */
	private volatile boolean cancelled;

	/**
	 * The current status of loading, expanding or saving a {@link Playlist}
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Default constructor
	 */
	public Audio163073_PlaylistManager() {
		// the name is used for the worker thread of the IntentService
		super("Audio163073_PlaylistManager");
	}

	/**
	 * @return the {@link Playlist} that is currently loaded
	 */
	static Playlist getLoadedPlaylist() {
		// Static, so the playlist outlives each service instance and is shared within the process.
		// LOAD and EXPAND replace it, while EXPAND and SAVE read it.
		return loadedPlaylist;
	}
	
	/**
	 * Loads the specified {@link Playlist} from the internal storage device.
	 * @param filename filename of the {@link Playlist} to load
	 * @param maxAgeMillisecs the maximum age of the {@link Playlist} in milliseconds that is considered FRESH;
	 * zero or less skips the age check
	 * @return the {@link Playlist} that was loaded or NULL if it was NOT loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist result = null;
		// A new loader is made per call. It is kept in the field so onStartCommand and onDestroy
		// can cancel it from the main thread while load runs on the worker thread.
		this.loader = new Playlist.PlaylistStore();
		if(this.loader!=null) {
			try {
				// The time is taken before loading, so age is measured from when the load began.
				long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				if(!this.loader.isCancelled() && !this.loader.isFailed()) {
					// Example: now 100,000,000 and timestamp 20,000,000 give age 80,000,000. That
					// is FRESH under the default 86,400,000 (one day) and STALE under a limit of
					// 60,000,000.
					long age = now-this.loader.timestamp;
					// A negative age (timestamp later than now) also counts as STALE. With
					// maxAgeMillisecs zero or less every loaded playlist is FRESH. A STALE
					// playlist is not returned, so the caller gets null.
					if(maxAgeMillisecs>0 && (age<0 || age>maxAgeMillisecs)) {
						// STALE
						this.setStatus(PlaylistStatus.STALE);
					} else {
						// FRESH
						result = this.loader.toPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch(FileNotFoundException e) {
				// FileNotFoundException must be caught before IOException, its superclass, so a
				// missing file is reported as NOT_FOUND and not ERROR_LOADING.
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch(IOException e) {
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		// Null when cancelled, failed, stale, missing or unreadable; the status set above tells
		// these apart.
		return result;
	}
	
	/**
	 * @param contextWrapper a {@link ContextWrapper}
	 * @return the current {@link PlaylistStatus} of this service
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		// Stays UNKNOWN until the service has stored a status in this preferences file.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// The file name and key must match setStatus, or readers only ever see UNKNOWN.
		SharedPreferences appPrefs = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163073.PlaylistManager", Context.MODE_PRIVATE);
		if(appPrefs!=null && appPrefs.contains("STATUS")) {
			// The stored string must be a PlaylistStatus constant name. Otherwise valueOf throws
			// IllegalArgumentException, so renaming a constant breaks reading values stored under
			// the old name.
			result = PlaylistStatus.valueOf(appPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	
	/**
	 * @param loadedPlaylist the {@link Playlist} to keep in memory, or NULL to clear it
	 */
	static void setLoadedPlaylist(Playlist loadedPlaylist) {
		Audio163073_PlaylistManager.loadedPlaylist = loadedPlaylist;
	}

	/**
	 * Saves the given {@link Playlist} to the given file.
	 * @param playlist the {@link Playlist} to save
	 * @param filename filename to save the {@link Playlist} to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips saving and goes straight to
		// ERROR_SAVING below.
		if(playlist!=null && filename!=null && !"".equals(filename)) {
			// SAVING is set before the loader is replaced, so onDestroy leaves this save running.
			this.setStatus(PlaylistStatus.SAVING);
			this.loader = new Playlist.PlaylistStore(playlist);
			if(this.loader!=null) {
				try {
					this.loader.save(this, filename);
					// SAVED is committed before the broadcast, so a receiver calling readStatus
					// already sees it.
					this.setStatus(PlaylistStatus.SAVED);
					// tell receivers that the playlist has been saved
					Intent playlistSavedBroadcast = new Intent();
					playlistSavedBroadcast.setAction("com.ol.alquran.terbaru.Audio163073.PlaylistManager.broadcast.PLAYLIST_SAVED");
					playlistSavedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSavedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(playlistSavedBroadcast);
					// Returning here keeps the success path away from the error broadcast below.
					return;
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on invalid input or IOException. The error broadcast omits the filename extra
		// when filename is null.
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(filename, null);
	}
	
	/**
	 * Sets the status of this service and stores it in the {@link SharedPreferences}.
	 * @param status status to set which is one of the {@link PlaylistStatus}es
	 */
	private void setStatus(PlaylistStatus status) {
		// The field is read by onDestroy and broadcastError. The preferences copy lets other
		// components check the state through readStatus.
		this.status = status;
		SharedPreferences appPrefs = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163073.PlaylistManager", Context.MODE_PRIVATE);
		if(appPrefs!=null) {
			Editor editor = appPrefs.edit();
			if(editor!=null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so the stored status is current before the caller
				// sends its broadcast. Every caller runs on the worker thread, so the UI is not
				// blocked.
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcasts PlaylistManager status ERROR and associated ERROR info.
	 * @param filename filename where playlist was LOADED from or SAVED to
	 * @param playlistId playlist id that was EXPANDED from LOADED playlist
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent playlistNotLoadedBroadcast = new Intent();
		playlistNotLoadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163073.PlaylistManager.broadcast.ERROR");
		playlistNotLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status set last, so callers must call setStatus before this method.
		playlistNotLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
		if(filename!=null) {
			playlistNotLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if(playlistId!=null) {
			playlistNotLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(playlistNotLoadedBroadcast);
	}

	/**
	 * These helpers read the persisted status, so any component can check it without a reference
	 * to the service instance.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper)==PlaylistStatus.EXPANDING;
	}
	
	/**
	 * FRESH, STALE, EXPANDED and the error and cancelled states all count as not in progress.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status==PlaylistStatus.LOADING
			|| status==PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status==PlaylistStatus.SAVING
			|| status==PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Runs on the main thread while onHandleIntent may still be running on the worker thread. The
	 * volatile fields let the worker see the cancellation.
	 */
	@Override
	public void onDestroy() {
		// cancel a loading or expanding operation that is still in progress (saving is left to finish)
		if(this.status!=PlaylistStatus.SAVING && this.loader!=null && (this.loader.isRunning())) {
			this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}		
		if(this.expander!=null && (this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs on the IntentService worker thread, one intent at a time in arrival order, so LOAD,
	 * EXPAND and SAVE never overlap within this service.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent!=null) {
			// get the action
			final String action = intent.getAction();
			if("com.ol.alquran.terbaru.Audio163073.PlaylistManager.action.LOAD".equals(action)) {
				//// initialize
				this.setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default max age is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. Zero or
				// less accepts any age.
				long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				//// LOADING
				if(filename==null || "".equals(filename)) {
					// A missing or empty filename fails without touching storage.
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				} else {
					Playlist playlist = this.loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation wins over a result: a playlist loaded before the cancel arrived
					// is dropped, and loadedPlaylist keeps its old value.
					if(this.cancelled || (this.loader!=null && this.loader.isCancelled()) || (this.expander!=null && this.expander.isCancelled())) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					} else if(playlist!=null) {
						if(playlist!=null) {
							// tell receivers that the playlist has been loaded
							Intent playlistLoadedBroadcast = new Intent();
							playlistLoadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163073.PlaylistManager.broadcast.PLAYLIST_LOADED");
							playlistLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// set currently loaded playlist to playlist that was just finished loading
							Audio163073_PlaylistManager.loadedPlaylist = playlist;
							playlistLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							// Sent only after loadedPlaylist is replaced, so receivers calling
							// getLoadedPlaylist get this playlist.
							this.sendBroadcast(playlistLoadedBroadcast);
						}
					} else {
						// tell receivers that the playlist could NOT be loaded, along with the status
						Intent playlistNotLoadedBroadcast = new Intent();
						playlistNotLoadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163073.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						playlistNotLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// STATUS tells receivers why the load gave no playlist, for example STALE,
						// NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
						playlistNotLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
						playlistNotLoadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						this.sendBroadcast(playlistNotLoadedBroadcast);
					}
				}
			} else if("com.ol.alquran.terbaru.Audio163073.PlaylistManager.action.EXPAND".equals(action)) { // playlist should be expanded from the string-array resources passed as extras
				//// INITIALIZE
				this.setStatus(PlaylistStatus.EXPANDING);
				// Expands the playlist kept by an earlier LOAD. Without one, this branch ends in
				// ERROR_EXPANDING with no playlist id.
				Playlist unexpandedPlaylist = Audio163073_PlaylistManager.loadedPlaylist;
				Playlist playlist = null;
				String unexpandedPlaylistId = null, filename = null;
				int filesResId = 0, titlesResId = 0, descriptionsResId = 0, trackTypesResId = 0;
				boolean saveExpandedPlaylistToStorage = false;
				if(unexpandedPlaylist!=null) {
					unexpandedPlaylistId = unexpandedPlaylist.id;
					filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// Saving needs SAVE_AFTER_EXPANDING true and a filename other than empty. A
					// null filename passes this check, but savePlaylist then reports ERROR_SAVING.
					saveExpandedPlaylistToStorage = !"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
						
					// Check to see if cancelled
					if(!this.cancelled) {
					
						//// EXPAND
						if(unexpandedPlaylist!=null) {
							Resources appResources = this.getResources();
							if(appResources!=null) {
								this.expander = new Playlist.PlaylistExpander(unexpandedPlaylist.id,unexpandedPlaylist.title);
								if(this.expander!=null) {
									String[] expandedFiles = appResources.getStringArray(filesResId);
									String[] expandedTitles = appResources.getStringArray(titlesResId);
									String[] expandedDescriptions = appResources.getStringArray(descriptionsResId);
									String[] expandedTrackTypes = appResources.getStringArray(trackTypesResId);
									// Id, title, description, category, author and version are
									// copied from the loaded playlist. The track data comes from
									// the four resource arrays.
									this.expander.description = unexpandedPlaylist.description;
									this.expander.category = unexpandedPlaylist.category;
									this.expander.author = unexpandedPlaylist.author;
									this.expander.version = unexpandedPlaylist.version;
									playlist = this.expander.expand(expandedFiles, expandedTitles, expandedDescriptions, expandedTrackTypes).build();
								}
							}
						}
					// EXPANDING cancelled
					} else {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, unexpandedPlaylist.id);
						playlist = null;
						return;
					}
					//// BROADCAST
					// Check to see if the expander was cancelled
					if(this.expander!=null && this.expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, unexpandedPlaylistId);
					} else if(playlist!=null) {
						this.setStatus(PlaylistStatus.EXPANDED);
						if(playlist!=null) {
							Intent playlistExpandedBroadcast = new Intent();
							playlistExpandedBroadcast.setAction("com.ol.alquran.terbaru.Audio163073.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							playlistExpandedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// set currently loaded playlist to the playlist that was just expanded
							Audio163073_PlaylistManager.loadedPlaylist = playlist;
							playlistExpandedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							// Sent after loadedPlaylist is replaced by the expanded one, which a
							// later SAVE or EXPAND then uses.
							this.sendBroadcast(playlistExpandedBroadcast);
						}
						// Saving runs after the EXPANDED broadcast, so receivers get EXPANDED
						// first and then SAVED or ERROR. The status moves on to SAVING and then
						// SAVED or ERROR_SAVING.
						if(saveExpandedPlaylistToStorage) {
							this.savePlaylist(playlist, filename);
						}
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, unexpandedPlaylistId);
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
			} else if("com.ol.alquran.terbaru.Audio163073.PlaylistManager.action.SAVE".equals(action)) { // save the loaded playlist to the given filename
				// SAVE writes whatever loadedPlaylist holds now. With none, savePlaylist reports
				// ERROR_SAVING.
				this.setStatus(PlaylistStatus.SAVING);
				this.savePlaylist(Audio163073_PlaylistManager.loadedPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			} else if("com.ol.alquran.terbaru.Audio163073.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued. CANCEL therefore
		// takes effect while another intent is still being handled, not after it.
		if(intent!=null && "com.ol.alquran.terbaru.Audio163073.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			this.cancelled = true;
			if(this.loader!=null) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if(this.expander!=null) {
				this.expander.cancel();
			}
			// stopSelf stops the service, which leads to onDestroy and its own cancellation
			// checks.
			this.stopSelf();
		}
		// The CANCEL intent is still passed on and queued, and onHandleIntent later ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

}
