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
 * An {@link IntentService} for loading, <i>expanding</i> and saving playlists.
 * <p>
 * The status of the most recent request is kept in shared preferences and the results are
 * reported as broadcasts.
 */
public class Audio162577_PlaylistManager extends IntentService {

    //--INTEND ACTION IDENTIFIERS--
        private static final String ACTION_LOAD    = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.action.LOAD";
        /**
         * Action strings carry the Audio162577 prefix. The extra keys below do not, so they are
         * the same strings as in Audio162575_PlaylistManager. Only the actions, preference file
         * and broadcasts tell the two managers apart.
         */
        private static final String ACTION_EXPAND  = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.action.EXPAND";
        private static final String ACTION_SAVE    = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.action.SAVE";
        private static final String ACTION_CANCEL  = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.action.CANCEL";

        private static final String EXTRA_FILENAME           = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
        private static final String EXTRA_STATUS             = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
        private static final String EXTRA_FILES_RES_ID       = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
        private static final String EXTRA_TITLES_RES_ID      = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
        private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
        private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
        private static final String EXTRA_PLAYLIST_ID        = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
        private static final String EXTRA_MAX_AGE_MILLISECS      = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
        private static final String EXTRA_SAVE_AFTER_EXPANDING      = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    //--PREFERENCE FILE NAME FOR STORING STATUS--
        private static final String PLAYLIST_MANAGER_PREFS = "com.ol.alquran.terbaru.Audio162577.PlaylistManager";
        /**
         * Only this one key is stored, and each setStatus overwrites it, so the file holds just
         * the latest status.
         */
        private static final String STATUS_KEY = "STATUS";

    //--BROADCAST ACTION IDENTIFIERS--
        private static final String BROADCAST_ERROR           = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.broadcast.ERROR";
        /**
         * BROADCAST_ERROR and BROADCAST_NOT_LOADED also carry EXTRA_STATUS with the status name at
         * send time; the other broadcasts do not.
         */
        private static final String BROADCAST_NOT_LOADED      = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
        private static final String BROADCAST_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.broadcast.PLAYLIST_LOADED";
        private static final String BROADCAST_PLAYLIST_EXPANDED    = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
        private static final String BROADCAST_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162577.PlaylistManager.broadcast.PLAYLIST_SAVED";

    //--SERVICE STATE VARIABLES--
        private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
        /**
         * These fields are written from onStartCommand on the main thread and read on the worker
         * thread running onHandleIntent, hence volatile. cancelled is never cleared, so once set
         * it stays true for the rest of this service instance.
         */
        private volatile boolean cancelled;
        /**
         * The latest store and builder are kept after use so a cancel or onDestroy can still flag
         * them. Later checks may see one left from an earlier request.
         */
        private volatile Playlist.PlaylistStore playlistStore;
        private volatile Playlist.PlaylistExpander playlistExpander;

    //--THE CURRENT PLAYLIST--
        private static Playlist currentPlaylist;

