/*
 * Runs playlist loading, expanding and saving as queued background work, driven by LOAD, EXPAND,
 * SAVE and CANCEL intents, and reports each outcome as a broadcast. Each step records a
 * PlaylistStatus both in a field and in shared preferences, so other components can poll it
 * through the static getStatus helpers without binding to the service. A loaded or expanded
 * playlist is kept in the static currentPlaylist, which EXPAND and SAVE then read. Cancellation
 * arrives through onStartCommand on the main thread and sets flags that the worker thread checks
 * after each long step.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163086_PlaylistManager extends IntentService
{

    /**
     * Static, so a playlist loaded by one service instance remains visible to callers and to later
     * EXPAND or SAVE intents after this instance is destroyed.
     */
    private static Playlist currentPlaylist;
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
     * thread, hence volatile; once set it is never cleared, so every later intent in this instance
     * reports cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Volatile because both the worker thread and the main-thread cancel path touch the active
     * loader and expander.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile Playlist.PlaylistStore playlistLoader;
    private volatile PlaylistStatus status;

    public Audio163086_PlaylistManager()
    {
        super("Audio163086_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Broadcasts the failure with the current status name; the file name and playlist id extras
     * are added only when non-null, so receivers must allow for either to be missing.
     */
    private void broadcastError(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio163086.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (s != null)
        {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s);
        }
        if (s1 != null)
        {
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", s1);
        }
        sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Reads the status persisted by setStatus, falling back to UNKNOWN when nothing has been
     * stored yet; the stored string must match an enum constant name or valueOf throws.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163086.PlaylistManager", MODE_PRIVATE);
        if (sharedpreferences != null && sharedpreferences.contains("STATUS"))
        {
            return PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        } else
        {
            return playliststatus;
        }
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        return getStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Loads the stored playlist and accepts it only if it is no older than maxAge milliseconds.
     * For example, with the default of 86,400,000 and a store timestamp 90,000,000 ms before now,
     * the age exceeds the limit, so the status becomes STALE and null is returned. A maxAge of
     * zero or less turns the age check off.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        playlistLoader = new Playlist.PlaylistStore();
        Playlist playlist = null;
        if (playlistLoader != null)
        {
            try
            {
                long l1 = System.currentTimeMillis();
                playlistLoader.load(this, s);
                // On cancellation or failure the method returns null without changing the status,
                // so the caller's LOADING status stays in place until onHandleIntent decides what
                // to report.
                if (playlistLoader.isCancelled())
                {
                    return null;
                }
                if (playlistLoader.isFailed())
                {
                    return null;
                }
                // A negative age means the stored timestamp lies in the future, which is also
                // treated as stale.
                l1 -= playlistLoader.timestamp;
                if (l > 0L && (l1 < 0L || l1 > l))
                {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }
                playlist = playlistLoader.toPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                return playlist;
            }
            catch (FileNotFoundException filenotfoundexception)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
                return null;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            setStatus(PlaylistStatus.ERROR_LOADING);
            return null;
        }
        return playlist;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Writes the playlist to the named file and broadcasts PLAYLIST_SAVED on success. A null
     * playlist or a null or empty name is reported as ERROR_SAVING before any store is created.
     */
    private void savePlaylist(Playlist playlist, String s)
    {
        if (playlist == null || s == null || "".equals(s))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // The store is kept in the field so that onDestroy can see SAVING and leave it
        // uncancelled.
        playlistLoader = new Playlist.PlaylistStore(playlist);
        if (playlistLoader == null)
        {
            return;
        }
        try
        {
            playlistLoader.save(this, s);
            setStatus(PlaylistStatus.SAVED);
            Intent intent = new Intent();
            intent.setAction("com.ol.alquran.terbaru.Audio163086.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s);
            sendBroadcast(intent);
            return;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(s, null);
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Uses commit rather than apply so the status is on disk before the next step runs, which lets
     * other components polling getStatus observe each transition in order.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        SharedPreferences sharedpreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163086.PlaylistManager", MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null)
            {
                editor.putString("STATUS", playliststatus.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // A load that is still running or pending is marked cancelled when the service goes away,
        // but not while saving, so a write in progress is not interrupted.
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isRunning() || playlistLoader.isPending()))
        {
            playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || !playlistExpander.isPending()))
        {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the service's single worker thread, one intent at a time, so a LOAD queued before an
     * EXPAND has finished, and set currentPlaylist, by the time the EXPAND runs.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String s = intent.getAction();
        if ("com.ol.alquran.terbaru.Audio163086.PlaylistManager.action.LOAD".equals(s))
        {
            setStatus(PlaylistStatus.LOADING);
            String s1 = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // The default of 86,400,000 ms is one day; passing zero disables the staleness check
            // in loadPlaylist.
            long l = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            if (s1 == null || "".equals(s1))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(s1, null);
                return;
            }
            Playlist loadedPlaylist = loadPlaylist(s1, l);
            // Cancellation is checked after loading, so a cancel that arrives during the load wins
            // over any result, and the playlist is then discarded instead of being published.
            if (cancelled || playlistLoader != null && playlistLoader.isCancelled() || playlistExpander != null && playlistExpander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(s1, null);
                return;
            }
            if (loadedPlaylist != null)
            {
                if (loadedPlaylist != null)
                {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.ol.alquran.terbaru.Audio163086.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    intent1.addCategory("android.intent.category.DEFAULT");
                    currentPlaylist = loadedPlaylist;
                    intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s1);
                    sendBroadcast(intent1);
                }
            } else
            {
                Intent intent1 = new Intent();
                intent1.setAction("com.ol.alquran.terbaru.Audio163086.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                intent1.addCategory("android.intent.category.DEFAULT");
                intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s1);
                sendBroadcast(intent1);
                return;
            }
        } else
        {
            boolean flag;
            if ("com.ol.alquran.terbaru.Audio163086.PlaylistManager.action.EXPAND".equals(s))
            {
                // The flag decides whether the expanded playlist is also saved; it stays true only
                // when SAVE_AFTER_EXPANDING is set and the file name is not empty. savePlaylist
                // handles a null name itself by reporting ERROR_SAVING.
                flag = true;
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String s2 = playlist.id;
                // Each extra is a string-array resource id; the four arrays are handed to the
                // expander together as files, titles, descriptions and track types.
                int i = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                int j = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                int k = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int l1 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                s = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                if ("".equals(s) || !intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                {
                    flag = false;
                }
                Playlist expandedPlaylist;
                // This check catches a cancel that arrived before expansion began; the later
                // isCancelled check catches one that arrived during expand.
                if (cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    expandedPlaylist = null;
                    return;
                } else
                {
                    if (playlist == null)
                    {
                        expandedPlaylist = null;
                    } else
                    {
                        Resources resources = getResources();
                        if (resources == null)
                        {
                            expandedPlaylist = null;
                        } else
                        {
                            playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (playlistExpander == null)
                            {
                                expandedPlaylist = null;
                            } else
                            {
                                String as[] = resources.getStringArray(i);
                                String as1[] = resources.getStringArray(j);
                                String as2[] = resources.getStringArray(k);
                                String as3[] = resources.getStringArray(l1);
                                // The metadata is copied from the current playlist so the expanded
                                // playlist keeps the same description, version, author and source.
                                playlistExpander.description = playlist.description;
                                playlistExpander.version = playlist.version;
                                playlistExpander.author = playlist.author;
                                playlistExpander.source = playlist.source;
                                expandedPlaylist = playlistExpander.expand(as, as1, as2, as3).build();
                            }
                        }
                    }
                }
                // The id was captured before expanding so error broadcasts can name the playlist
                // even when expansion produced nothing.
                if (playlistExpander != null && playlistExpander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, s2);
                    return;
                }
                if (expandedPlaylist != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (expandedPlaylist != null)
                    {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.ol.alquran.terbaru.Audio163086.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        intent2.addCategory("android.intent.category.DEFAULT");
                        // The expanded playlist replaces currentPlaylist before the broadcast is
                        // sent, so receivers that call getCurrentPlaylist in response see the new
                        // one.
                        currentPlaylist = expandedPlaylist;
                        intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        sendBroadcast(intent2);
                    }
                    // Saving happens after the EXPANDED broadcast, so the status then moves on to
                    // SAVING and then SAVED or ERROR_SAVING.
                    if (flag)
                    {
                        savePlaylist(expandedPlaylist, s);
                        return;
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, s2);
                    return;
                }
            } else
            {
                if ("com.ol.alquran.terbaru.Audio163086.PlaylistManager.action.SAVE".equals(s))
                {
                    setStatus(PlaylistStatus.SAVING);
                    // Saves whatever currentPlaylist holds at this moment; if nothing was loaded
                    // or expanded, savePlaylist reports ERROR_SAVING.
                    savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
                    return;
                }
                // By the time a CANCEL intent reaches the worker thread, onStartCommand has
                // already handled it, so nothing is left to do here.
                if ("com.ol.alquran.terbaru.Audio163086.PlaylistManager.action.CANCEL".equals(s))
                {
                    return;
                }
            }
        }
        return;
    }

    /**
     * Runs on the main thread before the intent is queued, which is the only way a cancel can
     * reach a load or expansion already running on the worker thread. After setting the flags it
     * calls stopSelf, and the intent is still passed to the superclass so it goes through the
     * queue as well.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        if (intent != null && "com.ol.alquran.terbaru.Audio163086.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if (playlistLoader != null)
            {
                playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
            if (playlistExpander != null)
            {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, i, j);
    }

}
