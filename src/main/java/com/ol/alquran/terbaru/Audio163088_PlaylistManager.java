/*
 * Runs playlist jobs one at a time on an IntentService worker thread. LOAD reads a saved playlist
 * and rejects it when it is too old. EXPAND builds a fuller playlist from four string-array
 * resources, and SAVE writes the current playlist to a file. The static currentPlaylist carries
 * results between jobs, so EXPAND and SAVE use whatever the last LOAD, EXPAND or
 * setCurrentPlaylist stored. Each step goes through setStatus, which also writes the status into a
 * private preferences file that getStoredStatus and the is* helpers read, and each job finishes
 * with a broadcast. CANCEL works from onStartCommand on the main thread by flagging the current
 * store or expander.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163088_PlaylistManager extends IntentService {
    // Preferences file that keeps the last status of the PlaylistManager,
    // so other components can check whether it is loading, expanding or saving.
    private static final String PREFS_NAME = "com.ol.alquran.terbaru.Audio163088.PlaylistManager";

    /**
     * Acted on in onStartCommand before queuing, so it can interrupt the running job; the queued
     * copy matches an empty branch in onHandleIntent.
     */
    public static final String ACTION_CANCEL =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.action.CANCEL";

    public static final String ACTION_LOAD =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.action.LOAD";
    /**
     * Long extra for LOAD; it defaults to one day, and zero or less disables the age check.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILENAME =
            "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";

    public static final String ACTION_SAVE =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.action.SAVE";
    // EXTRA_FILENAME is shared with ACTION_LOAD.

    public static final String ACTION_EXPAND =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.action.EXPAND";
    /**
     * The four *_RES_ID extras name string-array resources passed to the expander; any missing one
     * reads as 0.
     */
    public static final String EXTRA_FILES_RES_ID =
            "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Boolean extra; the save after expanding happens only when this is true and EXTRA_FILENAME is
     * not an empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    // EXTRA_FILENAME is shared with ACTION_LOAD.

    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Sent when LOAD produced no playlist and was not cancelled, with the status loadPlaylist
     * left, such as STALE or NOT_FOUND.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.broadcast.PLAYLIST_SAVED";

    // Shared for all unsuccessful operations.
    public static final String BROADCAST_ERROR =
            "com.ol.alquran.terbaru.Audio163088.PlaylistManager.broadcast.ERROR";
    /**
     * Carries PlaylistStatus.name() of the status field as it is when the broadcast is built.
     */
    public static final String EXTRA_STATUS =
            "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
    // EXTRA_FILENAME is also sent with BROADCAST_ERROR.
    // A string equal to the id for the current playlist.
    public static final String EXTRA_PLAYLIST_ID =
            "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Static, so it outlives this service instance and links one queued job to the next and to
     * getCurrentPlaylist callers.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread writes these while onStartCommand and onDestroy use them
     * on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never reset here, so all later LOAD and EXPAND jobs in the same instance
     * follow their cancelled paths.
     */
    private volatile boolean cancelled;
    /**
     * Holds the store of the latest load or save so a cancel or onDestroy can reach it during the
     * operation.
     */
    private volatile Playlist.PlaylistStore storage;
    private volatile Playlist.PlaylistExpander expander;

    public Audio163088_PlaylistManager() {
        // IntentService gives its worker thread this name.
        super("Audio163088_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    // Reads the last status of the PlaylistManager from Preferences.
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus storedStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Gives UNKNOWN until a status has been written; valueOf throws IllegalArgumentException
        // for text that is not a PlaylistStatus name.
        if (prefs != null && prefs.contains("STATUS")) {
            storedStatus = PlaylistStatus.valueOf(
                    prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return storedStatus;
    }

    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus storedStatus = getStoredStatus(context);
        // EXPANDING is reported by both isLoading and isSaving, since an EXPAND job may finish
        // with a save.
        return (storedStatus == PlaylistStatus.LOADING ||
                storedStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus storedStatus = getStoredStatus(context);
        return (storedStatus == PlaylistStatus.SAVING ||
                storedStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus storedStatus = getStoredStatus(context);
        return (storedStatus == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stop a running load unless a save is in progress.
        if (status != PlaylistStatus.SAVING) {
            if (storage != null && (storage.isPending() || storage.isRunning())) {
                storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        // The expander is cancelled regardless of status, even during an EXPAND that was going to
        // save.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String loadFilename = intent.getStringExtra(EXTRA_FILENAME);
                // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, computed in int and widened to
                // long.
                final long maxAgeMillisecs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
                // An empty or null filename fails immediately; a null filename is simply left out
                // of the error broadcast.
                if (loadFilename == null || "".equals(loadFilename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(loadFilename, null);
                } else {
                    Playlist loadedPlaylist = loadPlaylist(
                            loadFilename, maxAgeMillisecs);
                    // Evaluated once the load returns. A CANCEL during it, or an expander
                    // cancelled earlier in this instance, makes the result CANCELLED_LOADING, even
                    // if a playlist came back.
                    if (cancelled ||
                            (storage != null && storage.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(loadFilename, null);
                    } else if (loadedPlaylist == null) {
                        // Not cancelled but nothing loaded. The status here is STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING when the store ended cancelled or failed
                        // without an exception.
                        Intent finishedIntent = new Intent();
                        finishedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        finishedIntent.putExtra(EXTRA_STATUS, status.name());
                        finishedIntent.putExtra(EXTRA_FILENAME, loadFilename);
                        sendBroadcast(finishedIntent);
                    } else {
                        if (loadedPlaylist != null) {
                            Intent finishedIntent =
                                    new Intent();
                            finishedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before broadcasting so receivers find it through
                            // getCurrentPlaylist; status remains FRESH, and this broadcast has no
                            // EXTRA_STATUS.
                            currentPlaylist = loadedPlaylist;
                            finishedIntent.putExtra(EXTRA_FILENAME, loadFilename);
                            sendBroadcast(finishedIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Works only on the shared playlist; if it is null, the job reports
                // ERROR_EXPANDING with neither filename nor id.
                final Playlist playlistToExpand = currentPlaylist;

                if (playlistToExpand != null) {
                    Playlist expandedPlaylist = null;

                    // The id is read up front so all outcome broadcasts below can include it.
                    final String playlistId = playlistToExpand.id;
                    // A missing extra yields 0, not a valid resource id, so getStringArray throws
                    // Resources.NotFoundException on it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypeResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only "" is rejected here; a null filename passes and savePlaylist turns it
                    // into ERROR_SAVING.
                    boolean saveAfterExpanding =
                            ("".equals(saveFilename) == false) &&
                                    intent.getBooleanExtra(
                                            EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A CANCEL received before this job began skips the expansion; the
                    // CANCELLED_EXPANDING status set here is what the first result check below
                    // looks for.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.id);
                    } else {
                        if (playlistToExpand != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // Assigned to the field first so onStartCommand or onDestroy can
                                // cancel it mid-expand.
                                expander = new Playlist.PlaylistExpander(
                                        playlistToExpand.id, playlistToExpand.title);
                                if (expander != null) {
                                    final String[] rawUrls = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(
                                            descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(
                                            trackTypeResId);

                                    // The constructor only takes id and title, so the remaining
                                    // metadata is copied across by hand.
                                    expander.description = playlistToExpand.description;
                                    expander.annotation = playlistToExpand.annotation;
                                    expander.creator = playlistToExpand.creator;
                                    expander.image = playlistToExpand.image;

                                    // The arrays go in as urls, titles, descriptions, track types;
                                    // build creates the new Playlist, all on the worker thread.
                                    expandedPlaylist = expander.expand(
                                            rawUrls, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // Without this check, the early-cancel case would fall into the checks below
                    // and broadcast a second error.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Already reported when the job started after a cancel.
                    } else if (expander != null && expander.isCancelled()) {
                        // A cancel during expand overrides any result; a null result without a
                        // cancel is ERROR_EXPANDING.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent finishedIntent =
                                    new Intent();
                            finishedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replacing the shared playlist before broadcasting means later SAVE
                            // or EXPAND jobs use the expanded version.
                            currentPlaylist = expandedPlaylist;
                            finishedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            sendBroadcast(finishedIntent);
                        }
                        // The save follows the EXPANDED broadcast, moving the stored status
                        // through SAVING to SAVED or ERROR_SAVING with a further broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, saveFilename);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist repeats SAVING; a null playlist, or a null or empty filename, ends
                // in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Main-thread entry that runs before queuing, which is how a cancel reaches the job in
        // progress.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Ensure it's stopped on load/expand cancel.
            cancelled = true;

            // Stop any running load or expansion.
            if (storage != null) {
                // Marks the store cancelled even during a save, which onDestroy avoids.
                storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            // super still receives the cancel intent afterwards and queues it.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Yields a playlist only after a successful, uncancelled load of data within maxAge; otherwise
     * it returns null, with the reason recorded in status.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        storage = new Playlist.PlaylistStore();
        if (storage != null) {
            try {
                // Read before load, so the age excludes the time spent loading.
                final long currtime = System.currentTimeMillis();

                storage.load(this, filename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    final long loadAge = currtime - storage.timestamp;
                    // Example: with maxAge 86,400,000, data saved 90,000,000 ms ago is STALE and
                    // no playlist is returned. A timestamp later than now gives a negative age,
                    // which also counts as stale.
                    if (maxAge > 0 && (loadAge < 0 || loadAge > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException extends IOException, so it must be caught before
                // IOException to be reported separately.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * SAVING is set before storage changes so onDestroy skips cancelling this write. Every path
     * ends with a SAVED broadcast or with ERROR_SAVING plus an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Overwrites the field, dropping the reference to any earlier load store.
            storage = new Playlist.PlaylistStore(playlist);

            if (storage == null) {
                return;
            }
            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent savedIntent = new Intent();
                savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                savedIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(savedIntent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If we're still here, it means we have an error.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Sets the field and persists it; commit blocks until written, and every caller is on the
     * worker thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        // Persist the status so other components can read it.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Uses the current status field, so callers set the status first; null extras are omitted.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent statusIntent =
                new Intent();
        statusIntent.setAction(BROADCAST_ERROR);
        statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
        statusIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            statusIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            statusIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(statusIntent);
    }
}
