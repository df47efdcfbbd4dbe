/*
 * Runs playlist jobs one at a time on an IntentService worker thread. LOAD reads a saved file and
 * keeps it only if it is young enough, EXPAND rebuilds the current playlist from four string-array
 * resources and can save the result, and SAVE writes the current playlist out. Each finished job
 * updates the static current playlist and sends a broadcast, and failures send an ERROR broadcast
 * with the status name. Every status change goes to shared preferences for the static query
 * helpers. CANCEL is acted on in onStartCommand on the main thread by flagging the running store
 * or expander, and the worker checks those flags after each step.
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

public class Audio162609_PlaylistManager extends IntentService 
{
  /**
   * One playlist is shared across instances and callers. Jobs set it just before their success
   * broadcast, so receivers can fetch it through getCurrentPlaylist.
   */
  private static		Playlist				currentPlaylist;

  /**
   * Volatile since the worker thread assigns these fields while the main thread reads them in
   * onStartCommand and onDestroy.
   */
  private volatile Playlist.PlaylistStore			storage;
  private volatile Playlist.PlaylistExpander			expander;
  /**
   * Only CANCEL sets this, and nothing here clears it, so every later LOAD or EXPAND on this
   * instance is treated as cancelled.
   */
  private volatile boolean					cancelled;
  /**
   * Latest status in memory. broadcastError and onDestroy use it without reading preferences.
   */
  private volatile PlaylistStatus			status = PlaylistStatus.UNKNOWN;

  public Audio162609_PlaylistManager()
  {
    super("Audio162609_PlaylistManager");
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * Gives back the loaded playlist only when the store neither cancelled nor failed and the age is
   * within limit. Otherwise it returns null with status NOT_FOUND, STALE or ERROR_LOADING, or with
   * the caller's LOADING still set after a store cancel or failure.
   */
  private Playlist loadPlaylist(String aFilename, long aMaxAgeMillisecs)
  {
    Playlist result = null;

    storage = new Playlist.PlaylistStore();
    if (storage != null)
    {
      try
      {
        // Read before the load so that reading time is not counted in the age.
        long now = System.currentTimeMillis();
        storage.load(this, aFilename);
        if (storage.isCancelled() == false && storage.isFailed() == false)
        {
          // Example: a playlist saved 30 hours ago gives 108,000,000 ms, which exceeds the default
          // 86,400,000 ms and becomes STALE. A negative age, from a future timestamp, is also
          // STALE unless the max age is zero or less.
          long timeSinceSaved = now - storage.timestamp;
          // A non-positive max age means the playlist never expires.
          if (aMaxAgeMillisecs <= 0 || (timeSinceSaved >= 0 && timeSinceSaved <= aMaxAgeMillisecs))
          {
            result = storage.toPlaylist(this);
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
        // Missing files get their own NOT_FOUND status and print no stack trace.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    
    return result;
  }

  /**
   * Returns the status name last persisted by setStatus, or UNKNOWN if none exists. valueOf throws
   * IllegalArgumentException for a stored name that is not a PlaylistStatus constant.
   */
  static PlaylistStatus loadStatus(ContextWrapper aContext)
  {
    PlaylistStatus result = PlaylistStatus.UNKNOWN;

    // The same namespace must be used in setStatus, or reads and writes would go to different
    // preference files.
    final String PREFS_NS = "com.ol.alquran.terbaru.Audio162609.PlaylistManager";
    SharedPreferences prefs = aContext.getSharedPreferences(PREFS_NS, Context.MODE_PRIVATE);
    if (prefs != null)  
      {
      if (prefs.contains("STATUS"))
      {
        String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
        result =  PlaylistStatus.valueOf(statusName);
      }
    }

    return result;
  }
  
  static void setCurrentPlaylist(Playlist aPlaylist)
  {
    currentPlaylist = aPlaylist;
  }
  
  /**
   * Missing playlist or filename leads straight to ERROR_SAVING and an error broadcast. Valid
   * input is written through a fresh store that becomes the one cancellation sees, followed by
   * PLAYLIST_SAVED with the filename.
   */
  private void savePlaylist(Playlist aPlaylist, String aFilename)
  {
    boolean ok = true;
    
    if (ok && aPlaylist == null)
      ok = false;

    if (ok == true && (aFilename == null || "".equals(aFilename)))
      ok = false;
    
    if (ok == true)
    {
      setStatus(PlaylistStatus.SAVING);
      
      storage = new Playlist.PlaylistStore(aPlaylist);
      if (storage != null)
      {
        try
        {
          storage.save(this, aFilename);
          setStatus(PlaylistStatus.SAVED);

          // Broadcast saved playlist.
          Intent i = new Intent();
          i.setAction("com.ol.alquran.terbaru.Audio162609.PlaylistManager.broadcast.PLAYLIST_SAVED");
          i.addCategory(Intent.CATEGORY_DEFAULT);
          i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", aFilename);
          sendBroadcast(i);
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace();
          // Sends the IOException to the common failure block below, so a write error and bad
          // input report alike.
          ok = false;
        }
      }
    }
    
    if (ok == false)
    {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(aFilename, null);
    }
  }
  
  /**
   * Writes the status to the field and to preferences. commit is synchronous, so the persisted
   * value is current once this returns.
   */
  private void setStatus(PlaylistStatus aStatus)
  {
    status = aStatus;

    final String PREFS_NS = "com.ol.alquran.terbaru.Audio162609.PlaylistManager";
    SharedPreferences prefs = getSharedPreferences(PREFS_NS, Context.MODE_PRIVATE);
    if (prefs != null)  
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)  
      {
        editor.putString("STATUS", aStatus.name());
        editor.commit();
      }
    }
  }
  
  /**
   * Uses the status field for the STATUS extra, so callers set the status first. Filename and id
   * extras are skipped when null.
   */
  private void broadcastError(String aFilename, String aPlaylistId)
  {
    Intent i = new Intent();
    i.setAction("com.ol.alquran.terbaru.Audio162609.PlaylistManager.broadcast.ERROR");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
    if (aFilename != null)
      i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", aFilename);
    if (aPlaylistId != null)
      i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", aPlaylistId);
    sendBroadcast(i);
  }


  /**
   * Depends only on preferences, so any component with a context can ask, whether or not the
   * service is running.
   */
  static boolean isExpanding(ContextWrapper aContext)
  {
    boolean result = false;
    PlaylistStatus statusFromPrefs = loadStatus(aContext);
    if (statusFromPrefs == PlaylistStatus.EXPANDING)
      result = true;

    return result;
  }

  static boolean isLoadingOrExpanding(ContextWrapper aContext)
  {
    boolean result = false;
    PlaylistStatus statusFromPrefs = loadStatus(aContext);
    if (statusFromPrefs == PlaylistStatus.LOADING ||
        statusFromPrefs == PlaylistStatus.EXPANDING)
      result = true;

    return result;
  }
  
  static boolean isSavingOrExpanding(ContextWrapper aContext)
  {
    boolean result = false;
    PlaylistStatus statusFromPrefs = loadStatus(aContext);
    if (statusFromPrefs == PlaylistStatus.SAVING ||
        statusFromPrefs == PlaylistStatus.EXPANDING)
      result = true;

    return result;
  }

  @Override
  public void onCreate() 
  {
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    // A store is not flagged cancelled during SAVING, so an ongoing write is not interrupted by
    // this. A running expander is always cancelled.
    if (status != PlaylistStatus.SAVING)
    {
      if (storage !=null && (storage.isRunning() == true))
        storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    if (expander != null && (expander.isRunning() == true))
      expander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent aIntent)
  {
    if (aIntent != null)
    {
      String action = aIntent.getAction();
      if ("com.ol.alquran.terbaru.Audio162609.PlaylistManager.action.LOAD".equals(action))
      {
        // LOADING is written before the filename check, so even a rejected request goes LOADING
        // then ERROR_LOADING.
        setStatus(PlaylistStatus.LOADING);

        String filename = aIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Default is 86,400,000 ms, one day. A value of zero or below makes any saved age
        // acceptable.
        long maxAgeMillisecs = aIntent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000 /* One full day in milliseconds */);
        
        if (filename == null || "".equals(filename))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
        else
        {
          Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
          // A cancel takes priority over whatever loadPlaylist produced, even a complete playlist.
          // A cancelled expander from an earlier EXPAND on this instance also matches.
          if (cancelled || 
              (storage != null && storage.isCancelled() == true) || 
              (expander != null && expander.isCancelled() == true))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else if (playlist == null)
          {
            // No playlist and no cancel means missing, stale or unreadable. The STATUS extra says
            // which, and it reads LOADING when the store itself reported failure.
            Intent i = new Intent();
            i.setAction("com.ol.alquran.terbaru.Audio162609.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(i);
          }
          else if (playlist != null)
          {
            // Broadcast loaded playlist.
            Intent i = new Intent();
            i.setAction("com.ol.alquran.terbaru.Audio162609.PlaylistManager.broadcast.PLAYLIST_LOADED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(i);
          }
        }
      }
      
      else if ("com.ol.alquran.terbaru.Audio162609.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);

        // Uses whatever playlist is in the static field. If it is null, the job ends in
        // ERROR_EXPANDING with an error broadcast that has no id.
        Playlist playlistToExpand = currentPlaylist;
        Playlist playlistExpanded = null;
        
        String saveToFilename = null;
        String id = null;
        
        int filesResId = 0;
        int titlesResId = 0;
        int descriptionsResId = 0;
        int trackTypesResId = 0;
        
        if (playlistToExpand != null)
        {
          id = playlistToExpand.id;
          
          // Each id defaults to 0 and goes to getStringArray unchecked, so the sender must provide
          // a valid string-array resource for all four.
          filesResId = aIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          titlesResId = aIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          descriptionsResId = aIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          trackTypesResId = aIntent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

          saveToFilename = aIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean saveToFile = false;
          // Because "".equals(null) is false, a null filename with SAVE_AFTER_EXPANDING set still
          // enables saving, and savePlaylist then fails with ERROR_SAVING.
          if ("".equals(saveToFilename) == false && aIntent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) == true)
            saveToFile = true; 

          if (cancelled)
          {
            id = playlistToExpand.id;
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistToExpand.id);
          }
          else if (playlistToExpand != null)
          {
            Resources resources = this.getResources();
            if (resources != null)
            {
              // Assigned to the field first so a CANCEL in onStartCommand can cancel this expander
              // while it runs.
              expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
              if (expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                
                expander.description = playlistToExpand.description; 
                expander.imageName = playlistToExpand.imageName; 
                expander.author = playlistToExpand.author;
                expander.category = playlistToExpand.category;
                
                // The source's id and title go to the constructor, and its description, image
                // name, author and category are set on the expander before the arrays are expanded
                // and built.
                Playlist tmpList  = expander.expand(files, titles, descriptions, trackTypes).build();
                playlistExpanded = tmpList; 
              }
            }
          }
          
          // Between EXPANDING and here, only the cancelled branch above sets CANCELLED_EXPANDING,
          // so this test stops an early cancel from being reported a second time.
          if (status == PlaylistStatus.CANCELLED_EXPANDING)
          {
            // The cancelled branch above has already reported it.
          }
          else if (expander != null && expander.isCancelled() == true)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, id);
          }
          else if (playlistExpanded != null)
          {
            setStatus(PlaylistStatus.EXPANDED);

            if (playlistExpanded != null)
            {
              // Broadcast expanded playlist.
              Intent i = new Intent();
              i.setAction("com.ol.alquran.terbaru.Audio162609.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              i.addCategory(Intent.CATEGORY_DEFAULT);
              currentPlaylist = playlistExpanded;
              i.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistExpanded.id);
              sendBroadcast(i);
            }
            
            // Runs after the EXPANDED broadcast, and moves the status through SAVING to SAVED or
            // ERROR_SAVING.
            if (saveToFile) 
              savePlaylist(playlistExpanded, saveToFilename); 
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, id);
          }
        }
        else // playlistToExpand == null
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      
      else if ("com.ol.alquran.terbaru.Audio162609.PlaylistManager.action.SAVE".equals(action))
      {
        // Set here as well as inside savePlaylist so that rejected input still shows SAVING before
        // ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, aIntent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
      }
      
      else if ("com.ol.alquran.terbaru.Audio162609.PlaylistManager.action.CANCEL".equals(action))
      {
        // Cancellation is handled in onStartCommand.
      }
    }
    
  }
  
  /**
   * Called on the main thread as each intent arrives, before it is queued, so CANCEL reaches the
   * store and expander of the job now running on the worker.
   */
  @Override
  public int onStartCommand(Intent aIntent, int aFlags, int aStartId)
  {
    if (aIntent != null)
    {
      String action = aIntent.getAction();
      if ("com.ol.alquran.terbaru.Audio162609.PlaylistManager.action.CANCEL".equals(action))
      {
        cancelled = true;
        
        if (storage != null)
          storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED; 
        
        if (expander != null)
          expander.cancel();

        // Requests a stop, after which onDestroy also cancels a running expander.
        stopSelf();
      }
    }
    
    // The CANCEL intent is still queued via super, and onHandleIntent does nothing with it.
    return super.onStartCommand(aIntent, aFlags, aStartId);
  }
  
}