    /**
     * @return The most recently loaded or expanded {@link Playlist} or null if there is none.
     */
    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * @param contextWrapper The current context.
     * @return true if the manager is currently expanding a {@link Playlist} or false otherwise.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        // This reads the stored preference, so it works from any component and reports the last
        // status written even when no service instance is running.
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * @param contextWrapper The current context.
     * @return true if the manager is currently either loading a {@link Playlist} or in the midst
     * of an expansion operation or false otherwise.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus s = readStatus(contextWrapper);
        return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * @param contextWrapper The current context.
     * @return true if the manager is currently either saving a {@link Playlist} or in the midst
     * of an expansion operation or false otherwise.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus s = readStatus(contextWrapper);
        return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * @param contextWrapper The current context.
     * @return The status of the most recent service request.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        // UNKNOWN is returned when no status has been written yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings   = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if (settings != null && settings.contains(STATUS_KEY)) {
            // valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
            // constant name, so renaming a constant breaks reading values already written.
            status = PlaylistStatus.valueOf(settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * @param p A {@link Playlist}
     */
    static void setCurrentPlaylist(Playlist p) { currentPlaylist = p; }

    public Audio162577_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio162577_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Send a cancel to any long-running operations
        if (status != PlaylistStatus.SAVING && playlistStore != null) {
            // The outer test skips this during SAVING so a save already underway is not cut off;
            // only a running or pending store is flagged.
            if (playlistStore.isRunning() || playlistStore.isPending()) {
                playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Load a playlist from a file
                setStatus(PlaylistStatus.LOADING);
                // The default below is 24 × 60 × 60 × 1000 = 86,400,000 ms. Passing 0 or less
                // skips the age check.
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                final long maxPlaylistAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A null or empty name gives ERROR_LOADING; the error broadcast then omits the
                // file name when it is null.
                if (fileName != null && !"".equals(fileName)) {
                    Playlist p = loadPlaylist(fileName, maxPlaylistAge);
                    // This is checked after loading, so a cancel arriving mid-load still yields
                    // CANCELLED_LOADING and the loaded playlist is dropped. The expander test can
                    // match a builder cancelled during an earlier expand in this instance.
                    if (cancelled
                            || (playlistStore != null && playlistStore.isCancelled())
                            || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else {
                        // p is null for a stale, missing or unreadable file. The not-loaded
                        // broadcast carries whatever status loadPlaylist left, which stays LOADING
                        // if the store failed without throwing.
                        if (p != null) {
                            broadcastPlaylistLoaded(p, fileName);
                        } else {
                            broadcastNotLoaded(fileName);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // This saves the shared static playlist as it is now; if nothing was loaded or
                // expanded it is null and savePlaylist reports ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                savePlaylist(playlist, fileName);

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = currentPlaylist;

                if (playlist != null) {

                    // Initialize IDs and flags
                    final String playlistId = playlist.id;
                    // Each id is 0 when its extra is missing. getStringArray throws
                    // Resources.NotFoundException for an id that names no string array, so all
                    // four extras are required.
                    final int assetFileResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A null file name passes this test. savePlaylist then rejects it and
                    // broadcasts ERROR_SAVING after the expanded broadcast.
                    final boolean saveAfterExpanding = !"".equals(fileName)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Expand the playlist
                    Playlist expanded = null;
                    // A cancel received before this point skips expansion entirely.
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else {
                        expanded = expandPlaylist(playlist, assetFileResId, titlesResId,
                                descriptionsResId, trackTypesResId);
                    }
                    // A cancel delivered while the builder ran wins over a built result; the
                    // result is discarded and currentPlaylist is left unchanged.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }  else {
                        if (expanded != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            broadcastPlaylistExpanded(expanded);
                            // Saving follows the expanded broadcast, so status moves EXPANDED,
                            // SAVING, then SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) savePlaylist(expanded, fileName);
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_CANCEL.equals(action)) {
                // Do nothing
                // Cancellation requests are handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while onHandleIntent is still busy with an earlier request.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Send a cancel to any long-running operations and stop the service
            this.cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf() with no start id stops the service even if other requests are still
            // queued.
            stopSelf();
        }
        // The cancel intent is still queued by super; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads a playlist from a file. If the playlist was not found, is stale or an error occurred
     * loading it then null is returned.
     *
     * @param fileName The playlist to load
     * @param maxAge The maximum age in milliseconds of the file before it is considered <i>stale</i>.
     *               Set to zero to avoid staleness checking.
     * @return The loaded playlist.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        // Retrieve playlist from storage
        playlistStore = new Playlist.PlaylistStore();
        // The store is placed in the field before loading so a cancel during load reaches it.
        if (playlistStore != null) {
            try {
                // The time is taken before loading, so time spent reading does not count toward
                // the file's age.
                long timestamp = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                // A cancelled or failed load returns null without changing the status here.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    // Example: with maxAge 86,400,000 and a file stamped 90,000,000 ms before now,
                    // elapsed exceeds maxAge, so the status is STALE and null is returned. A
                    // negative elapsed, meaning a timestamp later than now, is also treated as
                    // stale.
                    long elapsed = timestamp - playlistStore.timestamp;
                    // A max age of zero or less disables the staleness check
                    if (maxAge > 0 && (elapsed < 0 || elapsed > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is NOT_FOUND rather than an error; onHandleIntent reports it
                // through the not-loaded broadcast.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


    /**
     * Builds an expanded copy of a playlist from the given string array resources. Returns null
     * if the playlist could not be expanded.
     *
     * @param expanding The playlist to expand
     * @param assetFileResId The resource id of an array of strings containing asset file paths
     * @param titlesResId The resource id of an array of strings containing track titles
     * @param descriptionsResId The resource id of an array of strings containing track descriptions
     * @param trackTypesResResId The resource id of an array of strings containing track types
     * @return The expanded playlist.
     */
    private Playlist expandPlaylist(Playlist expanding, int assetFileResId, int titlesResId,
                                    int descriptionsResId, int trackTypesResResId) {
        Playlist expanded = null;
        Resources res = getResources();
        if (expanding != null && res != null) {
            // Read the track resources and add them to the playlist
            this.playlistExpander = new Playlist.PlaylistExpander(expanding.id, expanding.title);
            if (this.playlistExpander != null) {
                // The four arrays go to addTracks as read; their lengths are not compared here.
                String[] assetFiles = res.getStringArray(assetFileResId);
                String[] titles = res.getStringArray(titlesResId);
                String[] descriptions = res.getStringArray(descriptionsResId);
                String[] trackTypes = res.getStringArray(trackTypesResResId);
                Playlist.PlaylistExpander builder = this.playlistExpander;
                // Only id and name go through the constructor; source, date, type and extra are
                // copied so the expanded playlist keeps the original's metadata.
                builder.source = expanding.source;
                builder.date = expanding.date;
                builder.type = expanding.type;
                builder.extra = expanding.extra;
                expanded = builder.expand(assetFiles, titles, descriptions, trackTypes).build();
            }
        }
        return expanded;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            // SAVING is set again because the expand path arrives here with EXPANDED, and
            // onDestroy relies on SAVING to leave this store alone.
            setStatus(PlaylistStatus.SAVING);
            // The new store wraps the given playlist and replaces any store left from loading.
            playlistStore = new Playlist.PlaylistStore(playlist);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null playlist, a null or empty name, and an IOException all end here.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    private void setStatus(PlaylistStatus status) {
        // The field is updated too because broadcastError and broadcastNotLoaded read it for
        // EXTRA_STATUS.
        this.status = status;
        SharedPreferences settings = getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor prefsEditor = settings.edit();
            if (prefsEditor != null) {
                // commit() writes synchronously, so readStatus elsewhere sees the new value once
                // this returns. The write blocks only the worker thread.
                prefsEditor.putString(STATUS_KEY, status.name())
                        .commit();
            }
        }
    }

    private void broadcastPlaylistLoaded(Playlist playlist, String fileName) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // This is set before sending so a receiver calling getCurrentPlaylist gets the
            // playlist being announced; the broadcast itself carries only the file name.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, fileName);
            sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // This is set before sending for the same reason; the broadcast carries only the
            // playlist id.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            sendBroadcast(intent);
        }
    }

    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // This sends whatever status was set last, so callers must call setStatus first.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) intent.putExtra(EXTRA_FILENAME, fileName);
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    private void broadcastNotLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, fileName);
        sendBroadcast(intent);
    }
}
