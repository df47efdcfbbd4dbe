/*
 * Runs playlist load, save and expand requests one at a time on the worker thread of an Android
 * IntentService. The current playlist sits in a static field that other code reads and replaces
 * through getPlaylist and setPlaylist. Every step stores a PlaylistStatus in a volatile field and
 * in private SharedPreferences, so the static queries can report progress to any component.
 * Outcomes are broadcast as loaded, not loaded, expanded, saved, or an error carrying the status
 * name. A CANCEL intent is intercepted in onStartCommand on the main thread before queuing, so it
 * can stop a loader or expander that the worker is still running.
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

public class Audio163060_PlaylistManager extends IntentService
{
    /**
     * Written on the worker thread and read in onDestroy and the expand branch; it mirrors the
     * value setStatus last persisted.
     */
    private volatile PlaylistStatus status;
    /**
     * Set only by a CANCEL intent and never reset in this instance, so every later EXPAND or LOAD
     * handled by the same instance reports cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Expander of the most recent EXPAND; it stays after that request ends, and the LOAD branch
     * checks whether it was cancelled.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Store used by the most recent load or save, replaced per operation and not cleared, so
     * CANCEL and onDestroy act on whichever ran last.
     */
    private volatile Playlist.PlaylistStore loader;
    /**
     * Static, so it outlives the service instance between requests; LOAD and EXPAND replace it
     * only on success, and SAVE reads it.
     */
    private static Playlist playlist = null;
    
    
    static Playlist getPlaylist()
    {
        return playlist;
    }
    
    
    static void setPlaylist(Playlist inPlaylist)
    {
        playlist = inPlaylist;
    }
    
    
    /**
     * Returns the status last committed by setStatus, or UNKNOWN if none was stored. valueOf
     * throws IllegalArgumentException for a name that matches no constant, so the stored string
     * must be a PlaylistStatus name, which setStatus always writes.
     */
    static PlaylistStatus getStatus(ContextWrapper inContextWrapper)
    {
        PlaylistStatus outStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = inContextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163060.PlaylistManager",
                                                                              Context.MODE_PRIVATE);
        
        if (null != preferences && preferences.contains("STATUS"))
        {
            outStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        
        return outStatus;
    }
    
    
    /**
     * These helpers read the persisted value rather than the volatile field, so they work from any
     * ContextWrapper and report the state left by the last request even when no service instance
     * exists.
     */
    static boolean isLoadingOrExpanding(ContextWrapper inContextWrapper)
    {
        PlaylistStatus status = getStatus(inContextWrapper);
        
        return ((PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status));
    }
    
    
    static boolean isExpanding(ContextWrapper inContextWrapper)
    {
        return PlaylistStatus.EXPANDING == getStatus(inContextWrapper);
    }
    
    
    /**
     * SAVING is stored by the SAVE branch and again inside savePlaylist, including the save that
     * may follow an expansion.
     */
    static boolean isSavingOrExpanding(ContextWrapper inContextWrapper)
    {
        PlaylistStatus status = getStatus(inContextWrapper);
        
        return ((PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status));
    }
    
    
    /**
     * The field is set first because broadcastError, the NOT_LOADED broadcast and the expand
     * outcome check read it. commit writes synchronously, so a getStatus call from another thread
     * sees the value before the next step runs.
     */
    private void setStatus(PlaylistStatus inStatus)
    {
        status = inStatus;
        SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163060.PlaylistManager",
                                                             Context.MODE_PRIVATE);
        
        if (null != preferences)
        {
            SharedPreferences.Editor editor = preferences.edit();
            
            if (null != editor)
            {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }
    
    
    /**
     * Tags the ERROR broadcast with the status last set, so receivers can tell, for example,
     * CANCELLED_EXPANDING from ERROR_EXPANDING. Filename and playlist id are attached only when
     * non-null, so callers pass null for whichever does not apply.
     */
    private void broadcastError(String inFilename, String inPlaylistId)
    {
        Intent broadcastIntent = new Intent();
        
        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163060.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        
        if (null != inFilename)
        {
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", inFilename);
        }
        
        if (null != inPlaylistId)
        {
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", inPlaylistId);
        }
        
        sendBroadcast(broadcastIntent);
    }
    
    
    /**
     * Returns a playlist only when the store loads without cancellation or failure and the file is
     * recent enough; otherwise null, with the reason left in the status. The store is kept in the
     * field so a CANCEL during the load can mark it cancelled.
     */
    private Playlist loadPlaylist(String inFilename, long inMaxAgeMillisecs)
    {
        Playlist outPlaylist = null;
        loader = new Playlist.PlaylistStore();
        
        if (null != loader)
        {
            try
            {
                // Captured before loading, so a slow read does not add to the measured age.
                long timeNow = System.currentTimeMillis();
                
                loader.load(this, inFilename);
                
                // A cancelled or failed load throws nothing and sets no status here, so the status
                // stays as the caller left it.
                if (!loader.isCancelled() && !loader.isFailed())
                {
                    long ageOfFile = timeNow - loader.timestamp;
                    
                    // A limit of zero or less disables the age check. Otherwise age must be from
                    // zero to the limit inclusive: with a limit of 3,600,000 ms, a file 1,000,000
                    // ms old is FRESH, one 4,000,000 ms old is STALE, and a timestamp after
                    // timeNow gives a negative age and is STALE too.
                    if ((inMaxAgeMillisecs <= 0) || ((ageOfFile >= 0) && (ageOfFile <= inMaxAgeMillisecs)))
                    {
                        outPlaylist = loader.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // Caught before IOException, its superclass, as Java requires, so a missing file
                // gets NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return outPlaylist;
    }
    
    
    /**
     * Saves through a new store and broadcasts PLAYLIST_SAVED. A null playlist, a null or empty
     * filename, or an IOException all reach ERROR_SAVING and an error broadcast carrying the
     * filename.
     */
    private void savePlaylist(Playlist inPlaylist, String inFilename)
    {
        if ((null != inPlaylist) && (null != inFilename) && !"".equals(inFilename))
        {
            // Stored before creating the store so onDestroy, seeing SAVING, leaves the write
            // running.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistStore(inPlaylist);
            
            if (null == loader)
            {
                return;
            }
            
            try
            {
                loader.save(this, inFilename);
                setStatus(PlaylistStatus.SAVED);
                
                Intent broadcastIntent = new Intent();
                
                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163060.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", inFilename);
                sendBroadcast(broadcastIntent);
                // Returning here keeps the success path clear of the error reporting below.
                return;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(inFilename, null);
    }
    
    
    public Audio163060_PlaylistManager()
    {
        // Names the worker thread that IntentService creates for onHandleIntent.
        super("Audio163060_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
        cancelled = false;
        expander = null;
        loader = null;
    }
    
    
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    
    
    @Override
    public void onDestroy()
    {
        // A store that is saving is not touched, so destruction does not interrupt a write; a
        // running or pending load is marked cancelled by setting its state directly.
        if ((PlaylistStatus.SAVING != status) && (null != loader))
        {
            if (loader.isRunning() || loader.isPending())
            {
                loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        
        if ((null != expander) && (expander.isRunning() || expander.isPending()))
        {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent is queued, so CANCEL reaches a request that
        // onHandleIntent is still processing. The flag, store and expander are shared across
        // threads, which is why those fields are volatile.
        if ((null != intent) && "com.ol.alquran.terbaru.Audio163060.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            
            if (null != loader)
            {
                loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            
            if (null != expander)
            {
                expander.cancel();
            }
            
            // Stopping triggers onDestroy, which cancels any loader or expander still running or
            // pending.
            stopSelf();
        }
        
        // The CANCEL intent still goes on to the queue, where its onHandleIntent branch does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
    
    
    /**
     * IntentService calls this on one worker thread, a single intent at a time in arrival order,
     * so requests never run concurrently; a null intent is ignored.
     */
    @Override
    protected void onHandleIntent(Intent inIntent)
    {
        if (null != inIntent)
        {
            String action = inIntent.getAction();
            
            if ("com.ol.alquran.terbaru.Audio163060.PlaylistManager.action.EXPAND".equals(action))
            {
                boolean saveAfterExpanding = false;
                
                setStatus(PlaylistStatus.EXPANDING);
                
                Playlist expandedPlaylist = null;
                // Expansion starts from the playlist already held statically; without one it
                // reports ERROR_EXPANDING with no id.
                Playlist currentPlaylist = getPlaylist();
                
                if (null != currentPlaylist)
                {
                    String currentPlaylistId = currentPlaylist.id;
                    // Each of the four ids defaults to 0, so the caller must pass all of them as
                    // string-array resources for getStringArray below to resolve.
                    int filesResId = inIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = inIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = inIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = inIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = inIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    
                    // "".equals(null) is false, so a missing filename still reads the save flag;
                    // savePlaylist then rejects the null name and reports ERROR_SAVING.
                    if (!"".equals(filename))
                    {
                        saveAfterExpanding = inIntent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    
                    // A CANCEL received before this request began is reported here and no expander
                    // is built; the stored CANCELLED_EXPANDING is what the outcome chain below
                    // uses to skip further reporting.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                    }
                    else
                    {
                        if (null != currentPlaylist)
                        {
                            Resources res = getResources();
                            
                            if (null != res)
                            {
                                // A fresh expander per request, kept in the field so a CANCEL
                                // during expand can reach it. It copies the current playlist's
                                // skip and expand settings, then expands the four parallel arrays;
                                // build produces the new playlist.
                                expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                                
                                if (null != expander)
                                {
                                    String[] testFiles = res.getStringArray(filesResId);
                                    String[] testTitles = res.getStringArray(titlesResId);
                                    String[] testDescriptions = res.getStringArray(descriptionsResId);
                                    String[] testTrackTypes = res.getStringArray(trackTypesResId);
                                    
                                    expander.skipAge = currentPlaylist.skipAge;
                                    expander.skipChance = currentPlaylist.skipChance;
                                    expander.expandMode = currentPlaylist.expandMode;
                                    expander.expandOptions = currentPlaylist.expandOptions;
                                    expandedPlaylist = expander.expand(testFiles, testTitles, testDescriptions,
                                                                         testTrackTypes).build();
                                }
                            }
                        }
                    }
                    
                    // The status is the only trace of the early cancellation; without this branch,
                    // a null expandedPlaylist would fall to ERROR_EXPANDING and a second
                    // broadcast.
                    if (PlaylistStatus.CANCELLED_EXPANDING == status)
                    {
                        // Cancellation was already reported above.
                    }
                    else if ((null != expander) && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                    else if (null != expandedPlaylist)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        
                        if (null != expandedPlaylist)
                        {
                            Intent broadcastIntent = new Intent();
                            
                            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163060.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so a receiver calling getPlaylist on
                            // PLAYLIST_EXPANDED gets the expanded playlist.
                            setPlaylist(expandedPlaylist);
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                            sendBroadcast(broadcastIntent);
                        }
                        
                        // Saving follows the EXPANDED broadcast, so the final stored status
                        // becomes SAVED or ERROR_SAVING.
                        if (saveAfterExpanding)
                        {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.ol.alquran.terbaru.Audio163060.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = inIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Without an explicit limit the default is 86,400,000 ms, one day.
                long maxAgeMillisecs = inIntent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
                                                             86400000L);
                
                if ((null != filename) && !"".equals(filename))
                {
                    Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);
                    
                    // Besides the flag, a cancelled store or an expander still cancelled from an
                    // earlier EXPAND makes this load report CANCELLED_LOADING, even when a
                    // playlist was read.
                    if (cancelled || ((null != loader) && loader.isCancelled()) ||
                        ((null != expander) && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (null != loadedPlaylist)
                        {
                            if (null != loadedPlaylist)
                            {
                                Intent broadcastIntent = new Intent();
                                
                                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163060.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before broadcasting so PLAYLIST_LOADED receivers can fetch
                                // it immediately.
                                setPlaylist(loadedPlaylist);
                                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else
                        {
                            // A null result without cancellation is sent as PLAYLIST_NOT_LOADED
                            // with the status loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
                            // or still LOADING after a failed store.
                            Intent broadcastIntent = new Intent();
                            
                            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163060.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
                else
                {
                    // A null or empty filename is sent on the ERROR broadcast instead of as a
                    // not-loaded result.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.ol.alquran.terbaru.Audio163060.PlaylistManager.action.SAVE".equals(action))
            {
                // Stored before the playlist is read, so isSavingOrExpanding reports true for the
                // whole request; a null static playlist ends as ERROR_SAVING in savePlaylist.
                setStatus(PlaylistStatus.SAVING);
                String filename = inIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                savePlaylist(getPlaylist(), filename);
            }
            else if ("com.ol.alquran.terbaru.Audio163060.PlaylistManager.action.CANCEL".equals(action))
            {
                // No action necessary - this is handled in onStartCommand()
            }
        }
    }
}
