/*
 * Runs playlist work on the IntentService worker thread, one queued Intent at a time, and picks
 * the work by the Intent action: LOAD reads a saved playlist and rejects stale ones, EXPAND builds
 * a fuller playlist from string-array resources, and SAVE writes the current playlist to a file.
 * The result of a load or an expansion is kept in the static currentPlaylist, which later EXPAND
 * and SAVE requests read, so a playlist must be loaded or set before EXPAND can succeed. Each step
 * records a PlaylistStatus both in a field and in private SharedPreferences, and the static status
 * queries read it from there in any component. Outcomes go out as broadcasts, and a CANCEL Intent
 * is handled in onStartCommand on the main thread by flagging the worker's store and expander.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService managing the loading, expanding and saving of a playlist from a background thread,
 * using the Playlist.PlaylistStore and Playlist.PlaylistExpander classes.  To make use of the service call startService()
 * and set the Action, and other properties, of the Intent to desired values.
 * 
 * @see Playlist.PlaylistStore
 * @see Playlist.PlaylistExpander
 */
public class Audio162592_PlaylistManager extends IntentService {

	/**
	 * Static, so the playlist outlives one service instance and other package code can reach it
	 * through getCurrentPlaylist and setCurrentPlaylist; it is replaced only after a successful
	 * load or expansion.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and mark the store or
	 * expander that the worker thread is using; each load or save replaces the store.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * The last value passed to setStatus; broadcastError and the not-loaded broadcast read it, so
	 * setStatus must run before them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set once a CANCEL arrives and never cleared for this instance; the worker checks it after
	 * loading and before expanding.
	 */
	private volatile boolean cancelled;
	
