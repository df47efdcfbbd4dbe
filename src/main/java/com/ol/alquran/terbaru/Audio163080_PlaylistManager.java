/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread,
 * and announces each outcome through broadcast intents in the default category. A CANCEL request
 * is handled in onStartCommand on the main thread instead, so it can reach work that is already
 * running. The status is kept in a volatile field and mirrored to shared preferences, so other
 * components can query it through the static helpers. The static currentPlaylist links the
 * actions: a successful LOAD or EXPAND replaces it, while EXPAND and SAVE read it, so one of those
 * or setCurrentPlaylist must run before them.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Manages (loads, expands, saves) playlists in a background thread, reporting
 * completion / result (or lack thereof, with error codes) via broadcast intents.
 */
public class Audio163080_PlaylistManager extends IntentService 
{
  /**
   * broadcastError copies this field into its STATUS extra, so setStatus must always run before
   * broadcastError.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Static, so it is shared with callers through the accessors and outlives any single service
   * instance within the process.
   */
  private static Playlist currentPlaylist;

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Written on the main thread by onStartCommand and read by the worker thread, hence volatile.
   */
  private volatile boolean cancelled;

  public Audio163080_PlaylistManager() {
    super("Audio163080_PlaylistManager");
  }

  /**
   * Holds the store for the load or save in progress, so onStartCommand and onDestroy can mark it
   * CANCELLED from another thread.
   */
  private volatile Playlist.PlaylistStore fileStore;

