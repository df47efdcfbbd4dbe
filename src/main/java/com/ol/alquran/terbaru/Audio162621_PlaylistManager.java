package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs LOAD, EXPAND and SAVE one at a time on the IntentService worker thread. CANCEL is handled
 * in onStartCommand on the main thread so it reaches a job already running. Every status change is
 * stored in SharedPreferences for the static getters.
 */
public class Audio162621_PlaylistManager extends IntentService
{
  /**
   * Replaced only after a successful load or expansion, and before the matching broadcast goes
   * out.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Volatile because onStartCommand and onDestroy use these on the main thread while
   * onHandleIntent runs on the worker.
   */
  private volatile boolean cancelled;
  private volatile Playlist.PlaylistStore playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio162621_PlaylistManager()
  {
    super("Audio162621_PlaylistManager");
  }

  /**
   * The status is always included; filename and playlist id are added only when non-null.
   */
  private void broadcastError(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (paramString1 != null)
      localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", paramString1);
    if (paramString2 != null)
      localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", paramString2);
    sendBroadcast(localIntent);
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Returns UNKNOWN when nothing is stored yet. A stored name that is not a PlaylistStatus
   * constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus getStatus(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localObject = PlaylistStatus.UNKNOWN;
    SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162621.PlaylistManager", MODE_PRIVATE);
    if (localSharedPreferences != null)
      if (localSharedPreferences.contains("STATUS"))
        localObject = PlaylistStatus.valueOf(localSharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return localObject;
  }

  static boolean isExpanding(ContextWrapper paramContextWrapper)
  {
    return getStatus(paramContextWrapper) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = getStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = getStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * Returns null unless the open succeeds and the playlist is within the age limit. A cancelled or
   * failed open leaves the status unchanged.
   */
  private Playlist loadPlaylist(String paramString, long paramLong)
  {
    Playlist localObject = null;
    this.playlistLoader = new Playlist.PlaylistStore();
    if (this.playlistLoader != null)
    {
      try
      {
        long l = System.currentTimeMillis();
        this.playlistLoader.load(this, paramString);
        if ((!this.playlistLoader.isCancelled()) && (!this.playlistLoader.isFailed()))
        {
          // With the default limit of 86400000 ms, a playlist written 25 h ago gives 90000000 ms
          // and is STALE. A limit of zero or less turns the check off.
          long l1 = l - this.playlistLoader.timestamp;
          // A positive max age rejects playlists that are older than it, or dated in the future
          if ((paramLong > 0L) && ((l1 < 0L) || (l1 > paramLong)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            localObject = this.playlistLoader.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return localObject;
  }

  private void savePlaylist(Playlist paramPlaylist, String paramString)
  {
    // A null playlist, a null or empty filename, or an IOException ends in ERROR_SAVING and an
    // error broadcast.
    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistLoader = new Playlist.PlaylistStore(paramPlaylist);
      if (this.playlistLoader == null)
        return;
      try
      {
        this.playlistLoader.save(this, paramString);
        setStatus(PlaylistStatus.SAVED);
        Intent localIntent = new Intent();
        localIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_SAVED");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", paramString);
        sendBroadcast(localIntent);
        // Keeps a successful save off the error path below.
        return;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(paramString, null);
  }

  static void setCurrentPlaylist(Playlist paramPlaylist)
  {
    currentPlaylist = paramPlaylist;
  }

  private void setStatus(PlaylistStatus paramPlaylistStatus)
  {
    this.status = paramPlaylistStatus;
    SharedPreferences localSharedPreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162621.PlaylistManager", MODE_PRIVATE);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("STATUS", paramPlaylistStatus.name());
        // commit() writes synchronously, so getStatus sees the new value once this returns.
        localEditor.commit();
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
    // While the status is SAVING the loader is left alone, so a save in progress can finish.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistLoader != null) && ((this.playlistLoader.isRunning())))
      this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    if ((this.playlistExpander != null) && ((this.playlistExpander.isPending()) || (this.playlistExpander.isRunning())))
      this.playlistExpander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    if (paramIntent != null)
    {
      String str1 = paramIntent.getAction();
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.LOAD".equals(str1))
      {
        setStatus(PlaylistStatus.LOADING);
        String str5 = paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // The default maximum age is 86400000 ms, one day.
        long l1 = paramIntent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((str5 != null) && (!"".equals(str5)))
        {
          Playlist localPlaylist4 = loadPlaylist(str5, l1);
          // Any of the three cancel signals gives CANCELLED_LOADING, even when a playlist was
          // loaded.
          if ((!this.cancelled) && ((this.playlistLoader == null) || (!this.playlistLoader.isCancelled())) && ((this.playlistExpander == null) || (!this.playlistExpander.isCancelled())))
          {
            if (localPlaylist4 != null)
            {
              Intent localIntent2 = new Intent();
              localIntent2.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_LOADED");
              localIntent2.addCategory("android.intent.category.DEFAULT");
              // Set before the broadcast so receivers calling getCurrentPlaylist get the new
              // playlist.
              currentPlaylist = localPlaylist4;
              localIntent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", str5);
              sendBroadcast(localIntent2);
            }
            else
            {
              Intent localIntent3 = new Intent();
              localIntent3.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              localIntent3.addCategory("android.intent.category.DEFAULT");
              localIntent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
              localIntent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", str5);
              sendBroadcast(localIntent3);
            }
          }
          else
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(str5, null);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(str5, null);
        }
        return;
      }
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.EXPAND".equals(str1))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion needs an already loaded playlist; without one it ends in ERROR_EXPANDING with
        // no id.
        Playlist localPlaylist2 = currentPlaylist;
        if (localPlaylist2 != null)
        {
          String str4 = localPlaylist2.id;
          // All four array resource ids must be supplied; getStringArray throws
          // Resources.NotFoundException for an id such as the default 0.
          int i = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int j = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int k = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int m = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String str3 = paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean bool2 = false;
          // A null filename passes this test; savePlaylist then reports ERROR_SAVING.
          if ((!"".equals(str3)) && (paramIntent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            bool2 = true;
          Playlist localPlaylist1;
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, localPlaylist2.id);
            localPlaylist1 = null;
            return;
          }
          else if (localPlaylist2 != null)
          {
            Resources localResources = getResources();
            if (localResources != null)
            {
              this.playlistExpander = new Playlist.PlaylistExpander(localPlaylist2.id, localPlaylist2.title);
              if (this.playlistExpander != null)
              {
                String[] arrayOfString1 = localResources.getStringArray(i);
                String[] arrayOfString2 = localResources.getStringArray(j);
                String[] arrayOfString3 = localResources.getStringArray(k);
                String[] arrayOfString4 = localResources.getStringArray(m);
                Playlist.PlaylistExpander localExpander = this.playlistExpander;
                localExpander.description = localPlaylist2.description;
                localExpander.source = localPlaylist2.source;
                localExpander.author = localPlaylist2.author;
                localExpander.language = localPlaylist2.language;
                localPlaylist1 = localExpander.expand(arrayOfString1, arrayOfString2, arrayOfString3, arrayOfString4).build();
              }
              else
              {
                localPlaylist1 = null;
              }
            }
            else
            {
              localPlaylist1 = null;
            }
          }
          else
          {
            localPlaylist1 = null;
          }
          // Expander cancellation is checked first and wins over any result it returned.
          if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, str4);
          }
          else if (localPlaylist1 != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            Intent localIntent1 = new Intent();
            localIntent1.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            localIntent1.addCategory("android.intent.category.DEFAULT");
            currentPlaylist = localPlaylist1;
            localIntent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", localPlaylist1.id);
            sendBroadcast(localIntent1);
            // The status then moves on from EXPANDED to SAVING, then SAVED or ERROR_SAVING.
            if (bool2)
              savePlaylist(localPlaylist1, str3);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, str4);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.SAVE".equals(str1))
      {
        // Set here so invalid input still passes through SAVING before savePlaylist reports
        // ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
        return;
      }
      // Cancelling is handled in onStartCommand
      "com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.CANCEL".equals(str1);
    }
  }

  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    // Runs on the main thread, so the job in onHandleIntent sees these flags. The cancelled flag
    // is never cleared in this instance. The intent still goes to super and is queued.
    if ((paramIntent != null) && ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.CANCEL".equals(paramIntent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistLoader != null)
        this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.playlistExpander != null)
        this.playlistExpander.cancel();
      stopSelf();
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }
}