	public Audio162592_PlaylistManager() {
		super("Audio162592_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}	
	
	/**
	 * Returns the playlist only when the file loads, is not cancelled or failed, and is fresh.
	 * Otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING, or leaves the
	 * status unchanged when the store reports cancelled or failed.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeInMS) {
		
		Playlist playlist = null;

		playlistStore = new Playlist.PlaylistStore();
    	if(playlistStore != null) {
        	try {
        		final long now = System.currentTimeMillis();

        		// Load header portion of playlist file and check if it exists
        		playlistStore.load(this, filename);
        		if(!playlistStore.isCancelled() && !playlistStore.isFailed()) {
        			// Now check if the playlist is stale
        			final long age = now - playlistStore.timestamp;
        			// A maxAgeInMS of zero or less turns the check off. With the 86400000 ms
        			// default, a playlist 90000000 ms old is stale; a timestamp in the future
        			// gives a negative age and is stale too.
        			if((maxAgeInMS > 0) && ((age < 0) || (age > maxAgeInMS))) {
        				setStatus(PlaylistStatus.STALE);
        			}
        			else {
        				playlist = playlistStore.toPlaylist(this);
        				setStatus(PlaylistStatus.FRESH);
        			}
        		}
			} 
    		catch (FileNotFoundException e) {
    			// This handler must stay ahead of the IOException one, because
    			// FileNotFoundException is a subclass and would otherwise be reported as
    			// ERROR_LOADING.
    			setStatus(PlaylistStatus.NOT_FOUND);
			} 
    		catch (IOException e) {
    			e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
    	}
    	
    	return playlist;
	}	

	/**
	 * Writes through a new PlaylistStore and broadcasts PLAYLIST_SAVED with the filename, or sends
	 * ERROR with ERROR_SAVING when an argument is missing or the write throws.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {

		if(playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Replacing the shared store means a CANCEL during the save marks this save store, while
		// onDestroy leaves it alone because the status is SAVING.
		playlistStore = new Playlist.PlaylistStore(playlist);
    	if(playlistStore != null) {
        	try {
				playlistStore.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				final Intent responseIntent = new Intent();
				responseIntent.setAction("com.ol.alquran.terbaru.Audio162592.PlaylistManager.broadcast.PLAYLIST_SAVED");
				responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
				responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(responseIntent);
			} 
    		catch (IOException e) {
    			e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
    	}
	}
	
	/**
	 * commit() writes synchronously, so the status is persisted before the caller broadcasts, and
	 * receivers calling getStatus read the new value.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		status = newStatus;
		
		final SharedPreferences sharedPref = getSharedPreferences(
				"com.ol.alquran.terbaru.Audio162592.PlaylistManager", MODE_PRIVATE);
		if(sharedPref != null) {
			final SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
			if(sharedPrefEditor != null) {
				sharedPrefEditor.putString("STATUS", newStatus.name());
				sharedPrefEditor.commit(); 
			}
		}
	}
	
	/**
	 * The STATUS extra takes the current status name, so callers set the failure status first;
	 * filename and playlist id are added only when non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		
		final Intent responseIntent = new Intent();
		responseIntent.setAction("com.ol.alquran.terbaru.Audio162592.PlaylistManager.broadcast.ERROR");
		responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
		responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if(filename != null) {
			responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if(playlistId != null) {
			responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		sendBroadcast(responseIntent);
	}			
	
	/**
	 * Needs no running service instance because it reads the persisted value; it yields UNKNOWN
	 * when nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(final ContextWrapper c) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences sharedPref = c.getSharedPreferences(
				"com.ol.alquran.terbaru.Audio162592.PlaylistManager", MODE_PRIVATE);
		if(sharedPref != null) {
			if(sharedPref.contains("STATUS")) {
				status = PlaylistStatus.valueOf(sharedPref.getString(
						"STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return status;
	}
	
	static boolean isExpanding(final ContextWrapper c) {
		return PlaylistStatus.EXPANDING == getStatus(c);
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper c) {
		final PlaylistStatus status = getStatus(c);
		return ((PlaylistStatus.LOADING == status) 
				|| (PlaylistStatus.EXPANDING == status));
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper c) {
		final PlaylistStatus status = getStatus(c);
		return ((PlaylistStatus.SAVING == status) 
				|| (PlaylistStatus.EXPANDING == status));
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// A store in use for saving is left to finish if the service is destroyed mid-save; a
		// pending or running load store is marked CANCELLED.
		if(status != PlaylistStatus.SAVING) {
			if(playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
				playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}			
		}
		
		if(playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		} 
		
		super.onDestroy();
	}	
	
	@Override
    protected void onHandleIntent(Intent intent) {
    	
    	if(intent == null) {
    		return;
    	}
    	
        final String action = intent.getAction();
        if("com.ol.alquran.terbaru.Audio162592.PlaylistManager.action.LOAD".equals(action)) {
        	setStatus(PlaylistStatus.LOADING);
        	 
        	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        	final long maxAgeInMS = intent.getLongExtra(
        			"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        	
            // An empty name is rejected before the store is touched; the default age, 86400000 ms,
            // is 24 hours.
            if(filename == null || "".equals(filename)) {
            	setStatus(PlaylistStatus.ERROR_LOADING);
            	broadcastError(filename, null);
            }
            else {
               	final Playlist playlist = loadPlaylist(filename, maxAgeInMS);
            	// Cancellation wins over any playlist loadPlaylist returned, so a playlist loaded
            	// just before a CANCEL is dropped and currentPlaylist stays as it was.
            	if(cancelled || (playlistStore != null && playlistStore.isCancelled())
            			|| (playlistExpander != null && playlistExpander.isCancelled())) {
            		setStatus(PlaylistStatus.CANCELLED_LOADING);
            		broadcastError(filename, null);
            	}
            	else {
            		if(playlist != null) {
            			if(playlist != null) {
    						final Intent responseIntent = new Intent();
    						responseIntent.setAction("com.ol.alquran.terbaru.Audio162592.PlaylistManager.broadcast.PLAYLIST_LOADED");
    						responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
    						// Assigned before the broadcast so a receiver calling
    						// getCurrentPlaylist gets the new playlist.
    						currentPlaylist = playlist;
    						responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    						sendBroadcast(responseIntent);
    					}		                		
	                }
	                else {
			    		final Intent responseIntent = new Intent();
			    		responseIntent.setAction("com.ol.alquran.terbaru.Audio162592.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			    		responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    		responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
			    		responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
			    		sendBroadcast(responseIntent);
	                }
            	}
            }
        }
        else if("com.ol.alquran.terbaru.Audio162592.PlaylistManager.action.EXPAND".equals(action)) {
        	setStatus(PlaylistStatus.EXPANDING);
        	
        	final Playlist playlist = currentPlaylist;
        	String playlistId = null;
        	boolean successfullyExpanded = false;
        	
        	if(playlist != null) {
        		playlistId = playlist.id;
        		boolean saveAfterExpanding = false;
            	// Resource ids are 0 when the extra is absent; the four arrays are read in the
            	// order expand takes them.
            	final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
            	final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
            	final int descriptionsResId = intent.getIntExtra(
            			"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            	final int trackTypesResId = intent.getIntExtra(
            			"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            	// A null filename passes this test; savePlaylist then rejects it and reports
            	// ERROR_SAVING after the expansion broadcast.
            	saveAfterExpanding = !("".equals(filename)) &&
            		intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                	
            	Playlist expandedPlaylist = null;
            	
            	// Checked before any resources are read, so an earlier CANCEL skips the expansion
            	// entirely.
            	if(cancelled) {
            		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            		broadcastError(null, playlist.id);
            		return;
            	}
            	else if(playlist != null) {            	
            		final Resources resources = getResources();
            		if(resources != null) {
                		playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                		if(playlistExpander != null) {
                			final String[] myFiles = resources.getStringArray(filesResId);
                			final String[] myTitles = resources.getStringArray(titlesResId);
                			final String[] myDescriptions = resources.getStringArray(descriptionsResId);
                			final String[] myTrackTypes = resources.getStringArray(trackTypesResId);
                			// Copied onto the expander so the built playlist keeps the source's
                			// creator, info, annotation and image along with its id and title.
                			playlistExpander.creator = playlist.creator;
                			playlistExpander.info = playlist.info;
                			playlistExpander.annotation = playlist.annotation;
                			playlistExpander.image = playlist.image;
                			expandedPlaylist = playlistExpander.expand(
                					myFiles, myTitles, myDescriptions, myTrackTypes).build();
                		}                	
            		}
            	}

            	// A cancelled expander is reported as CANCELLED_EXPANDING even if it produced a
            	// playlist, which is then discarded.
            	if(playlistExpander != null && playlistExpander.isCancelled()) {
            		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            		broadcastError(null, playlistId);
            	}
            	else {                            	                    	                    	
                    if(expandedPlaylist != null) {
                    	setStatus(PlaylistStatus.EXPANDED);
                    	successfullyExpanded = true;
        	            
        	            if(expandedPlaylist != null) {
    						final Intent responseIntent = new Intent();
    						responseIntent.setAction("com.ol.alquran.terbaru.Audio162592.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
    						responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
    						// Replaced before the broadcast so receivers and a later SAVE see the
    						// expanded playlist.
    						currentPlaylist = expandedPlaylist;
    						responseIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
    						sendBroadcast(responseIntent);
    					}
                	}
                	else {
                		setStatus(PlaylistStatus.ERROR_EXPANDING);
                		broadcastError(null, playlistId);
                	}
            	}

            	// Saving follows only after EXPANDED is stored and broadcast, so the status then
            	// moves to SAVING and to SAVED or ERROR_SAVING.
            	if(successfullyExpanded && saveAfterExpanding) {
            		savePlaylist(expandedPlaylist, filename);
            	}
        	}
            else {
            	setStatus(PlaylistStatus.ERROR_EXPANDING);
            	broadcastError(null, playlistId);
            }
        }
        else if("com.ol.alquran.terbaru.Audio162592.PlaylistManager.action.SAVE".equals(action)) {            	
        	setStatus(PlaylistStatus.SAVING);
        	
        	// currentPlaylist is read when this queued request runs, so it reflects any load or
        	// expansion handled before it.
        	savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
        }
        else if("com.ol.alquran.terbaru.Audio162592.PlaylistManager.action.CANCEL".equals(action)) {
        	// Handled in onStartCommand 
        }
    }	
    
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread when startService is called, before the Intent is queued, so it
		// reaches work the worker is doing now; onHandleIntent later ignores the CANCEL.
		if(intent != null && "com.ol.alquran.terbaru.Audio162592.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			
			cancelled = true;
			if(playlistStore != null) {
				playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if(playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		// The super call queues every Intent, CANCEL included, for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
