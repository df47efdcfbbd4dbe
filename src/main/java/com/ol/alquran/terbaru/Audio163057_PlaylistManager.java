/*
 * Loads a playlist from a file, expands the current playlist from four string-array resources, and
 * saves it to a file. Each job comes as a queued intent on the IntentService worker thread and
 * finishes with a broadcast of its result. The static currentPlaylist links the jobs: LOAD and
 * EXPAND replace it on success, while EXPAND and SAVE read it, so it must be set before either.
 * Status is written both to a field and to private SharedPreferences, so getStatus works from any
 * component without the service. A CANCEL intent is acted on at once in onStartCommand, flagging
 * the store and expander the worker is using.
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

public class Audio163057_PlaylistManager extends IntentService {

    // Set the current playlist, shared between this manager and the other components of the app
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    // Get the current playlist
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // Get the status of the manager -- not the same as the status of the playlist that it might
    // be currently working on. Status of the manager indicates what it may be doing (if anything)
    // or what the status of its last operation has been.
    //
    // NOTE: EXPANDED means the manager has completed expanding the current playlist (whether or not
    // it also saved it); FRESH means it has loaded a playlist from a file that is not stale.
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Uses the same preferences file and key as setStatus, which commits synchronously, so
        // this returns the last stored status even when the service is gone, and UNKNOWN before
        // the first write. valueOf throws IllegalArgumentException if the stored text names no
        // constant.
        SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163057.PlaylistManager", Context.MODE_PRIVATE);
        if(prefs != null && prefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    // Instantly(!) determine if the manager is expanding the current playlist
    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    // Instantly(!) determine if the manager is either loading or expanding the current playlist
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        // One preference read feeds both comparisons, so they test the same value.
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    // Instantly(!) determine if the manager is either saving or expanding the current playlist
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    // Overrides
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops a running load on destruction but leaves a store alone while saving, so a write is
        // not interrupted.
        if (status != PlaylistStatus.SAVING
                && store != null && store.isRunning())
            store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        if (expander != null && expander.isRunning())
            expander.cancel();
        super.onDestroy();
    }

    // Must create a zero-argument constructor which is called by the system to instantiate the service
    public Audio163057_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super(Audio163057_PlaylistManager.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, as IntentService may pass after a restart, carries no action.
        if (intent == null) return;
        String action = intent.getAction();
        if ("com.ol.alquran.terbaru.Audio163057.PlaylistManager.action.LOAD".equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // The default allows a file up to 86,400,000 ms (24 hours) old; 0 or less disables the
            // age check in loadPlaylist.
            final long  maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            // A null or empty name skips loading and ends in ERROR_LOADING.
            if (filename != null && !"".equals(filename)) {
                // Runs synchronously on the worker thread; the check below catches a CANCEL or a
                // cancelled store or expander that arrived meanwhile.
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Broadcast LOADED or NOT_LOADED unless the work has been cancelled
                if (!cancelled && (store == null || !store.isCancelled())
                               && (expander == null || !expander.isCancelled()))
                {
                    // NOT_LOADED is sent for a stale or missing file, an I/O error, or a cancelled
                    // or failed store; its STATUS extra gives the status loadPlaylist left, which
                    // stays LOADING when the store failed.
                    Intent done = playlist != null ? new Intent("com.ol.alquran.terbaru.Audio163057.PlaylistManager.broadcast.PLAYLIST_LOADED") : new Intent("com.ol.alquran.terbaru.Audio163057.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    done.addCategory(Intent.CATEGORY_DEFAULT);
                    if (playlist != null) {
                        // Only an uncancelled, successful load replaces the current playlist.
                        setCurrentPlaylist(playlist);
                        done.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                    }
                    else {
                        done.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                        done.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                    }
                    sendBroadcast(done);
                }
                else {
                    // Anything read before the cancel is discarded and does not become current.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            }
            else {  // No filename given
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            }
        }
        else if ("com.ol.alquran.terbaru.Audio163057.PlaylistManager.action.EXPAND".equals(action)) {
            // Stored before the work starts, so the polling helpers see EXPANDING throughout.
            setStatus(PlaylistStatus.EXPANDING);
            final Playlist playlist = getCurrentPlaylist();
            Playlist expandedPlaylist = null;
            String playlistId = null;
            if (playlist != null) {
                playlistId = playlist.id;
                // Each missing id defaults to 0, which Resources.getStringArray rejects with
                // NotFoundException, so all four extras are needed.
                final int filesResId  = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId  = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // "".equals(null) is false, so a null filename with the flag set still leads to
                // savePlaylist, which then reports ERROR_SAVING.
                final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                // A CANCEL seen before expansion starts ends the intent here with
                // CANCELLED_EXPANDING and one ERROR broadcast.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                }
                else if (playlist != null) {
                    final Resources res = getResources();
                    if (res != null) {
                        // Held in a field so onStartCommand or onDestroy can cancel it from the
                        // main thread during expand.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null) {
                            final String filesArray[]        = res.getStringArray(filesResId);
                            final String titlesArray[]       = res.getStringArray(titlesResId);
                            final String descriptionsArray[] = res.getStringArray(descriptionsResId);
                            final String trackTypesArray[]   = res.getStringArray(trackTypesResId);
                            expander.description = playlist.description;
                            expander.category = playlist.category;
                            expander.author = playlist.author;
                            expander.artwork = playlist.artwork;
                            // expand is synchronous; the description, category, author and artwork
                            // copied above go with the arrays, and build gives the playlist that
                            // replaces the current one.
                            expandedPlaylist = expander.expand(filesArray,
                                                          titlesArray,
                                                          descriptionsArray,
                                                          trackTypesArray).build();
                        }
                    }
                }
                // Broadcast EXPANDED, or an error telling why the playlist was not expanded
                if (expander != null && expander.isCancelled()) {
                    // Any cancel of the expander, whether from CANCEL or onDestroy, is reported as
                    // CANCELLED_EXPANDING.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                }
                else if (expandedPlaylist != null) {
                    // EXPANDED is stored before broadcasting and saving, so an optional save then
                    // moves the status to SAVING and on to SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    if (expandedPlaylist != null) {
                        Intent done = new Intent("com.ol.alquran.terbaru.Audio163057.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        done.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before the broadcast, so receivers reading getCurrentPlaylist
                        // get the expanded playlist.
                        setCurrentPlaylist(expandedPlaylist);
                        done.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        sendBroadcast(done);
                    }
                    if (saveAfterExpanding)
                        savePlaylist(expandedPlaylist, filename);
                }
                else {
                    // Covers missing resources or a null result from the expander without a
                    // cancel.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            else {
                // Without a current playlist nothing is expanded, and the error has no filename or
                // id.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        }
        else if ("com.ol.alquran.terbaru.Audio163057.PlaylistManager.action.SAVE".equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // savePlaylist sets SAVING again itself; a null current playlist or a null or empty
            // filename yields ERROR_SAVING.
            savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
        }
        else if ("com.ol.alquran.terbaru.Audio163057.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancelling is handled in onStartCommand()
        }
    }

    // Handles the cancel action at once, cancelling the current work and stopping the service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread while IntentService runs queued intents one at a
        // time on its worker, so cancelling here stops the current job instead of waiting behind
        // it.
        if(intent != null) {
            String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio163057.PlaylistManager.action.CANCEL".equals(action)) {
                // Never reset, so it stays set for the rest of this service instance.
                cancelled = true;
                if(store != null)
                    store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                // stopSelf without a start id stops the service regardless of pending starts,
                // which leads to onDestroy.
                stopSelf();
            }
        }
        // The CANCEL intent is still queued and later reaches onHandleIntent as a no-op.
        return super.onStartCommand(intent, flags, startId); // NOTE: After this call, onHandleIntent() will be asked!
    }

    // Load a playlist from a file
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist loaded = null;
        // Stored in a field so a CANCEL or onDestroy can mark it cancelled during load.
        store = new Playlist.PlaylistStore();
        try {
            if (store != null) {
                // Captured before reading, so age is measured from the start of the load.
                long start = System.currentTimeMillis();
                store.load(this, filename);
                // A cancelled or failed store returns null without a status change.
                if (!store.isCancelled() && !store.isFailed()) {
                    // A file older than maxAge (or dated in the future) is stale
                    long diff = start - store.timestamp;
                    // For example, start 20,000 and timestamp 15,000 give diff 5,000: fresh with
                    // maxAge 5,000, stale with maxAge 4,000. A timestamp after start makes diff
                    // negative and counts as stale.
                    if (maxAge > 0L && (diff < 0L || diff > maxAge))
                        setStatus(PlaylistStatus.STALE);
                    else {
                        loaded = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            // Caught before its superclass IOException, so a missing file is reported as NOT_FOUND
            // instead of ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return loaded;
    }

    // Save a playlist to a file
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the store field; onDestroy will not cancel it while the status is SAVING.
            store = new Playlist.PlaylistStore(playlist);
            if (store == null)
                return;
            try {
                store.save(this, filename);
                // Reached only when save returns normally; the return below skips the error path.
                setStatus(PlaylistStatus.SAVED);
                Intent done = new Intent("com.ol.alquran.terbaru.Audio163057.PlaylistManager.broadcast.PLAYLIST_SAVED");
                done.addCategory(Intent.CATEGORY_DEFAULT);
                done.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(done);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on a null playlist, a null or empty filename, or an IOException while saving.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus newStatus) {
        // Sets the field for broadcastError and onDestroy, then commits synchronously so a later
        // getStatus reads the new value.
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163057.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor updater = prefs.edit();
            if (updater != null) {
                updater.putString("STATUS", newStatus.name());
                updater.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent error = new Intent("com.ol.alquran.terbaru.Audio163057.PlaylistManager.broadcast.ERROR");
        error.addCategory(Intent.CATEGORY_DEFAULT);
        // STATUS always comes from the field, so every caller sets the status first.
        error.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) error.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null) error.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(error);
    }

    /**
     * Static and shared by all components in the process; it is lost when the process ends and is
     * not volatile.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Written on the worker thread and read on the main thread by onStartCommand and onDestroy,
     * hence volatile.
     */
    private volatile Playlist.PlaylistStore   store = null;
    private volatile Playlist.PlaylistExpander expander = null;
    private volatile boolean cancelled = false;
    private volatile PlaylistStatus   status    = PlaylistStatus.UNKNOWN;
}
