/*
 * An IntentService that loads, saves and expands a Playlist on its worker thread and reports each
 * outcome to other components through broadcast intents. Requests arrive as LOAD, SAVE, EXPAND or
 * CANCEL actions. onStartCommand handles CANCEL on the calling thread by raising a flag and
 * cancelling any running store or expander, while onHandleIntent runs the other actions one at a
 * time. The static current playlist carries results between them: LOAD and EXPAND replace it, and
 * SAVE, or an EXPAND that asks to save, writes it to a file. Each operation records a
 * PlaylistStatus in private shared preferences, so the static helpers can report progress from any
 * context.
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

public class Audio162611_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives each service instance; LOAD and EXPAND set it, SAVE and EXPAND read
     * it, and other classes reach it through the static accessors.
     */
    private static Playlist currentPlaylist;
    /**
     * Mirrors the last value passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED
     * broadcast read it. It is volatile because onStartCommand and onDestroy run on the main
     * thread while onHandleIntent runs on the worker.
     */
    private volatile PlaylistStatus status;
    /**
     * The store currently loading or saving is held in a field so that CANCEL and onDestroy can
     * mark it cancelled from the main thread.
     */
    private volatile Playlist.PlaylistStore playlistFile;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by CANCEL and never reset in this instance, so a later EXPAND handled by the same
     * instance is refused, and a later LOAD is reported as cancelled.
     */
    private volatile boolean cancelled;
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads the status persisted by setStatus and returns UNKNOWN when the key is absent. valueOf
     * expects a constant name, which is what setStatus writes.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences statusPrefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162611.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null && statusPrefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These checks read the persisted status rather than the field, so they work without a running
     * instance; EXPANDING makes all three return true.
     */
    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus currentStatus = getStatus(context);
        return (currentStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus currentStatus = getStatus(context);
        return (currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus currentStatus = getStatus(context);
        return (currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING);
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    public Audio162611_PlaylistManager() {
        // IntentService uses the name for its worker thread. The field starts as UNKNOWN, though
        // the preferences may still hold the status left by an earlier instance.
        super("Audio162611_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Returns a playlist only if the store finishes without being cancelled or failing and its
     * timestamp is fresh. With the one-day default of 86,400,000 ms, a file stamped 25 hours ago
     * has an age of 90,000,000 and is STALE, so the method returns null. A negative age, from a
     * timestamp in the future, also counts as stale, and a maxAge of zero or less turns the check
     * off. On cancel or failure it returns null and leaves the status unchanged.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillisecs) {
        Playlist playlist = null;
        this.playlistFile = new Playlist.PlaylistStore();
        if (this.playlistFile != null) {
            try {
                // The time is taken before loading, so time spent reading the file does not count
                // toward the playlist's age.
                final long nowMillisecs = System.currentTimeMillis();
                this.playlistFile.load(this, fileName);
                if (!this.playlistFile.isCancelled() && !this.playlistFile.isFailed()) {
                    final long lastUpdatedMillisecs = this.playlistFile.timestamp;
                    final long ageMillisecs = nowMillisecs - lastUpdatedMillisecs;
                    if (maxAgeMillisecs > 0L && (ageMillisecs < 0L || ageMillisecs > maxAgeMillisecs)) {
                        this.setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.playlistFile.toPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (final FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or an empty name ends in ERROR_SAVING and an error broadcast. Otherwise the
     * status goes from SAVING to SAVED, and PLAYLIST_SAVED carries the file name.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(fileName, null);
        } else {
            this.setStatus(PlaylistStatus.SAVING);
            // Keeping the store in the field while the status is SAVING lets onDestroy see that a
            // save is under way and leave it alone.
            this.playlistFile = new Playlist.PlaylistStore(playlist);
            if (this.playlistFile != null) {
                try {
                    this.playlistFile.save(this, fileName);
                    this.setStatus(PlaylistStatus.SAVED);
                    // Broadcast an intent to tell other activities we
                    // successfully saved the playlist to the file
                    final Intent broadcastPlaylistSavedIntent = new Intent();
                    broadcastPlaylistSavedIntent.setAction("com.ol.alquran.terbaru.Audio162611.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastPlaylistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastPlaylistSavedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                    this.sendBroadcast(broadcastPlaylistSavedIntent);
                } catch (final IOException e) {
                    e.printStackTrace();
                    this.setStatus(PlaylistStatus.ERROR_SAVING);
                    this.broadcastError(fileName, null);
                }
            }
        }
    }

    // Remembers the status and persists it to the shared preferences
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences statusPrefs = this.getSharedPreferences("com.ol.alquran.terbaru.Audio162611.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null) {
            final SharedPreferences.Editor prefsEditor = statusPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                // commit writes synchronously, so getStatus in another component sees the new
                // value as soon as this returns.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Carries the current status name so that receivers can tell which operation failed; the file
     * name and playlist id are added only when they are non-null.
     */
    private void broadcastError(final String playlistFileName, final String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction("com.ol.alquran.terbaru.Audio162611.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
        if (playlistFileName != null) {
            errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFileName);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.sendBroadcast(errorIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A running load is marked cancelled, but not while the status is SAVING, so a write in
        // progress is not cut short.
        if (this.status != PlaylistStatus.SAVING && this.playlistFile != null && (this.playlistFile.isRunning())) {
            this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        final String action = intent.getAction();
        // CANCEL also arrives here, because super.onStartCommand queues every intent. The work was
        // already done in onStartCommand.
        if ("com.ol.alquran.terbaru.Audio162611.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancelling is handled in onStartCommand
        } else if ("com.ol.alquran.terbaru.Audio162611.PlaylistManager.action.EXPAND".equals(action)) {
            this.setStatus(PlaylistStatus.EXPANDING);

            // Get playlist to be expanded
            final Playlist currentPlaylist = getCurrentPlaylist();
            if (currentPlaylist != null) {
                Playlist playlist = null;
                // The source id is kept for the error broadcasts that follow expansion.
                final String expandingFromPlaylistId = currentPlaylist.id;
                final int arrayId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int typeId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Saving needs both the flag and a non-empty name. A null name passes this test,
                // and savePlaylist then rejects it with ERROR_SAVING.
                final boolean savePlaylist = !"".equals(fileName) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                // A CANCEL received before this point stops the work before any resources are
                // read.
                if (this.cancelled) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, currentPlaylist.id);
                    return;
                } else {
                    final Resources resources = this.getResources();
                    if (resources != null) {
                        this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                        if (this.expander != null) {
                            // Get resources to populate new playlist
                            final String[] filesArray = resources.getStringArray(arrayId);
                            final String[] titlesArray = resources.getStringArray(titlesId);
                            final String[] descArray = resources.getStringArray(descId);
                            final String[] typesArray = resources.getStringArray(typeId);
                            // Expand the playlist
                            this.expander.tracks = currentPlaylist.tracks;
                            this.expander.author = currentPlaylist.author;
                            this.expander.description = currentPlaylist.description;
                            this.expander.category = currentPlaylist.category;
                            playlist = this.expander.expand(filesArray, titlesArray, descArray, typesArray).build();
                        }
                    }
                }
                // Cancellation is checked first, so a cancelled expansion is reported as cancelled
                // even if build returned a playlist.
                if (this.expander != null && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, expandingFromPlaylistId);
                } else if (playlist != null) {
                    this.setStatus(PlaylistStatus.EXPANDED);
                    // Broadcast an intent to tell other activities the playlist has
                    // been expanded
                    if (playlist != null) {
                        final Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.ol.alquran.terbaru.Audio162611.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The current playlist is replaced before the broadcast, so receivers that
                        // call getCurrentPlaylist get the expanded one.
                        setCurrentPlaylist(playlist);
                        expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                        this.sendBroadcast(expandedIntent);                
                    }
                    // Saving runs after the EXPANDED broadcast, so the status moves on to SAVED or
                    // ERROR_SAVING.
                    if (savePlaylist) {
                        this.savePlaylist(playlist, fileName);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, expandingFromPlaylistId);
                }
            } else {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, null);
            }
        } else if ("com.ol.alquran.terbaru.Audio162611.PlaylistManager.action.LOAD".equals(action)) {
            this.setStatus(PlaylistStatus.LOADING);
            // Load playlist from file
            final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // default to a day
            final long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 60L * 60L * 1000L);
            Playlist playlist = null;
            if (fileName == null || "".equals(fileName)) {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(fileName, null);
            } else {
                playlist = this.loadPlaylist(fileName, maxAgeMillisecs);
                // Checked after loading returns. Any of the three cancel signals gives
                // CANCELLED_LOADING even if a playlist was read, and the current playlist is then
                // left unchanged.
                if (this.cancelled || this.playlistFile != null && this.playlistFile.isCancelled() || this.expander != null && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                    this.broadcastError(fileName, null);
                } else if (playlist != null) {
                    // Broadcast an intent to tell other activities the playlist
                    // is loaded
                    if (playlist != null) {
                        final Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.ol.alquran.terbaru.Audio162611.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        setCurrentPlaylist(playlist);
                        loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                        this.sendBroadcast(loadedIntent);

                    }
                } else {
                    // Here the status says why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING,
                    // or still LOADING when the store reported failure without throwing.
                    final Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio162611.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
                    notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                    this.sendBroadcast(notLoadedIntent);
                }
            }
        } else if ("com.ol.alquran.terbaru.Audio162611.PlaylistManager.action.SAVE".equals(action)) {
            // savePlaylist sets SAVING again itself; if no current playlist exists, it ends in
            // ERROR_SAVING.
            this.setStatus(PlaylistStatus.SAVING);
            final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            this.savePlaylist(getCurrentPlaylist(), fileName);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio162611.PlaylistManager.action.CANCEL".equals(action)) {
                this.cancelled = true;
                if (this.playlistFile != null) {
                    this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // When loading or expansion is cancelled, stop the service
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
