/*
 * Runs playlist work one request at a time on an IntentService worker thread: loading a playlist
 * from a named file, expanding the current playlist from string-array resources, and saving it
 * back to a file. Each outcome is reported by a broadcast in the DEFAULT category, with extras for
 * the status, filename or playlist id. The status is kept in a volatile field and also written to
 * SharedPreferences, and the static helpers read it back from there, so any component with a
 * ContextWrapper can query it without binding to the service. The last loaded or expanded playlist
 * sits in a static field that EXPAND and SAVE read. CANCEL arrives on the main thread through
 * onStartCommand and sets flags that the worker checks between steps.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163055_PlaylistManager extends IntentService
{
    
    /**
     * These fields are volatile because the worker thread writes them in onHandleIntent while
     * onStartCommand and onDestroy read them on the main thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistStore store;
    /**
     * Only CANCEL sets this to true, and nothing in this class resets it. Once it is true, a later
     * LOAD or EXPAND on the same instance reports a cancelled status instead of a result.
     */
    private volatile boolean cancelled;
    /**
     * The playlist is static so it outlives a service instance, which stops when its queue
     * empties. A successful LOAD or EXPAND sets it, as does setCurrentPlaylist, and EXPAND and
     * SAVE read it.
     */
    private static Playlist currentPlaylist;
    
    
    public Audio163055_PlaylistManager() {
        // The name passed to super labels the IntentService worker thread. The UNKNOWN status is
        // set in memory only, and the preferences are untouched until setStatus runs.
        super("Audio163055_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }
    
    /**
     * Sends the ERROR broadcast with the in-memory status name, so callers must call setStatus
     * first for receivers to see the right reason. Each of filename and playlistId is added only
     * when it is non-null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
    intent.setAction("com.ol.alquran.terbaru.Audio163055.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.sendBroadcast(intent);
    }
    
    static Playlist getCurrentPlaylist() {
        return Audio163055_PlaylistManager.currentPlaylist;
    }
    
    /**
     * Returns a playlist only when the file opened, was not cancelled and did not fail, and is
     * young enough. Every other case returns null, and the status tells why.
     */
    private Playlist loadPlaylist(final String s, final long n) {
        Playlist playlist = null;
        this.store = new Playlist.PlaylistStore();
        if (this.store != null) {
            try {
                // The time is read before load, so the age is measured from when loading began.
                final long currentTimeMillis = System.currentTimeMillis();
                this.store.load(this, s);
                // A cancelled or failed store returns null without setting a status, so the status
                // stays LOADING as the caller set it.
                if (this.store.isCancelled() || this.store.isFailed()) {
                    return playlist;
                }
                // The age is the current time minus the timestamp stored with the file.
                final long n2 = currentTimeMillis - this.store.timestamp;
                // A max age of zero or less turns off the age check. For example, with the default
                // of 86,400,000 and a timestamp 1,000 ms old, n2 is 1,000 and the playlist is
                // FRESH. A negative age, meaning a timestamp in the future, counts as STALE.
                if (n <= 0L || (n2 >= 0L && n2 <= n)) {
                    playlist = this.store.toPlaylist(this);
                    this.setStatus(PlaylistStatus.FRESH);
                    return playlist;
                }
                this.setStatus(PlaylistStatus.STALE);
                return playlist;
            }
            catch (FileNotFoundException ex) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
                return playlist;
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    static boolean isExpanding(final ContextWrapper obj) {
        return readStatus(obj) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper obj) {
        final PlaylistStatus status = readStatus(obj);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper obj) {
        final PlaylistStatus status = readStatus(obj);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * A missing key yields UNKNOWN, and a stored string that is not
     * a status name makes valueOf throw.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        // Uses the same preferences file and key that setStatus writes.
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163055.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }
    
    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist or a null or empty filename skips straight to ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            this.setStatus(PlaylistStatus.SAVING);
            this.store = new Playlist.PlaylistStore(playlist);
            if (this.store == null) {
                return;
            }
            try {
                this.store.save(this, filename);
                // SAVED is written before the broadcast, so a receiver that calls readStatus sees
                // it.
                this.setStatus(PlaylistStatus.SAVED);
                final Intent intent = new Intent();
    intent.setAction("com.ol.alquran.terbaru.Audio163055.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                this.sendBroadcast(intent);
                return;
            }
            catch (IOException ex) {
                // A failed write falls through to the ERROR_SAVING path below.
                ex.printStackTrace();
            }
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(filename, null);
    }
    
    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audio163055_PlaylistManager.currentPlaylist = currentPlaylist;
    }
    
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163055.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("STATUS", status.name());
                // commit writes synchronously, so the new status is stored before the broadcast
                // that usually follows.
                edit.commit();
            }
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // A running load is marked cancelled unless a save is in progress, so an unfinished save
        // is not cut off. The expander is cancelled only when it is not pending.
        if (this.status != PlaylistStatus.SAVING && this.store != null && this.store.isRunning()) {
            this.store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (this.expander != null && !this.expander.isPending()) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio163055.PlaylistManager.action.LOAD".equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String stringExtra = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // The default max age of 86,400,000 ms is 24 hours.
                final long longExtra = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (stringExtra != null && !"".equals(stringExtra)) {
                    final Playlist loadPlaylist = this.loadPlaylist(stringExtra, longExtra);
                    // A result is reported only if no CANCEL arrived and neither the store nor an
                    // expander left over from an earlier EXPAND on this instance is cancelled.
                    if (!this.cancelled && (this.store == null || !this.store.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (loadPlaylist != null) {
                            if (loadPlaylist != null) {
                                final Intent intent2 = new Intent();
    intent2.setAction("com.ol.alquran.terbaru.Audio163055.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                intent2.addCategory("android.intent.category.DEFAULT");
                                // The static playlist is replaced before the broadcast, so
                                // receivers can call getCurrentPlaylist at once.
                                Audio163055_PlaylistManager.currentPlaylist = loadPlaylist;
                                intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
                                this.sendBroadcast(intent2);
                            }
                        } else {
                            final Intent intent3 = new Intent();
    intent3.setAction("com.ol.alquran.terbaru.Audio163055.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent3.addCategory("android.intent.category.DEFAULT");
                            // The status tells receivers why nothing loaded, such as STALE,
                            // NOT_FOUND or ERROR_LOADING.
                            intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
                            intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
                            this.sendBroadcast(intent3);
                        }
                    } else {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(stringExtra, null);
                    }
                } else {
                    // This branch runs when the filename extra is missing or empty.
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(stringExtra, null);
                }
            } else {
                if ("com.ol.alquran.terbaru.Audio163055.PlaylistManager.action.EXPAND".equals(action)) {
                    this.setStatus(PlaylistStatus.EXPANDING);
                    // EXPAND needs a current playlist from an earlier LOAD or from
                    // setCurrentPlaylist. Without one, it reports ERROR_EXPANDING with no id.
                    final Playlist currentPlaylist = Audio163055_PlaylistManager.currentPlaylist;
                    if (currentPlaylist != null) {
                        boolean saveAfterExpanding = false;
                        final String playlistId = currentPlaylist.id;
                        final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                        final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                        final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                        // Saving is requested only when the flag is true and the filename is not
                        // empty. A null filename passes this test, but savePlaylist then reports
                        // ERROR_SAVING.
                        if (!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                            saveAfterExpanding = true;
                        }
                        Playlist playlist;
                        if (this.cancelled) {
                            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            this.broadcastError(null, currentPlaylist.id);
                            playlist = null;
                            return;
                        } else if (currentPlaylist != null) {
                            final Resources resources = this.getResources();
                            if (resources != null) {
                                // The expander starts from the current playlist's id and title,
                                // and the lines below copy its version, author, description and
                                // creation value.
                                this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                                if (this.expander != null) {
                                    final String[] files = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    final Playlist.PlaylistExpander playlistExpander = this.expander;
                                    playlistExpander.version = currentPlaylist.version;
                                    playlistExpander.author = currentPlaylist.author;
                                    playlistExpander.description = currentPlaylist.description;
                                    playlistExpander.created = currentPlaylist.created;
                                    // The four arrays are passed in the order files, titles,
                                    // descriptions, track types.
                                    playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                                } else {
                                    playlist = null;
                                }
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                        // Cancellation is checked after expanding because CANCEL can arrive on the
                        // main thread while expand runs.
                        if (this.expander != null && this.expander.isCancelled()) {
                            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            this.broadcastError(null, playlistId);
                        } else if (playlist != null) {
                            this.setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                final Intent intent4 = new Intent();
    intent4.setAction("com.ol.alquran.terbaru.Audio163055.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                intent4.addCategory("android.intent.category.DEFAULT");
                                // The expanded playlist replaces the current one before the
                                // broadcast goes out.
                                Audio163055_PlaylistManager.currentPlaylist = playlist;
                                intent4.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                                this.sendBroadcast(intent4);
                            }
                            // The save runs after the EXPANDED broadcast, so the status moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                this.savePlaylist(playlist, filename);
                            }
                        } else {
                            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                            this.broadcastError(null, playlistId);
                        }
                    } else {
                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        this.broadcastError(null, null);
                    }
                } else if ("com.ol.alquran.terbaru.Audio163055.PlaylistManager.action.SAVE".equals(action)) {
                    this.setStatus(PlaylistStatus.SAVING);
                    // With no current playlist or no filename, savePlaylist reports ERROR_SAVING.
                    this.savePlaylist(Audio163055_PlaylistManager.currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
                    return;
                }
            }
        }
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        // Cancel is handled here rather than queued, so it can stop work already in progress
        if (intent != null && "com.ol.alquran.terbaru.Audio163055.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // The worker thread reads this flag in onHandleIntent.
            this.cancelled = true;
            if (this.store != null) {
                // A load in progress is stopped by marking its store state as cancelled.
                this.store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // stopSelf ends the service. IntentService then quits its worker looper in onDestroy,
            // dropping requests still queued.
            this.stopSelf();
        }
        // The CANCEL intent is still handed to super, which queues it. onHandleIntent then ignores
        // its action.
        return super.onStartCommand(intent, n, n2);
    }
}
