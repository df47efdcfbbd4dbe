/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * chosen by the intent action, and keeps the latest playlist in a static field that later jobs and
 * other classes read. Each step writes a PlaylistStatus to a volatile field and to shared
 * preferences, so other components can poll progress through readStatus and the is* helpers.
 * Outcomes go out as broadcasts carrying filename, status or playlist id extras. EXPAND and SAVE
 * work on the static last playlist, so a successful LOAD or EXPAND must come first, while a CANCEL
 * intent is caught in onStartCommand on the main thread to flag the running loader or expander.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163077_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives a single service instance for as long as the process lives; LOAD and
     * EXPAND replace it only on success, and EXPAND and SAVE read it.
     */
    private static Playlist lastPlaylist;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile;
     * nothing in this class resets it to false for the same instance.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Replaced at the start of each load or save, so cancellation from onStartCommand or onDestroy
     * reaches whichever store is current.
     */
    private volatile Playlist.PlaylistStore loader;
    /**
     * In-memory copy of the last status written by setStatus, used for the STATUS extra in
     * broadcasts.
     */
    private volatile PlaylistStatus status;

    public Audio163077_PlaylistManager() {
        super("Audio163077_PlaylistManager");
        // Only set in memory here; preferences keep whatever an earlier run stored until the first
        // setStatus call.
        status = PlaylistStatus.UNKNOWN;
    }

    static Playlist getLastPlaylist() {
        return lastPlaylist;
    }

    /**
     * Returns a playlist only when the store loads without being cancelled or failing and is young
     * enough; otherwise it returns null and leaves the reason in status. A cancelled or failed
     * store sets no status here, so the caller's LOADING stays. Example: now 10000, timestamp
     * 4000, maxAge 5000 gives age 6000, which exceeds maxAge, so STALE and null.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistStore();
        if (loader != null)
            try {
                // Taken before loading, so time spent reading the file does not count toward the
                // playlist's age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long age = now - loader.timestamp;
                    // A maxAge of zero or less turns the age check off; a negative age, where the
                    // stored timestamp is later than now, counts as stale.
                    if (maxAge <= 0L || age >= 0L && age <= maxAge) {
                        playlist = loader.toPlaylist(this);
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
        return playlist;
    }

    /**
     * Reads the persisted status, so it works from any context even when the service is not
     * running, but the value can be left over from an earlier run. A stored name that matches no
     * enum constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextWrapper
                .getSharedPreferences("com.ol.alquran.terbaru.Audio163077.PlaylistManager",
                        MODE_PRIVATE);
        if (sharedpreferences != null && sharedpreferences.contains("STATUS"))
            playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS",
                    PlaylistStatus.UNKNOWN.name()));
        return playliststatus;
    }

    static void setLastPlaylist(Playlist playlist) {
        lastPlaylist = playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all fall through to
     * ERROR_SAVING and an error broadcast; only a successful save returns early and skips that
     * path.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistStore(playlist);
            if (loader == null)
                return;
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.ol.alquran.terbaru.Audio163077.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory("android.intent.category.DEFAULT");
                broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
                        filename);
                sendBroadcast(broadcast);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Uses commit rather than apply, so the new status is on disk before the next step runs and
     * readStatus elsewhere sees it; all callers run on the worker thread.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sharedpreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163077.PlaylistManager",
                MODE_PRIVATE);
        if (sharedpreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedpreferences
                    .edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Callers set status before calling this, so the STATUS extra carries the reason for the
     * failure.
     */
    private void broadcastError(String filename, String playList) {
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio163077.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
                status.name());
        if (filename != null)
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
                    filename);
        if (playList != null)
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
                    playList);
        sendBroadcast(intent);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus playliststatus = readStatus(contextWrapper);
        return playliststatus == PlaylistStatus.LOADING
                || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, so isLoading and isSaving can both be true at once.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus playliststatus = readStatus(contextWrapper);
        return playliststatus == PlaylistStatus.SAVING
                || playliststatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A running store is flagged cancelled only when the status is not SAVING, so a save in
        // progress is not interrupted by destruction.
        if (status != PlaylistStatus.SAVING && loader != null
                && (loader.isRunning()))
            loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio163077.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent
                        .getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Falls back to a fixed default age in milliseconds when the caller gives none.
                long maxAge = intent
                        .getLongExtra(
                                "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
                                0x5265c00L);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked after loading returns, so a cancel from any of the three sources
                    // turns even a FRESH or STALE result into CANCELLED_LOADING.
                    if (!cancelled
                            && (loader == null || !loader.isCancelled())
                            && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent loadedBroadcast = new Intent();
                                loadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163077.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loadedBroadcast.addCategory("android.intent.category.DEFAULT");
                                // Updated before sending so receivers calling getLastPlaylist see
                                // the new playlist.
                                lastPlaylist = playlist;
                                loadedBroadcast.putExtra(
                                        "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
                                        filename);
                                sendBroadcast(loadedBroadcast);
                            }
                        } else {
                            // The STATUS extra tells receivers why: STALE, NOT_FOUND,
                            // ERROR_LOADING, or LOADING when the store ended cancelled or failed
                            // without an exception.
                            Intent notLoadedBroadcast = new Intent();
                            notLoadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163077.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notLoadedBroadcast.addCategory("android.intent.category.DEFAULT");
                            notLoadedBroadcast.putExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
                                    status.name());
                            notLoadedBroadcast.putExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(notLoadedBroadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.ol.alquran.terbaru.Audio163077.PlaylistManager.action.EXPAND"
                    .equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Copied to a local so the whole expansion uses one playlist even if the static
                // field changes meanwhile.
                Playlist playlistAlreadyLoaded = lastPlaylist;
                if (playlistAlreadyLoaded != null) {
                    String playliststr = playlistAlreadyLoaded.id;
                    // Missing resource id extras default to 0, which getStringArray cannot resolve
                    // and answers with Resources.NotFoundException.
                    int filesResId = intent
                            .getIntExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
                                    0);
                    int titlesResId = intent
                            .getIntExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
                                    0);
                    int descriptionsResId = intent
                            .getIntExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                                    0);
                    int trackTypesResId = intent
                            .getIntExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                                    0);
                    String filename = intent
                            .getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    // A null filename passes the empty-string test, so with the flag set a save is
                    // still tried and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename)
                            && intent
                            .getBooleanExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);
                    Object expanded = null;
                    // A cancel that arrived before expansion starts ends the job at once, without
                    // building anything.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistAlreadyLoaded.id);
                        expanded = null;
                        return;
                    } else if (playlistAlreadyLoaded != null) {
                        Resources resources = getResources();
                        Playlist expandedPlaylist = null;
                        if (resources != null) {
                            // The expander takes the id and title here; description, author, genre
                            // and artwork are copied onto it below so the expanded playlist keeps
                            // the source metadata.
                            expander = new Playlist.PlaylistExpander(
                                    playlistAlreadyLoaded.id,
                                    playlistAlreadyLoaded.title);
                            expandedPlaylist = null;
                            if (expander != null) {
                                String pathNames[] = resources
                                        .getStringArray(filesResId);
                                String titles[] = resources
                                        .getStringArray(titlesResId);
                                String descriptions[] = resources
                                        .getStringArray(descriptionsResId);
                                String trackTypes[] = resources
                                        .getStringArray(trackTypesResId);
                                expander.description = playlistAlreadyLoaded.description;
                                expander.author = playlistAlreadyLoaded.author;
                                expander.genre = playlistAlreadyLoaded.genre;
                                expander.artwork = playlistAlreadyLoaded.artwork;
                                expandedPlaylist = expander.expand(pathNames, titles,
                                        descriptions, trackTypes).build();
                            }
                        }
                        expanded = expandedPlaylist;
                    }
                    // Tested before the result, so a cancel during expansion wins even when a
                    // playlist was built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playliststr);
                    } else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expanded != null) {
                            Intent expandedBroadcast = new Intent();
                            expandedBroadcast.setAction("com.ol.alquran.terbaru.Audio163077.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedBroadcast.addCategory("android.intent.category.DEFAULT");
                            // Replaces the shared playlist before broadcasting, so receivers and a
                            // later SAVE use the expanded version.
                            lastPlaylist = ((Playlist) (expanded));
                            expandedBroadcast.putExtra(
                                    "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
                                    ((Playlist) (expanded)).id);
                            sendBroadcast(expandedBroadcast);
                        }
                        // Runs after the expanded broadcast; savePlaylist sends its own SAVED or
                        // error broadcast, so receivers may get both.
                        if (saveAfterExpanding)
                            savePlaylist(((Playlist) (expanded)), filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playliststr);
                    }
                } else {
                    // No playlist has been loaded or expanded yet in this process, so there is
                    // nothing to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ol.alquran.terbaru.Audio163077.PlaylistManager.action.SAVE"
                    .equals(action)) {
                // Saves whatever playlist is current; a null one ends in ERROR_SAVING through
                // savePlaylist's guard.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(lastPlaylist, intent
                        .getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
            } else {
                "com.ol.alquran.terbaru.Audio163077.PlaylistManager.action.CANCEL"
                        .equals(action);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so the cancel flag is set straight away instead of waiting
        // behind the running job in the worker queue.
        if (intent != null
                && "com.ol.alquran.terbaru.Audio163077.PlaylistManager.action.CANCEL"
                .equals(intent.getAction())) {
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            stopSelf();
        }
        // The CANCEL intent is still handed to the superclass and queued, reaching onHandleIntent
        // later, where the CANCEL action has no effect.
        return super.onStartCommand(intent, flags, startId);
    }
}
