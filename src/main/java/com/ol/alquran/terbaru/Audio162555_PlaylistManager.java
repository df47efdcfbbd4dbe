/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picking the job from the intent action and reporting each outcome through broadcasts. A
 * successful load or expand is kept in a static current playlist, and later expand and save
 * requests read from it. Each step writes a status both to a field and to private shared
 * preferences, where static helpers let other components ask whether work is loading, expanding or
 * saving. A CANCEL intent arrives on the main thread and flags the running store or expander, so
 * the worker reports a cancelled result.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162555_PlaylistManager extends IntentService
{
  /**
   * Shared by all instances and by static callers; a successful load or expand replaces it, and so
   * does setCurrentPlaylist.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Volatile because onStartCommand writes these on the main thread while onHandleIntent reads
   * them on the worker thread.
   */
  private volatile boolean cancelled;
  private volatile Playlist.PlaylistExpander playlistExpander;
  private volatile Playlist.PlaylistStore playlistStore;
  /**
   * In-memory copy of the last status set; broadcastError and the not-loaded broadcast report it.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio162555_PlaylistManager()
  {
    // The name is given to the worker thread that the superclass creates.
    super("Audio162555_PlaylistManager");
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Returns the playlist only when the store loads without being cancelled or failing and its age
   * fits maxAge; otherwise it returns null and leaves a status saying why. A cancelled or failed
   * load sets no status, so the status stays LOADING. Example: with the default maxAge of 86400000
   * ms, a file stamped 90000000 ms ago is over the limit and is STALE, and a timestamp later than
   * now gives a negative age, which is also STALE.
   */
  private Playlist loadPlaylist(String fileName, long maxAge)
  {
    Playlist playlist = null;
    this.playlistStore = new Playlist.PlaylistStore();
    if (this.playlistStore != null)
      try
      {
        // Taken before load, so the time spent reading does not count toward the age.
        long now = System.currentTimeMillis();
        this.playlistStore.load(this, fileName);
        if ((!this.playlistStore.isCancelled()) && (!this.playlistStore.isFailed()))
        {
          long age = now - this.playlistStore.timestamp;
          // a non-positive maximum age accepts a playlist of any age
          if ((maxAge <= 0L) || ((age >= 0L) && (age <= maxAge)))
          {
            playlist = this.playlistStore.toPlaylist(this);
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
        // Caught before the general IOException handler; FileNotFoundException is a subclass and
        // would otherwise be reported as ERROR_LOADING.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    return playlist;
  }

  /**
   * Saves only a non-null playlist to a non-empty file name; on success it ends with SAVED and a
   * PLAYLIST_SAVED broadcast that carries the name. A null playlist, a null or empty name, or an
   * IOException all fall through to ERROR_SAVING and an error broadcast.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistStore = new Playlist.PlaylistStore(playlist);
      if (this.playlistStore == null)
        return;
      try
      {
        this.playlistStore.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        Intent intent = new Intent();
        intent.setAction("com.ol.alquran.terbaru.Audio162555.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
        sendBroadcast(intent);
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  /**
   * Keeps the field and the stored copy in step; readStatus and the is* helpers see only the
   * stored copy.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    // commit() writes synchronously, so a static reader sees the new status at once.
    SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162555.PlaylistManager", MODE_PRIVATE);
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

  /**
   * Returns UNKNOWN when no status has been stored yet. A stored string that names no
   * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus readStatus(ContextWrapper context)
  {
    PlaylistStatus storedStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162555.PlaylistManager", MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS")))
      storedStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return storedStatus;
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as loading here and as saving in isSaving, so a caller polling either helper
   * waits through an expand.
   */
  static boolean isLoading(ContextWrapper context)
  {
    PlaylistStatus storedStatus = readStatus(context);
    return (storedStatus == PlaylistStatus.LOADING) || (storedStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSaving(ContextWrapper context)
  {
    PlaylistStatus storedStatus = readStatus(context);
    return (storedStatus == PlaylistStatus.SAVING) || (storedStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * The file name and playlist id extras are added only when they are non-null, so receivers must
   * treat them as optional.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.ol.alquran.terbaru.Audio162555.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    // A store is not marked cancelled while the status is SAVING, so destroying the service does
    // not flag a write in progress; an expander is cancelled whatever the status.
    if (this.status != PlaylistStatus.SAVING)
      if ((this.playlistStore != null) && ((this.playlistStore.isPending()) || (this.playlistStore.isRunning())))
        this.playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    if ((this.playlistExpander != null) && ((this.playlistExpander.isPending()) || (this.playlistExpander.isRunning())))
      this.playlistExpander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent == null)
      return;
    String action = intent.getAction();
    if ("com.ol.alquran.terbaru.Audio162555.PlaylistManager.action.LOAD".equals(action))
    {
      // LOADING is stored before the file name is checked, so isLoading turns true even for a
      // request that fails at once.
      setStatus(PlaylistStatus.LOADING);
      String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
      // When the extra is absent the limit is 86400000 ms, which is 24 hours.
      long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
      if ((fileName == null) || ("".equals(fileName)))
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(fileName, null);
        return;
      }
      Playlist loadedPlaylist = loadPlaylist(fileName, maxAge);
      // Cancellation is checked before the result, so a CANCEL that lands during the load is
      // reported as CANCELLED_LOADING even if a playlist was read.
      if ((this.cancelled) || ((this.playlistStore != null) && (this.playlistStore.isCancelled())) || ((this.playlistExpander != null) && (this.playlistExpander.isCancelled())))
      {
        setStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(fileName, null);
      }
      else if (loadedPlaylist != null)
      {
        Playlist playlist = loadedPlaylist;
        if (playlist != null)
        {
          Intent loadedIntent = new Intent();
          loadedIntent.setAction("com.ol.alquran.terbaru.Audio162555.PlaylistManager.broadcast.PLAYLIST_LOADED");
          loadedIntent.addCategory("android.intent.category.DEFAULT");
          // Set before the broadcast, so a receiver that calls getCurrentPlaylist sees the new
          // playlist; the status stays FRESH.
          currentPlaylist = playlist;
          loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
          sendBroadcast(loadedIntent);
        }
      }
      else
      {
        Intent notLoadedIntent = new Intent();
        notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio162555.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        notLoadedIntent.addCategory("android.intent.category.DEFAULT");
        // The status tells receivers why nothing loaded: STALE, NOT_FOUND, ERROR_LOADING, or
        // LOADING when the store failed without an exception.
        notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
        notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
        sendBroadcast(notLoadedIntent);
      }
    }
    else if ("com.ol.alquran.terbaru.Audio162555.PlaylistManager.action.EXPAND".equals(action))
    {
      setStatus(PlaylistStatus.EXPANDING);
      // Expansion starts from whatever playlist an earlier load, expand or setCurrentPlaylist left
      // behind.
      Playlist sourcePlaylist = currentPlaylist;
      if (sourcePlaylist == null)
      {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      String playlistId = sourcePlaylist.id;
      // Each resource id defaults to 0 when the extra is absent; the four arrays are read from
      // these ids and passed together to expand.
      int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
      int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
      int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
      int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
      String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
      // An empty file name turns saving off; a null name still passes this test and savePlaylist
      // then rejects it with ERROR_SAVING.
      boolean saveAfterExpanding = (!"".equals(fileName)) && (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
      Playlist expandedPlaylist = null;
      if (this.cancelled)
      {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, sourcePlaylist.id);
        return;
      }
      else if (sourcePlaylist != null)
      {
        Resources resources = getResources();
        if (resources != null)
        {
          this.playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
          if (this.playlistExpander != null)
          {
            String[] files = resources.getStringArray(filesResId);
            String[] titles = resources.getStringArray(titlesResId);
            String[] descriptions = resources.getStringArray(descriptionsResId);
            String[] trackTypes = resources.getStringArray(trackTypesResId);
            Playlist.PlaylistExpander expander = this.playlistExpander;
            // Metadata that the constructor does not take is copied from the source, so the
            // expanded playlist keeps it.
            expander.description = sourcePlaylist.description;
            expander.artworkUrl = sourcePlaylist.artworkUrl;
            expander.author = sourcePlaylist.author;
            expander.category = sourcePlaylist.category;
            expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
          }
        }
      }
      // As in the load branch, a cancel during expansion takes precedence over a built result.
      if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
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
          expandedIntent.setAction("com.ol.alquran.terbaru.Audio162555.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
          expandedIntent.addCategory("android.intent.category.DEFAULT");
          currentPlaylist = expandedPlaylist;
          expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
          sendBroadcast(expandedIntent);
        }
        // The save runs after the EXPANDED broadcast, so receivers learn of the expansion first
        // and then get PLAYLIST_SAVED or an error.
        if (saveAfterExpanding)
          savePlaylist(expandedPlaylist, fileName);
      }
      else
      {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, playlistId);
      }
    }
    else if ("com.ol.alquran.terbaru.Audio162555.PlaylistManager.action.SAVE".equals(action))
    {
      // Saves the shared current playlist; when none is set, savePlaylist reports ERROR_SAVING.
      setStatus(PlaylistStatus.SAVING);
      savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread before the intent is queued, so a cancel reaches work already
    // running on the worker thread. The CANCEL intent is still passed to super and queued, but
    // onHandleIntent matches no branch for it and does nothing.
    if ((intent != null) && ("com.ol.alquran.terbaru.Audio162555.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistStore != null)
        this.playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.playlistExpander != null)
        this.playlistExpander.cancel();
      // Stopping the service leads to onDestroy, which cancels a pending or running expander, and
      // a store as well unless the status is SAVING.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
