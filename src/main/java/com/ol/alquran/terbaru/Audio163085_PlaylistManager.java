/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picked by intent action, and reports each result as a broadcast whose extras hold the filename,
 * playlist id or status name. The playlist being worked on sits in a static field shared by all
 * instances and reached through getCurrentPlaylist and setCurrentPlaylist; successful LOAD and
 * EXPAND requests replace it, and SAVE writes it out. Every status change is stored in a field and
 * committed to private SharedPreferences, which the static readStatus-based helpers query. CANCEL
 * is handled in onStartCommand, ahead of the queue, by setting a flag and cancelling the active
 * store and expander.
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

public class Audio163085_PlaylistManager extends IntentService {
    /**
     * Volatile because the worker thread writes it through saveStatus while onDestroy reads it on
     * the main thread; its name is sent as the STATUS extra on failure broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so a playlist loaded by one started instance is still there for an EXPAND or SAVE
     * handled by a later instance.
     */
    private static Playlist currentPlaylist;
    /**
     * Holds the store for the current load or save; since savePlaylist reuses it, onDestroy does
     * not cancel it while the status is SAVING.
     */
    private volatile Playlist.PlaylistStore loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only onStartCommand sets this, on CANCEL, and nothing in this class clears it; LOAD and
     * EXPAND read it to report cancellation.
     */
    private volatile boolean cancelled;

