/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, and tells the rest of the app the outcome through broadcasts. Each job writes its
 * progress into a PlaylistStatus value that is kept both in a field and in a private
 * SharedPreferences file, so the static is* helpers can read it from any context. The static
 * currentPlaylist carries data between jobs: a load fills it, an expand reads it and replaces it
 * with the expanded result, and a save writes it out. Cancel intents are handled in onStartCommand
 * on the main thread, which flags the running store or expander while onHandleIntent is still
 * busy.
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
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio162587_PlaylistManager extends IntentService {
	/**
	 * Action strings carry this class's own prefix, while the extra keys below use a shared
	 * prefix; the broadcast extras built further down use that shared prefix too.
	 */
	private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio162587.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162587.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio162587.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162587.PlaylistManager.action.CANCEL";
	private static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * These fields are written on the worker thread and read from onStartCommand and onDestroy on
	 * the main thread, so volatile makes each write visible to the other thread.
	 */
	private volatile boolean cancelRequested;
	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives any one service instance and is shared with callers through the
     * getter and setter; expand and save read it, and load and expand overwrite it only on
     * success.
     */
    private static Playlist currentPlaylist;

    public Audio162587_PlaylistManager() {
        super("Audio162587_PlaylistManager");
    }
    
    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }

	/**
	 * Returns the stored playlist only when it loads without cancel or failure and is fresh
	 * enough; otherwise returns null and leaves the reason in status, or leaves status at LOADING
	 * when the store reports cancelled or failed.
	 */
	private Playlist loadPlaylist(String filename, long max_age_millisecs) {
		Playlist pl = null;
		long age_in_millisecs = 0, now_in_millisecs = 0;
		playlistStore = new Playlist.PlaylistStore();
    	if (playlistStore != null) {
    		try {
    			// The clock is read before the load, so time spent reading the file does not count
    			// toward the playlist's age.
    			now_in_millisecs = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
	    			age_in_millisecs = now_in_millisecs - playlistStore.timestamp;
	    			// A max age of zero or less accepts any age. Example: max 86400000 and a
	    			// timestamp 90000000 ms old gives STALE and null; a timestamp in the future
	    			// gives a negative age, which is also STALE.
	    			if (max_age_millisecs <= 0 || 
	    					(age_in_millisecs >= 0 && 
	    					age_in_millisecs <= max_age_millisecs)) {
	    				pl = playlistStore.toPlaylist(this);
	    				setStatus(PlaylistStatus.FRESH);
	    			} else {
	    				setStatus(PlaylistStatus.STALE);
	    			}
	    		}
    		} catch (FileNotFoundException fnfe) {
    			// FileNotFoundException is a subclass of IOException, so it must be caught first
    			// to report NOT_FOUND separately from other read errors.
    			setStatus(PlaylistStatus.NOT_FOUND);
    		} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
    	}
    	return pl;
	}
    
    /**
     * Reads the status last committed by setStatus, or UNKNOWN if none was ever written; the value
     * can outlast the service instance that wrote it.
     */
    static PlaylistStatus readStatus(ContextWrapper c) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences pref = c.getSharedPreferences(
	    		"com.ol.alquran.terbaru.Audio162587.PlaylistManager", MODE_PRIVATE);
    	if (pref != null && pref.contains("STATUS")) {
    		// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
    		// name.
    		status = PlaylistStatus.valueOf(pref.getString("STATUS", 
    				PlaylistStatus.UNKNOWN.name()));
    	}
    	return status;

    }
    
    static void setCurrentPlaylist(Playlist pl) {
    	currentPlaylist = pl;
    }
    
    /**
     * Success ends in SAVED plus a PLAYLIST_SAVED broadcast and returns early; a null playlist, a
     * null or empty filename, or an IOException all fall through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist pl, String filename) {
    	if (pl != null && filename != null && !"".equals(filename)) {
    		setStatus(PlaylistStatus.SAVING);
    		playlistStore = new Playlist.PlaylistStore(pl);
        	if (playlistStore != null) {
        		try {
    				playlistStore.save(this, filename);
    				setStatus(PlaylistStatus.SAVED);
    				Intent result = new Intent();
    				result.setAction("com.ol.alquran.terbaru.Audio162587.PlaylistManager."
    		    			+ "broadcast.PLAYLIST_SAVED");
    				result.addCategory(Intent.CATEGORY_DEFAULT);
    				result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
    						+ "extra.FILENAME", filename);
    				sendBroadcast(result);
    				return;
        		} catch (IOException e) {
    				e.printStackTrace();
    			}
        	} else {
        		return;
        	}
    	}
		// The error broadcast reads the status field, so the status has to be set before
		// broadcastError is called.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
    }
    
	/**
	 * commit writes the preference synchronously, so a readStatus call made after this returns
	 * sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences pref = getSharedPreferences(
	    		"com.ol.alquran.terbaru.Audio162587.PlaylistManager", MODE_PRIVATE);
    	if (pref != null) {
    		SharedPreferences.Editor editor = pref.edit();
    		if (editor != null) {
    			editor.putString("STATUS", status.name());
    			editor.commit();
    		}
    	}
	}
	
	/**
	 * Sends an ERROR broadcast that always carries the current status name; filename and playlist
	 * id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent result = new Intent();
		result.setAction("com.ol.alquran.terbaru.Audio162587.PlaylistManager."
    			+ "broadcast.ERROR");
    	result.addCategory(Intent.CATEGORY_DEFAULT);
    	result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
				+ "extra.STATUS", status.name());
    	if (filename != null) {
    		result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
    						+ "extra.FILENAME", filename);
    	}
    	if (playlistId != null) {
    		result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
					+ "extra.PLAYLIST_ID", playlistId);
    	}
    	sendBroadcast(result);		
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Same persisted read as isExpanding, true while a load or an expand is recorded as in
	 * progress.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING);
	}

	@Override
    public void onCreate() {
    	super.onCreate();
    }
    
    @Override
    public void onDestroy() {
    	// A store is not cancelled while SAVING, so a save under way is not cut off when the
    	// service is destroyed; a pending or running load is marked CANCELLED.
    	if (status != PlaylistStatus.SAVING
    			&& playlistStore != null
    			&& (playlistStore.isPending() || playlistStore.isRunning())) {
    		playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    	}
    	if (playlistExpander != null
    			&& (playlistExpander.isPending() || playlistExpander.isRunning())) {
    		playlistExpander.cancel();
    	}
    	super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no max-age extra, playlists older than 86400000 ms, that is 24 hours, count
                // as stale.
                final long max_age_in_millisecs = intent.getLongExtra(
                		EXTRA_MAX_AGE_MILLISECS, 
                		86400000L);
                if (filename != null && !"".equals(filename)) {
	                Playlist pl = loadPlaylist(filename, 
	                		max_age_in_millisecs);
	                // Cancellation is checked after the load returns, because onStartCommand can
	                // set these flags on the main thread while loadPlaylist is running.
	                if (!cancelRequested 
							&& (playlistStore == null 
							|| !playlistStore.isCancelled())
							&& (playlistExpander == null
							|| !playlistExpander.isCancelled())) {
		                if (pl != null) {
							if (pl != null) {
								Intent result = new Intent();
								result.setAction("com.ol.alquran.terbaru.Audio162587.PlaylistManager."
										+ "broadcast.PLAYLIST_LOADED");
								result.addCategory(Intent.CATEGORY_DEFAULT);
								// currentPlaylist is set before the broadcast goes out, so a
								// receiver that calls getCurrentPlaylist gets the newly loaded
								// playlist.
								currentPlaylist = pl;
								result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
										+ "extra.FILENAME", filename);
								sendBroadcast(result);
							}
							
						} else {
							// A null result here means NOT_FOUND, STALE, ERROR_LOADING, or a store
							// that failed; the status extra tells receivers which.
							Intent result = new Intent();
							result.setAction("com.ol.alquran.terbaru.Audio162587.PlaylistManager."
									+ "broadcast.PLAYLIST_NOT_LOADED");
							result.addCategory(Intent.CATEGORY_DEFAULT);
			                result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
									+ "extra.STATUS", status.name());
			                result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
									+ "extra.FILENAME", filename);
			                sendBroadcast(result);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
	                // A missing or empty filename is reported as ERROR_LOADING without any load
	                // attempt.
	                setStatus(PlaylistStatus.ERROR_LOADING);
	                broadcastError(filename, null);
				}
            } else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
            	Playlist pl = currentPlaylist;
            	Playlist out = null;
                if (pl != null) {
	                // The source id is kept so that cancel and error broadcasts after expansion
	                // can still name the playlist that was being expanded.
	                final String placeholder_id = pl.id;
                	// All four resource ids default to 0 when absent; getStringArray throws
                	// Resources.NotFoundException for an id that does not exist, so callers must
                	// supply all four.
                	final int templateFilesResId = intent.getIntExtra(
                            EXTRA_FILES_RES_ID, 0);
                	final int titlesResId = intent.getIntExtra(
                            EXTRA_TITLES_RES_ID, 0);
                	final int descriptionsResId = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID, 0);
                	final int trackTypesResId = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID, 0);
                	final String filename = intent.getStringExtra(
                            EXTRA_FILENAME);
                	boolean save_after_expanding = false;
                	// An empty filename forces the save flag off; a null filename still reads the
                	// flag, and savePlaylist then rejects it with ERROR_SAVING.
                	if (!"".equals(filename)) {
	                	save_after_expanding = intent.getBooleanExtra(
	                    		EXTRA_SAVE_AFTER_EXPANDING, false); 
                	}

                	if (!cancelRequested   
	                		&& pl != null
	                		) {
		                Resources res = getResources();
		                if (res != null) {
		                	playlistExpander = new Playlist.PlaylistExpander(
		                			pl.id, pl.title);
		                	if (playlistExpander != null) {
			                    String[] templateFiles =
			                    		res.getStringArray(templateFilesResId);
			                    String[] titles =
			                    		res.getStringArray(titlesResId);
			                    String[] descriptions =
			                    		res.getStringArray(descriptionsResId);
			                    String[] trackTypes =
			                    		res.getStringArray(trackTypesResId);
		                		// The expander is built from the source id and title, and these
		                		// four fields copy the rest of the source metadata before expand
		                		// runs.
		                		playlistExpander.location = pl.location;
		                		playlistExpander.creator = pl.creator;
		                		playlistExpander.image = pl.image;
		                		playlistExpander.annotation = pl.annotation;
		                		out = playlistExpander.expand(templateFiles, titles, 
		                				descriptions, trackTypes).build();
		                	}
		                }
	                } else {
	                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                	broadcastError(null, pl.id);
	                	return;
	                }
		
		            // Cancellation wins over a result, so an expander cancelled mid-run reports
		            // CANCELLED_EXPANDING even if build returned a playlist.
		            if (playlistExpander != null && playlistExpander.isCancelled()) {
	                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                	broadcastError(null, placeholder_id);
		            } else if (out != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (out != null) {
							Intent result = new Intent();
							result.setAction("com.ol.alquran.terbaru.Audio162587.PlaylistManager."
									+ "broadcast.PLAYLIST_EXPANDED");
							result.addCategory(Intent.CATEGORY_DEFAULT);
			                currentPlaylist = out;
			                result.putExtra("com.ol.alquran.terbaru.PlaylistManager."
									+ "extra.PLAYLIST_ID", out.id);
			                sendBroadcast(result);
						}
						// The save runs only after currentPlaylist has been replaced and
						// PLAYLIST_EXPANDED sent, so the file holds the expanded playlist.
						if (save_after_expanding) {
							savePlaylist(out, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
		            	broadcastError(null, placeholder_id);
					}
				} else {
					// No current playlist to expand; the error broadcast carries neither a
					// filename nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
	            	broadcastError(null, null);
				}
            } else if (ACTION_SAVE.equals(action)) {
				// Marks SAVING even before the arguments are checked, so a null playlist or
				// filename moves the status from SAVING straight to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
            	// cancellation is handled in onStartCommand
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
            final String action = intent.getAction();
            // IntentService queues intents one at a time, so a cancel sent to onHandleIntent would
            // wait behind the running job; handling it here acts at once and then stops the
            // service.
            if (ACTION_CANCEL.equals(action)) {
            	cancelRequested = true;
            	if (playlistStore != null) {
            		playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            	}
            	if (playlistExpander != null) {
            		playlistExpander.cancel();
            	}
            	this.stopSelf();
            }
        }
		// The cancel intent is still passed on and queued, and onHandleIntent ignores it when it
		// reaches the front of the queue.
		return super.onStartCommand(intent, flags, startId);
	}
    
    
}
