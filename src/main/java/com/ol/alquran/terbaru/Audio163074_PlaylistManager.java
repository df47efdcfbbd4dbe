/*
 * An Android IntentService that runs playlist load, expand and save requests one at a time on its
 * worker thread and reports each outcome as a broadcast. onHandleIntent dispatches on the Intent
 * action. LOAD reads a file through PlaylistStore, checks its age and installs the result as the
 * static current playlist. EXPAND builds a new playlist from four string-array resources through
 * PlaylistExpander, installs it and may then save it. SAVE writes the current playlist to a file.
 * Each step records a PlaylistStatus in a volatile field and in private SharedPreferences, and a
 * CANCEL intent is caught early in onStartCommand to stop the running store or expander.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ol.alquran.terbaru.Playlist.PlaylistExpander;
import com.ol.alquran.terbaru.Playlist.PlaylistStore;
import com.ol.alquran.terbaru.Playlist.PlaylistStore.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves the Playlist in the background, and broadcasts
 * the outcome of each action.
 */
public class Audio163074_PlaylistManager extends IntentService {
    /**
     * Base for constant names in parameter parsing, Intent extras, etc....
     */
    static final String PKG = "com.ol.alquran.terbaru";
    /**
     * Passed to the IntentService constructor as the worker thread name, while CLASSNAME below is
     * the part used to build the action, extra, broadcast and preference names.
     */
    static final String CLASS_NAME = "Audio163074_PlaylistManager";
    static final String CLASSNAME = "PlaylistManager";

    /**
     * Intent actions
     */
    static final String ACTION = PKG + ".Audio163074." + CLASSNAME + ".action.";
    /**
     * The SAVE, EXPAND and CANCEL actions further down spell out this same ACTION prefix, so all
     * four actions share it.
     */
    static final String ACTION_LOAD = ACTION + "LOAD";
    
    /**
     * Extra parameters
     */
    static final String EXTRAKEY = PKG + "." + CLASSNAME + ".extra.";
    // maximum age (one day), for use if EXTRA_MAX_AGE_MILLISECS is not 
    // provided in the LOAD intent.
    static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L; 
    
    /**
     * Broadcast actions
     */
    static final String BROADCAST = PKG + ".Audio163074." + CLASSNAME + ".broadcast.";
    
    /**
     * Status constants
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Names the private SharedPreferences file whose only key, "STATUS", is written by saveStatus
     * and read by readStatus.
     */
    static final String PREFS_NAME = PKG + ".Audio163074." + CLASSNAME;

    /**
     * Playlist currently in active use by app.
     */
    private static Playlist currentPlaylist = null;
    
