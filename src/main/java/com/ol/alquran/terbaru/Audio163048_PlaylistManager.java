/*
 * Runs playlist load, expand and save jobs on an IntentService worker thread, one request at a
 * time. Each outcome goes out as a broadcast, and the progress status is stored as a string in
 * private SharedPreferences so other components can read it through the static helpers. Cancel
 * requests are caught earlier, in onStartCommand on the main thread, so they can flag a job that
 * is still running. The playlist that was loaded or expanded sits in a static field for the whole
 * process. Expand reads it, save writes it to a file, and a successful load or expand replaces it.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163048_PlaylistManager extends IntentService {
    /**
     * Name of the SharedPreferences file that holds the single "STATUS" entry written by setStatus
     * and read by getStatus.
     */
    private static final String SHARED_PREFERENCES_KEY = "com.ol.alquran.terbaru.Audio163048.PlaylistManager";
    /**
     * Actions of the broadcasts this service sends; every one is sent with CATEGORY_DEFAULT.
     */
    private static final String PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ERROR = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.broadcast.ERROR";
    /**
     * Request actions handled by onHandleIntent, except CANCEL, which does its work in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio163048.PlaylistManager.action.EXPAND";
    private static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_IN_MILLIS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
    /**
     * Set on the main thread and read on the worker thread. Nothing in this class clears it, so
     * once set it stays set for the rest of this service instance's life.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status given to setStatus; broadcastError and the
     * PLAYLIST_NOT_LOADED broadcast read it.
     */
    private volatile PlaylistStatus status;
    /**
     * Hold the store or expander of the job in progress so that a cancel request and onDestroy can
     * reach it from another thread.
     */
    private volatile Playlist.PlaylistStore store;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Shared by every service instance in the process, so the result of one request is still there
     * for later requests, such as expand or save.
     */
    private static Playlist currentPlaylist;


    public Audio163048_PlaylistManager() {
        super("Audio163048_PlaylistManager");

        // Only the in-memory field starts as UNKNOWN; the persisted value is not written until the
        // first setStatus call.
        status = PlaylistStatus.UNKNOWN;
    }


    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    static void setCurrentPlaylist(Playlist p) {
        currentPlaylist = p;
    }


    /**
     * Returns UNKNOWN when no status has been stored yet. A stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        final SharedPreferences settings = contextWrapper.getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS")) {
                result = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return result;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;

                if (store != null) {
                    store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // A store is not cancelled while the status is SAVING, so a save in progress is allowed to
        // finish; an expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (store != null && (store.isRunning() || store.isPending())) store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) expander.cancel();

        super.onDestroy();
    }


    /**
     * Rejects a null or empty filename before any store is created. On success it sets SAVED and
     * broadcasts PLAYLIST_SAVED with the filename. An IOException from the store falls through to
     * ERROR_SAVING and an ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        store = new Playlist.PlaylistStore(playlist);
        if (store != null) {
            try {
                store.save(this, filename);

                setStatus(PlaylistStatus.SAVED);

                final Intent broadcastIntent = new Intent();                 
                broadcastIntent.setAction(PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastIntent); 
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /**
     * Returns a playlist only when the load finishes and is fresh enough, and sets FRESH, STALE,
     * NOT_FOUND or ERROR_LOADING. A cancelled or failed store returns null without changing the
     * status, so the caller's LOADING stays in place.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist result = null;
        store = new Playlist.PlaylistStore();
        if (store != null) {
            try {
                // The time is taken before the load, so the time spent reading the file is not
                // counted toward the age.
                final long now = System.currentTimeMillis();

                store.load(this, filename); 

                if (!store.isCancelled() && !store.isFailed()) {
                    long ageMillis = now - store.timestamp;
                    // A maxAgeMillis of zero or less turns the check off. A timestamp in the
                    // future, which gives a negative age, counts as stale. For example, with a max
                    // of 86,400,000 and a store saved 25 hours ago, the age is 90,000,000, so the
                    // playlist is STALE and null is returned.
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    return result;
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) { 
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default max age is 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_IN_MILLIS, 24 * 60 * 60 * 1000);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // Cancellation is checked first, so a playlist that loaded successfully is
                    // still dropped when a cancel came in during the load.
                    if (cancelled
                            || (store != null && store.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();                 
                            broadcastIntent.setAction(PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            setCurrentPlaylist(playlist);

                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent); 
                        }
                    } else {
                        final Intent broadcastIntent = new Intent();                 
                        broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status extra lets receivers tell a stale file from a missing or
                        // unreadable one.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent); 
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist currentPlaylist = getCurrentPlaylist();
                if (currentPlaylist != null) {
                    Playlist result = null;

                    // The id is kept in a local so error broadcasts can still name the source
                    // playlist after the expander runs.
                    final String currentPlaylistId = currentPlaylist.id;

                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns off the save that follows. A null filename is not
                    // excluded here, and savePlaylist then rejects it with ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel that arrived before this point is honoured before any resources are
                    // read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // The expander gets its id and title through its constructor; the
                                // rest of the source playlist's metadata is copied here.
                                expander.description = currentPlaylist.description;
                                expander.author = currentPlaylist.author;
                                expander.category = currentPlaylist.category;
                                expander.language = currentPlaylist.language;

                                result = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Cancellation wins over a result, just as it does in the load path.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    } else if (result != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (result != null) {
                            final Intent broadcastIntent = new Intent();                 
                            broadcastIntent.setAction(PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The shared playlist is replaced before the broadcast goes out, so
                            // receivers that call getCurrentPlaylist see the expanded one.
                            setCurrentPlaylist(result);

                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
                            sendBroadcast(broadcastIntent); 
                        }

                        // Saving runs after the EXPANDED broadcast, so the status then moves from
                        // EXPANDED to SAVING and on to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) savePlaylist(result, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                } else {
                    // Expanding needs a current playlist, set by an earlier successful load or by
                    // setCurrentPlaylist.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getCurrentPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }


    /**
     * The field is updated first. commit() writes synchronously, so the new status can be read
     * through getStatus as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        final SharedPreferences settings = getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }


    /**
     * Reads the status field, so callers set the status before calling this. The filename and
     * playlist id extras are left out when null.
     */
    private void broadcastError(String filename, String currentPlaylistId) {
        final Intent broadcastIntent = new Intent();                 
        broadcastIntent.setAction(ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (currentPlaylistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylistId);
        }
        sendBroadcast(broadcastIntent); 
    }


    /**
     * Each of these helpers reads the persisted status, so it reflects the most recent setStatus
     * call.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }


    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }


    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
}
