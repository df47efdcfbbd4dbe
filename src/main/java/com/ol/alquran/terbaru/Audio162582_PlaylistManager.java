/*
 * Carries out playlist load, expand and save requests in order on the IntentService worker thread,
 * and handles CANCEL immediately in onStartCommand on the main thread. The status of each step is
 * written to the status field and to private SharedPreferences, and the static loadStatus helpers
 * read it back for other components. Outcomes are sent only as broadcasts: loaded, not loaded,
 * expanded, saved, or an error that carries the status name. The static currentPlaylist links
 * requests: successful loads and expansions store it, and expand and save requests read it.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162582_PlaylistManager extends IntentService
{
    /**
     * Static, so all instances share it and it outlives the service; only a successful load or
     * expand, or setCurrentPlaylist, replaces it.
     */
    private static Playlist currentPlaylist = null;
    
    /**
     * Set on the main thread by onStartCommand and read on the worker thread, hence volatile; it
     * is never cleared, so after a CANCEL every later load or expand in this instance reports
     * cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Last status passed to setStatus, kept in memory; the broadcasts read it, so setStatus has to
     * be called before each matching broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store of the latest load or save, held in a field so onStartCommand and onDestroy can cancel
     * it from another thread.
     */
    private volatile Playlist.PlaylistStore playlistStore;
    /**
     * Expander of the latest expand request, held in a field so a cancel can reach it while
     * expand() runs on the worker thread.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets other code supply a playlist for later EXPAND or SAVE requests, without a load.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    
    /**
     * Reads what setStatus writes, from the same preferences file, so it works from any context
     * even with no instance of the service running; nothing stored gives UNKNOWN, and a stored
     * string that is not a PlaylistStatus constant name makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus loadStatus(ContextWrapper contextWrapper) {
        PlaylistStatus newStatus = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences
            ("com.ol.alquran.terbaru.Audio162582.PlaylistManager", MODE_PRIVATE);

        if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
            newStatus = PlaylistStatus.valueOf
                (sharedPrefs.getString("STATUS", 
                    PlaylistStatus.UNKNOWN.name()));
        }
        
        return newStatus;
    }
    
    // Returns true if playlist is being expanded.
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return loadStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    // Returns true if playlist is being loaded or expanded.
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = loadStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }

    // Returns true if playlist is being saved or expanded.
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = loadStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    // Constructor is mandatory.
    public Audio162582_PlaylistManager() {
        // IntentService gives this name to the worker thread that runs onHandleIntent.
        super("Audio162582_PlaylistManager");
    }
    
    /**
     * Runs on the main thread before the intent is queued, so a CANCEL acts while a long load,
     * save or expansion is still busy on the worker thread instead of waiting in line behind it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            
            if ("com.ol.alquran.terbaru.Audio162582.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                
                // stop any running load, save or expansion
                if (playlistStore != null)
                    playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                if (playlistExpander != null) 
                    playlistExpander.cancel();
                // Stopping the service leads to onDestroy, which cancels a running store or
                // expander, except a store while status is SAVING.
                stopSelf();
            }
        }
        
        // Each intent, CANCEL included, is still passed on so IntentService queues it for
        // onHandleIntent, where the CANCEL branch does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
    
    // Handles the load, expand and save actions sent to this service.
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ol.alquran.terbaru.Audio162582.PlaylistManager.action.LOAD".equals(action)) {
                // Recorded first, so isLoadingOrExpanding is true for the whole time the file is
                // being read.
                setStatus(PlaylistStatus.LOADING);
                
                final String filename = 
                    intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // default maximum age is one day
                final long maxPlaylistAge = 
                    intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                        86400000L);
                
                // A null or empty filename skips loading and is reported as ERROR_LOADING; a null
                // filename is omitted from that broadcast.
                if (filename != null && !"".equals(filename)) {
                    // Returns null unless a fresh playlist was read; the status left behind gives
                    // the reason.
                    Playlist playlist = loadPlaylist(filename, maxPlaylistAge);
                 
                    // Report the result unless loading was cancelled.
                    if (cancelled || 
                        (playlistStore != null && playlistStore.isCancelled()) ||
                        (playlistExpander != null && playlistExpander.isCancelled())) {
                        
                        // Cancellation takes precedence even when a playlist was read, so a
                        // cancelled load never replaces currentPlaylist.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162582.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is replaced before sending, so a receiver of
                            // PLAYLIST_LOADED can already get the new playlist from
                            // getCurrentPlaylist.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Reached when loadPlaylist returned null without cancellation; the status
                        // extra gives the reason, for example STALE, NOT_FOUND, ERROR_LOADING, or
                        // LOADING when the store reported failure without throwing.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162582.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", 
                            status.name());
                        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.ol.alquran.terbaru.Audio162582.PlaylistManager.action.EXPAND".equals(action)) {
                // Set first, so isExpanding and both combined checks report true for the whole
                // expansion.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                // Copied to a local so the request works on one playlist throughout, even if
                // currentPlaylist is replaced meanwhile.
                Playlist existingPlaylist = currentPlaylist;
                // Declared outside the null check so the error broadcasts below can include the
                // playlist id; it stays null when there is no current playlist.
                String currentPlaylistId = null; 
                
                if (existingPlaylist != null) {
                    currentPlaylistId = existingPlaylist.id;
                    
                    // These four ids name string-array resources that are read below and passed
                    // together to expand().
                    final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    boolean saveAfterExpanding = false;

                    // The flag needs the request extra and a filename that is not empty; a null
                    // filename also passes, and savePlaylist then reports ERROR_SAVING instead of
                    // saving.
                    if (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) &&
                        !"".equals(filename)) {

                        saveAfterExpanding = true;
                    }

                    // Expand the playlist using the information in the 
                    // existing playlist and the Android resource arrays.
                    // If cancelled, report the cancellation instead.

                    if (cancelled) {
                        // A CANCEL that arrived before expansion starts is reported here with the
                        // playlist id; the status set here stops both later reporting branches
                        // from sending anything more.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, existingPlaylist.id);
                    } else if (existingPlaylist != null) {
                        // Resources come from the service context; when none are available,
                        // playlist stays null and ERROR_EXPANDING is reported below.
                        Resources resources = getResources();
                        
                        if (resources != null) {
                            // Assigned to the field before expand() runs, so a CANCEL handled in
                            // onStartCommand can call cancel() on it mid-expansion.
                            playlistExpander = new Playlist.PlaylistExpander
                                (existingPlaylist.id, existingPlaylist.title);

                            if (playlistExpander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Playlist-level fields the constructor does not take are copied
                                // over, so the expanded playlist keeps them.
                                playlistExpander.description = existingPlaylist.description;
                                playlistExpander.location = existingPlaylist.location;
                                playlistExpander.creator = existingPlaylist.creator;
                                playlistExpander.info = existingPlaylist.info;

                                // build() on the result of expand() yields the expanded playlist,
                                // which is published only if the expander reports no cancellation.
                                playlist = playlistExpander.expand(files, titles,
                                    descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Report the expanded playlist unless expansion was 
                    // cancelled or failed.
                    if (status != PlaylistStatus.CANCELLED_EXPANDING &&
                        playlistExpander != null && playlistExpander.isCancelled()) {
                        // playlist expansion was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // Reached when the expander reports cancellation and no earlier
                        // cancellation was recorded; any built playlist is dropped and
                        // currentPlaylist stays unchanged.
                        broadcastError(null, currentPlaylistId);
                    } else if (playlist != null) {
                        // EXPANDED is stored before the optional save below, which then moves the
                        // status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            
                            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162582.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes currentPlaylist, so a later SAVE
                            // request writes this one.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", 
                                playlist.id);
                            sendBroadcast(broadcastIntent);
                        }

                        // save after expanding if requested
                        if (saveAfterExpanding) 
                            savePlaylist(playlist, filename);
                    } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        // Reached with no playlist and no cancellation recorded before expansion,
                        // for example when resources were null; when CANCELLED_EXPANDING was
                        // already reported above, nothing more is sent.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                } else {
                    // Without a current playlist, for example before any successful load, there is
                    // nothing to expand, and the error carries neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ol.alquran.terbaru.Audio162582.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is set here and again in savePlaylist; with no current playlist or no
                // filename, savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
            } else if ("com.ol.alquran.terbaru.Audio162582.PlaylistManager.action.CANCEL".equals(action)) {
                // handled by the onStartCommand method
            }
        }
    }

    /**
     * Only defers to IntentService, which sets up its worker thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
    }
    
    /**
     * Runs once the service stops, after its queue empties or after a CANCEL called stopSelf; a
     * store is left running while status is SAVING, and the expander is cancelled regardless of
     * status.
     */
    @Override
    public void onDestroy() {
        // cancel running work unless a save is in progress
        if (status != PlaylistStatus.SAVING && playlistStore != null) {
            if (playlistStore.isRunning()) {
                playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        
        if (playlistExpander != null) {
            if (playlistExpander.isRunning())
                playlistExpander.cancel();
        }
        
        super.onDestroy();
    }

    // Loads the playlist with the given filename unless it is older than
    // maxPlaylistAge.
    private Playlist loadPlaylist(String filename, long maxPlaylistAge) {
        Playlist playlist = null;
        
        // Each load gets a new store that replaces the previous one in the field, so a CANCEL
        // arriving now reaches this load.
        playlistStore = new Playlist.PlaylistStore();
        
        if (playlistStore != null) {
            try {                        
                // The time is captured before load(), so the age counts from the start of the
                // request rather than from when reading ended.
                final long currentTime = System.currentTimeMillis();

                playlistStore.load(this, filename);
                
                // After a cancelled or failed load, neither FRESH nor STALE is set and null is
                // returned, so the status remains LOADING.
                if (!(playlistStore.isCancelled() || 
                    playlistStore.isFailed())) {

                    // Example: a timestamp 30 minutes old gives an age of 1800000 ms, under the
                    // default 86400000 ms, so FRESH; three days old gives 259200000 ms, so STALE;
                    // a maxPlaylistAge of 0 or less accepts any age.
                    final long playlistAge = currentTime - 
                        playlistStore.timestamp;

                    // The playlist is stale if a positive maximum age is
                    // given and its age is negative or above that maximum.
                    if (maxPlaylistAge <= 0 || (playlistAge >= 0 &&
                        playlistAge <= maxPlaylistAge)) {

                        // Only a fresh playlist is converted; a stale one is read but discarded,
                        // and null is returned.
                        playlist = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException extends IOException, so it is caught first to be reported
                // as NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
    }

    // Saves the specified playlist with the given filename.
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, goes straight to the ERROR_SAVING report
        // at the end.
        if (playlist != null && 
            filename != null && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            // The store is built from the playlist and held in the field, so a CANCEL can set its
            // state while the write is under way.
            playlistStore = new Playlist.PlaylistStore(playlist);

            if (playlistStore == null)
                return;

            try {
                playlistStore.save(this, filename);
                // SAVED is stored before the broadcast, so a receiver calling isSavingOrExpanding
                // already gets false.
                setStatus(PlaylistStatus.SAVED);
                
                final Intent broadcastIntent = new Intent();

                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162582.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
                // Returning here means the error report below runs only for a skipped save or an
                // IOException.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Also reached after an IOException; a null filename is omitted from the error broadcast.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    /**
     * Keeps the field and the preferences in step: the field feeds this instance's broadcasts, and
     * the preferences feed the static loadStatus checks.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        
        SharedPreferences sharedPrefs = getSharedPreferences
            ("com.ol.alquran.terbaru.Audio162582.PlaylistManager", MODE_PRIVATE);
        
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit() writes synchronously on the calling thread, so the status is stored
                // before the caller broadcasts.
                editor.commit();
            }
        }
    }


    /**
     * Sends the ERROR broadcast with the current status name, which callers set just before; a
     * null filename or playlist id is omitted rather than sent as an extra.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent broadcastIntent = new Intent();

        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162582.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", 
            status.name());

        if (filename != null)
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);

        if (playlistId != null) 
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);

        sendBroadcast(broadcastIntent);
    }
}