    /**
     * Set to true on the main thread by onStartCommand and read on the worker thread by
     * onHandleIntent, so it must be volatile; nothing in this class resets it to false.
     */
    private volatile boolean cancelled = false;
    /**
     * Each load, save or expand creates a new store or expander; they are kept in fields so
     * onStartCommand and onDestroy, running on the main thread, can cancel whichever one is in
     * progress.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;

    /**
     * @return Current playlist loaded into app (null if none loaded)
     */
    static Playlist getCurrentPlaylist() {
        // Static, so the playlist is shared with the rest of the app and outlives a single service
        // instance for as long as the process lives.
        return currentPlaylist;
    }
    
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    
    /**
     * @return Playlist loaded from filename, or null if it is missing, 
     *         stale or could not be read
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // Returns null unless the load finishes uncancelled, without failure and within the age
        // limit. With the one-day default of 86,400,000 ms, a file saved 3,600,000 ms ago is FRESH
        // and returned, while one saved 172,800,000 ms ago is STALE and gives null. A
        // maxAgeMillisecs of zero or less accepts any age.
        Playlist playlist = null;
        store = new PlaylistStore(); 
        if (store != null) {
            try {
                // The time is taken before reading, so the time spent loading does not count
                // toward the playlist's age.
                long now = System.currentTimeMillis();
                store.load(this, filename);
                // A cancelled or failed load saves no status here, so the caller's LOADING status
                // stays in place and null is returned.
                if ((false == store.isCancelled()) 
                        && (false == store.isFailed())) {
                    long listAge = now - store.timestamp;
    
                    // A negative age, meaning a timestamp later than now, counts as STALE unless
                    // the age limit is turned off.
                    if ((maxAgeMillisecs <= 0) 
                            || ((listAge >= 0) 
                                    && (listAge <= maxAgeMillisecs))) {
                        
                        playlist = store.toPlaylist(this);
                        saveStatus(PlaylistStatus.FRESH);
                    } else {
                        saveStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException fnf) {
                // This catch must come before the IOException one because FileNotFoundException is
                // its subclass.
                saveStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                saveStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * With a null playlist or a null or empty filename it goes straight to ERROR_SAVING and an
     * ERROR broadcast. A successful save broadcasts PLAYLIST_SAVED with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((null != playlist) 
                && (null != filename) 
                && (!"".equals(filename))) {
            saveStatus(PlaylistStatus.SAVING);
        
            // While the status is SAVING, onDestroy leaves this store running instead of marking
            // it cancelled.
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                saveStatus(PlaylistStatus.SAVED);
    
                // Let the listeners know that the playlist was saved
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST + "PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    
                // Let the recipients know the filename used.
                broadcastIntent.putExtra(EXTRAKEY + "FILENAME", filename);
                        
                sendBroadcast(broadcastIntent);
                // The early return keeps a successful save from reaching the error status and
                // broadcast below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached for invalid arguments and for an IOException during the write.
        saveStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * @return The status that indicates what the service was doing last.
     *         (Use this if app restarts and needs to display the correct
     *          progress dialog, etc.)
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        // Static, so an activity can call it with any ContextWrapper without a service instance. A
        // missing key gives UNKNOWN, and a stored name that matches no constant makes valueOf
        // throw.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        if (prefs != null 
                && prefs.contains("STATUS")) {
            String statusStr = prefs.getString("STATUS", 
                    PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusStr);
        }
        return status;
    }

    /**
     * The field is set first so broadcasts on this thread carry the new status. commit() then
     * writes synchronously, so readStatus in another component sees the value once this returns.
     */
    private void saveStatus(PlaylistStatus _status) {
        status = _status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", _status.name());
                editor.commit();
            }
        }
    }

    /**
     * Receivers tell failures apart by the STATUS extra, which is the current status name.
     * FILENAME and PLAYLIST_ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistID) {
        // Let the listeners know that there was an error
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST + "ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRAKEY + "STATUS", 
                status.name());

        // Let the recipients know the filename used (if any).
        if (filename != null) {
            broadcastIntent.putExtra(EXTRAKEY + "FILENAME", 
                    filename);
        }

        // Let the recipients know the playlist ID used (if any).
        if (playlistID != null) {
            broadcastIntent.putExtra(EXTRAKEY + "PLAYLIST_ID", 
                    playlistID);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * @return Now expanding the current playlist
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        boolean result;
        // Goes by the persisted status rather than the instance field, so it gives an answer even
        // when no service instance exists.
        switch (readStatus(wrapper)) {
            case EXPANDING:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * @return Loading from disk (or expanding the current playlist)
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        boolean result;
        switch (readStatus(wrapper)) {
            case LOADING:
            case EXPANDING:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * @return Saving to disk (or expanding the current playlist)
     */
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        boolean result;
        switch (readStatus(wrapper)) {
            case SAVING:
            case EXPANDING:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Android creates services through this public no-argument constructor.
     */
    public Audio163074_PlaylistManager() {
        super(CLASS_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unless a save is under way, a running store is marked CANCELLED. The expander is
        // cancelled whether it is running or only pending.
        if ((status != PlaylistStatus.SAVING) 
                && (store != null)
                && (store.isRunning())) {
            
            store.state = LoaderState.CANCELLED;
        }

        if ((expander != null) 
                && ((expander.isRunning()) 
                        || (expander.isPending()))) {
            
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles CANCEL right away, instead of queueing it behind the work
     * that is still in progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL takes effect while
        // earlier work is still running. The intent is still passed to super and queued, and
        // onHandleIntent then ignores it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (store != null) {
                    store.state = LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    static final String ACTION_SAVE = PKG + ".Audio163074." + CLASSNAME + ".action.SAVE";
    static final String ACTION_EXPAND = PKG + ".Audio163074." + CLASSNAME + ".action.EXPAND";
    static final String ACTION_CANCEL = PKG + ".Audio163074." + CLASSNAME + ".action.CANCEL";

    /**
     * Each resource ID extra reads as 0 when it is absent.
     */
    static final String EXTRA_FILES_RES_ID = PKG + "." 
            + CLASSNAME + ".extra.FILES_RES_ID";

    static final String EXTRA_TITLES_RES_ID = PKG + "." 
            + CLASSNAME + ".extra.TITLES_RES_ID";

    static final String EXTRA_DESCRIPTIONS_RES_ID = PKG + "." 
            + CLASSNAME + ".extra.DESCRIPTIONS_RES_ID";

    static final String EXTRA_TRACK_TYPES_RES_ID = PKG + "." 
            + CLASSNAME + ".extra.TRACK_TYPES_RES_ID";

    /**
     * If EXTRA_FILENAME is provided and if 
     * EXTRA_SAVE_AFTER_EXPANDING says "true", 
     * then save the playlist to the named file.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING = PKG + "." 
            + CLASSNAME + ".extra.SAVE_AFTER_EXPANDING";

    /**
     * Name of the file the playlist is loaded from or saved to.
     */
    static final String EXTRA_FILENAME = PKG + "." 
            + CLASSNAME + ".extra.FILENAME";
   
    /**
     * Playlist is considered "stale" if more time than this has elapsed 
     * between now and the datestamp when the playlist file was last saved.
     * 
     * If this value is 0 then any playlist file loads regardless of age.
     */
    static final String EXTRA_MAX_AGE_MILLISECS = PKG + "." 
            + CLASSNAME + ".extra.MAX_AGE_MILLISECS";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                saveStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // An absent EXTRA_MAX_AGE_MILLISECS falls back to the one-day default.
                final long maxAgeMillisecs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 
                        DEFAULT_MAX_AGE_MILLISECS); 

                // A null or empty filename ends the request with ERROR_LOADING; a null name is
                // left out of the ERROR broadcast.
                if ((filename == null) 
                        || ("".equals(filename))) {
                    saveStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // Cancellation is tested before the null-playlist case, so a cancelled load is
                // reported as CANCELLED_LOADING rather than PLAYLIST_NOT_LOADED. The expander here
                // is the one left from an earlier EXPAND, if any.
                if (cancelled ||
                        (store != null && store.isCancelled()) 
                        || (expander != null && expander.isCancelled())) {
                    saveStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    // Let the app know the playlist is ready   
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        // The status stays FRESH, as set by loadPlaylist.
                        broadcastIntent.setAction(BROADCAST + "PLAYLIST_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // A new playlist is now in place.
                        setCurrentPlaylist(playlist);

                        // Let the recipients know the filename used.
                        broadcastIntent.putExtra(EXTRAKEY + "FILENAME", filename);
                                
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // Let the listeners know the playlist was not loaded
                    Intent broadcastIntent = new Intent();
                    // The STATUS extra explains the miss: STALE, NOT_FOUND, ERROR_LOADING, or
                    // LOADING when the store failed without throwing.
                    broadcastIntent.setAction(BROADCAST + "PLAYLIST_NOT_LOADED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    broadcastIntent.putExtra(EXTRAKEY + "STATUS", 
                            status.name());

                    // Let the recipients know the filename used.
                    broadcastIntent.putExtra(EXTRAKEY + "FILENAME", 
                            filename);
                            
                    sendBroadcast(broadcastIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                saveStatus(PlaylistStatus.EXPANDING);
                // Held in a local so a later setCurrentPlaylist does not change the playlist
                // partway through expanding.
                final Playlist playlist = currentPlaylist;
                if (playlist != null) {
    
                    final String playlistID = playlist.id;
                    
                    final int resFilesID = intent.getIntExtra(
                            EXTRA_FILES_RES_ID, 
                            0);
                    
                    final int resTitlesID = intent.getIntExtra(
                            EXTRA_TITLES_RES_ID, 
                            0);
                    
                    final int resDescriptionsID = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID, 
                            0);
                    
                    final int resTrackTypesID = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID, 
                            0);
                    
                    final String filename = intent.getStringExtra(
                            EXTRA_FILENAME);
                    
                    // A null filename still passes the empty-string test, so the flag alone
                    // decides, and savePlaylist then ends with ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename)) 
                            && intent.getBooleanExtra(
                                    EXTRA_SAVE_AFTER_EXPANDING, 
                                    false);
                    
                    Playlist expandedPlaylist;
                    // A CANCEL that arrived before expansion starts ends the request here with
                    // CANCELLED_EXPANDING.
                    if (cancelled) {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        expandedPlaylist = null;
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // A new expander is made for each EXPAND and kept in the field so a
                            // CANCEL can reach it while expand runs.
                            expander = new PlaylistExpander(playlist.id, 
                                    playlist.title);
                            if (expander != null) {
                                String[] files = resources.getStringArray(resFilesID);
                                String[] titles = resources.getStringArray(resTitlesID);
                                String[] descriptions = resources.getStringArray(resDescriptionsID);
                                String[] trackTypes = resources.getStringArray(resTrackTypesID);
                                // Carry the current playlist's properties over
                                PlaylistExpander currentExpander = expander;
                                // The id and title go through the constructor; description,
                                // artist, category and artwork are copied here so the expanded
                                // playlist keeps them.
                                currentExpander.description = playlist.description;
                                currentExpander.artist = playlist.artist;
                                currentExpander.category = playlist.category;
                                currentExpander.artwork = playlist.artwork;
                                // The arrays are passed in the order files, titles, descriptions,
                                // track types, and build() produces the playlist that replaces the
                                // current one.
                                expandedPlaylist = currentExpander.expand(files, 
                                        titles, 
                                        descriptions, 
                                        trackTypes).build();
                            } else {
                                expandedPlaylist = null;
                            }
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }
                
                    // Cancellation is checked first, so a cancelled expander is reported as
                    // CANCELLED_EXPANDING even if build() returned a playlist.
                    if ((expander != null) && expander.isCancelled()) {
                        saveStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(
                                null, 
                                playlistID);
                    } else if (expandedPlaylist != null) {
                        // EXPANDED is saved and PLAYLIST_EXPANDED is sent before any save, so a
                        // later save moves the status on to SAVING and then SAVED or ERROR_SAVING
                        // and sends its own broadcast afterwards.
                        saveStatus(PlaylistStatus.EXPANDED);
                        // Let the app know the playlist is ready   
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST + "PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    
                            // A new playlist is now in place.
                            setCurrentPlaylist(expandedPlaylist);
    
                            // Let the recipients know the playlist ID used
                            broadcastIntent.putExtra(EXTRAKEY + "PLAYLIST_ID", 
                                    expandedPlaylist.id);
                                    
                            sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding == true) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        saveStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(
                                null, 
                                playlistID);
                    }
                } else {
                    // Reached when no current playlist exists, so the ERROR broadcast carries
                    // neither a filename nor a playlist ID.
                    saveStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // A null current playlist or a missing filename makes savePlaylist replace this
                // SAVING status with ERROR_SAVING.
                saveStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(
                        EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Already handled in onStartCommand
            }
        }
    }
}
