/*
 * Runs playlist load, expand and save requests one after another on the IntentService worker
 * thread. The result is kept in a static current playlist that callers reach through
 * getCurrentPlaylist and setCurrentPlaylist. Each step records a PlaylistStatus in the status
 * field and in shared preferences, where the static readStatus helpers read it back from any
 * context. Outcomes go out as broadcasts: loaded, not loaded, expanded, saved, or an error intent
 * that carries the status name. A cancel intent is caught in onStartCommand on the main thread,
 * which sets a flag and cancels the active store or expander so that the worker's later checks
 * report a cancel.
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
 * {@link IntentService} that loads, expands and saves the current {@link Playlist}. Progress is kept
 * as a {@link PlaylistStatus} in shared preferences and reported through broadcasts.
 */
public class Audio162619_PlaylistManager extends IntentService {

    /**
     * Expander of the current EXPAND request. It is held in a field so that onStartCommand and
     * onDestroy, which run on the main thread, can cancel it while the worker thread runs it.
     * Being volatile makes the assignment visible across those threads.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Store used by the latest load or save. The main thread sets its state to CANCELLED to stop a
     * load.
     */
    private volatile Playlist.PlaylistStore playlistFile;
    /**
     * Last status passed to setStatus. onDestroy reads it to spare a save in progress, and
     * broadcastError sends its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel intent and never cleared, so every load or expand that this instance handles
     * afterwards reports a cancel.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it outlives each service instance and is shared with callers. It is written after
     * a successful load or expand, and read by expand and save.
     */
    private static Playlist currentPlaylist = null;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the status last committed by setStatus, or UNKNOWN when none was stored. The name is
     * mapped back with valueOf, so the stored string must match a PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus storedStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162619.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            String name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            storedStatus = PlaylistStatus.valueOf(name);
        }
        return storedStatus;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Checks the stored status rather than the live field, so it gives the same answer from any
     * component that uses the same preferences file.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus storedStatus = readStatus(context);
        return (storedStatus == PlaylistStatus.LOADING || storedStatus == PlaylistStatus.EXPANDING) ? true : false;
    }

    /**
     * Same stored-status check for SAVING or EXPANDING. An expand can end in a save.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus storedStatus = readStatus(context);
        return (storedStatus == PlaylistStatus.SAVING || storedStatus == PlaylistStatus.EXPANDING) ? true : false;
    }

    public Audio162619_PlaylistManager() {
        super("Audio162619_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * When the service is destroyed, a running store is marked cancelled, except while status is
     * SAVING so that a save is not interrupted this way. A pending or running expander is
     * cancelled as well.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isRunning()))
            playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    /**
     * Handles the cancel action right away, before any queued request is processed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent arrives, before IntentService queues it. This
        // lets a cancel take effect while the worker is still busy with an earlier request.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio162619.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;

                // Stops a load in progress. loadPlaylist and onHandleIntent then see it through
                // isCancelled.
                if (playlistFile != null)
                    playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;

                if (playlistExpander != null)
                    playlistExpander.cancel();

                // Stop the service.
                stopSelf();
            }
        }
        // The cancel intent is still passed on and queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the playlist only when it is fresh enough, otherwise null, with the reason left in
     * status as STALE, NOT_FOUND or ERROR_LOADING. A cancelled or failed load returns null and
     * leaves status as it was.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Assigned to the field before loading so that a cancel arriving during the load can reach
        // it.
        playlistFile = new Playlist.PlaylistStore();
        long age;
        if (playlistFile != null) {
            try {
                // now is read before the load, so the time spent loading does not count toward the
                // age.
                final long now = System.currentTimeMillis();
                // First get the last updated time.
                playlistFile.load(Audio162619_PlaylistManager.this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    age = now - playlistFile.timestamp;
                    // A maxAge of zero or less turns the limit off. With the default 86400000 ms,
                    // data saved 3600000 ms ago is FRESH and data saved 90000000 ms ago is STALE.
                    // A timestamp later than now gives a negative age and counts as STALE unless
                    // the limit is off.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes p to filename and broadcasts PLAYLIST_SAVED. It sets ERROR_SAVING and broadcasts an
     * error when p is null, filename is null or empty, or the write throws.
     */
    private void savePlaylist(Playlist p, String filename) {
        if (p == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // Set here too because the expand path calls this method directly. onDestroy depends on
        // SAVING to leave the store running.
        setStatus(PlaylistStatus.SAVING);

        // Replaces the field so that onDestroy and a cancel see the store of this save.
        playlistFile = new Playlist.PlaylistStore(p);

        if (playlistFile == null) {
            return;
        }

        try {
            playlistFile.save(Audio162619_PlaylistManager.this, filename);

            // Committed before the broadcast, so a receiver that calls readStatus already sees
            // SAVED.
            setStatus(PlaylistStatus.SAVED);

            Intent i = new Intent();
            i.setAction("com.ol.alquran.terbaru.Audio162619.PlaylistManager.broadcast.PLAYLIST_SAVED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(i);

        } catch (IOException e) {
            e.printStackTrace();

            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the field and persists the name with commit, which writes synchronously. The stored
     * value is therefore current before any broadcast that follows.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162619.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name, so callers must set the failing status first. The filename
     * and playlist id extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent fail_i = new Intent();
        fail_i.setAction("com.ol.alquran.terbaru.Audio162619.PlaylistManager.broadcast.ERROR");
        fail_i.addCategory(Intent.CATEGORY_DEFAULT);
        fail_i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            fail_i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            fail_i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(fail_i);
    }

    /**
     * Handles one load, expand or save request on the worker thread and reports the result
     * through broadcasts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // All requests run on the single worker thread, so they are handled one at a time in
        // arrival order.
        if (intent == null)
            return;

        final String action = intent.getAction();

        if ("com.ol.alquran.terbaru.Audio162619.PlaylistManager.action.LOAD".equals(action)) {
            // Stored before the filename is checked, so isLoadingOrExpanding turns true at once.
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); // one day is the max age by default

            // A null or empty filename fails without creating a store.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            final Playlist playlist = loadPlaylist(filename, maxAge);

            // Checked after the load returns. The instance flag, a store cancelled from the main
            // thread, or an expander cancelled earlier all count, and any playlist that was read
            // is then dropped.
            if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
            } else {
                if (playlist != null) {
                    if (playlist != null) {
                        Intent i = new Intent();
                        i.setAction("com.ol.alquran.terbaru.Audio162619.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Published to the static before the broadcast, so receivers that call
                        // getCurrentPlaylist get the new playlist.
                        currentPlaylist = playlist;
                        i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    }
                } else {
                    // A null playlist without a cancel. The status extra gives the reason: STALE,
                    // NOT_FOUND or ERROR_LOADING, or still LOADING when the load itself failed or
                    // was cancelled.
                    Intent i = new Intent();
                    i.setAction("com.ol.alquran.terbaru.Audio162619.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                    i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(i);
                }
            }
        } else if ("com.ol.alquran.terbaru.Audio162619.PlaylistManager.action.EXPAND".equals(action)) {
            // Expands the current playlist with tracks read from four string-array resources whose
            // ids arrive as extras.
            setStatus(PlaylistStatus.EXPANDING);

            final Playlist playlist;
            // Read once so the whole request works on one snapshot even if setCurrentPlaylist runs
            // meanwhile.
            final Playlist _playlist = currentPlaylist;

            if (_playlist != null) {
                // Kept for the error broadcasts, which report the id of the playlist being
                // expanded.
                String oldId = _playlist.id;
                final String filename;
                final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String _filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                final boolean saveAfter;
                // A save after expanding needs the SAVE_AFTER_EXPANDING flag and a filename other
                // than the empty string. Otherwise filename stays null and no save happens.
                if (!"".equals(_filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                    filename = _filename;
                    saveAfter = true;
                } else {
                    filename = null;
                    saveAfter = false;
                }

                // A cancel already seen by this instance ends the request here with
                // CANCELLED_EXPANDING, before any resource is read. The return also skips the
                // result checks below.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, _playlist.id);
                    playlist = null;
                    return;
                } else if (_playlist != null) {
                    final Resources res = getResources();
                    if (res != null) {
                        // The expander starts from the current playlist's id and title. It is
                        // stored in the field before use so that a cancel can reach it.
                        if ((playlistExpander = new Playlist.PlaylistExpander(_playlist.id, _playlist.title)) != null) {
                            String[] files = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res.getStringArray(descriptionsResId);
                            String[] trackTypes = res.getStringArray(trackTypesResId);
                            Playlist.PlaylistExpander expander = playlistExpander;
                            // Creator, location, annotation and image are copied from the current
                            // playlist onto the expander before it builds.
                            expander.creator = _playlist.creator;
                            expander.location = _playlist.location;
                            expander.annotation = _playlist.annotation;
                            expander.image = _playlist.image;
                            // Builds the new playlist on the worker thread. A cancel from the main
                            // thread during this call is caught below through isCancelled.
                            playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                } else {
                    playlist = null;
                }

                // A cancelled expander overrides any result. The built playlist is discarded and
                // currentPlaylist stays unchanged.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, oldId);
                } else {
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction("com.ol.alquran.terbaru.Audio162619.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the static before broadcasting, so receivers read the
                            // expanded playlist, and the broadcast carries its id.
                            currentPlaylist = playlist;
                            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            sendBroadcast(i);
                        }
                        // The save starts only after the expanded playlist is published, and it
                        // sends its own SAVED or error broadcast.
                        if (saveAfter) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        // A null result without a cancel, for example when getResources gave null,
                        // is reported with the old id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, oldId);
                    }
                }

            } else {
                // Nothing to expand, because no playlist was loaded or set.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }

        } else if ("com.ol.alquran.terbaru.Audio162619.PlaylistManager.action.SAVE".equals(action)) {
            // Set before the call. savePlaylist sets it again once its arguments pass.
            setStatus(PlaylistStatus.SAVING);

            String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

            // Saves whatever currentPlaylist holds. A null playlist or a missing filename ends in
            // ERROR_SAVING.
            savePlaylist(Audio162619_PlaylistManager.currentPlaylist, filename);

        } else if ("com.ol.alquran.terbaru.Audio162619.PlaylistManager.action.CANCEL".equals(action)) {
            // no-op, really, handled in onStartCommand()
        }
    }

    /**
     * Replaces the shared playlist that later expand and save requests use.
     */
    static void setCurrentPlaylist(Playlist p) {
        currentPlaylist = p;
    }
}
