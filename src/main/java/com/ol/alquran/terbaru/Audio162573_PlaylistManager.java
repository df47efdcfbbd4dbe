/*
 * IntentService that loads, expands and saves a Playlist on its worker thread for LOAD, EXPAND and
 * SAVE intent actions, and reports each outcome as a broadcast. The playlist last loaded or
 * expanded is kept in the static currentPlaylist, which EXPAND reads and SAVE writes out. Each
 * step's PlaylistStatus is held in a field and also committed to private SharedPreferences, so the
 * static getStatus helpers can read it from any ContextWrapper. CANCEL is handled in
 * onStartCommand on the main thread, where it sets a flag and cancels any live loader or expander;
 * the worker then ignores the CANCEL intent itself.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162573_PlaylistManager extends IntentService {

  /**
   * Static, so it is shared beyond one service instance; set on a successful LOAD or EXPAND and by
   * setCurrentPlaylist, and read by EXPAND and SAVE.
   */
  private static Playlist currentPlaylist;
  /**
   * Written from onStartCommand on the main thread and read on the worker, so volatile makes the
   * write visible; once true it is never reset in this instance.
   */
  private volatile boolean cancelled;
  /**
   * Held in a field while expanding so onStartCommand and onDestroy can cancel it from another
   * thread.
   */
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Holds the store in use for the current load or save; onStartCommand and onDestroy mark it
   * CANCELLED.
   */
  private volatile Playlist.PlaylistStore loader;
  /**
   * Mirrors the last value passed to setStatus; broadcastError reads it for the STATUS extra.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audio162573_PlaylistManager() {
    super("Audio162573_PlaylistManager");
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Reads the value persisted by setStatus and returns UNKNOWN when nothing has been stored yet.
   */
  static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
    PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedpreferences = contextWrapper.getSharedPreferences(
        "com.ol.alquran.terbaru.Audio162573.PlaylistManager", MODE_PRIVATE);
    if (sharedpreferences != null && sharedpreferences.contains("STATUS")) {
      playlistStatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS",
          PlaylistStatus.UNKNOWN.name()));
    }
    return playlistStatus;
  }

  static boolean isExpanding(ContextWrapper contextWrapper) {
    return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as both loading and saving, so during an expand isLoading and isSaving both
   * return true.
   */
  static boolean isLoading(ContextWrapper contextWrapper) {
    PlaylistStatus status = getStatus(contextWrapper);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSaving(ContextWrapper contextWrapper) {
    PlaylistStatus status = getStatus(contextWrapper);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * Lets callers supply the playlist that a later EXPAND or SAVE works on.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  /**
   * A null playlist or a null or empty filename fails at once with ERROR_SAVING and an ERROR
   * broadcast. Otherwise the status goes from SAVING to SAVED, and a PLAYLIST_SAVED broadcast
   * carries the filename.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist == null || filename == null || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    } else {
      setStatus(PlaylistStatus.SAVING);
      loader = new Playlist.PlaylistStore(playlist);
      try {
        if (loader == null) {
          return;
        }
        loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        Intent intent = new Intent();
        intent
            .setAction("com.ol.alquran.terbaru.Audio162573.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        sendBroadcast(intent);
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Reached only after save threw an IOException, because the success path returns early.
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }
  }

  /**
   * commit writes before returning, so a getStatus call made afterwards sees the new value.
   */
  private void setStatus(PlaylistStatus playlistStatus) {
    status = playlistStatus;
    SharedPreferences sharedpreferences = getSharedPreferences(
        "com.ol.alquran.terbaru.Audio162573.PlaylistManager", MODE_PRIVATE);
    if (sharedpreferences != null) {
      SharedPreferences.Editor editor = sharedpreferences.edit();
      if (editor != null) {
        editor.putString("STATUS", playlistStatus.name());
        editor.commit();
      }
    }
  }

  /**
   * The current status name is always attached; the filename and playlist id extras are added only
   * when they are non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent
        .setAction("com.ol.alquran.terbaru.Audio162573.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(intent);
  }

  /**
   * Returns a Playlist only when the store loaded without being cancelled or failing and its
   * timestamp is recent enough. Otherwise it returns null with status STALE, NOT_FOUND or
   * ERROR_LOADING, or with the status left unchanged if the store was cancelled or failed.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis) {

    Playlist playlist = null;

    loader = new Playlist.PlaylistStore();
    if (loader != null) {
      try {
        // The time is sampled before loading, so the time the load takes is not counted in the
        // age.
        long timeNow = System.currentTimeMillis();
        loader.load(this, filename);
        if (!loader.isCancelled() && !loader.isFailed()) {
          // Example: with maxAgeMillis 1000, a timestamp 400 ms before timeNow gives FRESH and
          // 1500 ms gives STALE. A timestamp later than timeNow gives a negative age, which is
          // also STALE.
          long ageMillis = timeNow - loader.timestamp;
          // A non-positive max age accepts a cache of any age
          if (maxAgeMillis <= 0L || ageMillis >= 0L && ageMillis <= maxAgeMillis) {
            playlist = loader.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          } else {
            setStatus(PlaylistStatus.STALE);
          }
        }
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return playlist;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * A running loader is marked CANCELLED unless the status is SAVING; a running or pending
   * expander is cancelled.
   */
  @Override
  public void onDestroy() {
    if (status != PlaylistStatus.SAVING && loader != null
        && (loader.isRunning())) {
      loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if ("com.ol.alquran.terbaru.Audio162573.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent
            .getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // Used when the extra is absent; a value of 0 or less accepts a stored playlist of any
        // age.
        long maxAgeMillis = intent.getLongExtra(
            "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);

        // A null or empty filename skips loading and reports ERROR_LOADING.
        if (filename != null && !"".equals(filename)) {
          Playlist playlist = loadPlaylist(filename, maxAgeMillis);

          // A cancel seen through the flag, the store or the expander reports CANCELLED_LOADING,
          // even when a playlist was loaded, and leaves currentPlaylist untouched.
          if (!cancelled && (loader == null || !loader.isCancelled())
              && (expander == null || !expander.isCancelled())) {
            if (playlist != null) {
              if (playlist != null) {
                Intent loadedIntent = new Intent();
                loadedIntent.setAction(
                    "com.ol.alquran.terbaru.Audio162573.PlaylistManager.broadcast.PLAYLIST_LOADED");
                loadedIntent.addCategory("android.intent.category.DEFAULT");
                // Replaced before the broadcast, so receivers can read the new playlist through
                // getCurrentPlaylist.
                currentPlaylist = playlist;
                loadedIntent.putExtra(
                    "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(loadedIntent);
              }
            } else {
              // Not loaded and not cancelled: the STATUS extra gives the reason, for example STALE
              // or NOT_FOUND.
              Intent notLoadedIntent = new Intent();
              notLoadedIntent.setAction(
                  "com.ol.alquran.terbaru.Audio162573.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              notLoadedIntent.addCategory("android.intent.category.DEFAULT");
              notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
                  status.name());
              notLoadedIntent.putExtra(
                  "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(notLoadedIntent);
            }
          } else {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
        } else {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      } else if ("com.ol.alquran.terbaru.Audio162573.PlaylistManager.action.EXPAND"
          .equals(action)) {
        // Expands the static currentPlaylist using four string-array resources whose ids arrive as
        // extras; with no current playlist the action ends in ERROR_EXPANDING.
        setStatus(PlaylistStatus.EXPANDING);
        Playlist src = currentPlaylist;
        Playlist expandedPlaylist = null;
        if (src != null) {
          String sourceId = src.id;
          int fileStrArrayResourceId = intent.getIntExtra(
              "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          int titleRes = intent.getIntExtra(
              "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionRes = intent.getIntExtra(
              "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int typeRes = intent.getIntExtra(
              "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename = intent
              .getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          boolean save = false;
          // Save-after-expand is read only when the filename is not empty; a null filename still
          // reads the flag, and savePlaylist then reports ERROR_SAVING.
          if (!"".equals(filename)) {
            save = intent.getBooleanExtra(
                "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
          }

          // A CANCEL that arrived before this point ends the action with CANCELLED_EXPANDING,
          // before any expansion starts.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, src.id);
            return;
          } else if (src != null) {
            Resources resources = getResources();
            if (resources != null) {
              // Stored in the field before expanding, so a cancel from another thread can reach it
              // while expand runs.
              expander = new Playlist.PlaylistExpander(src.id, src.title);
              if (expander != null) {
                String[] files = resources.getStringArray(fileStrArrayResourceId);
                String[] titles = resources.getStringArray(titleRes);
                String[] descriptions = resources.getStringArray(descriptionRes);
                String[] types = resources.getStringArray(typeRes);
                Playlist.PlaylistExpander playlistExpander = expander;
                // Copies the source's description, genre, creator and artwork onto the expander so
                // the built playlist keeps them.
                playlistExpander.description = src.description;
                playlistExpander.genre = src.genre;
                playlistExpander.creator = src.creator;
                playlistExpander.artwork = src.artwork;
                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, types)
                    .build();
              }
            }
          }
          // An expander cancelled during expand takes precedence over any built result, and
          // currentPlaylist stays unchanged.
          if (expander != null && expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, sourceId);
          } else if (expandedPlaylist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (expandedPlaylist != null) {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction(
                  "com.ol.alquran.terbaru.Audio162573.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              // The expanded playlist replaces currentPlaylist before the broadcast and is what a
              // later SAVE action writes.
              currentPlaylist = expandedPlaylist;
              expandedIntent.putExtra(
                  "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
                  expandedPlaylist.id);
              sendBroadcast(expandedIntent);
            }
            // Saving runs after the EXPANDED broadcast, so the status then moves on to SAVING and
            // to SAVED or ERROR_SAVING.
            if (save) {
              savePlaylist(expandedPlaylist, filename);
            }
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, sourceId);
          }
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      } else if ("com.ol.alquran.terbaru.Audio162573.PlaylistManager.action.SAVE"
          .equals(action)) {
        // SAVE uses whatever currentPlaylist holds; if it is null, savePlaylist reports
        // ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist,
            intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
      } else if ("com.ol.alquran.terbaru.Audio162573.PlaylistManager.action.CANCEL"
          .equals(action)) {
        // The cancel itself was already applied in onStartCommand when this intent arrived.
        return;
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null
        && "com.ol.alquran.terbaru.Audio162573.PlaylistManager.action.CANCEL".equals(intent
            .getAction())) {
      cancelled = true;
      if (loader != null) {
        loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      }
      if (expander != null) {
        expander.cancel();
      }
      stopSelf();
    }
    // Every intent, CANCEL included, is still passed on and queued for onHandleIntent.
    return super.onStartCommand(intent, flags, startId);
  }
}
