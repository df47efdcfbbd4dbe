/*
 * Handles playlist loading, expansion and saving requests in arrival order on an IntentService
 * worker thread, picking the work from the intent action and announcing every result with a
 * broadcast. One static playlist connects the steps: a successful LOAD or EXPAND publishes it, and
 * EXPAND and SAVE take their input from it, so callers must set it first. The service keeps its
 * PlaylistStatus in a field and in private shared preferences, so activities can query progress
 * through the static helpers. CANCEL is handled as soon as it arrives in onStartCommand: it flags
 * the running loader or expander as cancelled and stops the service.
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

// @formatter:off
/**
 * Utility class for managing saved playlists (or expanding playlist definitions 
 * and then saving them).
 */
public class Audio162602_PlaylistManager extends IntentService {
	/**
	 * Static, so it outlives a single service run and is shared with callers. Only a successful
	 * LOAD or EXPAND, or setCurrentPlaylist, changes it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Held in a field, as storage is, so that main-thread callbacks can cancel the worker's
	 * current job; volatile makes those cross-thread writes visible.
	 */
	private volatile Playlist.PlaylistExpander expander;
	private volatile Playlist.PlaylistStore storage;
	
	/**
	 * Becomes true only in onStartCommand on a CANCEL intent and is polled by the worker.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the last persisted status; its name goes into error and not-loaded broadcasts, and
	 * onDestroy tests it to avoid cancelling a save.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
	public Audio162602_PlaylistManager() {
		super("Audio162602_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the stored playlist only if it is within the age limit, otherwise null, and records
	 * FRESH, STALE, NOT_FOUND or ERROR_LOADING along the way. When the store finishes cancelled or
	 * failed without an exception, no status is recorded here.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		// Published in the field before load starts so that a CANCEL during the load can reach it.
		storage = new Playlist.PlaylistStore();
		
		if (storage != null) {
			try {
				// Read before loading, so the age is counted from the start of the load.
				final long now = System.currentTimeMillis();
				storage.load(this, filename);				
				if (! storage.isCancelled() && ! storage.isFailed()) {
					final long ageMillis = now - storage.timestamp;
					// Zero or a negative limit accepts any age. Under the one-day default of
					// 86,400,000 ms, a file saved 30 hours ago has age 108,000,000 and is STALE,
					// while a timestamp ahead of the clock gives a negative age and is STALE too.
					if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
						playlist = storage.toPlaylist(this);
						persistStatus(PlaylistStatus.FRESH);
					} else {
						persistStatus(PlaylistStatus.STALE);
					}
				}				
			} catch (FileNotFoundException e) {
				// Caught ahead of IOException, its superclass, so a missing file is reported as
				// NOT_FOUND rather than ERROR_LOADING.
				persistStatus(PlaylistStatus.NOT_FOUND);			
			} catch (IOException e) {
				e.printStackTrace();
				persistStatus(PlaylistStatus.ERROR_LOADING);
			}			
		}
		
		return playlist;
	}
	
	/**
	 * Reads the persisted status through any context, defaulting to UNKNOWN when the STATUS key is
	 * absent. The preference name has to stay identical to the one used in persistStatus.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162602.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				final String s = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				// A stored value that is not a PlaylistStatus constant name makes valueOf throw
				// IllegalArgumentException.
				status = PlaylistStatus.valueOf(s);
			}
		}
		
		return status;
	}
	
	/**
	 * EXPAND and SAVE operate only on this field, so callers publish the playlist here before
	 * starting either one.
	 */
	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}
	
	/**
	 * Validates its input, writes it through a new PlaylistStore, then persists SAVED and
	 * broadcasts PLAYLIST_SAVED with the file name. A null playlist, a null or empty file name, or
	 * an IOException ends in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			persistStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		persistStatus(PlaylistStatus.SAVING);
		// Stored in the field, but onDestroy skips it while the status is SAVING.
		storage = new Playlist.PlaylistStore(playlist);
		
		if (storage != null) {
			try {
				storage.save(this, filename);
				persistStatus(PlaylistStatus.SAVED);
				final Intent intent = new Intent();
				intent.setAction("com.ol.alquran.terbaru.Audio162602.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
	    		sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				persistStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	/**
	 * Sets the field, then stores the name under STATUS with commit, which writes before
	 * returning, so any broadcast sent afterwards is seen together with the matching readStatus
	 * result.
	 */
	private void persistStatus(PlaylistStatus status) {
		this.status = status;	
		
		final SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162602.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Receivers tell failures apart by the STATUS extra; the file name and playlist id are added
	 * only when they are not null.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio162602.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);	
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null) intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);
	}
	
	
	//
	// Utility methods for determining the status of the playlist manager at the 
	// calling activity level.
	//
	
	static boolean isExpanding(ContextWrapper context) {
		return PlaylistStatus.EXPANDING == readStatus(context);
	}
	
	static boolean isLoading(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		// An EXPANDING status also counts as loading, and isSaving treats it as saving as well,
		// because expansion can end with a save.
		return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;
	}
	
	static boolean isSaving(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;
	}
	
	
	//
	// Overrides of IntentService methods
	//
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Worker-thread entry point, called for one intent at a time. Each action branch persists an
	 * opening status and finishes with a broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
	    	if ("com.ol.alquran.terbaru.Audio162602.PlaylistManager.action.LOAD".equals(action)) {
	    		persistStatus(PlaylistStatus.LOADING);
	        	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	        	// Without the extra, the limit is 86,400 × 1000 = 86,400,000 ms, one day.
	        	final long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 
	        			86400 * 1000);	        	
	        	if (filename == null || "".equals(filename)) {
	        		persistStatus(PlaylistStatus.ERROR_LOADING);
	        		broadcastError(filename, null);
	        	} else {
		        	final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
		        	
		        	// Evaluated once loading has returned, so a cancellation wins even when a
		        	// playlist was read.
		        	if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
		        		persistStatus(PlaylistStatus.CANCELLED_LOADING);
		        		broadcastError(filename, null);
		        	} else if (playlist != null) {
		        		if (playlist != null) {
			        		final Intent i = new Intent();
			        		i.setAction("com.ol.alquran.terbaru.Audio162602.PlaylistManager.broadcast.PLAYLIST_LOADED");
			        		i.addCategory(Intent.CATEGORY_DEFAULT);
			        		// Set before the broadcast so a receiver that calls getCurrentPlaylist
			        		// finds the new playlist.
			        		currentPlaylist = playlist;
			        		i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				    		sendBroadcast(i);	      		
		        		}
		        	} else {
		        		final Intent i = new Intent();
		        		i.setAction("com.ol.alquran.terbaru.Audio162602.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		        		i.addCategory(Intent.CATEGORY_DEFAULT);
		        		// This is the last status loadPlaylist left: STALE, NOT_FOUND,
		        		// ERROR_LOADING, or LOADING if the store failed without throwing.
		        		i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		        		i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		        		sendBroadcast(i);	        		
		        	}
	        	}
	    	} else if ("com.ol.alquran.terbaru.Audio162602.PlaylistManager.action.EXPAND".equals(action)) {
	    		persistStatus(PlaylistStatus.EXPANDING);
	        	// Builds a full playlist from the current shared one and four string-array
	        	// resources named by id in the extras. If no playlist is set, the branch reports
	        	// ERROR_EXPANDING with no playlist id.
	        	final Playlist toExpand = currentPlaylist;
	        	Playlist expanded = null;
	        	String playlistId = "";
	        	if (toExpand != null) {
	        		playlistId = toExpand.id;
	        		final int filesId = 
	        			intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
	            	final int titlesId = 
	            		intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
	            	final int descId = 
	            		intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	            	final int typeId = 
	            		intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	            	final String saveTo = 
	            		intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	            	// A save takes place only when the flag is true and the name is not ""; a null
	            	// name still passes here and makes savePlaylist report ERROR_SAVING.
	            	final boolean save = (! "".equals(saveTo) && 
	            			intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
	            	
	            	// Cancellation that came in before expansion begins avoids building anything.
	            	if (cancelled) {
		        		persistStatus(PlaylistStatus.CANCELLED_EXPANDING);
		        		broadcastError(null, toExpand.id);	
		        		expanded = null;
	            	} else if (toExpand != null) {
	            		final Resources resources = getResources();
	            		
	            		if (resources != null) {
	            			expander = new Playlist.PlaylistExpander(toExpand.id, toExpand.title);
		                	
		                	if (expander != null) {
	                    		final String[] files = resources.getStringArray(filesId);	                    		
	                    		final String[] titles = resources.getStringArray(titlesId);
	                    		final String[] descs = resources.getStringArray(descId);
	                    		final String[] types = resources.getStringArray(typeId);

	                    		// The constructor takes the source's id and title; the remaining
	                    		// metadata is copied here so the expanded playlist carries it
	                    		// over.
	                    		expander.description = toExpand.description;
	                    		expander.category = toExpand.category;
	                    		expander.author = toExpand.author;
	                    		expander.artwork = toExpand.artwork;
	                    		expanded = expander.expand(files, titles, descs, types).build();	                    		
		                	}
	            		}	           		
	            	}
	            	
		        	if (status == PlaylistStatus.CANCELLED_EXPANDING) {
		        		// the cancellation has already been reported above
		        	} else if (cancelled || (expander != null && expander.isCancelled())) {
		        		// Reached when a CANCEL arrives while expansion is running, after the
		        		// early check had passed.
		        		persistStatus(PlaylistStatus.CANCELLED_EXPANDING);
		        		broadcastError(null, playlistId);	
		        	} else if (expanded != null) {
		        		
		        		// Persisted before broadcasting; a requested save then moves the status on
		        		// to SAVING, and then SAVED or ERROR_SAVING.
		        		persistStatus(PlaylistStatus.EXPANDED);
		        		
		        		if (expanded != null) {
			        		final Intent i = new Intent();
			        		i.setAction("com.ol.alquran.terbaru.Audio162602.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			        		i.addCategory(Intent.CATEGORY_DEFAULT);
			        		// Swapping in the expanded playlist before broadcasting lets receivers
			        		// read it, and a later SAVE stores this version.
			        		currentPlaylist = expanded;
			        		i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
				    		sendBroadcast(i);	      		
		        		}
		        		
		        		if (save) savePlaylist(expanded, saveTo);
		        		
		        	} else {
		        		persistStatus(PlaylistStatus.ERROR_EXPANDING);	        		
		        		broadcastError(null, playlistId);	        		
		        	}
	        	} else {
	        		persistStatus(PlaylistStatus.ERROR_EXPANDING);
	        		broadcastError(null, null);
	        	}
	            
	    	} else if ("com.ol.alquran.terbaru.Audio162602.PlaylistManager.action.SAVE".equals(action)) {
	    		// Persisted before savePlaylist validates anything, and replaced by ERROR_SAVING
	    		// when the current playlist or file name is missing.
	    		persistStatus(PlaylistStatus.SAVING);
	        	final Playlist toSave = currentPlaylist;
	        	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	        	savePlaylist(toSave, filename);    		
	    	} else if ("com.ol.alquran.terbaru.Audio162602.PlaylistManager.action.CANCEL".equals(action)) {
	    		// cancelling is handled in onStartCommand
	    	}
		}
    }
	
	/**
	 * Called on the main thread for each incoming intent before it is queued, so CANCEL reaches
	 * the loader or expander while earlier work is still in progress.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.ol.alquran.terbaru.Audio162602.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			
			if (storage != null) {
				storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			
			if (expander != null) {
				expander.cancel();
			}
			
			// The CANCEL intent still goes on to super below and later reaches onHandleIntent,
			// where it has no effect.
			stopSelf();
		}		
		
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		// A pending or running store is cancelled here unless the status is SAVING, letting a save
		// complete while abandoning a load.
		if (status != PlaylistStatus.SAVING &&
				storage != null && (storage.isPending() || storage.isRunning())) {
			storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	
}
