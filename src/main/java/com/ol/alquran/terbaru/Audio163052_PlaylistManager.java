/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picking the job from the intent action, and reports each outcome by broadcast. A playlist that
 * loads or expands successfully is kept in the static cachedPlaylist, and EXPAND and SAVE read it,
 * so either one needs an earlier LOAD or a setCachedPlaylist call. After construction, every
 * status change goes through setStatus, which also commits the value to private shared preferences
 * so that the static query helpers can read it from any context. CANCEL is caught in
 * onStartCommand on the calling thread, which sets volatile flags that the worker checks between
 * steps and then stops the service.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ol.alquran.terbaru.Playlist.PlaylistExpander;
import com.ol.alquran.terbaru.Playlist.PlaylistStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163052_PlaylistManager extends IntentService
{
  /**
   * Both handles are assigned on the worker thread and read by onStartCommand and onDestroy on the
   * main thread, hence volatile; playlistLoader holds whichever store last loaded or saved.
   */
  private volatile PlaylistExpander playlistExpander;
  private volatile PlaylistStore playlistLoader;
  /**
   * Static, so it is shared by every instance and outlives the service; it is written after a
   * successful LOAD or EXPAND and read by EXPAND and SAVE.
   */
  private static Playlist cachedPlaylist;
  /**
   * Holds the value last passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast
   * send its name.
   */
  private volatile PlaylistStatus status;
  /**
   * Set only in onStartCommand; it is checked after a load and before an expansion starts.
   */
  private volatile boolean cancelled;

  /**
   * Returns a playlist only when the store neither failed nor was cancelled and its age fits
   * maxAgeInMillisecs; otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING, or
   * leaves the status unchanged when the store reports a failure or cancellation without throwing.
   */
  private Playlist loadPlaylist(final String playlistFilename, final long maxAgeInMillisecs)
  {
    // The store is put in the field before loading so that a CANCEL arriving mid-load can mark its
    // state.
    final PlaylistStore playlistReader = this.playlistLoader = new PlaylistStore();
    Playlist playlist = null;

    if (playlistReader != null)
    {
      try
      {
        // The reference time is taken before reading, and the file's stored timestamp is compared
        // against it.
        final long fromTime = java.lang.System.currentTimeMillis();

        playlistReader.load(this, playlistFilename);

        if (!playlistReader.isCancelled() && !playlistReader.isFailed())
        {
          // Example: with maxAge 86400000 and a timestamp 90000000 ms before fromTime, diff is
          // 90000000, which exceeds the limit, so the result is STALE and null; a timestamp later
          // than fromTime gives a negative diff, which is also treated as stale.
          final long diff = fromTime - playlistReader.timestamp;

          // A max age of zero or less turns off the age check, and any successfully read playlist
          // counts as fresh.
          if (maxAgeInMillisecs > 0)
          {
            if ((diff < 0) || (diff > maxAgeInMillisecs))
              setStatus(PlaylistStatus.STALE);
            else
            {
              playlist = playlistReader.toPlaylist(this);
              setStatus(PlaylistStatus.FRESH);
            }
          }
          else
          {
            playlist = playlistReader.toPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      }

      catch (final FileNotFoundException e)
      {
        // This catch must come before the IOException catch, since FileNotFoundException is a
        // subclass and the later catch would otherwise be unreachable.
        setStatus(PlaylistStatus.NOT_FOUND);
      }

      catch (final IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return (playlist);
  }

  public Audio163052_PlaylistManager()
  {
    super("Audio163052_PlaylistManager");
    status = PlaylistStatus.UNKNOWN;
  }

  /**
   * Static so that other components can query the status with only a context; it returns UNKNOWN
   * when the key is absent, and valueOf throws IllegalArgumentException if the stored string names
   * no constant.
   */
  static PlaylistStatus readStatus(final ContextWrapper contextWrapper)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // The preferences name and the STATUS key must match the ones setStatus writes.
    final SharedPreferences preferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163052.PlaylistManager", Context.MODE_PRIVATE);

    if (preferences != null)
    {
      if (preferences.contains("STATUS"))
        status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }

    return (status);
  }

  /**
   * Saving requires a non-null playlist and a non-empty filename; a bad argument or an IOException
   * leaves success false and ends in ERROR_SAVING plus an error broadcast.
   */
  private void savePlaylist(final Playlist playlist, final String playlistFilename)
  {
    boolean success = false;

    if ((playlist != null) && (playlistFilename != null) && !"".equals(playlistFilename))
    {
      setStatus(PlaylistStatus.SAVING);
      // Replaces playlistLoader with a store wrapping the playlist, so a CANCEL during the save
      // reaches this store; onDestroy skips cancelling it while the status is SAVING.
      playlistLoader = new PlaylistStore(playlist);

      if (playlistLoader != null)
      {
        try
        {
          playlistLoader.save(this, playlistFilename);
          success = true;
          // SAVED is committed before the PLAYLIST_SAVED broadcast, so receivers that read the
          // status see the final value.
          setStatus(PlaylistStatus.SAVED);

          // Notification de la sauvegarde de la playlist
          {
            final Intent intent = new Intent();

            intent.setAction("com.ol.alquran.terbaru.Audio163052.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFilename);
            sendBroadcast(intent);
          }
        }

        catch (final IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    if (!success)
    {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(playlistFilename, null);
    }
  }

  /**
   * commit writes synchronously, unlike apply, so the status is on disk before any other component
   * calls readStatus.
   */
  private void setStatus(final PlaylistStatus status)
  {
    this.status = status;

    final SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163052.PlaylistManager", Context.MODE_PRIVATE);

    if (preferences != null)
    {
      final SharedPreferences.Editor editor = preferences.edit();

      if (editor != null)
      {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }

  static Playlist getCachedPlaylist()
  {
    return (cachedPlaylist);
  }

  /**
   * The STATUS extra comes from the current field, which is why callers call setStatus before
   * broadcastError; a null filename or id is left out of the intent.
   */
  private void broadcastError(final String filename, final String playlistId)
  {
    final Intent intent = new Intent();

    intent.setAction("com.ol.alquran.terbaru.Audio163052.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
    if (filename != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }

  /**
   * These helpers read preferences rather than the field, so they need no service instance and
   * still report the last status after the service has stopped.
   */
  static boolean isExpanding(final ContextWrapper contextWrapper)
  {
    return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(final ContextWrapper contextWrapper)
  {
    final PlaylistStatus status = readStatus(contextWrapper);

    return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
  }

  static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper)
  {
    final PlaylistStatus status = readStatus(contextWrapper);

    return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
  }

  static void setCachedPlaylist(final Playlist playlist)
  {
    cachedPlaylist = playlist;
  }

  /**
   * The actions are mutually exclusive, and each branch finishes by setting a final status and
   * sending at least one broadcast, except when an expansion is cancelled after it has started.
   */
  @Override
  protected void onHandleIntent(final Intent intent)
  {
    if (intent != null)
    {
      final String action = intent.getAction();

      if ("com.ol.alquran.terbaru.Audio163052.PlaylistManager.action.LOAD".equals(action))
      {
        Playlist playlist = null;
        // LOADING is committed first so that isLoadingOrExpanding reports true for the whole load.
        setStatus(PlaylistStatus.LOADING);

        final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        // The default max age is 86400000 ms, which is 24 × 60 × 60 × 1000, or one day.
        final long maxAgeInMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

        if ((filename != null) && !"".equals(filename))
        {
          playlist = loadPlaylist(filename, maxAgeInMillisecs);

          // Any of three cancel signals (the flag, the store state or the expander state) turns
          // the result into CANCELLED_LOADING, even when a playlist was read.
          if (!cancelled && (playlistLoader == null || !playlistLoader.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled()))
          {
              if (playlist != null)
              {
                // On notifie le chargement de la playlist

                if (playlist != null)
                {
                  final Intent broadcastIntent = new Intent();

                  broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163052.PlaylistManager.broadcast.PLAYLIST_LOADED");
                  broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                  // The cache is set before the broadcast so that receivers calling
                  // getCachedPlaylist get the new playlist.
                  cachedPlaylist = playlist;
                  broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                  sendBroadcast(broadcastIntent);
                }
              }
              else
              {
                final Intent broadcastIntent = new Intent();

                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163052.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The status tells receivers why the load failed: STALE, NOT_FOUND, ERROR_LOADING,
                // or LOADING when the store failed without throwing.
                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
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
          // Reached when the FILENAME extra is missing or empty.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }

      else if ("com.ol.alquran.terbaru.Audio163052.PlaylistManager.action.EXPAND".equals(action))
      {
        Playlist playlist;
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the cached playlist; with no cached playlist, the result is
        // ERROR_EXPANDING with neither a filename nor an id.
        playlist = cachedPlaylist;

        if (playlist != null)
        {
          final String playlistId = playlist.id;
          // A missing extra gives id 0; an id with no string-array resource makes getStringArray
          // throw Resources.NotFoundException.
          final int resIdFileArray = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
          final int resIdTitleArray = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
          final int resIdDescriptionArray = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          final int resIdTrackTypeArray = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
          // Saving follows only if the extra is true and the filename is not empty; a missing
          // (null) filename passes this test and is then rejected by savePlaylist with
          // ERROR_SAVING.
          final boolean saveAfterExpansion = (!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

          if (!cancelled)
          {
            if (playlist != null)
            {
              final Resources resources = getResources();
              if (resources != null)
              {
                // The expander is built from only the id and title, so the other metadata is
                // copied onto it below.
                playlistExpander = new PlaylistExpander(playlist.id, playlist.title);
                if (playlistExpander != null)
                {
                  final String[] fileArray = resources.getStringArray(resIdFileArray);
                  final String[] titleArray = resources.getStringArray(resIdTitleArray);
                  final String[] descriptionArray = resources.getStringArray(resIdDescriptionArray);
                  final String[] trackTypeArray = resources.getStringArray(resIdTrackTypeArray);

                  playlistExpander.description = playlist.description;
                  playlistExpander.category = playlist.category;
                  playlistExpander.author = playlist.author;
                  playlistExpander.language = playlist.language;
                  // expand followed by build produces a new Playlist, which replaces the local
                  // reference; the cache is not updated until success is confirmed.
                  playlist = playlistExpander.expand(fileArray, titleArray, descriptionArray, trackTypeArray).build();
                }
                else
                  playlist = null;
              }
              else
                playlist = null;
            }
          }
          else
          {
            // Cancelled before expansion began, so handling ends here without caching or saving
            // anything.
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.id);
            playlist = null;
            return;
          }

          // The expander can be cancelled during expand by onStartCommand; its result is then
          // dropped, and neither the cache nor the file is touched.
          if ((playlistExpander != null) && playlistExpander.isCancelled())
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else
          {
            if (playlist != null)
            {
              setStatus(PlaylistStatus.EXPANDED);

              // On notifie de la réussite de l'expansion

              if (playlist != null)
              {
                final Intent broadcastIntent = new Intent();

                broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163052.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The cache is updated before the broadcast, for the same reason as after a load.
                cachedPlaylist = playlist;
                broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                sendBroadcast(broadcastIntent);
              }

              // On sauvegarde si nécessaire

              if (saveAfterExpansion)
                savePlaylist(playlist, filename);
            }
            else
            {
              // Reached when getResources returned null, which leaves the playlist null.
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError(null, playlistId);
            }
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }

      else if ("com.ol.alquran.terbaru.Audio163052.PlaylistManager.action.SAVE".equals(action))
      {
        final Playlist playlist;
        // SAVING is set here and again inside savePlaylist; a null cache or filename ends as
        // ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        playlist = cachedPlaylist;
        final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
        savePlaylist(playlist, filename);
      }

      else if ("com.ol.alquran.terbaru.Audio163052.PlaylistManager.action.CANCEL".equals(action))
      {
        // cela ne sert à rien d'ajouter le traitement de l'intention d'annulation "CANCEL" ici.
        // On utilise onStartCommand() à la place pour interrompre immédiatement le traitement
        // de onHandleIntent().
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
    // A store that is saving is not marked cancelled, so a write in progress is not interrupted
    // when the service is destroyed.
    if ((status != PlaylistStatus.SAVING) && (playlistLoader != null) && (playlistLoader.isRunning() || playlistLoader.isPending()))
    {
      playlistLoader.state = PlaylistStore.LoaderState.CANCELLED;
    }

    if ((playlistExpander != null) && (playlistExpander.isRunning() || playlistExpander.isPending()))
    {
      playlistExpander.cancel();
    }

    super.onDestroy();
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId)
  {
    // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes effect
    // while the worker is still busy with an earlier intent.
    if ((intent != null) && "com.ol.alquran.terbaru.Audio163052.PlaylistManager.action.CANCEL".equals(intent.getAction()))
    {
      cancelled = true;

      if (playlistLoader != null)
        playlistLoader.state = PlaylistStore.LoaderState.CANCELLED;

      if (playlistExpander != null)
        playlistExpander.cancel();

      // stopSelf leads to onDestroy, which cancels any loader or expander still running or
      // pending.
      stopSelf();
    }

    // super still queues the CANCEL intent, and onHandleIntent ignores it.
    return (super.onStartCommand(intent, flags, startId));
  }
}