  /**
   * Returns null unless the store loaded without cancellation or failure and is fresh enough. A
   * maxAge_msec of zero or less turns the age check off. A negative age, from a timestamp later
   * than the start of the load, counts as stale.
   */
  private Playlist loadPlaylist(String fileName, long maxAge_msec) {
    Playlist playlist = null;
    this.fileStore = new Playlist.PlaylistStore();
    if (this.fileStore != null) {
      try {
        // The time is taken before the load, so the age is measured from when the request started
        // rather than from when reading finished.
        long now = System.currentTimeMillis();
        this.fileStore.load(this, fileName);
        // A cancelled or failed store sets no status here, so the status stays at LOADING and the
        // method returns null.
        if (!this.fileStore.isCancelled() && !this.fileStore.isFailed()) {
          long age  = now - this.fileStore.timestamp;
          // For example, with the one-day default of 86400000 and a file stamped two hours
          // earlier, age is 7200000 and the playlist is FRESH. A file stamped 25 hours earlier
          // gives 90000000 and is STALE.
          if (maxAge_msec <= 0 || (age >= 0 && age <= maxAge_msec)) {
            playlist = this.fileStore.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
          else {
            setStatus(PlaylistStatus.STALE);
          }
        }
      }
      catch (java.io.FileNotFoundException fnfe) {
        // FileNotFoundException is a subclass of IOException, so this catch must come first to
        // report NOT_FOUND separately.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (java.io.IOException ioe) {
        ioe.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Reads the last status saved in the shared preferences.
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    // The preferences file name and the STATUS key must match those in setStatus. With no saved
    // entry, the result is UNKNOWN.
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163080.PlaylistManager", MODE_PRIVATE);
    if (prefs != null && prefs.contains("STATUS")) {
      // valueOf requires the stored string to be an exact enum name, which setStatus writes
      // through name().
      status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  /**
   * Lets a caller provide the playlist for a later EXPAND or SAVE without running LOAD.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    Audio163080_PlaylistManager.currentPlaylist = playlist;
  }

  private void savePlaylist(Playlist playlist, String fileName) {
    // A null playlist or a null or empty file name skips the store completely and goes straight to
    // ERROR_SAVING.
    boolean broadcastError = (playlist == null || fileName == null || "".equals(fileName));
    if (!broadcastError) {
      setStatus(PlaylistStatus.SAVING);
      this.fileStore = new Playlist.PlaylistStore(playlist);
      if (this.fileStore != null) {
        try {
          this.fileStore.save(this, fileName);
          // SAVED is stored before the broadcast, so a receiver that calls getStatus sees it.
          setStatus(PlaylistStatus.SAVED);
          Intent broadcast = new Intent();
          broadcast.setAction("com.ol.alquran.terbaru.Audio163080.PlaylistManager.broadcast.PLAYLIST_SAVED");
          broadcast.addCategory(Intent.CATEGORY_DEFAULT);
          broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",  fileName);
          sendBroadcast(broadcast);
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
          // A failed write joins the same error path as invalid input below.
          broadcastError = true;
        }
      }
    }
    if (broadcastError) {
      // The status is set first because broadcastError reads it for the STATUS extra.
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(fileName, null);
    }
  }

  /**
   * Stores the status in memory and in the shared preferences.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163080.PlaylistManager", MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("STATUS", status.name());
        // commit writes synchronously, so the new status is on disk before any broadcast that
        // follows it.
        editor.commit();
      }
    }
  }

  /**
   * Only the extras that are non-null are added, so a receiver must treat FILENAME and PLAYLIST_ID
   * as optional.
   */
  private void broadcastError(String filename, String intentedPlaylistId) {
    Intent broadcast = new Intent();
    broadcast.setAction("com.ol.alquran.terbaru.Audio163080.PlaylistManager.broadcast.ERROR");
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    }
    if (intentedPlaylistId != null) {
      broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", intentedPlaylistId);
    }
    sendBroadcast(broadcast);
  }

  /**
   * Helper method to determine if the playlist manager is expanding any playlists.
   *
   * @param context - The context requesting this info (will read saved preferences for status).
   * @return - true if the playlist manager is currenty expanding a playlist, false otherwise.
   */
  static boolean isExpanding(ContextWrapper context) {
    return (getStatus(context) == PlaylistStatus.EXPANDING);
  }

  /**
   * Helper method to determine if the playlist manager is loading any playlists. Note that it
   * also returns true when expanding a playlist.
   *
   * @param context - The context requesting this info (will read saved preferences for status).
   * @return - true if the playlist manager is currently loading a playlist, false otherwise.
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
  }

  /**
   * Helper method to determine if the playlist manager is saving any playlists. Note that it
   * also returns true when expanding a playlist (which also saves a playlist, if requested).
   *
   * @param context - The context requesting this info (will read saved preferences for status).
   * @return - true if the playlist manager is currently saving any playlists, false otherwise.
   */
  static boolean isSaving(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
  }

  /** The playlist expander, which does the actual expansion work. */
  private volatile Playlist.PlaylistExpander expander;

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // A running store is cancelled unless a save is under way, so a save in progress is not
    // interrupted by destruction.
    if (status != PlaylistStatus.SAVING &&
        fileStore != null && (fileStore.isRunning())) {
      fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    if (expander != null && (this.expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio163080.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Defaults to one day
        long maxAge_msec = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if (filename != null && !"".equals(filename)) {
          Playlist loadedPlaylist = loadPlaylist(filename, maxAge_msec);
          // Cancellation is checked after the load returns. Any of the three flags turns the
          // result into CANCELLED_LOADING rather than NOT_LOADED. The expander flag may have been
          // left by an earlier EXPAND.
          boolean broadcastError = (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()));
          if (!broadcastError) {
            // A null result covers stale, not found, I/O error and failed loads. The NOT_LOADED
            // broadcast carries whatever status loadPlaylist left, such as STALE, NOT_FOUND, or
            // LOADING after a failure.
            boolean broadcastNotLoaded = (loadedPlaylist == null);
            if (!broadcastNotLoaded && loadedPlaylist != null) {
              Intent broadcast = new Intent();
              broadcast.setAction("com.ol.alquran.terbaru.Audio163080.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcast.addCategory(Intent.CATEGORY_DEFAULT);
              // The playlist is replaced before the broadcast, so receivers can read it through
              // getCurrentPlaylist.
              currentPlaylist = loadedPlaylist;
              broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcast);
            }
            if (broadcastNotLoaded) {
              Intent broadcast = new Intent();
              broadcast.setAction("com.ol.alquran.terbaru.Audio163080.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              broadcast.addCategory(Intent.CATEGORY_DEFAULT);
              broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
              broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcast);
            }
          }
          else {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
        }
        else {
          // A null or empty file name is reported as ERROR_LOADING without touching the store.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      else if ("com.ol.alquran.terbaru.Audio163080.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist expanded = null;
        // EXPAND works on whatever playlist LOAD or setCurrentPlaylist last provided.
        Playlist unexpanded = currentPlaylist;
        String playlistId = null;
        int fileNamesResId = 0;
        int titlesResId = 0;
        int descriptionsResId = 0;
        int trackTypesResId = 0;
        String saveAfterExpanding = null;
        boolean save = false;

        boolean broadcastError = (unexpanded == null);
        if (!broadcastError && unexpanded != null) {
          playlistId = unexpanded.id;
          // All four resource IDs are passed to getStringArray below, so the request must supply
          // each of them.
          fileNamesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          saveAfterExpanding = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          // Saving needs the boolean extra set to true and a file name that is not empty. A null
          // name passes this test, but savePlaylist then reports ERROR_SAVING.
          save = (!"".equals(saveAfterExpanding) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          broadcastError = cancelled;
          if (broadcastError) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (unexpanded != null) {
            Resources resources = getResources();
            if (resources != null) {
              // The expander is stored in the field so that CANCEL and onDestroy can stop it while
              // expand runs. Metadata is copied from the unexpanded playlist so the built result
              // keeps it.
              expander = new Playlist.PlaylistExpander(unexpanded.id, unexpanded.title);
              if (expander != null) {
                String[] fileNames = resources.getStringArray(fileNamesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                this.expander.description = unexpanded.description;
                this.expander.author = unexpanded.author;
                this.expander.category = unexpanded.category;
                this.expander.artworkUri = unexpanded.artworkUri;
                expanded = this.expander.expand(fileNames, titles, descriptions, trackTypes).build();
              }
            }
          }
          // This records whether the early cancellation path already broadcast
          // CANCELLED_EXPANDING, so that it is not reported a second time.
          boolean cancelledBeforeExpanding = broadcastError;
          // This catches a cancel that arrived from onStartCommand while expand was running.
          broadcastError = (expander != null && expander.isCancelled());
          if (cancelledBeforeExpanding) {
            // Already reported as CANCELLED_EXPANDING above.
          }
          else if (broadcastError) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (expanded != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (expanded != null) {
              Intent broadcast = new Intent();
              broadcast.setAction("com.ol.alquran.terbaru.Audio163080.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcast.addCategory(Intent.CATEGORY_DEFAULT);
              // The expanded playlist replaces the current one before the broadcast, so receivers
              // can read it.
              currentPlaylist = expanded;
              broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
              sendBroadcast(broadcast);
            }
            if (save == true) {
              // The save runs after the EXPANDED broadcast and overwrites the status with SAVING,
              // then SAVED or ERROR_SAVING.
              savePlaylist(expanded, saveAfterExpanding);
            }
          }
          else {
            // Reached when no expanded playlist was produced, for example when getResources
            // returned null.
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else {
          // With no current playlist there is no ID to report, so both extras are left out.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("com.ol.alquran.terbaru.Audio163080.PlaylistManager.action.SAVE".equals(action)) {
        // savePlaylist may set SAVING again, or it may replace it with ERROR_SAVING for invalid
        // input.
        setStatus(PlaylistStatus.SAVING);
        String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        savePlaylist(currentPlaylist, filename);
      }
      else if ("com.ol.alquran.terbaru.Audio163080.PlaylistManager.action.CANCEL".equals(action)) {
        // No can do: This is handled when onStartCommand() is called. We can't be doing
        // background work in onHandleIntent() when that intent is to cancel because
        // the intent will just be queued.
      }
    }
  }

  @Override
  public int onStartCommand (Intent intent, int flags, int startId)
  {
    // This runs on the main thread before the intent is queued, so CANCEL takes effect at once on
    // the load, save or expansion in progress. The intent is still passed on to super and queued,
    // and it later reaches the empty CANCEL branch in onHandleIntent.
    if (intent != null) {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio163080.PlaylistManager.action.CANCEL".equals(action)) {
        cancelled = true;
        if (fileStore != null) {
          fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        // Stopping the service leads to onDestroy, which checks the store and expander again.
        stopSelf();
      }
    }
    return super.onStartCommand(intent,  flags, startId);
  }

  
}