    public Audio163085_PlaylistManager() {
        super("Audio163085_PlaylistManager");
    }
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    
    /**
     * A playlist comes back only when the store neither failed nor was cancelled and its timestamp
     * is within maxage. Every other path returns null, with status STALE, NOT_FOUND or
     * ERROR_LOADING, or still LOADING from the caller when the store marks failure or cancel
     * without throwing.
     */
    private Playlist loadPlaylist(String filename, long maxage) {
        Playlist result = null;
        loader = new Playlist.PlaylistStore();

        if(null != loader) {
            try {
                // Taken before load, so the age runs from the stored timestamp to the start of
                // loading.
                long loadTime = System.currentTimeMillis();
                loader.load(this, filename);
                
                if(!loader.isCancelled() && !loader.isFailed()) {
                    long age = loadTime - loader.timestamp;
                    
                    // A maxage of zero or below disables the check, and a timestamp later than
                    // loadTime gives a negative age that counts as stale. With the default
                    // 86400000 ms, timestamp 5000 and loadTime 86406000 give age 86401000, just
                    // over the limit, so STALE and null result.
                    if(maxage > 0 && (age < 0 || age > maxage)) {
                        saveStatus(PlaylistStatus.STALE);
                    }
                    else {
                        result = loader.toPlaylist(this);
                        
                        saveStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch(final FileNotFoundException fnfe) {
                saveStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(final IOException ioe) {
                ioe.printStackTrace();
                saveStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return result;
    }
    
    /**
     * Returns the status last committed by saveStatus, or UNKNOWN when none is stored. valueOf
     * would throw IllegalArgumentException on an unknown string, but the only writer, saveStatus,
     * stores name().
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163085.PlaylistManager", Context.MODE_PRIVATE);
        
        if(null != prefs && prefs.contains("STATUS")) {
            result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        
        return result;
    }
    
    static void setCurrentPlaylist(Playlist list) {
        currentPlaylist = list;
    }
    
    /**
     * Saves list to filename using a fresh store kept in loader. On success it commits SAVED,
     * broadcasts PLAYLIST_SAVED with the filename and returns; a null list, null or empty
     * filename, or IOException ends in ERROR_SAVING and an ERROR broadcast with the filename,
     * possibly null.
     */
    private void savePlaylist(Playlist list, String filename) {
        if(null != list && null != filename && (!"".equals(filename))) {
            saveStatus(PlaylistStatus.SAVING);

            if((loader = new Playlist.PlaylistStore(list)) != null) {
                try {
                    loader.save(this, filename);
                    
                    saveStatus(PlaylistStatus.SAVED);
                    
                    final Intent notify = new Intent();
                    
                    notify.setAction("com.ol.alquran.terbaru.Audio163085.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    notify.addCategory(Intent.CATEGORY_DEFAULT);
                    notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(notify);
                    
                    return;
                }
                catch(final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        saveStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    /**
     * Updates the field and commits synchronously, so the persisted status already matches by the
     * time the following broadcast is received.
     */
    private void saveStatus(PlaylistStatus status) {
        this.status = status;
         
        final SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163085.PlaylistManager", Context.MODE_PRIVATE);
        
        if(null != prefs) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            
            if(null != prefsEditor) {
                prefsEditor.putString("STATUS", status.name());
                
                prefsEditor.commit();
            }
        }
    }
    
    /**
     * Takes STATUS from the field, so callers set the failure status first; filename and playlist
     * id extras are included only when not null.
     */
    private void broadcastError(String filename, String collection_id) {
        final Intent notify = new Intent();
        
        notify.setAction("com.ol.alquran.terbaru.Audio163085.PlaylistManager.broadcast.ERROR");
        notify.addCategory(Intent.CATEGORY_DEFAULT);
        notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        
        if(null != filename) {
            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        
        if(null != collection_id) {
            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", collection_id);
        }
        
        sendBroadcast(notify);
    }
    
    /**
     * Reading from preferences rather than the field lets any context check progress without
     * holding the running service.
     */
    static boolean isExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        
        return status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        
        return status == PlaylistStatus.LOADING ||
               status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // While SAVING, loader is the store writing the file, so it is left running; otherwise a
        // running or pending load is marked CANCELLED. The expander is cancelled regardless of
        // status.
        if(status != PlaylistStatus.SAVING) {
            if(null != loader && (loader.isRunning() || loader.isPending())) {
                loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        
        if(null != expander && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(null != intent) {
            final String action = intent.getAction();
            
            /* LOAD THE SPECIFIED FILE */
            if("com.ol.alquran.terbaru.Audio163085.PlaylistManager.action.LOAD".equals(action)) {
                // Committed before validating the filename, so an empty request still passes
                // through LOADING on its way to ERROR_LOADING.
                saveStatus(PlaylistStatus.LOADING);
                
                final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // The default limit is 86400000 ms, 24 hours; passing 0 or less accepts a playlist
                // of any age.
                long maxage = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);

                if(null != filename && !"".equals(filename)) {
                    final Playlist loaded = loadPlaylist(filename, maxage);

                    // The CANCEL flag, a cancelled store, or a cancelled expander from an earlier
                    // EXPAND each turns the outcome into CANCELLED_LOADING with an ERROR
                    // broadcast, whatever loadPlaylist returned.
                    if(!cancelled && (null == loader || !loader.isCancelled()) && (null == expander || !expander.isCancelled())) {
                        if(null != loaded) {
                            final Intent notify = new Intent();
                            
                            notify.setAction("com.ol.alquran.terbaru.Audio163085.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            notify.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Replaced before sending, so a receiver calling getCurrentPlaylist
                            // gets the newly loaded playlist.
                            currentPlaylist = loaded;
                            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            
                            sendBroadcast(notify);
                        }
                        else {
                            final Intent notify = new Intent();
                            
                            notify.setAction("com.ol.alquran.terbaru.Audio163085.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notify.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS gives the reason nothing loaded: STALE, NOT_FOUND,
                            // ERROR_LOADING, or LOADING when the store failed without an
                            // exception.
                            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            
                            sendBroadcast(notify);
                        }
                    }
                    else {
                        saveStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
                else {
                    saveStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                
            }
            /* EXPAND THE PLAYLIST */
            else if("com.ol.alquran.terbaru.Audio163085.PlaylistManager.action.EXPAND".equals(action)) {
                saveStatus(PlaylistStatus.EXPANDING);
                
                boolean save = false;
                // Copied to a local so the expansion works on one playlist even if
                // setCurrentPlaylist swaps the static field meanwhile.
                final Playlist pl = currentPlaylist;

                if(null != pl) {
                    final String pl_id = pl.id;
                    // Absent resource extras default to 0, not a valid resource id, so
                    // getStringArray below would throw Resources.NotFoundException.
                    final int resids_res_id = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titles_res_id = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descr_res_id = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int tracktypes_res_id = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String new_filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    Playlist newpl = null;
                    
                    // A null FILENAME passes the empty-string test, so a requested save with no
                    // filename goes on to savePlaylist and ends as ERROR_SAVING.
                    save = (!"".equals(new_filename)) &&
                             intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // The flag is read once so the early report and the final branch agree even if
                    // onStartCommand sets it midway. When it was already set, expansion is skipped
                    // and the empty branch below stops any further report or save for this intent.
                    final boolean cancelledBefore = cancelled;
                    if(cancelledBefore) {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.id);
                    }
                    else if(null != pl) {
                        final Resources res = getResources();
                        
                        if(null != res) {
                            // Only id and title go to the constructor; description, creator,
                            // artwork and category are copied across from the current playlist
                            // next.
                            expander = new Playlist.PlaylistExpander(pl.id, pl.title);
                            
                            if(null != expander) {
                                final String[] resids = res.getStringArray(resids_res_id);
                                final String[] titles = res.getStringArray(titles_res_id);
                                final String[] descr = res.getStringArray(descr_res_id);
                                final String[] tracktypes = res.getStringArray(tracktypes_res_id);
                                
                                expander.description = pl.description;
                                expander.creator = pl.creator;
                                expander.artwork = pl.artwork;
                                expander.category = pl.category;
                                
                                // Expands using the four string arrays read above; a null built
                                // playlist is reported below as ERROR_EXPANDING.
                                newpl = expander.expand(resids, titles, descr, tracktypes).build();
                            }
                        }
                    }
                    
                    // Checked first so a cancel seen before expanding yields a single
                    // CANCELLED_EXPANDING broadcast, not a second one or an ERROR_EXPANDING caused
                    // by the null newpl.
                    if(cancelledBefore) {
                        // CANCELLED_EXPANDING has already been reported above.
                    }
                    else if(null != expander && expander.isCancelled()) {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl_id);
                    }
                    else if(null == newpl) {
                        saveStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, pl_id);
                    }
                    else {
                        // EXPANDED is committed and the static playlist swapped before
                        // PLAYLIST_EXPANDED is sent; a requested save then moves the status
                        // through SAVING to SAVED or ERROR_SAVING.
                        saveStatus(PlaylistStatus.EXPANDED);
                        
                        if(null != newpl) {
                            final Intent notify = new Intent();
                            
                            notify.setAction("com.ol.alquran.terbaru.Audio163085.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            notify.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            currentPlaylist = newpl;
                            notify.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", newpl.id);
                            
                            sendBroadcast(notify);
                        }
                        
                        if(save) {
                            savePlaylist(newpl, new_filename);
                        }
                    }
                }
                else {
                    // No current playlist means nothing to expand, so the ERROR broadcast carries
                    // neither filename nor id.
                    saveStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            /* SAVE THE CURRENT PLAYLIST */
            else if("com.ol.alquran.terbaru.Audio163085.PlaylistManager.action.SAVE".equals(action)) {
                // Saves the static playlist as it stands now; a null playlist or filename ends in
                // ERROR_SAVING.
                saveStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
            }
            /* CANCEL ACTION */
            else if("com.ol.alquran.terbaru.Audio163085.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread for each incoming intent before IntentService queues it, which
     * lets a CANCEL reach a job already on the worker thread. After marking the flag, store and
     * expander and requesting stopSelf, the intent is still passed to super; its queued copy is a
     * no-op in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if(null != intent) {
            if("com.ol.alquran.terbaru.Audio163085.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                
                if(null != loader) {
                    loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
                
                if(null != expander) {
                    expander.cancel();
                }

                stopSelf();
            }
        }
        
        return super.onStartCommand(intent, flags, startid);
    }
}
