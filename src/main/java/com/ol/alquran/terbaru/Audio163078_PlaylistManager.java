/*
 * Handles LOAD, EXPAND and SAVE intents one at a time on an IntentService worker thread, and each
 * job ends in a broadcast that names its outcome. LOAD reads a stored playlist file, EXPAND
 * rebuilds the current playlist with tracks from string-array resources, and SAVE writes the
 * current playlist to a file. The playlist in use lives in a static field, so EXPAND and SAVE
 * start from whatever the last LOAD or EXPAND left there. Each status change is committed to
 * private SharedPreferences, which the static getStatus helpers read from any context. CANCEL is
 * acted on in onStartCommand on the main thread, and the worker checks the cancel marks after each
 * step returns.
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

public class Audio163078_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives this service instance within the process; within this class only a
     * successful LOAD or EXPAND replaces it.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and set its state to
     * CANCELLED while the worker thread is using it; the same field also holds the store used for
     * saving.
     */
    private volatile Playlist.PlaylistStore playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * In-memory mirror of the persisted status, read by onDestroy and by the broadcasts that fill
     * their STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent and never cleared in this class, so later LOAD and EXPAND jobs on
     * this instance report cancellation.
     */
    private volatile boolean cancelled;

    public Audio163078_PlaylistManager() {
        super("Audio163078_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the store was neither cancelled nor failed and the file is
     * recent enough; otherwise returns null with the reason in the status, which stays LOADING
     * when the store fails without throwing.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs) {
        Playlist playlist = null;

        playlistLoader = new Playlist.PlaylistStore();
        if (playlistLoader != null) {
            try {
                // Taken before the load, so the time spent reading the file does not count toward
                // the age.
                long timeNow = System.currentTimeMillis();
                playlistLoader.load(this, fileName);
                if (!playlistLoader.isCancelled() && !playlistLoader.isFailed()) {

                    // A maxAgeMilliSecs of zero or less turns the check off. With the one-day
                    // default of 86400000 and a file stamped 25 hours earlier, age is 90000000,
                    // which is over the limit, so the result is STALE and null; a stamp in the
                    // future gives a negative age and is also STALE.
                    long age = timeNow - playlistLoader.timestamp;
                    if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistLoader.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // Caught before IOException, of which it is a subclass, so a missing file is
                // reported as NOT_FOUND rather than as a load error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the status last committed by setStatus, so code outside the service can poll progress;
     * returns UNKNOWN if none was ever written, and valueOf throws if the stored name is not a
     * PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163078.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        return status;

    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The saving store goes into playlistLoader while the status is SAVING, which stops onDestroy
     * from cancelling it. A null playlist, a null or empty fileName, or an IOException all end at
     * ERROR_SAVING with an error broadcast; success returns early after PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new Playlist.PlaylistStore(playlist);
            if (playlistLoader == null)
                return;

            try {
                playlistLoader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);

                Intent intent = new Intent();
                intent.setAction("com.ol.alquran.terbaru.Audio163078.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                this.sendBroadcast(intent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);

    }


    /**
     * commit writes synchronously, so the new status is stored before any broadcast that follows,
     * and getStatus in a receiver sees it.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163078.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", newStatus.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * The STATUS extra comes from the status field, so callers set the failing status first;
     * fileName and playlistId are added only when non-null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio163078.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null)
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
        if (playlistId != null)
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        this.sendBroadcast(intent);

    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStatus(contextWrapper);
        return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStatus(contextWrapper);
        return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * During a save the loader field holds the saving store, so it is left to finish; otherwise a
     * running loader is marked CANCELLED. A running expander is cancelled in either case.
     */
    @Override
    public void onDestroy() {
        // NB: Don't cancel the loader if we are saving the playlist
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null) {
                if (playlistLoader.isRunning()) {
                    playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
            }
        }

        if (playlistExpander != null) {
            if (playlistExpander.isRunning())
                playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        final String action = intent.getAction();
        if ("com.ol.alquran.terbaru.Audio163078.PlaylistManager.action.LOAD".equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // Defaults to one day when the extra is absent; passing zero or less accepts a file of
            // any age.
            long maxAgeMilliSecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); //One day
            if (fileName != null && !"".equals(fileName)) {
                Playlist playlist = loadPlaylist(fileName, maxAgeMilliSecs);
                // The cancel flag wins even when a playlist came back. The expander test can see
                // an expander left over from an earlier EXPAND job on this instance.
                if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) ||
                        (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                } else if (playlist != null) {
                    // Broadcast loaded
                    if (playlist != null) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.ol.alquran.terbaru.Audio163078.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static playlist is replaced before the broadcast, so receivers that
                        // call getCurrentPlaylist get the loaded one.
                        setCurrentPlaylist(playlist);
                        intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                        this.sendBroadcast(intent2);

                    }
                } else {
                        // Broadcast not loaded
                    Intent intent3 = new Intent();
                    // Sent when nothing was cancelled but no playlist came back; the STATUS extra
                    // then reads STALE, NOT_FOUND, ERROR_LOADING, or LOADING if the store failed
                    // without throwing.
                    intent3.setAction("com.ol.alquran.terbaru.Audio163078.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    intent3.addCategory(Intent.CATEGORY_DEFAULT);
                    intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                    intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
                    this.sendBroadcast(intent3);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
            }
        } else if ("com.ol.alquran.terbaru.Audio163078.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            // Expansion starts from the playlist left by an earlier LOAD or EXPAND; with none, the
            // outer else reports ERROR_EXPANDING with neither extra.
            Playlist playlist = getCurrentPlaylist();
            if (playlist != null) {
                final String playlistId = playlist.id;
                final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // A missing FILENAME extra is null, which passes the empty-string test, so with
                // the flag set savePlaylist still runs and reports ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                // A CANCEL that arrived before this point ends the job at once, before any
                // expander is built.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    playlist = null;
                    return;
                } else {

                    Resources resources = (playlist != null ? getResources() : null);
                    if (resources != null) {
                        // The expander takes id, title, creator, info, annotation and image from
                        // the current playlist and adds tracks from the four resource arrays, and
                        // build returns a new Playlist that replaces the local one.
                        playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (playlistExpander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);

                            playlistExpander.creator = playlist.creator;
                            playlistExpander.info = playlist.info;
                            playlistExpander.annotation = playlist.annotation;
                            playlistExpander.image = playlist.image;
                            playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();

                        } else
                            playlist = null;
                    } else
                        playlist = null;
                }

                // An expander cancelled during expand wins over any playlist it built, and the
                // current playlist is then left unchanged.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // Broadcast expanded
                    if (playlist != null) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.ol.alquran.terbaru.Audio163078.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(playlist);
                        intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                        this.sendBroadcast(intent2);

                    }

                    // Runs after PLAYLIST_EXPANDED is sent, so receivers get that broadcast first
                    // and then PLAYLIST_SAVED or an error.
                    if (saveAfterExpanding)
                        savePlaylist(playlist, fileName);

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        } else if ("com.ol.alquran.terbaru.Audio163078.PlaylistManager.action.SAVE".equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // Saves whatever playlist is current; with none, savePlaylist reports ERROR_SAVING.
            Playlist playlist = getCurrentPlaylist();
            String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            savePlaylist(playlist, fileName);
        } else if ("com.ol.alquran.terbaru.Audio163078.PlaylistManager.action.CANCEL".equals(action)) {
            // Cancelling is handled in onStartCommand
        }

    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL reaches a job already
     * running on the worker instead of waiting behind it. super still queues the CANCEL intent,
     * which onHandleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.ol.alquran.terbaru.Audio163078.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (playlistLoader != null) {
                playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
