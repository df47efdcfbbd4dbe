/*
 * A background service that loads, expands and saves playlists one request at a time on the
 * IntentService worker thread, and reports each outcome by broadcast. Every step records a status
 * both in a field and, committed, in private SharedPreferences under "STATUS", so other components
 * can query progress through the static getStatus helpers without binding. The resulting playlist
 * is kept in a static field shared with the rest of the app. Cancellation arrives through
 * onStartCommand on the main thread, which flips volatile flags on the running loader or expander;
 * onHandleIntent checks them after the work returns.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio133004_PlaylistManager extends IntentService
{
  /**
   * Static, so it outlives each service instance; this class replaces it only after a successful
   * load or expansion, and callers reach it through the static getter and setter.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Set on the main thread by a CANCEL intent and read on the worker thread, hence volatile;
   * nothing resets it for the life of this instance.
   */
  private volatile boolean cancelled;
  /**
   * Kept in a field so onStartCommand and onDestroy can cancel an expansion that is running on the
   * worker thread.
   */
  private volatile Playlist.PlaylistExpander expander = null;
  /**
   * Used for both loading and saving, so it always refers to whichever store operation ran last.
   */
  private volatile Playlist.PlaylistStore loader = null;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio133004_PlaylistManager()
  {
    super("Audio133004_PlaylistManager");
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Returns the stored playlist only when the store finished neither cancelled nor failed and its
   * timestamp is within maxAgeMillis; otherwise it returns null with status STALE, NOT_FOUND or
   * ERROR_LOADING, or status left as the caller set it when the store reports cancellation or
   * failure. Example: max age 86400000 ms (one day) and a timestamp two days old gives age
   * 172800000, so the result is STALE and null. A timestamp in the future gives a negative age,
   * which is also STALE.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.loader = new Playlist.PlaylistStore();
    if (this.loader != null)
    {
      try
      {
        // Captured before loading, so the time spent reading the file doesn't count toward the
        // age.
        long now = System.currentTimeMillis();
        this.loader.load(this, fileName);
        if ((!this.loader.isCancelled()) && (!this.loader.isFailed()))
        {
          long age = now - this.loader.timestamp;
          // A non-positive maximum age disables the staleness check
          if ((maxAgeMillis <= 0L) || ((age >= 0L) && (age <= maxAgeMillis)))
          {
            playlist = this.loader.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
          else
          {
            setStatus(PlaylistStatus.STALE);
          }
        }
      }
      catch (FileNotFoundException notFound)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Reads the persisted value, so it works from any context even when the service is not running;
   * UNKNOWN until a status has first been written.
   */
  static PlaylistStatus getStatus(ContextWrapper wrapper)
  {
    PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = wrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio133004.PlaylistManager", MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS")))
      return PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return defaultStatus;
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * commit() writes synchronously on the worker thread, so a getStatus call made after a broadcast
   * is received sees the new status.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio133004.PlaylistManager", MODE_PRIVATE);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString("STATUS", newStatus.name());
        editor.commit();
      }
    }
  }

  static boolean isExpanding(ContextWrapper wrapper)
  {
    return getStatus(wrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as both loading and saving for these queries.
   */
  static boolean isLoading(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    return (currentStatus == PlaylistStatus.LOADING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSaving(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    return (currentStatus == PlaylistStatus.SAVING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * Carries the current status name as the reason; the file-name and id extras are added only when
   * non-null, so receivers must handle their absence.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent errorIntent = new Intent();
    errorIntent.setAction("com.ol.alquran.terbaru.Audio133004.PlaylistManager.broadcast.ERROR");
    errorIntent.addCategory("android.intent.category.DEFAULT");
    errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(errorIntent);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  /**
   * A running load is cancelled but a save is not (status SAVING), so a write in progress can
   * finish; a running expansion is always cancelled.
   */
  @Override
  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && (this.loader.isRunning()))
      this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    if ((this.expander != null) && (this.expander.isRunning()))
      this.expander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      if ("com.ol.alquran.terbaru.Audio133004.PlaylistManager.action.LOAD".equals(intent.getAction()))
      {
        setStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Default maximum age is 86400000 ms, which is 24 hours.
        long maxAgeMillis = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName == null) || ("".equals(fileName)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
        }
        else
        {
          Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
          // Cancellation is checked before the result, so a playlist that loaded just before a
          // CANCEL is discarded and never published.
          if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(fileName, null);
          }
          else if (playlist != null)
          {
            Intent loadedIntent = new Intent();
            loadedIntent.setAction("com.ol.alquran.terbaru.Audio133004.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedIntent.addCategory("android.intent.category.DEFAULT");
            // The static field is set before broadcasting, so receivers calling getCurrentPlaylist
            // see the new playlist.
            currentPlaylist = playlist;
            loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
            sendBroadcast(loadedIntent);
          }
          else
          {
            Intent notLoadedIntent = new Intent();
            notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio133004.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            notLoadedIntent.addCategory("android.intent.category.DEFAULT");
            // The reason is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when the store
            // reported failure without throwing.
            notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
            notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
            sendBroadcast(notLoadedIntent);
          }
        }
      }
      else if ("com.ol.alquran.terbaru.Audio133004.PlaylistManager.action.EXPAND".equals(intent.getAction()))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the current static playlist; when there is none, ERROR_EXPANDING
        // is broadcast with neither a file name nor an id.
        Playlist playlist = currentPlaylist;
        String playlistId = null;
        Playlist expandedPlaylist = null;
        if (playlist != null)
        {
          playlistId = playlist.id;
          // Ids of four string-array resources passed to the expander in this order: files,
          // titles, descriptions, track types.
          int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean saveAfterExpanding = false;
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = true;
          // A CANCEL received earlier refuses the request here; the status check below keeps it
          // from being reported a second time.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.id);
            expandedPlaylist = null;
          }
          else if (playlist == null)
          {
            expandedPlaylist = null;
          }
          else
          {
            Resources resources = getResources();
            if (resources == null)
            {
              expandedPlaylist = null;
            }
            else
            {
              this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
              if (this.expander == null)
              {
                expandedPlaylist = null;
              }
              else
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                // Copies the header fields from the source playlist, so the expanded playlist
                // keeps its creator, info, annotation and image.
                Playlist.PlaylistExpander playlistExpander = this.expander;
                playlistExpander.creator = playlist.creator;
                playlistExpander.info = playlist.info;
                playlistExpander.annotation = playlist.annotation;
                playlistExpander.image = playlist.image;
                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          if (this.status == PlaylistStatus.CANCELLED_EXPANDING)
          {
            // Already reported when the request was refused above
          }
          else if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            if (expandedPlaylist != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.ol.alquran.terbaru.Audio133004.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = expandedPlaylist;
              expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              sendBroadcast(expandedIntent);
            }
            // Saving happens after the EXPANDED broadcast, so receivers get PLAYLIST_EXPANDED
            // first and then either PLAYLIST_SAVED or an error.
            if (saveAfterExpanding)
              savePlaylist(expandedPlaylist, fileName);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("com.ol.alquran.terbaru.Audio133004.PlaylistManager.action.SAVE".equals(intent.getAction()))
      {
        // With status SAVING set, onDestroy leaves the store running rather than cancelling the
        // write.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
      }
      else if ("com.ol.alquran.terbaru.Audio133004.PlaylistManager.action.CANCEL".equals(intent.getAction()))
      {
        // Cancellation is handled in onStartCommand
      }
    }
  }

  /**
   * Runs on the main thread as soon as an intent arrives, so a CANCEL takes effect at once instead
   * of waiting in the queue behind the running request. The CANCEL intent is still passed to super
   * and queued, where onHandleIntent does nothing with it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.ol.alquran.terbaru.Audio133004.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      // Asks the service to stop, which leads to onDestroy and its own cancellation of running
      // work.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Wraps the playlist in a new store and assigns it to the loader field, so onDestroy sees the
   * save. A null playlist or a null or empty file name skips the write and falls through to
   * ERROR_SAVING.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistStore(playlist);
      if (this.loader == null)
        return;
      try
      {
        this.loader.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.ol.alquran.terbaru.Audio133004.PlaylistManager.broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory("android.intent.category.DEFAULT");
        savedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
        sendBroadcast(savedIntent);
        // Returning here keeps a successful save from reaching the error path below.
        return;
      }
      catch (IOException ioException)
      {
        // The exception is only logged; control then falls through to ERROR_SAVING and the error
        // broadcast.
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }
}
