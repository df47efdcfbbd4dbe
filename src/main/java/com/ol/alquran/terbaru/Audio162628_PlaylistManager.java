package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that runs LOAD, EXPAND and SAVE one at a time on a worker thread. Each step's
 * status is persisted so other components can read it through getStatus.
 */
public class Audio162628_PlaylistManager extends IntentService
{
  /**
   * Static and shared with callers; LOAD and EXPAND replace it only when they produce a playlist.
   */
  private static Playlist currentPlaylist;
  private volatile Playlist.PlaylistExpander playlistExpander;
  private volatile Playlist.PlaylistStore playlistFile;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile boolean cancelled;
  
  public Audio162628_PlaylistManager()
  {
    super("Audio162628_PlaylistManager");
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * Returns UNKNOWN when no status is stored; valueOf throws IllegalArgumentException if the
   * stored name matches no constant.
   */
  static PlaylistStatus getStatus(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = paramContextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162628.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null) {
      if (sharedPreferences.contains("STATUS")) {
        localPlaylistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return localPlaylistStatus;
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
   * Returns null unless the saved playlist is fresh. A cancelled or failed load without an
   * exception sets no status, so status stays LOADING.
   */
  private Playlist loadPlaylist(String paramString, long paramLong)
  {
    Playlist localPlaylist = null;
    this.playlistFile = new Playlist.PlaylistStore();
    if (this.playlistFile != null) {
      try
      {
        // Time is taken before loading, so the age is measured from the start of the load.
        long l = System.currentTimeMillis();
        this.playlistFile.load(this, paramString);
        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.isFailed()))
        {
          // Example: saved 25 hours ago with the 86400000 ms default gives 90000000 > 86400000, so
          // STALE. A maximum of 0 or less disables the check.
          l -= this.playlistFile.timestamp;
          // a positive maximum age rejects saved playlists that are too old or dated in the future
          if ((paramLong > 0L) && ((l < 0L) || (l > paramLong)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            localPlaylist = this.playlistFile.toPlaylist(this);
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
    return localPlaylist;
  }
  
  static void setCurrentPlaylist(Playlist paramPlaylist)
  {
    currentPlaylist = paramPlaylist;
  }
  
  /**
   * A null or empty filename, or an IOException, ends in ERROR_SAVING and an error broadcast
   * carrying that filename, which may be null.
   */
  private void savePlaylist(Playlist paramPlaylist, String paramString)
  {
    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistFile = new Playlist.PlaylistStore(paramPlaylist);
      if (this.playlistFile == null) {
        return;
      }
      try
      {
        this.playlistFile.save(this, paramString);
        setStatus(PlaylistStatus.SAVED);
        Intent localIntent = new Intent();
        localIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_SAVED");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", paramString);
        sendBroadcast(localIntent);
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
  
  // keeps the status in memory and persists it so other components can query it
  private void setStatus(PlaylistStatus paramPlaylistStatus)
  {
    this.status = paramPlaylistStatus;
    SharedPreferences sharedPreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162628.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = sharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("STATUS", paramPlaylistStatus.name());
        // commit() writes synchronously, so the stored status is current before any broadcast that
        // follows.
        localEditor.commit();
      }
    }
  }
  
  /**
   * STATUS comes from the current status, so setStatus must run first. Filename and playlist id
   * are added only when non-null.
   */
  private void broadcastError(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (paramString1 != null) {
      localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", paramString1);
    }
    if (paramString2 != null) {
      localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", paramString2);
    }
    sendBroadcast(localIntent);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    // While status is SAVING the store is not marked cancelled here.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistFile != null) && ((this.playlistFile.isRunning()))) {
      this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    if ((this.playlistExpander != null) && ((this.playlistExpander.isPending()) || (this.playlistExpander.isRunning()))) {
      this.playlistExpander.cancel();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    boolean saveAfterExpanding = false;
    if (paramIntent != null)
    {
      String action = paramIntent.getAction();
      if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String str = paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Default maximum age is 86400000 ms, which is 24 hours.
        long l = paramIntent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((str == null) || ("".equals(str)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(str, null);
          return;
        }
        Playlist localPlaylist = loadPlaylist(str, l);
        // A cancel that arrives during the load discards even a playlist that loaded.
        if ((this.cancelled) || ((this.playlistFile != null) && (this.playlistFile.isCancelled())) || ((this.playlistExpander != null) && (this.playlistExpander.isCancelled())))
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(str, null);
          return;
        }
        Intent localIntent = new Intent();
        if (localPlaylist != null)
        {
          localIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_LOADED");
          localIntent.addCategory("android.intent.category.DEFAULT");
          // currentPlaylist is set before the broadcast so receivers can read it.
          currentPlaylist = localPlaylist;
          localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", str);
          sendBroadcast(localIntent);
          return;
        }
        localIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        localIntent.addCategory("android.intent.category.DEFAULT");
        // Status here is STALE, NOT_FOUND, ERROR_LOADING, or LOADING after a failed load.
        localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
        localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", str);
        sendBroadcast(localIntent);
      }
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist localObject = currentPlaylist;
        if (localObject != null)
        {
          String str = localObject.id;
          // Missing resource ids default to 0, which getStringArray rejects with
          // Resources.NotFoundException.
          int k = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int m = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int n = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int j = paramIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          // A null filename passes this test; savePlaylist then rejects it with ERROR_SAVING.
          if ((!"".equals(fileName)) && (paramIntent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            saveAfterExpanding = true;
          }
          Playlist expandedPlaylist;
          // The cancelled flag is checked before expanding; a cancel during expansion is caught
          // through the expander below.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, localObject.id);
            expandedPlaylist = null;
            return;
          }
          else if (localObject != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              this.playlistExpander = new Playlist.PlaylistExpander(localObject.id, localObject.title);
              if (this.playlistExpander != null)
              {
                String[] arrayOfString0 = resources.getStringArray(k);
                String[] arrayOfString1 = resources.getStringArray(m);
                String[] arrayOfString2 = resources.getStringArray(n);
                String[] arrayOfString3 = resources.getStringArray(j);
                Playlist.PlaylistExpander expander = this.playlistExpander;
                expander.author = localObject.author;
                expander.category = localObject.category;
                expander.description = localObject.description;
                expander.source = localObject.source;
                expandedPlaylist = expander.expand(arrayOfString0, arrayOfString1, arrayOfString2, arrayOfString3);
              }
              else
              {
                expandedPlaylist = null;
              }
            }
            else
            {
              expandedPlaylist = null;
            }
          }
          else
          {
            expandedPlaylist = null;
          }
          // Cancellation takes priority even if the expander returned a playlist.
          if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, str);
          }
          else if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            if (expandedPlaylist != null)
            {
              Intent localIntent = new Intent();
              localIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              localIntent.addCategory("android.intent.category.DEFAULT");
              // currentPlaylist is replaced before the broadcast so receivers see the expanded
              // playlist.
              currentPlaylist = expandedPlaylist;
              localIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              sendBroadcast(localIntent);
            }
            // Saving starts only after the EXPANDED broadcast, moving status on to SAVING, then
            // SAVED or ERROR_SAVING.
            if (saveAfterExpanding) {
              savePlaylist(expandedPlaylist, fileName);
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, str);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, paramIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
      }
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.CANCEL".equals(action))
      {
        // cancelling is handled in onStartCommand
      }
    }
  }
  
  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    // CANCEL is handled here on the main thread, because onHandleIntent runs queued intents one at
    // a time and would reach it only after the work it cancels.
    if ((paramIntent != null) && ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.CANCEL".equals(paramIntent.getAction())))
    {
      // The flag is never cleared, so later intents handled by this instance are also treated as
      // cancelled.
      this.cancelled = true;
      if (this.playlistFile != null) {
        this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      }
      if (this.playlistExpander != null) {
        this.playlistExpander.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }
}
