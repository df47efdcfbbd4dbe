/*
 * Runs playlist load, expand and save jobs as an IntentService and announces each result with its
 * own broadcast actions. Each step stores a PlaylistStatus in a field and in this class's own
 * preference file, so its status stays separate from Audio163081_PlaylistManager's and is readable
 * through the static getStatus and is-methods. The playlist produced by LOAD or EXPAND sits in a
 * static field that later EXPAND and SAVE intents use, so those actions depend on an earlier LOAD
 * or a setCurrentPlaylist call. CANCEL is intercepted in onStartCommand on the main thread and
 * reaches the worker through volatile fields.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163082_PlaylistManager extends IntentService {
	/**
	 * Static, so it is shared by every instance in the process and kept after the service is
	 * destroyed. LOAD and EXPAND set it, and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * In-memory copy of the persisted status. Its name goes out in the error and not-loaded
	 * broadcasts, so setStatus must run before them.
	 */
	private volatile PlaylistStatus status;
	/**
	 * Becomes true only through a CANCEL in onStartCommand and is never reset, so any later LOAD
	 * or EXPAND on this instance reports cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * Volatile because the worker thread creates the store and expander while the main thread
	 * cancels them in onStartCommand and onDestroy.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	
	public Audio163082_PlaylistManager() {
		// The name labels the IntentService worker thread.
		super("Audio163082_PlaylistManager");
		
		status = PlaylistStatus.UNKNOWN;
	}
	
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	/**
	 * Gives back the saved playlist only when it is within the age limit. Otherwise it returns
	 * null with NOT_FOUND, ERROR_LOADING or STALE set, or with the status untouched if the store
	 * ended cancelled or failed.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		
		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null) {
			try {
				long currentTimeMillis = System.currentTimeMillis();
				
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					// Example: the default maximum is 86,400,000 ms, and a file saved 100,000,000
					// ms ago exceeds it, so the result is STALE. A saved time in the future makes
					// timeDiff negative and is also STALE.
					long timeDiff = currentTimeMillis - playlistStore.timestamp;
					// A maximum age of zero or less means the saved playlist never goes stale
					if (maxAgeMillisecs > 0 && (timeDiff < 0 || timeDiff > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException ex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Returns the status last persisted by setStatus for this class, or UNKNOWN if none was
	 * stored. Any component with a context can call it.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163082.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences.contains("STATUS")) {
				status = PlaylistStatus.valueOf(
					sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())
				);
			}
		}
		
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }
	
	/**
	 * A successful save sets SAVED, broadcasts PLAYLIST_SAVED with the filename and returns early.
	 * Every other path ends in ERROR_SAVING plus an error broadcast: a null playlist, a null or
	 * empty filename, or an IOException.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !("".equals(filename))) {
			setStatus(PlaylistStatus.SAVING);
			
			playlistStore = new Playlist.PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					
					setStatus(PlaylistStatus.SAVED);
					
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163082.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					Audio163082_PlaylistManager.this.sendBroadcast(broadcastIntent);
					return;
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				return;
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * commit is synchronous, so getStatus sees the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163082.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Builds the ERROR broadcast from the current status name. The filename and playlist id are
	 * optional and included only when they are not null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163082.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		Audio163082_PlaylistManager.this.sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = Audio163082_PlaylistManager.getStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Treats EXPANDING as a form of loading as well.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = Audio163082_PlaylistManager.getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = Audio163082_PlaylistManager.getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Before teardown it cancels an unfinished expander, and it marks an unfinished store as
	 * cancelled except while the status is SAVING.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Called on the worker thread for one queued intent at a time, so the three actions never run
	 * concurrently within an instance.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			if ("com.ol.alquran.terbaru.Audio163082.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// One day by default: 24 × 60 × 60 × 1000 = 86,400,000 ms.
				long maxAgeMillisecs = intent.getLongExtra(
					"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
					24 * 60 * 60 * 1000L
				);
				
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					
					// Checked before the playlist is used, so a CANCEL that lands during the read
					// discards the result.
					if (cancelled
						|| (playlistStore != null && playlistStore.isCancelled())
						|| (playlistExpander != null && playlistExpander.isCancelled())) {
						
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163082.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								// Stored before the broadcast goes out, so receivers that call
								// getCurrentPlaylist get this playlist.
								Audio163082_PlaylistManager.setCurrentPlaylist(playlist);
								
								broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
								Audio163082_PlaylistManager.this.sendBroadcast(broadcastIntent);
							}
						} else {
							// Carries the status, such as STALE or NOT_FOUND from loadPlaylist, so
							// the receiver knows why no playlist came back.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163082.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							Audio163082_PlaylistManager.this.sendBroadcast(broadcastIntent);
						}
					}
				}
			} else if ("com.ol.alquran.terbaru.Audio163082.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = Audio163082_PlaylistManager.getCurrentPlaylist();
				if (playlist != null) {
					String playlist_id = playlist.id;
					
					Playlist expandedPlaylist = null;
					
					// Resource ids fall back to 0 if their extras are missing.
					int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A missing filename is null and passes this test, because "".equals(null) is
					// false. The later savePlaylist call then reports ERROR_SAVING.
					boolean savePlaylist = (!"".equals(filename)
						&& intent.getBooleanExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
							false
						)
					);
					
					// An earlier CANCEL stops the expansion before any resources are read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlist.id);
						return;
					} else {
						Resources resources;
						if (playlist != null && (resources = Audio163082_PlaylistManager.this.getResources()) != null) {
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								
								Playlist.PlaylistExpander expander = playlistExpander;
								expander.description = playlist.description;
								expander.category = playlist.category;
								expander.creator = playlist.creator;
								expander.artwork = playlist.artwork;
								// The expander gets the four resource arrays and the current
								// playlist's description, category, creator and artwork, and build
								// returns the expanded playlist.
								expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// Cancellation takes priority over whatever expand returned.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlist_id);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163082.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Set before broadcasting, for the same reason as in LOAD.
							Audio163082_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
							
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							Audio163082_PlaylistManager.this.sendBroadcast(broadcastIntent);
						}
						
						// Runs right after the EXPANDED broadcast on the same thread, so the
						// status then moves through SAVING to SAVED or ERROR_SAVING.
						if (savePlaylist) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						
						broadcastError(null, playlist_id);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163082.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist repeats SAVING itself. Without a current playlist it reports
				// ERROR_SAVING at once.
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(
					Audio163082_PlaylistManager.getCurrentPlaylist(),
					intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME")
				);
			} else if ("com.ol.alquran.terbaru.Audio163082.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Called on the main thread for every incoming intent before queuing, which lets CANCEL act
	 * while another intent is still running.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (intent != null && "com.ol.alquran.terbaru.Audio163082.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				
				if (playlistStore != null) {
					// The store's state field is written directly, while the expander is stopped
					// through its cancel method.
					playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				
				// Stopping the service triggers onDestroy, which also cancels unfinished work.
				stopSelf();
			}
		}
		
		// CANCEL is still queued here and later hits the empty CANCEL branch in onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
