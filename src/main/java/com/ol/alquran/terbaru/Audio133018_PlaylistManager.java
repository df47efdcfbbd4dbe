/*
 * Runs playlist load, expand, save and cancel requests in a background service and reports each
 * outcome by broadcast. onHandleIntent takes LOAD, EXPAND and SAVE intents one at a time on the
 * worker thread and sends them through loadPlaylist, the expander and savePlaylist. onStartCommand
 * sees CANCEL as soon as it arrives and flags whichever loader or expander is held in the fields.
 * A successful load or expand replaces a static playlist that other code reads through
 * getCurrentPlaylist. setStatus writes each status change both to a field and to shared
 * preferences, so the static checks such as isLoading can read it from any context.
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

/**
 * As an IntentService, start requests queue onto one worker thread, so a LOAD, EXPAND or SAVE
 * never overlaps another; only onStartCommand and onDestroy run alongside them, on the main
 * thread.
 */
public class Audio133018_PlaylistManager 
extends IntentService
{
    /**
     * Set on the main thread by CANCEL and read on the worker thread, hence volatile; nothing
     * clears it, so once set, each later LOAD with a filename and each later EXPAND with a current
     * playlist on this instance ends as cancelled.
     */
    private volatile boolean cancelled; /* Indicates IntentService has been cancelled */
    /**
     * Static, so it is shared by every instance in the process and outlives a stopped service; it
     * changes only after a successful load or expand, or through setCurrentPlaylist.
     */
    static private Playlist currentPlaylist; /* Keeps track of current playlist */
    /**
     * Holds the value last passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED
     * broadcast copy it to say why an operation ended, and onDestroy checks it to leave a save
     * running.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; /* Last completed operation */
    /**
     * Kept in a field rather than a local so onStartCommand and onDestroy, on the main thread, can
     * cancel it while the worker is using it.
     */
    private volatile Playlist.PlaylistExpander expander; /* Current expander (if any) */
    /**
     * Used for both loading and saving; the most recent store stays here after it finishes, and
     * CANCEL marks it cancelled whatever state it is in.
     */
    private volatile Playlist.PlaylistStore loader; /* Current loader (if any) */

    public Audio133018_PlaylistManager() 
    {
        // The name labels the worker thread that IntentService creates.
        super("Audio133018_PlaylistManager");
    }

    /*
     * Get current playlist
     */
    static Playlist getCurrentPlaylist()
    {
    	// Returns null until a load or expand succeeds or setCurrentPlaylist stores a value.
    	return currentPlaylist;
    }

    /*
     * Load playlist from saved file
     */
    private Playlist loadPlaylist(final String filename,
    		final long maxAge) {
    	
        loader = new Playlist.PlaylistStore();
        if (loader == null) {
            return null;
        }
        try {
        	// The clock is read before the load, so the age is measured from when the request
        	// started rather than after the file was read.
        	final long nowMilliSecs = System.currentTimeMillis();
            // Load playlist from saved file
            loader.load(this, filename); 
            // A cancelled or failed store returns null without setting a status here; the
            // cancellation check in onHandleIntent decides what a cancel reports.
            if ((loader.isCancelled()) || (loader.isFailed())) {
                return null;
            }
    		final long ageMilliSecs = 
            	nowMilliSecs - loader.timestamp;
    		// A maxAge of zero or less turns off the age check; otherwise the saved timestamp must
    		// lie between now minus maxAge and now. With maxAge 86,400,000 ms, a file saved
    		// 3,600,000 ms ago is FRESH and one saved 90,000,000 ms ago is STALE. A timestamp in
    		// the future gives a negative age and is also STALE.
    		if ((maxAge <= 0) || 
    			((ageMilliSecs >= 0) && 
    			 (ageMilliSecs <= maxAge))) {	
    		    final Playlist newPlaylist = loader.toPlaylist(this); 
                setStatus(PlaylistStatus.FRESH);
    		    return newPlaylist;
    		} else {
                setStatus(PlaylistStatus.STALE);
                return null;
    		}
        } catch (FileNotFoundException e) {
            // A missing file is reported as NOT_FOUND rather than ERROR_LOADING; this catch must
            // stay before the IOException one because FileNotFoundException is its subclass.
            setStatus(PlaylistStatus.NOT_FOUND);
            return null;
        } catch (IOException e) {
            // Error loading saved playlist
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
            return null;
        }  
    }

    /*
     * Get last completed status
     */
    static PlaylistStatus getStatus(final ContextWrapper context)
    {
        // Falls back to UNKNOWN when no status has been stored yet, for example before the service
        // has ever run.
        PlaylistStatus currentStatus = PlaylistStatus.UNKNOWN;
        // The preferences name must match the one setStatus writes to.
        final SharedPreferences settings = 
            context.getSharedPreferences(
                        "com.ol.alquran.terbaru.Audio133018.PlaylistManager", 
                        Context.MODE_PRIVATE);
        if ((settings != null) && (settings.contains("STATUS"))) {
        	// The stored value is the enum constant name written by setStatus, turned back into
        	// the constant with valueOf.
        	currentStatus = 
        		PlaylistStatus.valueOf(settings.getString("STATUS", 
        				PlaylistStatus.UNKNOWN.name()));
        }
        return currentStatus;
    }
    
    /*
     * Set current playlist
     */
    static void setCurrentPlaylist(final Playlist playlist)
    {
    	// Replaces the shared playlist without changing the stored status or sending a broadcast.
    	currentPlaylist = playlist;
    }

    /*
     * Save playlist
     */
    private void savePlaylist(final Playlist playlist,
    		final String filename) {
        // A null playlist or a null or empty filename skips the store entirely and falls through
        // to ERROR_SAVING with an ERROR broadcast.
        if ((playlist != null) && (filename != null) &&
            (!("".equals(filename)))) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the previous loader, so a later CANCEL acts on this save store.
            loader = new Playlist.PlaylistStore(playlist);
            if (loader == null) {
                return;
            }
            try
            {
                // Only a thrown IOException counts as failure; once save returns, SAVED is stored
                // and PLAYLIST_SAVED carries the filename.
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133018.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached both for rejected input and after an IOException; the status is set first
        // because broadcastError copies the status field into its intent.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    /*
     * Set last completed status
     */
    private void setStatus(PlaylistStatus lastStatus)
    {
    	// The field is written first so this instance sees the change even if preferences are
    	// unavailable; commit writes synchronously, so a getStatus call made right after sees the
    	// new value.
    	status = lastStatus;
        final SharedPreferences settings = 
            getSharedPreferences("com.ol.alquran.terbaru.Audio133018.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor editor = 
                settings.edit();
            if (editor != null) {
                editor.putString("STATUS", lastStatus.name());
                editor.commit();
            }
        }
    }

    /*
     * Broadcast error
     */
    private void broadcastError(final String filename,
    		final String playlistId) {
        // Receivers tell failures apart by the STATUS extra, so each caller in this class sets the
        // status just before calling here; FILENAME and PLAYLIST_ID are added only when non-null.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133018.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(
                    "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /*
     * Are we busy expanding the playlist?
     */
    static boolean isExpanding(final ContextWrapper context)
    {
    	// Reads the persisted status rather than the field, so it works from any context in the
    	// app, not only from inside this service.
    	return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

     /*
     * Are we busy loading (or expanding) the playlist?
     */
    static boolean isLoading(final ContextWrapper context)
    {
    	final PlaylistStatus lastStatus = getStatus(context);
    	// EXPANDING counts as busy here as well as in isSaving, so one expand makes both checks
    	// return true.
    	return ((lastStatus == PlaylistStatus.LOADING) || (lastStatus == PlaylistStatus.EXPANDING));
    }

    /*
     * Are we busy saving (or expanding) the playlist?
     */
    static boolean isSaving(final ContextWrapper context)
    {
    	final PlaylistStatus lastStatus = getStatus(context);
    	return ((lastStatus == PlaylistStatus.SAVING) || (lastStatus == PlaylistStatus.EXPANDING));
    }
    
    /*
     * Create Playlist Manager Service
     */
    @Override
    public void onCreate() {
        // Only the default setup runs; IntentService creates the worker thread here.
        super.onCreate();
    }
     
    /*
     * Destroy Playlist Manager Service
     */
    @Override
    public void onDestroy() {
    	/* Cancel any loading (unless saving) or expanding operation */
    	if ((status != PlaylistStatus.SAVING) &&
    	    (loader != null) && (loader.isRunning()))
        {
        	// Setting the store's state is how cancellation is requested. While the status is
        	// SAVING the store is left alone, so only a running load is cancelled here.
        	loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if ((expander != null) && ((expander.isRunning()) || (expander.isPending())))
        {
        	// Pending expansions are cancelled too, not only running ones.
        	expander.cancel();
        }
        // The parent teardown runs last, after the cancel requests have been set.
        super.onDestroy();
    }

    /*
     * Handle intent requests
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        if (intent != null) {

            /* Get intent action */
            final String action = intent.getAction();

            if ("com.ol.alquran.terbaru.Audio133018.PlaylistManager.action.LOAD".equals(action)) {

                /* Start loading playlist */
                final Playlist newPlaylist;
                // LOADING is stored before any checks, so isLoading reports true while the file is
                // read.
                setStatus(PlaylistStatus.LOADING);

                /* Load playlist */
                final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // The default max age is 86,400,000 ms (24 × 60 × 60 × 1000, one day). A caller
                // can pass zero or less to accept a file of any age.
                final long maxAgeMs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A missing or empty filename ends with ERROR_LOADING and an ERROR broadcast
                // without creating a store.
                if ((filename == null) || ("".equals(filename))) {
                    newPlaylist = null;
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    newPlaylist = loadPlaylist(filename, maxAgeMs);
                    /* 
                     * Indicate whether playlist loading was successful or not
                     */
                    if (cancelled || 
                        ((loader != null) && (loader.isCancelled())) ||
                        ((expander != null) && (expander.isCancelled()))) {
                        // Cancellation is checked before the result, so a CANCEL during the load
                        // wins even if a playlist came back, and currentPlaylist keeps its old
                        // value.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    if (newPlaylist != null) {
                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133018.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced before the broadcast is sent, so a
                            // receiver that calls getCurrentPlaylist sees the new one.
                            currentPlaylist = newPlaylist;
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        /* Broadcast failure or stale playlist */
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133018.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The STATUS extra lets receivers tell STALE, NOT_FOUND and ERROR_LOADING
                        // apart; when the store reports isFailed it still reads LOADING, because
                        // loadPlaylist sets no status in that case.
                        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
            } else if ("com.ol.alquran.terbaru.Audio133018.PlaylistManager.action.EXPAND".equals(action)) {

                /* Start expanding playlist */
                setStatus(PlaylistStatus.EXPANDING);

                /* Expand playlist items */
                Playlist newPlaylist = null;
                // The expand works on a snapshot of the shared playlist; with none set it ends at
                // once with ERROR_EXPANDING and an ERROR broadcast that carries no id.
                final Playlist unexpandedPlaylist = currentPlaylist;
                if (unexpandedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is kept so the cancel and error broadcasts below can name the playlist
                // even when no expanded one is built.
                final String playlistId = unexpandedPlaylist.id;

                /* 
                 * Get the resource ids of the string arrays with details
                 */
                final int filesResourceId =
                    intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResourceId =
                    intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResourceId =
                    intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResourceId =
                    intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                
                /* Get filename where to save expanded playlist */
                final String filename = 
                    intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Saving needs the SAVE_AFTER_EXPANDING flag and a filename other than the empty
                // string. A missing filename with the flag set passes this test, and savePlaylist
                // then reports ERROR_SAVING.
                final boolean saveAfterExpanding = 
                    (!("".equals(filename))) &&                                           
                    (intent.getBooleanExtra(
                            "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                /* Get arrays with playlist expansion details */
                if (cancelled) {
                    // A CANCEL that arrived before this point stops the expand before any
                    // resources are read.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, unexpandedPlaylist.id);
                    return;
                } else if ((unexpandedPlaylist != null) && 
                    (unexpandedPlaylist != null)) {
                    // The four resource ids default to 0 when absent, and the caller must supply
                    // each one, because Resources.getStringArray throws
                    // Resources.NotFoundException for an id that does not resolve.
                    final Resources appResources = getResources();
                    if (appResources != null) {
                        // The expander is stored in the field before the expand starts, so
                        // onStartCommand can cancel it partway through.
                        expander = 
                            new Playlist.PlaylistExpander(
                                    unexpandedPlaylist.id, unexpandedPlaylist.title);
                        if (expander != null) {
                            final String[] files = 
                                appResources.getStringArray(filesResourceId);
                            final String[] titles = 
                                appResources.getStringArray(titlesResourceId);
                            final String[] descriptions = 
                                appResources.getStringArray(descriptionsResourceId);
                            final String[] trackTypes = 
                                appResources.getStringArray(trackTypesResourceId);
                            // Descriptive fields are copied from the unexpanded playlist, while
                            // the track details come from the four arrays.
                            expander.description = unexpandedPlaylist.description;
                            expander.source = unexpandedPlaylist.source;
                            expander.category = unexpandedPlaylist.category;
                            expander.thumbnail = unexpandedPlaylist.thumbnail;
                            /* Expand playlist track information */
                            newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                
                /* 
                 * Indicate whether playlist expansion was successful or not
                 */
                if ((expander != null) && (expander.isCancelled())) {
                    // Cancellation is tested first, so a CANCEL during expansion is reported as
                    // CANCELLED_EXPANDING even if build returned a playlist.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (newPlaylist != null) {
                    // EXPANDED is stored before the broadcast and before any save, so a following
                    // save moves the status on to SAVING and then SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);	
                    if (newPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133018.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // As after a load, the shared playlist changes before receivers hear of
                        // it.
                        currentPlaylist = newPlaylist;
                        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
                        sendBroadcast(broadcastIntent);
                    }
                    /* 
                     * If save after expanding and filename is not empty, attempt
                     * to save expanded playlist
                     */
                    if (saveAfterExpanding) {
                        // The save runs on this same worker thread, so the next queued request
                        // waits until it finishes.
                        savePlaylist(newPlaylist, filename);  
                    }
                } else {
                    /* Broadcast error */
                    setStatus(PlaylistStatus.ERROR_EXPANDING);	
                    // Reached when resources or the expander were unavailable, or when build
                    // returned null.
                    broadcastError(null, playlistId);
                }

            } else if ("com.ol.alquran.terbaru.Audio133018.PlaylistManager.action.SAVE".equals(action)) {
                /* Start saving playlist */
                setStatus(PlaylistStatus.SAVING);
                // SAVING is already stored above, and savePlaylist stores it again before
                // reporting SAVED or ERROR_SAVING. A missing filename or no current playlist still
                // ends in an ERROR broadcast.
                final String filename = 
                        intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.ol.alquran.terbaru.Audio133018.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }
    
    /**
     * Runs on the main thread as each start request arrives, before the parent queues it for the
     * worker, which is what lets CANCEL reach an operation already under way.
     */
    @Override
    public int onStartCommand(final Intent intent,
    		final int flags,
    		final int startId) {	
        
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ol.alquran.terbaru.Audio133018.PlaylistManager.action.CANCEL".equals(action)) {
                // Set first so the worker's checks see the cancel even if no loader or expander
                // exists yet.
                cancelled = true;
                // Cancel any loading/expanding operation
                if (loader != null) {
                    /* Ask PlaylistStore to cancel */
                    loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    /* Ask PlaylistExpander to cancel any expanding */
                    expander.cancel();
                }

                // stopSelf asks the service to stop, after which onDestroy cancels whatever is
                // still running or pending.
                stopSelf();
            }
        }

        // The CANCEL intent is still passed on and queued, and onHandleIntent ignores it when its
        // turn comes.
        return super.onStartCommand(intent, flags, startId);
    }

}
