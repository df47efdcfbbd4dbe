/*
 * Runs playlist loading, expansion and saving on an IntentService worker thread, driven by LOAD,
 * EXPAND, SAVE and CANCEL actions, and reports each outcome by broadcast. Every status change is
 * written to a private SharedPreferences file, so other components can poll progress through
 * readStatus and its helpers without holding an instance. The loaded or expanded playlist is kept
 * in a static field shared across the process; EXPAND and SAVE read that field, so one of them
 * needs a prior LOAD, EXPAND or setCurrentPlaylist. CANCEL is handled in onStartCommand, on the
 * main thread, so it can flag the job the worker is running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163039_PlaylistManager extends IntentService
{
  /**
   * Shared by all callers in the process; replaced only by a successful load or expansion, or by
   * setCurrentPlaylist.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Set on the main thread by onStartCommand and read on the worker thread, hence volatile.
   */
  private volatile boolean cancelled;
  /**
   * Kept in a field so onStartCommand and onDestroy can cancel an expansion that the worker thread
   * is running.
   */
  private volatile Playlist.PlaylistExpander expander;
  /**
   * In-memory copy of the last persisted status; broadcastError and the not-loaded broadcast read
   * it for their STATUS extra.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Holds the store used by the current load or save, so cancellation can reach it from another
   * thread.
   */
  private volatile Playlist.PlaylistStore reader;

  public Audio163039_PlaylistManager()
  {
    super("Audio163039_PlaylistManager");
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Returns null when the file is missing, stale, unreadable, cancelled or failed. For example,
   * with maxAgeMillis 86400000 and a stored timestamp 25 hours old, age is 90000000, which is
   * above the limit, so the status becomes STALE and null is returned. A timestamp in the future
   * gives a negative age and is also treated as STALE.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.reader = new Playlist.PlaylistStore();
    if (this.reader != null)
    {
      try
      {
        // Taken before load, so the time spent reading the file does not count toward the
        // playlist's age.
        long now = System.currentTimeMillis();
        this.reader.load(this, fileName);
        // A cancelled or failed store leaves the status unchanged, still LOADING; the caller
        // checks for cancellation itself.
        if ((!this.reader.isCancelled()) && (!this.reader.isFailed()))
        {
          long age = now - this.reader.timestamp;
          // a non-positive maximum age accepts a stored playlist of any age
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            updateStatus(PlaylistStatus.STALE);
          }
          else
          {
            playlist = this.reader.toPlaylist(this);
            updateStatus(PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        updateStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        updateStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Static and based only on the persisted value, so any component can call it. A missing key
   * yields UNKNOWN, and valueOf throws if the stored string is not a constant name.
   */
  static PlaylistStatus readStatus(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = wrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163039.PlaylistManager", MODE_PRIVATE);
    if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS")))
      playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return playlistStatus;
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * commit() writes synchronously, so the new status is stored before any broadcast that follows,
   * and a receiver that calls readStatus sees it.
   */
  private void updateStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    SharedPreferences sharedPreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163039.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null)
      {
        editor.putString("STATUS", newStatus.name());
        editor.commit();
      }
    }
  }

  static boolean isExpanding(ContextWrapper wrapper)
  {
    return readStatus(wrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * True while the service is busy reading a file or building a playlist.
   */
  static boolean isLoadingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = readStatus(wrapper);
    return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = readStatus(wrapper);
    return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * Takes its STATUS extra from this.status, so updateStatus must run first to send the right
   * cause. Null file names and ids are left out of the intent.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.ol.alquran.terbaru.Audio163039.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }

  /**
   * A null playlist or a null or empty file name skips the save and goes straight to ERROR_SAVING.
   * An IOException falls through to the same error path. Only success returns early.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      updateStatus(PlaylistStatus.SAVING);
      // Reuses the reader field, so onDestroy sees this store, but it leaves it running while the
      // status is SAVING.
      this.reader = new Playlist.PlaylistStore(playlist);
      if (this.reader == null)
        return;
      try
      {
        this.reader.save(this, fileName);
        updateStatus(PlaylistStatus.SAVED);
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio163039.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
        sendBroadcast(intent);
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    updateStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  /**
   * Cancels a running load but not a save in progress, so a save is allowed to finish. Any running
   * expansion is cancelled.
   */
  @Override
  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.reader != null) && ((this.reader.isRunning())))
      this.reader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isRunning())))
      this.expander.cancel();
    super.onDestroy();
  }

  /**
   * Runs on the worker thread, one queued intent at a time.
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio163039.PlaylistManager.action.LOAD".equals(action))
      {
        updateStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Defaults to 86400000 ms, which is 24 hours.
        long maxAgeMillis = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName != null) && (!"".equals(fileName)))
        {
          Playlist loaded = loadPlaylist(fileName, maxAgeMillis);
          // Any of the three cancel signals wins over a playlist that did load, so a cancelled
          // request never replaces currentPlaylist.
          if ((this.cancelled) || ((this.reader != null) && (this.reader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
          {
            updateStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(fileName, null);
            return;
          }
          if (loaded != null)
          {
            if (loaded == null)
              return;
            Intent loadedIntent = new Intent();
            loadedIntent.setAction("com.ol.alquran.terbaru.Audio163039.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedIntent.addCategory("android.intent.category.DEFAULT");
            // Set before the broadcast so receivers can read the new playlist through
            // getCurrentPlaylist.
            currentPlaylist = loaded;
            loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
            sendBroadcast(loadedIntent);
            return;
          }
          // The STATUS extra here is NOT_FOUND, STALE, ERROR_LOADING, or LOADING when the store
          // failed without throwing.
          Intent notLoadedIntent = new Intent();
          notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio163039.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          notLoadedIntent.addCategory("android.intent.category.DEFAULT");
          notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
          notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
          sendBroadcast(notLoadedIntent);
          return;
        }
        // Reached for a missing or empty file name.
        updateStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(fileName, null);
        return;
      }
      if ("com.ol.alquran.terbaru.Audio163039.PlaylistManager.action.EXPAND".equals(action))
      {
        updateStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the shared playlist, so a LOAD or setCurrentPlaylist must come
        // first.
        Playlist source = getCurrentPlaylist();
        if (source != null)
        {
          String playlistId = source.id;
          int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean saveAfterExpanding = false;
          // A null file name passes this test; savePlaylist then rejects it and reports
          // ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = true;
          Playlist expanded;
          // A cancel that arrived before expansion began stops the work here and reports the
          // source id.
          if (this.cancelled)
          {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, source.id);
            expanded = null;
            return;
          }
          else if (source != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              // The new playlist keeps the source's id and title, and its description, category,
              // author and artwork are copied below.
              this.expander = new Playlist.PlaylistExpander(source.id, source.title);
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistExpander playlistExpander = this.expander;
                playlistExpander.description = source.description;
                playlistExpander.category = source.category;
                playlistExpander.author = source.author;
                playlistExpander.artwork = source.artwork;
                // The four string arrays come from the resource ids passed in the intent.
                expanded = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
              }
              else
              {
                expanded = null;
              }
            }
            else
            {
              expanded = null;
            }
          }
          else
          {
            expanded = null;
          }
          // Checked after expand returns, so a cancel during expansion is reported even if a
          // playlist was built.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (expanded != null)
          {
            updateStatus(PlaylistStatus.EXPANDED);
            if (expanded != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.ol.alquran.terbaru.Audio163039.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              // Replaces the shared playlist before the broadcast, as in the load path.
              currentPlaylist = expanded;
              expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
              sendBroadcast(expandedIntent);
            }
            // Runs after the EXPANDED broadcast; the save then moves the status on to SAVED or
            // ERROR_SAVING.
            if (saveAfterExpanding)
              savePlaylist(expanded, fileName);
          }
          else
          {
            updateStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else
        {
          // There was no current playlist to expand.
          updateStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
        return;
      }
      if ("com.ol.alquran.terbaru.Audio163039.PlaylistManager.action.SAVE".equals(action))
      {
        // Saves the shared playlist; savePlaylist sets SAVING again and reports errors itself.
        updateStatus(PlaylistStatus.SAVING);
        savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
        return;
      }
      if ("com.ol.alquran.terbaru.Audio163039.PlaylistManager.action.CANCEL".equals(action))
      {
        // cancelling is handled in onStartCommand
      }
    }
  }

  /**
   * Runs on the main thread before the intent is queued, so a CANCEL can reach the job the worker
   * is running instead of waiting behind it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.ol.alquran.terbaru.Audio163039.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.reader != null)
        this.reader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      // Stops the whole service rather than one start id; onDestroy then repeats the cancellation
      // of the reader and expander.
      stopSelf();
    }
    // The CANCEL intent is still passed on, and onHandleIntent does nothing with it.
    return super.onStartCommand(intent, flags, startId);
  }
}
