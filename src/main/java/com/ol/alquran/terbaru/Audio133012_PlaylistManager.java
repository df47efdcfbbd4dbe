/*
 * An IntentService that loads, expands and saves playlists on its worker thread and reports each
 * outcome as a broadcast in the DEFAULT category. The static current playlist is the shared
 * hand-off point: a successful load sets it, expand reads it and replaces it with the expanded
 * result, and save writes it to a file. Every status change is kept in memory and also committed
 * to private SharedPreferences, so other components can poll progress through readStatus and the
 * isLoading/isSaving/isExpanding helpers. A CANCEL intent is caught in onStartCommand on the main
 * thread, where it flags the service and cancels the store or expander already in use.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio133012_PlaylistManager extends IntentService
{
    private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.action.SAVE";
    private static final String BROADCAST_ERROR = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio133012.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String EXTRA_DESCRIPTIONS_STRINGS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_STRINGS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_MAX_AGE = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_PLAYLIST = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
    private static final String EXTRA_TITLES_STRINGS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_STRINGS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String STATUS_SHARED_PREFERENCES_KEY = "STATUS";
    /**
     * Static, so it is shared by every instance and outlives the service; receivers of the loaded
     * and expanded broadcasts read it through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread in
     * onHandleIntent, hence volatile; the shown code only ever sets it to true, so once cancelled
     * this instance stays cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Kept in a field rather than a local so onStartCommand and onDestroy can reach the expander
     * that is in use.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Replaced with a new store on every load or save, so cancellation and onDestroy act on the
     * most recent operation only.
     */
    private volatile Playlist.PlaylistStore playlistStore;
    /**
     * In-memory copy of the persisted status; broadcastError and the not-loaded broadcast read it
     * for their status extra, and onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status;
    
    public Audio133012_PlaylistManager() {
        super("Audio133012_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }
    
    static Playlist getCurrentPlaylist() {
        return Audio133012_PlaylistManager.currentPlaylist;
    }
    
    /**
     * Loads the file named s and accepts it only if it is no older than n milliseconds. It returns
     * null when the load is cancelled, flagged failed, stale, missing or hits an I/O error. On
     * cancel or a failed flag the status is left unchanged, so the caller decides what to report.
     */
    private Playlist loadPlaylist(final String s, final long n) {
        Playlist playlist = null;
        this.playlistStore = new Playlist.PlaylistStore();
        if (this.playlistStore != null) {
            try {
                // The time is taken before loading, so the age is measured against the start of
                // the load and does not grow with load time.
                final long currentTimeMillis = System.currentTimeMillis();
                this.playlistStore.load(this, s);
                if (!this.playlistStore.isCancelled()) {
                    boolean usable = false;
                    if (!this.playlistStore.isFailed()) {
                        usable = true;
                    }
                    if (usable) {
                        // A non-positive maximum age accepts a playlist of any age.
                        final long n2 = currentTimeMillis - this.playlistStore.timestamp;
                        if (n <= 0L || (n2 >= 0L && n2 <= n)) {
                            playlist = this.playlistStore.toPlaylist(this);
                            this.setStatus(PlaylistStatus.FRESH);
                        }
                        else {
                            this.setStatus(PlaylistStatus.STALE);
                        }
                    }
                }
            }
            catch (FileNotFoundException ex2) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it maps the stored name back
     * to a constant with valueOf.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        // The preference file name must match the one used in setStatus, or this will always read
        // UNKNOWN.
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio133012.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(Audio133012_PlaylistManager.STATUS_SHARED_PREFERENCES_KEY)) {
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString(Audio133012_PlaylistManager.STATUS_SHARED_PREFERENCES_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }
    
    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audio133012_PlaylistManager.currentPlaylist = currentPlaylist;
    }
    
    /**
     * Writes the playlist to file s. On success it reports SAVED with a broadcast carrying the
     * file name; otherwise it reports ERROR_SAVING and sends an error broadcast. The loop body
     * runs at most once: success returns from inside it, and every other path breaks out to the
     * error handling below.
     */
    private void savePlaylist(final Playlist playlist, final String s) {
        boolean failed = true;
        while (true) {
            // A null playlist or a null or empty name skips the save, so failed stays true and
            // control falls through to the error path.
            if (playlist != null && s != null && !"".equals(s)) {
                this.setStatus(PlaylistStatus.SAVING);
                this.playlistStore = new Playlist.PlaylistStore(playlist);
                if (this.playlistStore == null) {
                    return;
                }
                try {
                    this.playlistStore.save(this, s);
                    failed = false;
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (!failed) {
                this.setStatus(PlaylistStatus.SAVED);
                final Intent intent = new Intent();
                intent.setAction(Audio133012_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra(Audio133012_PlaylistManager.EXTRA_FILENAME, s);
                this.sendBroadcast(intent);
                return;
            }
            break;
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(s, null);
    }
    
    /**
     * Uses commit, which writes synchronously, so a readStatus call made after this returns sees
     * the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ol.alquran.terbaru.Audio133012.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(Audio133012_PlaylistManager.STATUS_SHARED_PREFERENCES_KEY, status.name());
                edit.commit();
            }
        }
    }
    
    /**
     * The status extra lets receivers tell apart the different kinds of failure or cancellation,
     * and the file name and playlist id are attached only when known. Loads pass a file name, and
     * expands pass an id or null.
     */
    private void broadcastError(final String s, final String s2) {
        final Intent intent = new Intent();
        intent.setAction(Audio133012_PlaylistManager.BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(Audio133012_PlaylistManager.EXTRA_STATUS, this.status.name());
        if (s != null) {
            intent.putExtra(Audio133012_PlaylistManager.EXTRA_FILENAME, s);
        }
        if (s2 != null) {
            intent.putExtra(Audio133012_PlaylistManager.EXTRA_PLAYLIST_ID, s2);
        }
        this.sendBroadcast(intent);
    }
    
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * EXPANDING counts as loading; for example, a persisted EXPANDING makes isLoading, isSaving
     * and isExpanding all return true.
     */
    static boolean isLoading(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSaving(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // A running load is marked cancelled when the service is destroyed, but while the status
        // is SAVING the store is left alone so a save in progress can finish.
        if (this.status != PlaylistStatus.SAVING && this.playlistStore != null && (this.playlistStore.isRunning())) {
            this.playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Audio133012_PlaylistManager.ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String stringExtra = intent.getStringExtra(Audio133012_PlaylistManager.EXTRA_FILENAME);
                // Defaults to a maximum age of one day.
                final long longExtra = intent.getLongExtra(Audio133012_PlaylistManager.EXTRA_MAX_AGE, 86400000L);
                Label_0220: {
                    // A missing or empty file name skips loading and falls through to the
                    // ERROR_LOADING report after the labelled block.
                    if (stringExtra != null && !"".equals(stringExtra)) {
                        final Playlist loadPlaylist = this.loadPlaylist(stringExtra, longExtra);
                        // Cancellation is checked after loading and takes priority, so a load
                        // cancelled late reports CANCELLED_LOADING even if a playlist came back.
                        if (this.cancelled || (this.playlistStore != null && this.playlistStore.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                            this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                            this.broadcastError(stringExtra, null);
                        }
                        else if (loadPlaylist != null) {
                            if (loadPlaylist != null) {
                                final Intent intent2 = new Intent();
                                intent2.setAction(Audio133012_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
                                intent2.addCategory("android.intent.category.DEFAULT");
                                // The shared playlist is set before the broadcast is sent, so
                                // receivers that call getCurrentPlaylist see the new one.
                                Audio133012_PlaylistManager.currentPlaylist = loadPlaylist;
                                intent2.putExtra(Audio133012_PlaylistManager.EXTRA_FILENAME, stringExtra);
                                this.sendBroadcast(intent2);
                            }
                        }
                        else {
                            final Intent intent3 = new Intent();
                            intent3.setAction(Audio133012_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
                            intent3.addCategory("android.intent.category.DEFAULT");
                            // The status extra tells receivers why nothing was loaded, for example
                            // STALE, NOT_FOUND or ERROR_LOADING.
                            intent3.putExtra(Audio133012_PlaylistManager.EXTRA_STATUS, this.status.name());
                            intent3.putExtra(Audio133012_PlaylistManager.EXTRA_FILENAME, stringExtra);
                            this.sendBroadcast(intent3);
                        }
                        break Label_0220;
                    }
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(stringExtra, null);
                }
            }
            else if (Audio133012_PlaylistManager.ACTION_EXPAND.equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Expansion works only on a playlist that is already current, usually from an
                // earlier LOAD; with none, the outer else reports ERROR_EXPANDING without an id.
                final Playlist currentPlaylist = Audio133012_PlaylistManager.currentPlaylist;
                Playlist playlist = null;
                if (currentPlaylist != null) {
                    final String playlistId = currentPlaylist.id;
                    // The four resource ids default to 0 when the extra is absent and are passed
                    // straight to getStringArray.
                    final int intExtra = intent.getIntExtra(Audio133012_PlaylistManager.EXTRA_FILES_STRINGS_RES_ID, 0);
                    final int intExtra2 = intent.getIntExtra(Audio133012_PlaylistManager.EXTRA_TITLES_STRINGS_RES_ID, 0);
                    final int intExtra3 = intent.getIntExtra(Audio133012_PlaylistManager.EXTRA_DESCRIPTIONS_STRINGS_RES_ID, 0);
                    final int intExtra4 = intent.getIntExtra(Audio133012_PlaylistManager.EXTRA_TRACK_TYPES_STRINGS_RES_ID, 0);
                    final String stringExtra2 = intent.getStringExtra(Audio133012_PlaylistManager.EXTRA_FILENAME);
                    // A save follows only when the save flag is true and the name is not empty.
                    // Example: flag true with a null name gives skipSave false, and savePlaylist
                    // then reports ERROR_SAVING.
                    final boolean skipSave = "".equals(stringExtra2) || !intent.getBooleanExtra(Audio133012_PlaylistManager.EXTRA_SAVE_PLAYLIST, false);
                    // Checked before any work, so a cancel that arrives before expansion starts
                    // skips building the expander.
                    if (this.cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, currentPlaylist.id);
                        return;
                    }
                    else {
                        playlist = null;
                        if (currentPlaylist != null) {
                            final Resources resources = this.getResources();
                            if (resources != null) {
                                // The new expander gets the id and title here, and the remaining
                                // metadata is copied onto it before expand so the built playlist
                                // keeps those fields.
                                this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                                if (this.expander != null) {
                                    final Resources resources2 = resources;
                                    final int n = intExtra;
                                    // Files, titles, descriptions and track types are read as four
                                    // separate string arrays and handed to expand together.
                                    final String[] stringArray = resources2.getStringArray(n);
                                    final Resources resources3 = resources;
                                    final int n2 = intExtra2;
                                    final String[] stringArray2 = resources3.getStringArray(n2);
                                    final Resources resources4 = resources;
                                    final int n3 = intExtra3;
                                    final String[] stringArray3 = resources4.getStringArray(n3);
                                    final Resources resources5 = resources;
                                    final int n4 = intExtra4;
                                    final String[] stringArray4 = resources5.getStringArray(n4);
                                    this.expander.description = currentPlaylist.description;
                                    this.expander.category = currentPlaylist.category;
                                    this.expander.author = currentPlaylist.author;
                                    this.expander.coverArt = currentPlaylist.coverArt;
                                    final Playlist.PlaylistExpander playlistExpander = this.expander;
                                    final String[] array = stringArray;
                                    final String[] array2 = stringArray2;
                                    final String[] array3 = stringArray3;
                                    final String[] array4 = stringArray4;
                                    playlist = playlistExpander.expand(array, array2, array3, array4).build();
                                }
                            }
                        }
                    }
                    // A cancel that arrives while expanding is detected through the expander; the
                    // report uses the playlist id captured before the expansion started.
                    if (this.expander == null || !this.expander.isCancelled()) {
                        if (playlist != null) {
                            if (playlist != null) {
                                this.setStatus(PlaylistStatus.EXPANDED);
                                final Intent intent4 = new Intent();
                                intent4.setAction(Audio133012_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
                                intent4.addCategory("android.intent.category.DEFAULT");
                                // The expanded playlist replaces the shared one before the
                                // broadcast. The save runs after it, so the status moves from
                                // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                                Audio133012_PlaylistManager.currentPlaylist = playlist;
                                intent4.putExtra(Audio133012_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
                                this.sendBroadcast(intent4);
                                if (!skipSave) {
                                    this.savePlaylist(playlist, stringExtra2);
                                }
                            }
                        }
                        else {
                            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                            this.broadcastError(null, currentPlaylist.id);
                        }
                    }
                    else {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, playlistId);
                    }
                }
                else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                }
            }
            else if (Audio133012_PlaylistManager.ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is current; if none has been loaded or expanded,
                // savePlaylist reports ERROR_SAVING.
                this.setStatus(PlaylistStatus.SAVING);
                this.savePlaylist(Audio133012_PlaylistManager.currentPlaylist, intent.getStringExtra(Audio133012_PlaylistManager.EXTRA_FILENAME));
            }
            else {
                // Cancellation itself is handled in onStartCommand.
                final boolean equals = Audio133012_PlaylistManager.ACTION_CANCEL.equals(action);
            }
        }
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        // Runs on the main thread as soon as the intent arrives, before it is queued, so a cancel
        // can stop a load or expansion that is already running on the worker thread.
        if (intent != null && Audio133012_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.playlistStore != null) {
                this.playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // The intent is still passed to super, which queues it; when it reaches
            // onHandleIntent, CANCEL matches no branch that does work.
            this.stopSelf();
        }
        return super.onStartCommand(intent, n, n2);
    }
}
