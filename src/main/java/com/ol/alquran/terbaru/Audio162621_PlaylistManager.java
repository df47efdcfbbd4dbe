/*
 * Loads, expands and saves a Playlist on the IntentService worker thread, and reports each outcome
 * by broadcast with filename, playlist id or status extras. onHandleIntent dispatches on the LOAD,
 * EXPAND and SAVE actions. LOAD reads through a PlaylistStore and checks the stored age. EXPAND
 * builds a new playlist around the current one from four string-array resources, and SAVE writes
 * the current playlist. The current playlist sits in a static field shared with callers, while
 * each status change is committed to private preferences so the static helpers can read it from
 * any context. CANCEL is caught in onStartCommand, which flags the running loader or expander and
 * stops the service.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162621_PlaylistManager extends IntentService
{
  /**
   * Shared by every instance and by callers through the static accessors. A successful LOAD or
   * EXPAND replaces it, and SAVE and EXPAND read it.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Written by onStartCommand on the main thread and read by the worker, hence volatile. Nothing
   * here resets it, so once set it turns later LOAD and EXPAND work on this instance into
   * cancelled outcomes.
   */
  private volatile boolean cancelled;
  /**
   * Holds the most recent store, for loading or for saving, so that onDestroy and CANCEL can mark
   * it cancelled from another thread.
   */
  private volatile Playlist.PlaylistStore playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * In-memory copy of the last status, which broadcastError reports. The persisted copy is what
   * getStatus returns.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio162621_PlaylistManager()
  {
    super("Audio162621_PlaylistManager");
  }

  /**
   * Sends the ERROR action carrying the current status name. Filename and playlist id are added
   * only when non-null, so receivers can tell which job failed.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory("android.intent.category.DEFAULT");
    broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (filename != null)
      broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(broadcastIntent);
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Reads the status persisted by setStatus and falls back to UNKNOWN when no status was ever
   * written.
   */
  static PlaylistStatus getStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences settings = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162621.PlaylistManager", MODE_PRIVATE);
    if (settings != null)
      if (settings.contains("STATUS"))
        status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return status;
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }

  /**
   * EXPANDING counts here too, because an expand with SAVE_AFTER_EXPANDING goes on to write a
   * file.
   */
  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }

  /**
   * Returns null in four cases: when the store reports cancelled or failed without throwing, when
   * the file is missing (NOT_FOUND), on another IO error (ERROR_LOADING), or when the data is
   * stale. In the first case the status stays LOADING, as set by the caller.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.playlistLoader = new Playlist.PlaylistStore();
    if (this.playlistLoader != null)
    {
      try
      {
        // Taken before the load, so time spent reading does not count toward the age.
        long now = System.currentTimeMillis();
        this.playlistLoader.load(this, filename);
        if ((!this.playlistLoader.isCancelled()) && (!this.playlistLoader.isFailed()))
        {
          // Example: with the default max age of 86400000 ms, a store stamped 90000000 ms before
          // now gives age 90000000 and is STALE. One stamped 1000 ms after now gives age -1000 and
          // is STALE as well.
          long age = now - this.playlistLoader.timestamp;
          // A positive max age rejects playlists that are older than it, or dated in the future
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            playlist = this.playlistLoader.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * A null playlist, a null or empty filename, or a failed write all fall through to ERROR_SAVING
   * and an ERROR broadcast. Success sets SAVED and broadcasts PLAYLIST_SAVED with the filename.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      // Stored in playlistLoader so CANCEL can reach it. onDestroy leaves it alone while the
      // status is SAVING.
      this.playlistLoader = new Playlist.PlaylistStore(playlist);
      if (this.playlistLoader == null)
        return;
      try
      {
        this.playlistLoader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcastIntent.addCategory("android.intent.category.DEFAULT");
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        sendBroadcast(broadcastIntent);
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * commit writes synchronously, so a getStatus call made after this returns sees the new value.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    SharedPreferences settings = getSharedPreferences("com.ol.alquran.terbaru.Audio162621.PlaylistManager", MODE_PRIVATE);
    if (settings != null)
    {
      SharedPreferences.Editor editor = settings.edit();
      if (editor != null)
      {
        editor.putString("STATUS", status.name());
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
    // The loader is marked cancelled only while it runs and no save is under way. The expander is
    // cancelled whether it is still pending or already running.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistLoader != null) && ((this.playlistLoader.isRunning())))
      this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    if ((this.playlistExpander != null) && ((this.playlistExpander.isPending()) || (this.playlistExpander.isRunning())))
      this.playlistExpander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // When the extra is absent, playlists older than one day (86400000 ms) are rejected.
        long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((filename != null) && (!"".equals(filename)))
        {
          Playlist playlist = loadPlaylist(filename, maxAge);
          // Any of three cancellations, the service flag, the loader or an expander left from an
          // earlier EXPAND, turns the result into CANCELLED_LOADING, even when a playlist was
          // read.
          if ((!this.cancelled) && ((this.playlistLoader == null) || (!this.playlistLoader.isCancelled())) && ((this.playlistExpander == null) || (!this.playlistExpander.isCancelled())))
          {
            if (playlist != null)
            {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcastIntent.addCategory("android.intent.category.DEFAULT");
              // Set before the broadcast goes out, so receivers calling getCurrentPlaylist see the
              // new playlist.
              currentPlaylist = playlist;
              broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcastIntent);
            }
            else
            {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              broadcastIntent.addCategory("android.intent.category.DEFAULT");
              // The status lets receivers tell STALE, NOT_FOUND and ERROR_LOADING apart, or
              // LOADING when the store failed quietly.
              broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
              broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcastIntent);
            }
          }
          else
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
        }
        else
        {
          // Reached when the filename extra is missing or empty.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
        return;
      }
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // EXPAND needs a playlist already loaded or set. Without one, the code at the end of this
        // branch reports ERROR_EXPANDING with no id.
        Playlist parentPlaylist = currentPlaylist;
        if (parentPlaylist != null)
        {
          String playlistId = parentPlaylist.id;
          // Each of the four ids must name a string-array resource. A missing extra gives 0, which
          // names no resource, so getStringArray would throw.
          int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String saveFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean saveAfterExpanding = false;
          // A null filename passes this test, and savePlaylist then reports ERROR_SAVING.
          if ((!"".equals(saveFilename)) && (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = true;
          Playlist expandedPlaylist;
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, parentPlaylist.id);
            expandedPlaylist = null;
            return;
          }
          else if (parentPlaylist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              this.playlistExpander = new Playlist.PlaylistExpander(parentPlaylist.id, parentPlaylist.title);
              if (this.playlistExpander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                // The new playlist keeps the parent's id and title through the constructor, and
                // its description, source, author and language through these fields.
                Playlist.PlaylistExpander expander = this.playlistExpander;
                expander.description = parentPlaylist.description;
                expander.source = parentPlaylist.source;
                expander.author = parentPlaylist.author;
                expander.language = parentPlaylist.language;
                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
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
          // Cancellation is checked after expand returns, so a cancelled expander wins over a
          // built result.
          if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162621.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            broadcastIntent.addCategory("android.intent.category.DEFAULT");
            currentPlaylist = expandedPlaylist;
            broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
            sendBroadcast(broadcastIntent);
            // The save runs after the EXPANDED broadcast, so the status moves on to SAVING, then
            // SAVED or ERROR_SAVING.
            if (saveAfterExpanding)
              savePlaylist(expandedPlaylist, saveFilename);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        // With no current playlist, savePlaylist reports ERROR_SAVING.
        savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
        return;
      }
      // Cancelling is handled in onStartCommand
      "com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.CANCEL".equals(action);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes effect
    // at once instead of waiting behind queued LOAD or EXPAND work. The intent still goes to
    // super, and onHandleIntent later ignores it.
    if ((intent != null) && ("com.ol.alquran.terbaru.Audio162621.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistLoader != null)
        this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.playlistExpander != null)
        this.playlistExpander.cancel();
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
