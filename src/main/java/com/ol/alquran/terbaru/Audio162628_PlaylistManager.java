/*
 * Runs playlist load, expand and save jobs as a background intent service, one queued intent at a
 * time, and reports each outcome by broadcast. The playlist being worked on lives in a static
 * field shared across the process. LOAD fills that field from a saved file, EXPAND builds a larger
 * playlist from it plus string-array resources and replaces it, and SAVE writes it out. Every step
 * records a PlaylistStatus both in memory and in shared preferences, so the static query methods
 * can report progress to other components. A CANCEL intent is acted on as it arrives, on the main
 * thread, by flagging the service and the running store or expander; the worker checks those flags
 * after loading or expanding.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162628_PlaylistManager extends IntentService
{
  /**
   * Static, so it outlives any one service instance. It is the value that LOAD and EXPAND replace
   * and SAVE writes, and other components reach it through getCurrentPlaylist and
   * setCurrentPlaylist.
   */
  private static Playlist currentPlaylist;
  /**
   * Volatile because onHandleIntent sets these on the worker thread while onStartCommand and
   * onDestroy read them on the main thread to cancel work.
   */
  private volatile Playlist.PlaylistExpander playlistExpander;
  private volatile Playlist.PlaylistStore playlistFile;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Once a CANCEL intent sets this, it stays set for this instance, so any LOAD or EXPAND the
   * instance still handles ends as cancelled.
   */
  private volatile boolean cancelled;
  
  public Audio162628_PlaylistManager()
  {
    super("Audio162628_PlaylistManager");
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  static PlaylistStatus getStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // Reads the same preferences file and key that setStatus writes; if nothing has been saved
    // yet, the result stays UNKNOWN.
    SharedPreferences sharedPreferences = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162628.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null) {
      if (sharedPreferences.contains("STATUS")) {
        status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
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
  
  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }
  
  /**
   * Returns a playlist only when the store loads without being cancelled or failing and passes the
   * age check. Every other path returns null, with status NOT_FOUND, ERROR_LOADING or STALE, or
   * with status unchanged when the store reports cancelled or failed.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.playlistFile = new Playlist.PlaylistStore();
    if (this.playlistFile != null) {
      try
      {
        // The clock is read before loading, so the age is measured from when the load began.
        long age = System.currentTimeMillis();
        this.playlistFile.load(this, filename);
        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.isFailed()))
        {
          // With the default limit of 86,400,000 ms, a file stamped 90,000,000 ms before the load
          // gives an age of 90,000,000. That is over the limit, so no playlist is built and the
          // status becomes STALE.
          age -= this.playlistFile.timestamp;
          // a positive maximum age rejects saved playlists that are too old or dated in the future
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            playlist = this.playlistFile.toPlaylist(this);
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
  
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  /**
   * Ends in one of two outcomes. On success it sets SAVED and sends a PLAYLIST_SAVED broadcast. It
   * sets ERROR_SAVING and sends an error broadcast when the playlist is null, the filename is null
   * or empty, or the store throws IOException.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistFile = new Playlist.PlaylistStore(playlist);
      if (this.playlistFile == null) {
        return;
      }
      try
      {
        this.playlistFile.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcastIntent.addCategory("android.intent.category.DEFAULT");
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        sendBroadcast(broadcastIntent);
        // Returning here keeps a successful save from falling through to the error report below.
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
  
  // keeps the status in memory and persists it so other components can query it
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    SharedPreferences sharedPreferences = getSharedPreferences("com.ol.alquran.terbaru.Audio162628.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null)
      {
        editor.putString("STATUS", status.name());
        // commit writes synchronously, so the new status is stored before the next broadcast goes
        // out, and a component that then calls getStatus reads it.
        editor.commit();
      }
    }
  }
  
  /**
   * Sends the status field as it stands, so callers must set the error status first; filename and
   * playlist id are added only when known.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory("android.intent.category.DEFAULT");
    broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (filename != null) {
      broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(broadcastIntent);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    // A store that is in the middle of saving is not marked cancelled; any other running store,
    // and any pending or running expansion, is stopped when the service is torn down.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistFile != null) && ((this.playlistFile.isRunning()))) {
      this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    if ((this.playlistExpander != null) && ((this.playlistExpander.isPending()) || (this.playlistExpander.isRunning()))) {
      this.playlistExpander.cancel();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    boolean saveAfterExpanding = false;
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Without the extra, the limit defaults to 86,400,000 ms, which is 24 hours.
        long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((filename == null) || ("".equals(filename)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }
        Playlist playlist = loadPlaylist(filename, maxAge);
        // Cancellation is checked after loading and wins over the result, so a playlist loaded
        // just before a CANCEL is dropped and currentPlaylist is left unchanged.
        if ((this.cancelled) || ((this.playlistFile != null) && (this.playlistFile.isCancelled())) || ((this.playlistExpander != null) && (this.playlistExpander.isCancelled())))
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
          return;
        }
        Intent broadcastIntent = new Intent();
        if (playlist != null)
        {
          broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_LOADED");
          broadcastIntent.addCategory("android.intent.category.DEFAULT");
          // The loaded playlist becomes the shared current playlist before receivers are told, so
          // a receiver that calls getCurrentPlaylist sees it.
          currentPlaylist = playlist;
          broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(broadcastIntent);
          return;
        }
        broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        broadcastIntent.addCategory("android.intent.category.DEFAULT");
        // The STATUS extra tells receivers why nothing was loaded, for example STALE or NOT_FOUND
        // as set by loadPlaylist.
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
        broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        sendBroadcast(broadcastIntent);
      }
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // EXPAND works from whatever LOAD, an earlier EXPAND or setCurrentPlaylist left in the
        // static field; if there is none, it reports ERROR_EXPANDING without a playlist id.
        Playlist parentPlaylist = currentPlaylist;
        if (parentPlaylist != null)
        {
          String playlistId = parentPlaylist.id;
          // Each id names a string-array resource; missing extras default to 0.
          int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          // A missing filename passes this test, so the flag can be set with a null name;
          // savePlaylist then reports ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            saveAfterExpanding = true;
          }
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
              // The expander takes the parent's id and title. The parent's author, category,
              // description and source are copied onto it before expand runs, so they carry over.
              this.playlistExpander = new Playlist.PlaylistExpander(parentPlaylist.id, parentPlaylist.title);
              if (this.playlistExpander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistExpander expander = this.playlistExpander;
                expander.author = parentPlaylist.author;
                expander.category = parentPlaylist.category;
                expander.description = parentPlaylist.description;
                expander.source = parentPlaylist.source;
                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes);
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
          // A cancellation during expand wins over any result and leaves the parent as the current
          // playlist.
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
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162628.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcastIntent.addCategory("android.intent.category.DEFAULT");
              // The expanded playlist replaces the parent as current before the broadcast and
              // before any save, so the save writes the expanded playlist.
              currentPlaylist = expandedPlaylist;
              broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              sendBroadcast(broadcastIntent);
            }
            // Saving moves the status on from EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
            if (saveAfterExpanding) {
              savePlaylist(expandedPlaylist, fileName);
            }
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
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        // Saves the shared current playlist; if none has been loaded or expanded, savePlaylist
        // reports ERROR_SAVING.
        savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
      }
      else if ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.CANCEL".equals(action))
      {
        // cancelling is handled in onStartCommand
      }
    }
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // IntentService queues intents for a single worker thread, so a CANCEL routed through
    // onHandleIntent would run only after the job it means to stop. It is handled here on the main
    // thread instead, flagging the work already in progress.
    if ((intent != null) && ("com.ol.alquran.terbaru.Audio162628.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistFile != null) {
        this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      }
      if (this.playlistExpander != null) {
        this.playlistExpander.cancel();
      }
      stopSelf();
    }
    // The CANCEL intent is still passed on, and onHandleIntent does nothing with it when its turn
    // comes.
    return super.onStartCommand(intent, flags, startId);
  }
}
