/*
 * Runs playlist jobs on the IntentService worker thread: loading a stored playlist with an age
 * limit, expanding the current playlist from string-array resources, and saving it to a named
 * file. The action of each request intent picks the job, and its namespaced extras carry file
 * names, limits and resource IDs; results go back as broadcasts in the default category. The
 * in-memory playlist sits in a static field that the load and expand jobs replace and the save job
 * reads. Each status change is persisted to private shared preferences so the static query methods
 * can read it from any context. A cancel intent is intercepted in onStartCommand and stops the
 * store or expander of the running job.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163042_PlaylistManager extends IntentService {
    public Audio163042_PlaylistManager() {
        super("Audio163042_PlaylistManager");
        // The in-memory status starts as UNKNOWN while the persisted value is left untouched until
        // the first setStatus call, so getStatus may still report a status stored by an earlier
        // run.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Returns the playlist last set by a successful load or expand, or by setCurrentPlaylist; null
     * until one of these has run.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Loads the stored playlist named by source and converts it only if it is young enough,
     * returning null otherwise. The age runs from the store's timestamp to the time taken just
     * before loading: timestamp 1000 and now 5000 give 4000 ms, which the 86400000 ms default
     * accepts. A timestamp later than now gives a negative age, rejected unless the limit is
     * non-positive. Cancelled or failed loads return null without changing the status.
     */
    private Playlist loadPlaylist(String source, long maxAgeMillisecs) {
        Playlist result = null;
        // Kept in a field so onStartCommand and onDestroy can mark this load as cancelled while it
        // runs.
        fileStore = new Playlist.PlaylistStore();
        if(fileStore == null) {
            return result;
        }
        try {
            long now = System.currentTimeMillis();
            fileStore.load(this, source);
            if(fileStore.isCancelled() || fileStore.isFailed()) {
                return result;
            }
            long elapsed = now - fileStore.timestamp;
            // A non-positive maximum age accepts a stored playlist of any age.
            if((maxAgeMillisecs <= 0L) ||
                    (elapsed >= 0L) && elapsed <= maxAgeMillisecs) {
                result = fileStore.toPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
            } else {
                setStatus(PlaylistStatus.STALE);
            }
        } catch(FileNotFoundException fnfe) {
            // A missing file reports NOT_FOUND without a stack trace; other I/O failures are
            // logged and reported as ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch(IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return result;
    }

    /**
     * Reads the status last persisted by setStatus, so it works without a service instance;
     * UNKNOWN when nothing has been stored. A stored name matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper ctx) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
                ctx.getSharedPreferences(PREFS_NAMESPACE, MODE_PRIVATE);
        if(prefs != null && prefs.contains("STATUS")) {
            String status =
                    prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(status);
        }
        return result;
    }

    static boolean isExpanding(ContextWrapper ctx) {
        return getStatus(ctx) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = getStatus(ctx);
        return (status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = getStatus(ctx);
        return (status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes toSave to target and broadcasts ACTION_SAVED with the file name on success. A null
     * playlist or a null or empty target is reported as ERROR_SAVING through an error broadcast
     * instead, leaving the store field unchanged.
     */
    private void savePlaylist(Playlist toSave, String target) {
        if((toSave == null) || (target == null) || "".equals(target)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(target, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new Playlist.PlaylistStore(toSave);
            if(fileStore == null) {
                return;
            }
            try {
                fileStore.save(this, target);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(ACTION_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRAS_NAMESPACE + ".FILENAME", target);
                sendBroadcast(intent);
            } catch(IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(target, null);
            }
        }
    }

    /**
     * Sets the in-memory status first, so broadcastError reports it even when preferences are
     * unavailable, then persists its name under the STATUS key. commit writes synchronously, so
     * getStatus sees the new value before any broadcast that follows.
     */
    private void setStatus(PlaylistStatus val) {
        status = val;
        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAMESPACE, MODE_PRIVATE);
        if(prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if(editor == null) {
            return;
        }
        editor.putString("STATUS", val.name());
        editor.commit();
    }

    /**
     * Broadcasts ACTION_ERROR carrying the current status name, which tells receivers which step
     * failed, plus whichever of the file name and playlist ID is non-null. Callers set the failure
     * status first.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRAS_NAMESPACE + ".STATUS", status.name());
        if(fileName != null) {
            intent.putExtra(EXTRAS_NAMESPACE + ".FILENAME", fileName);
        }
        if(playlistId != null) {
            intent.putExtra(EXTRAS_NAMESPACE + ".PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is marked cancelled only when the status is not SAVING, so a save in progress is
        // not interrupted here.
        if(status != PlaylistStatus.SAVING) {
            if(fileStore != null && fileStore.isRunning()) {
                fileStore.state = Playlist.
                        PlaylistStore.LoaderState.CANCELLED;
            }
        }
        if(expander != null && (expander.isPending() ||
                expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
        String action = intent.getAction();
        if(ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            String source =
                    intent.getStringExtra(EXTRAS_NAMESPACE + ".FILENAME");
            long maxAge = intent.getLongExtra(EXTRAS_NAMESPACE +
                    ".MAX_AGE_MILLISECS", DEFAULT_MAX_AGE_MILLISECS);
            if(source != null && !"".equals(source)) {
                Playlist playlist = loadPlaylist(source, maxAge);
                // Cancellation is checked before the result, so a cancelled load reports
                // CANCELLED_LOADING even when loadPlaylist returned null. The expander check also
                // catches an expansion cancelled earlier in this service instance.
                if((cancelRequested) ||
                        (fileStore != null && fileStore.isCancelled()) ||
                        (expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(source, null);
                } else if(playlist != null) {
                    if(playlist != null) {
                        Intent msg = new Intent();
                        msg.setAction(ACTION_LOADED);
                        msg.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        msg.putExtra(EXTRAS_NAMESPACE + ".FILENAME", source);
                        sendBroadcast(msg);
                    }
                } else {
                    // A null result without cancellation broadcasts ACTION_NOT_LOADED with the
                    // status left by loadPlaylist: STALE, NOT_FOUND or ERROR_LOADING, or still
                    // LOADING when the store reported failure.
                    Intent msg = new Intent();
                    msg.setAction(ACTION_NOT_LOADED);
                    msg.addCategory(Intent.CATEGORY_DEFAULT);
                    msg.putExtra(EXTRAS_NAMESPACE + ".STATUS", status.name());
                    msg.putExtra(EXTRAS_NAMESPACE + ".FILENAME", source);
                    sendBroadcast(msg);
                }
            } else {
                // A missing or empty FILENAME extra is an error; the broadcast omits the file name
                // when it was null.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(source, null);
            }

        } else if(ACTION_EXPAND.equals(action)) {
            // Expands the current playlist using four string arrays whose resource IDs come from
            // extras; without a current playlist nothing is built and the job ends in
            // ERROR_EXPANDING.
            setStatus(PlaylistStatus.EXPANDING);
            Playlist source = currentPlaylist;
            Playlist result = null;
            String src_id = null;
            String dest_file = null;
            int files_res_id = 0;
            int names_res_id = 0;
            int artist_names_res_id = 0;
            int locations_res_id = 0;
            boolean save = false;
            if(source != null) {
                src_id = source.id;
                Resources res = getResources();
                files_res_id = intent.getIntExtra(
                        EXTRAS_NAMESPACE + ".FILES_RES_ID", 0);
                names_res_id = intent.getIntExtra(
                        EXTRAS_NAMESPACE + ".TITLES_RES_ID", 0);
                artist_names_res_id = intent.getIntExtra(
                        EXTRAS_NAMESPACE + ".DESCRIPTIONS_RES_ID", 0);
                locations_res_id = intent.getIntExtra(
                        EXTRAS_NAMESPACE + ".TRACK_TYPES_RES_ID", 0);
                dest_file = intent.getStringExtra(
                        EXTRAS_NAMESPACE + ".FILENAME");
                // Saving after expansion is considered only when FILENAME is not the empty string;
                // savePlaylist still rejects a null name with ERROR_SAVING.
                if(! "".equals(dest_file)) {
                    save = intent.getBooleanExtra(EXTRAS_NAMESPACE +
                            ".SAVE_AFTER_EXPANDING", false);
                }
                // A cancel that arrived before expansion began ends the job here with
                // CANCELLED_EXPANDING.
                if(cancelRequested) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, source.id);
                    return;
                } else if(res != null) {
                    expander = new Playlist.PlaylistExpander(
                            source.id, source.title);
                    if(expander != null) {
                        String[] files = res.getStringArray(files_res_id);
                        String[] names = res.getStringArray(names_res_id);
                        String[] artist_names =
                                res.getStringArray(artist_names_res_id);
                        String[] locations = res.getStringArray(
                                locations_res_id);
                        // Metadata is copied from the source playlist onto the expander before
                        // expand and build are called.
                        expander.description = source.description;
                        expander.source = source.source;
                        expander.author = source.author;
                        expander.category = source.category;
                        result = expander.expand(files, names, artist_names, locations).build();
                    }
                }
            }
            // Cancellation of the expander takes precedence, even when a result was built.
            if(source != null && expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, src_id);
            } else if(result != null) {
                setStatus(PlaylistStatus.EXPANDED);
                if(result != null) {
                    Intent msg = new Intent();
                    msg.setAction(ACTION_EXPANDED);
                    msg.addCategory(Intent.CATEGORY_DEFAULT);
                    // The expanded playlist replaces the current one before the broadcast, so
                    // receivers calling getCurrentPlaylist see it.
                    currentPlaylist = result;
                    msg.putExtra(EXTRAS_NAMESPACE + ".PLAYLIST_ID", result.id);
                    sendBroadcast(msg);
                }
                // The save runs after the EXPANDED broadcast and moves the status on to SAVED or
                // ERROR_SAVING.
                if(save) {
                    savePlaylist(result, dest_file);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, src_id);
            }

        } else if(ACTION_SAVE.equals(action)) {
            // Saves whatever playlist is current; with none, savePlaylist reports ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra(
                    EXTRAS_NAMESPACE + ".FILENAME"));

        } else if(ACTION_CANCEL.equals(action)) {
            // Cancelling is handled in onStartCommand.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String action = intent.getAction();
            if(ACTION_CANCEL.equals(action)) {
                cancelRequested = true;
                if(fileStore != null) {
                    fileStore.state = Playlist.
                            PlaylistStore.LoaderState.CANCELLED;
                }
                if(expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Written only from onStartCommand and read by the worker, hence volatile; once set it stays
     * true for the rest of this service instance.
     */
    private volatile boolean cancelRequested;
    /**
     * 24 hours: 24 × 60 × 60 × 1000 ms.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
    private static final String ACTION_LOAD = 
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = 
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.action.CANCEL";
    private static final String ACTION_LOADED =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_SAVED =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_EXPANDED =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_NOT_LOADED =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_ERROR =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager.broadcast.ERROR";
    /**
     * Prefix for every extra key, such as FILENAME or MAX_AGE_MILLISECS, in both requests and
     * broadcasts.
     */
    private static final String EXTRAS_NAMESPACE =
            "com.ol.alquran.terbaru.PlaylistManager.extra";
    private static final String PREFS_NAMESPACE =
            "com.ol.alquran.terbaru.Audio163042.PlaylistManager";
    /**
     * Static, so it is shared with callers of the static accessors and outlives a single service
     * run.
     */
    private static Playlist currentPlaylist = null;
    /**
     * The expander and store of the current job are volatile so cancel requests made from
     * onStartCommand and onDestroy are seen by the worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistStore fileStore;
    private volatile PlaylistStatus status;
}
