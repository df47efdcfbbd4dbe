/*
 * Loads, expands and saves one shared playlist on an IntentService worker thread. The work is
 * driven by LOAD, EXPAND, SAVE and CANCEL action intents, and each outcome is reported as a
 * broadcast. Progress goes both into the status field and into a private SharedPreferences file
 * under the key STATUS, so the static helpers can read it through any ContextWrapper. A loaded or
 * expanded playlist replaces the static playlist that getPlaylist returns. CANCEL is caught in
 * onStartCommand on the main thread, which sets a flag and cancels any live store or expander
 * while a queued job is still running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162578_PlaylistManager extends IntentService
{

    public Audio162578_PlaylistManager()
    {
        super("Audio162578_PlaylistManager");
        // The starting UNKNOWN value lives only in memory. Preferences are not written until
        // setStatus runs, so getStatus can still return the value saved by an earlier run.
        status = PlaylistStatus.UNKNOWN;
    }

    static Playlist  getPlaylist()
    {
        return playlist;
    }

    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        SharedPreferences sharedpreferences;
        PlaylistStatus playliststatus;
        PlaylistStatus result;
        playliststatus = PlaylistStatus.UNKNOWN;
        sharedpreferences = contextwrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162578.PlaylistManager", MODE_PRIVATE);
        // A missing key yields UNKNOWN. setStatus stores the constant's name(), which valueOf maps
        // back to the same constant.
        result = (sharedpreferences != null && sharedpreferences.contains("STATUS")) ? PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())) : playliststatus;
        return result;
    }

    static void setPlaylist(Playlist newPlaylist)
    {
        playlist = newPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        boolean flag;
        if(getStatus(contextwrapper) == PlaylistStatus.EXPANDING)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * EXPANDING counts as loading here, and isSaving counts it as saving too, so both report true
     * for the whole expand step.
     */
    static boolean isLoading(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus;
        playliststatus = getStatus(contextwrapper);
        if(playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING)
        {
            return true;
        }
        return false;
    }

    static boolean isSaving(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus;
        playliststatus = getStatus(contextwrapper);
        if(playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null unless the store loads without being cancelled or failing and its timestamp
     * falls within maxAge. The outcome is recorded as FRESH, STALE, NOT_FOUND or ERROR_LOADING. On
     * cancel or failure the status stays LOADING.
     */
    private Playlist  loadPlaylist(String filename, long maxAge)
    {
    	Playlist result;
        long now;
        result=null;
        // The store is kept in a field so that onStartCommand and onDestroy can mark it cancelled
        // while load is running.
        playlistStore = new Playlist.PlaylistStore();
        if(playlistStore == null)
        {
            return result;
        }
        try
        {
            // The age is measured from the moment before the read starts, so slow file access does
            // not push a playlist into STALE.
            now = System.currentTimeMillis();
            playlistStore.load(this, filename);
            if(!(playlistStore.isCancelled() || playlistStore.isFailed()))
            {
                // A timestamp in the future gives a negative age, which is treated as stale. For
                // example, with maxAge 500, a store written 1,000 ms before now gives age 1,000,
                // which is greater than 500, so the status becomes STALE and the method returns
                // null.
                long age = now - playlistStore.timestamp;
                // A non-positive maximum age accepts a stored playlist of any age
                if(maxAge <= 0L || age >= 0L && age <= maxAge)
                {
                    result = playlistStore.toPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                }
                else
                {
                    setStatus(PlaylistStatus.STALE);
                }
            }
        }
        catch(FileNotFoundException _ex)
        {
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return result;
    }

    private void savePlaylist(Playlist  playlist1, String filename)
    {
        // A null playlist or a null or empty filename skips straight to ERROR_SAVING and the error
        // broadcast below.
        if(playlist1 != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // This store is kept in the field too. onDestroy leaves it alone while the status is
            // SAVING, so a write in progress is not cut off.
            playlistStore = new Playlist.PlaylistStore(playlist1);
            if(playlistStore == null)
            {
                return;
            }
            try
            {
                playlistStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent  intent = new Intent();
                intent.setAction("com.ol.alquran.terbaru.Audio162578.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                // The early return keeps a successful save from reaching the error path. An
                // IOException falls through to ERROR_SAVING.
                return;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus playliststatus)
    {
         SharedPreferences sharedpreferences;
         SharedPreferences.Editor editor;
        // The in-memory copy is what broadcastError and onDestroy read. The preference copy is
        // what the static getStatus helpers read.
        status = playliststatus;
        sharedpreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162578.PlaylistManager", MODE_PRIVATE);
        if(sharedpreferences == null)
        {
            return;
        }
        editor = sharedpreferences.edit();
        if(editor == null)
        {
            return;
        } else
        {
            editor.putString("STATUS", playliststatus.name());
            // commit writes synchronously, so a getStatus call made right after this returns sees
            // the new value.
            editor.commit();
            return;
        }
    }

    /**
     * The STATUS extra is taken from the current status, so callers set the error status before
     * calling this. Filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
         Intent  intent;
        intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio162578.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if(filename != null)
        {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if(playlistId != null)
        {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
        return;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The store is cancelled only when no save is under way and it is still pending or
        // running.
        if(status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning()))
        {
            playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if(playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
        {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent  intent)
    {
        // Becomes true only for an EXPAND request that asks to save and carries a filename that is
        // not empty.
        boolean saveAfterExpanding = false;
        if(intent != null)
        {
            String action = intent.getAction();
            if("com.ol.alquran.terbaru.Audio162578.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // The default maximum age is 0x5265c00, which is 86,400,000 ms (24 hours). A value
                // of zero or below accepts a stored playlist of any age.
                long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
                if(filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else
                {
                    Playlist  loaded = loadPlaylist(filename, maxAge);
                    // A cancel that arrives during the load wins over any result. A loaded
                    // playlist is then dropped and reported as CANCELLED_LOADING.
                    if(cancelled || playlistStore != null && playlistStore.isCancelled() || playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else
                    if(loaded == null)
                    {
                        Intent  notLoadedIntent = new Intent();
                        notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio162578.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                        // The status here is whatever loadPlaylist left, for example STALE or
                        // NOT_FOUND, so receivers can tell why nothing was loaded.
                        notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                        notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(notLoadedIntent);
                    } else
                    if(loaded != null)
                    {
                        Intent  loadedIntent = new Intent();
                        loadedIntent.setAction("com.ol.alquran.terbaru.Audio162578.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory("android.intent.category.DEFAULT");
                        // The static playlist is replaced before the broadcast, so a receiver that
                        // calls getPlaylist sees the new one.
                        playlist = loaded;
                        loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(loadedIntent);
                    }
                }
            } else
            if("com.ol.alquran.terbaru.Audio162578.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on whatever playlist is current, which is normally the result of an
                // earlier LOAD.
                Playlist  current = playlist;
                if(current == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else
                {
                    String playlistId = current.id;
                    // Each of the four array resource ids defaults to 0, so callers supply all
                    // four for getStringArray to find them.
                    int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test. If saving is requested with no filename,
                    // savePlaylist then reports ERROR_SAVING.
                    if(!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                    {
                        saveAfterExpanding = true;
                    }
                    Playlist  expanded = null;
                    if(cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                    }
                    else if(current != null)
                    {
                        Resources resources = getResources();
                        if(resources != null)
                        {
                            // The expander starts from the current id and title. The description,
                            // creator, category and artwork are copied onto it before expand, so
                            // the built playlist keeps them.
                            playlistExpander = new Playlist.PlaylistExpander(current.id, current.title);
                            if(playlistExpander != null)
                            {
                                String files[] = resources.getStringArray(filesResId);
                                String titles[] = resources.getStringArray(titlesResId);
                                String descriptions[] = resources.getStringArray(descriptionsResId);
                                String trackTypes[] = resources.getStringArray(trackTypesResId);
                                Playlist.PlaylistExpander expander = playlistExpander;
                                expander.description = current.description;
                                expander.creator = current.creator;
                                expander.category = current.category;
                                expander.artwork = current.artwork;
                                expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    if(status == PlaylistStatus.CANCELLED_EXPANDING)
                    {
                        // Cancellation was already reported before expanding.
                    } else
                    if(playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else
                    if(expanded != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        if(expanded != null)
                        {
                            Intent  expandedIntent = new Intent();
                            expandedIntent.setAction("com.ol.alquran.terbaru.Audio162578.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory("android.intent.category.DEFAULT");
                            // The static playlist is swapped before the broadcast for the same
                            // reason as in LOAD.
                            playlist = expanded;
                            expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                            sendBroadcast(expandedIntent);
                        }
                        // The save runs only after the EXPANDED broadcast. The status then moves
                        // to SAVING and ends as SAVED or ERROR_SAVING.
                        if(saveAfterExpanding)
                        {
                            savePlaylist(expanded, filename);
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else
            if("com.ol.alquran.terbaru.Audio162578.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Saves the static playlist as it stands. savePlaylist sets SAVING again and
                // handles a null playlist or filename.
                savePlaylist(playlist, filename);
            } else
            if("com.ol.alquran.terbaru.Audio162578.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as soon as an intent arrives, while onHandleIntent waits behind
     * queued work. That is why CANCEL is acted on here, where it can reach a job already running.
     * The flag is only ever set to true, so later LOAD or EXPAND intents handled by the same
     * instance report cancellation.
     */
    @Override
    public int onStartCommand(Intent  intent, int flags, int startId)
    {
        if(intent != null && "com.ol.alquran.terbaru.Audio162578.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(playlistStore != null)
            {
                playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if(playlistExpander != null)
            {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        // CANCEL is still passed on and queued, and onHandleIntent then does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, so it outlives each service instance and is shared with the static accessors.
     */
    private static Playlist playlist;
    /**
     * These fields are volatile because onStartCommand and onDestroy write them on the main thread
     * while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistStore playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile boolean cancelled;
    private volatile PlaylistStatus status;
    
}
