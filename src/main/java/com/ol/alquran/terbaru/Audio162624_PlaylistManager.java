/*
 * An IntentService that loads, expands and saves one playlist on its worker thread in response to
 * LOAD, EXPAND, SAVE and CANCEL action intents, and reports each outcome as a broadcast. The
 * playlist most recently loaded or expanded is kept in a static field that EXPAND and SAVE read,
 * so a LOAD or setCurrentPlaylist must come first. Progress is written to SharedPreferences by
 * setStatus, so other components can query it through the static getters even when the service is
 * not running. CANCEL is caught in onStartCommand on the main thread, where it raises a flag and
 * marks the running store or expander that the worker checks.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162624_PlaylistManager extends IntentService {

	/**
	 * Default LOAD maximum age when no extra is given: 24*60*60*1000 = 86,400,000 ms, which still
	 * fits in an int before widening.
	 */
	private static final long DAY_MILLISECS = 24 * 60 * 60 * 1000;

	/**
	 * Static, so it outlives the service instance and is shared with callers of getCurrentPlaylist
	 * and setCurrentPlaylist; it is replaced on each successful LOAD and EXPAND.
	 */
	private static Playlist currentPlaylist;

	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread, and both sides read and write them.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio162624_PlaylistManager() {
        super("Audio162624_PlaylistManager");
    }

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

    /**
     * Returns a playlist only when it is fresh. Returns null when the store opens cancelled or failed
     * (status stays LOADING), when the playlist is stale or missing, or on an IO error.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
    	// The store is kept in the field rather than a local so that a CANCEL arriving mid-load
    	// can mark it cancelled.
    	playlistStore = new Playlist.PlaylistStore();
    	if(playlistStore != null) {
	    	final long timeNow = System.currentTimeMillis();
	    	try {
		    	playlistStore.load(this, filename);
		    	if(!playlistStore.isCancelled() && !playlistStore.isFailed()) {
		    		// A timestamp in the future gives a negative elapsed time and is treated as
		    		// stale; with the one-day default, a playlist stored two days ago gives
		    		// 172,800,000 > 86,400,000, so it is STALE.
		    		final long elapsed = timeNow - playlistStore.timestamp;
		    		// a non-positive maximum age accepts a playlist of any age
		            if(maxAgeMillis <= 0L || (elapsed >= 0L && elapsed <= maxAgeMillis)) {
		                playlist = playlistStore.toPlaylist(this);
		                setStatus(PlaylistStatus.FRESH);
		            } else {
		            	setStatus(PlaylistStatus.STALE);
		            }
                }
    		} catch (FileNotFoundException e) {
    			// FileNotFoundException is a subclass of IOException, so it must be caught first
    			// to get NOT_FOUND instead of ERROR_LOADING.
    			setStatus(PlaylistStatus.NOT_FOUND);
    		} catch(IOException e) {
    			e.printStackTrace();
    			setStatus(PlaylistStatus.ERROR_LOADING);
    		}
    	}
		return playlist;
    }

	/**
	 * Reads the persisted status, so it works from any component; with no stored key it returns
	 * UNKNOWN. setStatus stores the enum name, which valueOf maps back.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162624.PlaylistManager", MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Lets other code supply the playlist that a later EXPAND or SAVE works on.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Sets SAVING before writing, which also keeps onDestroy from touching the store. On success
	 * it moves to SAVED and broadcasts the filename; a null or empty filename, a null playlist or
	 * an IOException all end as ERROR_SAVING with an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new Playlist.PlaylistStore(playlist);
		if(playlistStore == null) {
			return;
		}
		try {
			playlistStore.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			Intent intent = new Intent();
	        intent.setAction("com.ol.alquran.terbaru.Audio162624.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
	        sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The in-memory copy feeds broadcastError, and commit writes synchronously, so the stored
	 * value is already updated when a following broadcast goes out.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162624.PlaylistManager", MODE_PRIVATE);
		if(prefs != null) {
			final SharedPreferences.Editor edit = prefs.edit();
			if(edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}
	
	/**
	 * The broadcast carries the current status, so callers must set the failing status before
	 * calling this; filename and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio162624.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if(filename != null) {
	        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if(playlistId != null) {
	        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
	}
	
	/**
	 * EXPANDING counts as both loading and saving in the checks below.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper context) {
		final PlaylistStatus status = Audio162624_PlaylistManager.getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper context) {
		final PlaylistStatus status = Audio162624_PlaylistManager.getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
    public void onDestroy() {
    	// A running load is marked cancelled unless the status is SAVING, and a running or pending
    	// expansion is cancelled, so work does not continue after the service is destroyed.
    	if(status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isRunning())) {
    		playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    	}
		if(expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
    	super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	// IntentService hands intents to this method one at a time, in arrival order, on its
    	// worker thread.
    	if(intent != null) {
	    	final String action = intent.getAction();
	        if ("com.ol.alquran.terbaru.Audio162624.PlaylistManager.action.LOAD".equals(action)) {
	        	setStatus(PlaylistStatus.LOADING);
	        	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	        	// A value of zero or less accepts a playlist of any age.
	        	final long maxAgeMillis = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", DAY_MILLISECS);
	        	if(filename == null || "".equals(filename)) {
	        		setStatus(PlaylistStatus.ERROR_LOADING);
	        		broadcastError(filename, null);
	        		return;
	        	}
	        	final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
	        	// The load result is thrown away if CANCEL arrived, the store reports cancelled, or an
	        	// expander was cancelled.
	        	if(!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (expander == null || !expander.isCancelled())) {
		        	// Status is already FRESH here, set inside loadPlaylist.
		        	if(playlist != null) {
		        		if(playlist != null) {
                            final Intent intent2 = new Intent();
                            intent2.setAction("com.ol.alquran.terbaru.Audio162624.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced before broadcasting so receivers
                            // calling getCurrentPlaylist see the new one.
                            currentPlaylist = playlist;
                            intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intent2);
                        }
		        	} else {
			        	// The status extra tells why: STALE, NOT_FOUND, ERROR_LOADING, or still
			        	// LOADING when the store itself reported failure.
			        	final Intent intent2 = new Intent();
		                intent2.setAction("com.ol.alquran.terbaru.Audio162624.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		                intent2.addCategory(Intent.CATEGORY_DEFAULT);
		                intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		                intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		                sendBroadcast(intent2);
		        	}
	        	} else {
	        		// A finished load is discarded here even if it succeeded.
	        		setStatus(PlaylistStatus.CANCELLED_LOADING);
	        		broadcastError(filename, null);
	        	}
	        } else if("com.ol.alquran.terbaru.Audio162624.PlaylistManager.action.EXPAND".equals(action)) {
	        	setStatus(PlaylistStatus.EXPANDING);
	        	final Playlist simplePlaylist = getCurrentPlaylist();
	        	if(simplePlaylist == null) {
	        		setStatus(PlaylistStatus.ERROR_EXPANDING);
	        		broadcastError(null, null);
	        		return;
	        	}
	        	final String id = simplePlaylist.id;
	        	// All four ids must name string-array resources; getStringArray throws
	        	// Resources.NotFoundException for any other id, including the default 0.
	        	final int resId1 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
	        	final int resId2 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
	        	final int resId3 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	        	final int resId4 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	        	final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	        	// An empty filename disables saving, but a null filename with the flag set reaches
	        	// savePlaylist, which records ERROR_SAVING.
	        	final boolean saveAfterExpand = "".equals(filename) ? false : intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
	        	Playlist playlist = null;
	        	// Checked before any resource work, so a cancelled service skips the expansion
	        	// entirely.
	        	if(cancelled) {
	        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        		broadcastError(null, id);
	        		return;
	        	} else if(simplePlaylist != null) {
					final Resources res = getResources();
					if(res != null) {
						// Stored in the field so CANCEL or onDestroy can cancel it while expand
						// runs.
						expander = new Playlist.PlaylistExpander(simplePlaylist.id, simplePlaylist.title);
						if(expander != null) {
							final String[] files = res.getStringArray(resId1);
							final String[] titles = res.getStringArray(resId2);
							final String[] descriptions = res.getStringArray(resId3);
							final String[] trackTypes = res.getStringArray(resId4);
							final Playlist.PlaylistExpander _expander = this.expander;
							// Copies the source playlist's metadata so the expanded playlist keeps
							// its dates, source and options.
							_expander.created = simplePlaylist.created;
							_expander.updated = simplePlaylist.updated;
							_expander.source = simplePlaylist.source;
							_expander.options = simplePlaylist.options;
							playlist = _expander.expand(files, titles, descriptions, trackTypes).build();
						}
					}
	        	}
	        	
	        	// Cancellation is checked before the result, so a cancelled expansion is reported
	        	// as CANCELLED_EXPANDING even if it produced a playlist.
	        	if(expander != null && expander.isCancelled()) {
	        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        		broadcastError(null, id);
	        	} else if(playlist != null) {
		        	setStatus(PlaylistStatus.EXPANDED);
		        	if(playlist != null) {
                        final Intent intent2 = new Intent();
                        intent2.setAction("com.ol.alquran.terbaru.Audio162624.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                        sendBroadcast(intent2);
                    }
		    		// Saving happens after the EXPANDED broadcast and reports on its own through
		    		// PLAYLIST_SAVED or an error broadcast.
		    		if(saveAfterExpand) {
		    			savePlaylist(playlist, filename);
		    		}
	        	} else {
	        		setStatus(PlaylistStatus.ERROR_EXPANDING);
	        		broadcastError(null, id);
	        	}
	        } else if("com.ol.alquran.terbaru.Audio162624.PlaylistManager.action.SAVE".equals(action)) {
		        		setStatus(PlaylistStatus.SAVING);
		        		// Saves whatever playlist is current; if none is set, savePlaylist ends in
		        		// ERROR_SAVING.
		        		savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
	        } else if("com.ol.alquran.terbaru.Audio162624.PlaylistManager.action.CANCEL".equals(action)) {
	        		// cancelling is handled in onStartCommand
	        }
    	}
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so CANCEL takes effect while the
		// worker is still busy. The flag stays set for the rest of this instance, so a later LOAD
		// or EXPAND handled by it is reported as cancelled; the CANCEL intent itself is still
		// queued by super.
		if(intent != null) {
			final String action = intent.getAction();
			if("com.ol.alquran.terbaru.Audio162624.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if(playlistStore != null) {
					playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
