/*
 * Performs playlist loading, saving and expansion on the IntentService worker thread, one intent
 * at a time, and reports each result by broadcast. Each status change is stored in private
 * SharedPreferences by setStatus, so static helpers like getStatus and isLoadingOrExpanding can
 * check progress from any context. LOAD reads a file through Playlist.PlaylistStore and, if it is
 * recent enough, stores it in the static currentPlaylist. SAVE writes currentPlaylist out. EXPAND
 * combines currentPlaylist with four string-array resources into a new playlist that replaces it.
 * CANCEL is handled immediately in onStartCommand on the main thread by flagging the running
 * loader and expander for the worker thread to notice.
 */
package com.ol.alquran.terbaru;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162623_PlaylistManager extends IntentService {
    
    /**
     * Most recent status of this instance, initially UNKNOWN; it is what broadcastError and
     * PLAYLIST_NOT_LOADED send. It is volatile since the worker thread writes it and onDestroy
     * reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Shared by loading and saving: loadPlaylist and savePlaylist each assign a fresh store here.
     * It thus points at the latest job, the one onDestroy and CANCEL mark cancelled.
     */
    private volatile Playlist.PlaylistStore loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only a CANCEL intent sets this, and no code here sets it back to false. From then on, LOAD
     * ends as CANCELLED_LOADING and EXPAND as CANCELLED_EXPANDING for this instance.
     */
    private volatile boolean cancelled;
    /**
     * Being static, it survives the service instance and is exchanged with callers through
     * getCurrentPlaylist and setCurrentPlaylist. SAVE and EXPAND use it as input, so it must be
     * filled first by a successful LOAD or by setCurrentPlaylist. When it is null, SAVE gives
     * ERROR_SAVING and EXPAND gives ERROR_EXPANDING.
     */
    private static Playlist currentPlaylist;

    public Audio162623_PlaylistManager() {
        // IntentService names its worker thread with this string.
        super(Audio162623_PlaylistManager.class.getSimpleName());
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store job is not touched while the status is SAVING. Any other running store gets its
        // state set to CANCELLED, and the worker notices this through loader.isCancelled().
        if (status != PlaylistStatus.SAVING && loader!= null && (loader.isRunning())) {
            loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread immediately, whereas onHandleIntent would reach
        // CANCEL only after the current job ended. Flagging the loader and expander here is what
        // lets a running job stop.
        if (intent != null) {
            if ("com.ol.alquran.terbaru.Audio162623.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                this.cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // super still receives this intent below, and it reaches the CANCEL branch of
                // onHandleIntent, which does nothing.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Uses the stored status rather than an instance field, so it answers correctly from an
     * activity with no running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus listStatus = getStatus(context);
        return (listStatus == PlaylistStatus.LOADING || listStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus listStatus = getStatus(context);
        return (listStatus == PlaylistStatus.SAVING || listStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }
    
    /**
     * The field is assigned before persisting, so broadcastError, which reads the field, sends the
     * value just stored. commit() finishes the write before returning, on the worker thread for
     * all callers here.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        
        // Persist the status so it can be read through getStatus()
        SharedPreferences settings = getSharedPreferences("com.ol.alquran.terbaru.Audio162623.PlaylistManager", 
                                                          Activity.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Gives UNKNOWN until a status has been stored. The stored string must name a PlaylistStatus
     * constant, or Enum.valueOf throws IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        SharedPreferences settings = 
            context.getSharedPreferences("com.ol.alquran.terbaru.Audio162623.PlaylistManager", 
            Activity.MODE_PRIVATE);
        
        if (settings != null && settings.contains("STATUS")) {
            status = PlaylistStatus.valueOf(
                    settings.getString("STATUS", 
            PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * The STATUS extra lets receivers distinguish CANCELLED_LOADING, ERROR_LOADING, ERROR_SAVING,
     * CANCELLED_EXPANDING and ERROR_EXPANDING. The filename and playlist id extras appear only
     * when their arguments are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        
        // Broadcast an error together with the current status
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio162623.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Yields a playlist only if the load was not cancelled, did not fail and passed the age check.
     * Otherwise it yields null, with the status set to STALE, NOT_FOUND or ERROR_LOADING. After a
     * cancelled or failed load the status stays LOADING, as set by onHandleIntent.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistStore();
        if (loader != null) {
            try {
                // Taken before load runs, so reading time does not add to the measured age.
                long lastModifiedWindow = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long ageMilliseconds = lastModifiedWindow - loader.timestamp;

                    // Flag playlists older than the given age as stale
                    if (maxAgeMilliseconds > 0 && (ageMilliseconds < 0 
                            || ageMilliseconds > maxAgeMilliseconds)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = loader.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist, or a null or empty filename, fails immediately with ERROR_SAVING. Otherwise
     * a new PlaylistStore replaces loader and writes the file. Success broadcasts PLAYLIST_SAVED
     * with the filename, and an IOException broadcasts ERROR with ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is set before the store is created, which also stops onDestroy from
            // cancelling this store.
            setStatus(PlaylistStatus.SAVING);
            
            loader = new Playlist.PlaylistStore(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.ol.alquran.terbaru.Audio162623.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
        else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }
    
    /**
     * Sets the playlist that later SAVE and EXPAND intents operate on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The worker thread processes intents one by one in arrival order, so LOAD, SAVE and EXPAND
     * never run at once within one instance. Each branch first stores an in-progress status so the
     * static helpers can report it during the work.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            
            String action = intent.getAction();
            
            if ("com.ol.alquran.terbaru.Audio162623.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                
                String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // 86,400,000 ms is one day. A value of 0 or less passed by the caller accepts a
                // file of any age.
                long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                                                  86400000L);
                
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked before the null result because cancelling also yields null. That
                    // case must be sent as CANCELLED_LOADING via ERROR rather than as
                    // PLAYLIST_NOT_LOADED.
                    if (cancelled 
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist == null) {
                        Intent i = new Intent();
                        i.setAction("com.ol.alquran.terbaru.Audio162623.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                        i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    }
                    else {
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction("com.ol.alquran.terbaru.Audio162623.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before sending, so any receiver calling getCurrentPlaylist sees
                            // the loaded playlist. The status remains FRESH from loadPlaylist.
                            currentPlaylist = playlist;
                            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(i);
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            
            else if ("com.ol.alquran.terbaru.Audio162623.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            }
            
            else if ("com.ol.alquran.terbaru.Audio162623.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                playlist = currentPlaylist;
                Playlist expandedPlaylist = null;
                
                String originalId = null;
                if (playlist != null) {
                    originalId = playlist.id;
                    String[] files = null;
                    String[] titles = null;
                    String[] descriptions = null;
                    String[] trackTypes = null;
                    
					// Every resource id falls back to 0, which names no resource, so
					// getStringArray would throw Resources.NotFoundException. All four ids are
					// therefore required.
					int filesResourceId = intent.getIntExtra(
                            "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResourceId = intent.getIntExtra(
                            "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResourceId = intent.getIntExtra(
                            "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResourceId = intent.getIntExtra(
                            "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    // Both the flag and a non-empty filename are required for a save. A null
                    // filename still passes here, and savePlaylist then answers with ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename) && 
                            intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    
                    // If a cancel came earlier, the job ends here before any building, and
                    // currentPlaylist is left unchanged.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    }
                    else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Stored in the field before expand runs, so CANCEL or onDestroy
                            // during expansion reaches this expander.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null) {
                                files = res.getStringArray(filesResourceId);
                                titles = res.getStringArray(titlesResourceId);
                                descriptions = res.getStringArray(descriptionsResourceId);
                                trackTypes = res.getStringArray(trackTypesResourceId);
                                
                                // Configure sources based on attributes of passed
                                // in playlist
                                expander.sourceA = playlist.sourceA;
                                expander.sourceB = playlist.sourceB;
                                expander.sourceC = playlist.sourceC;
                                expander.sourceD = playlist.sourceD;
                                
                                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    
                    // Cancellation overrides the outcome: even a non-null expandedPlaylist is
                    // discarded, and CANCELLED_EXPANDING goes out with the original id.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalId);
                    }
                    else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (expandedPlaylist != null) {
                                Intent i = new Intent();
                                i.setAction(
                                        "com.ol.alquran.terbaru.Audio162623.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // As in LOAD, currentPlaylist is replaced before the broadcast.
                                // This broadcast carries expandedPlaylist.id, whereas the error
                                // broadcasts in this branch send originalId.
                                currentPlaylist = expandedPlaylist;
                                i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                                sendBroadcast(i);
                            }
                            // The save happens after the EXPANDED broadcast, so the status goes
                            // EXPANDED, then SAVING, then SAVED or ERROR_SAVING. A PLAYLIST_SAVED
                            // or ERROR broadcast follows the first one.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, originalId);
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            
            else if ("com.ol.alquran.terbaru.Audio162623.PlaylistManager.action.CANCEL".equals(action)) {
                // Do nothing...
            }
        }
    }
}
