/*
 * An IntentService that keeps one shared Playlist in a static field and works on it in the
 * background in response to LOAD, EXPAND and SAVE intents. Each request runs on the worker thread
 * in onHandleIntent. LOAD goes through a PlaylistStore with an age limit, EXPAND rebuilds the
 * playlist from string-array resources through a PlaylistExpander and can save it afterwards, and
 * SAVE writes it out. Every step records a PlaylistStatus in private shared preferences and ends
 * with a broadcast naming the outcome. CANCEL is acted on in onStartCommand on the main thread,
 * which flags the worker's current store and expander.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163066_PlaylistManager extends IntentService
{
   /**
    * Status of the latest step, read when error and NOT_LOADED broadcasts are built and when
    * onDestroy decides whether to cancel. It is volatile because it is read on the main thread and
    * written on the worker.
    */
   private volatile PlaylistStatus                  status    = PlaylistStatus.UNKNOWN;

   /**
    * Current load or save store. The main thread may set its state to CANCELLED while the worker
    * uses it.
    */
   private volatile Playlist.PlaylistStore          loader;

   /**
    * Current expander, which CANCEL or onDestroy may cancel from the main thread.
    */
   private volatile Playlist.PlaylistExpander       expander;

   /**
    * Raised by CANCEL on the main thread and never lowered here, so it affects every later LOAD
    * and EXPAND handled by this instance.
    */
   private volatile boolean                         cancelled;

   /**
    * Shared across intents and with other components. A successful load or expansion replaces it,
    * and setPlaylist lets callers set it directly.
    */
   private static Playlist                          currentPlaylist;

   public Audio163066_PlaylistManager()
   {
      // Used to name the worker thread, important only for debugging.
      super("Audio163066_PlaylistManager");
   }

   final static Playlist getPlaylist()
   {
      return currentPlaylist;
   }

   /**
    * Loads filename and returns a Playlist only if the stored timestamp passes the maxAge test,
    * recording FRESH, STALE, NOT_FOUND or ERROR_LOADING. A cancelled or failed store yields null
    * with the status left as LOADING.
    */
   private Playlist loadPlaylist(String filename, long maxAge)
   {
      Playlist result = null;

      loader = new Playlist.PlaylistStore();
      if (loader != null)
      {
         try
         {
            // Captured before load, so the age is measured from when the request started.
            long time = System.currentTimeMillis();
            loader.load(this, filename);
            if (!loader.isCancelled() && !loader.isFailed())
            {
               // Example: with maxAge 86400000, a playlist stored 90000000 ms before time gives an
               // age above the limit and becomes STALE with a null result.
               long age = time - loader.timestamp;
               // A non-positive maximum age accepts a stored playlist of any age.
               if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge)))
               {
                  result = loader.toPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
               }
               else
                  setStatus(PlaylistStatus.STALE);
            }
         }
         catch (FileNotFoundException e)
         {
            // A missing file gets its own NOT_FOUND status and no stack trace.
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
    * Reads the STATUS entry that setStatus writes, so callers need only a context, not the running
    * service. Returns UNKNOWN if it has never been written.
    */
   final static PlaylistStatus getStatus(ContextWrapper wrapper)
   {
      PlaylistStatus result = PlaylistStatus.UNKNOWN;

      SharedPreferences preferences = wrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163066.PlaylistManager", MODE_PRIVATE);
      if ((preferences != null) && preferences.contains("STATUS"))
         result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

      return result;
   }

   final static void setPlaylist(Playlist p)
   {
      currentPlaylist = p;
   }

   /**
    * On success, sets SAVED and broadcasts PLAYLIST_SAVED with the filename. Bad arguments or an
    * IOException lead to ERROR_SAVING and an ERROR broadcast.
    */
   private void savePlaylist(Playlist playlist, String filename)
   {
      if ((playlist != null) && (filename != null) && (!"".equals(filename)))
      {
         setStatus(PlaylistStatus.SAVING);
         loader = new Playlist.PlaylistStore(playlist);
         if (loader != null)
            try
            {
               loader.save(this, filename);
               setStatus(PlaylistStatus.SAVED);

               Intent intentBroadcast = new Intent();
               intentBroadcast.setAction("com.ol.alquran.terbaru.Audio163066.PlaylistManager.broadcast.PLAYLIST_SAVED");
               intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
               intentBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
               sendBroadcast(intentBroadcast);
               // This return is the only way to skip the ERROR_SAVING report below.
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

   /**
    * Stores the status in the field and in preferences. The synchronous commit means a following
    * getStatus from any component already returns it.
    */
   private void setStatus(PlaylistStatus status)
   {
      this.status = status;
      SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio163066.PlaylistManager", MODE_PRIVATE);
      if (preferences != null)
      {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null)
         {
            editor.putString("STATUS", status.name());
            editor.commit();
         }
      }
   }

   /**
    * Uses the status field as it stands, so each caller sets the status just before. Only the
    * non-null filename and id are attached.
    */
   private void broadcastError(String filename, String id)
   {
      Intent intent = new Intent();
      intent.setAction("com.ol.alquran.terbaru.Audio163066.PlaylistManager.broadcast.ERROR");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
      if (filename != null)
         intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
      if (id != null)
         intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", id);
      sendBroadcast(intent);

   }

   final static boolean isExpanding(ContextWrapper wrapper)
   {
      return getStatus(wrapper) == PlaylistStatus.EXPANDING;
   }

   /**
    * EXPANDING counts as loading here too.
    */
   final static boolean isLoading(ContextWrapper wrapper)
   {
      PlaylistStatus status = getStatus(wrapper);
      return (status == PlaylistStatus.LOADING) ||
             (status == PlaylistStatus.EXPANDING);
   }

   /**
    * EXPANDING counts as saving here too.
    */
   final static boolean isSaving(ContextWrapper wrapper)
   {
      PlaylistStatus status = getStatus(wrapper);
      return (status == PlaylistStatus.SAVING) ||
             (status == PlaylistStatus.EXPANDING);
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
   }

   @Override
   public void onDestroy()
   {
      // A running store is cancelled on destroy except while SAVING, so an ongoing write is not
      // interrupted.
      if ((status != PlaylistStatus.SAVING) &&
          (loader != null) &&
          (loader.isRunning()))
         loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;

      if ((expander != null) && (expander.isPending() || expander.isRunning()))
         expander.cancel();

      super.onDestroy();
   }

   @Override
   protected void onHandleIntent(Intent intent)
   {
      if (intent != null)
      {
         final String action = intent.getAction();

         if ("com.ol.alquran.terbaru.Audio163066.PlaylistManager.action.LOAD".equals(action))
         {
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // Without the extra, the limit is 86400000 ms, one day.
            long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if ((filename != null) && (!"".equals(filename)))
            {
               Playlist playlist = loadPlaylist(filename, maxAge);
               // Checked after loadPlaylist returns, because a CANCEL may have flagged the store
               // while it was loading. Cancellation overrides any loaded result.
               if (cancelled ||
                   ((loader != null) && loader.isCancelled()) ||
                   ((expander != null) && expander.isCancelled()))
               {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(filename, null);
               }
               else if (playlist != null)
               {
                  if (playlist != null)
                  {
                     Intent intentBroadcast = new Intent();
                     intentBroadcast.setAction("com.ol.alquran.terbaru.Audio163066.PlaylistManager.broadcast.PLAYLIST_LOADED");
                     intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                     // The static playlist changes only on this successful path, and before the
                     // broadcast is sent.
                     currentPlaylist = playlist;
                     intentBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                     sendBroadcast(intentBroadcast);
                  }
               }
               else
               {
                  // Reached when loading ended without a playlist. The status extra tells
                  // receivers why: STALE, NOT_FOUND, ERROR_LOADING, or LOADING if the store
                  // failed.
                  Intent intentBroadcast = new Intent();
                  intentBroadcast.setAction("com.ol.alquran.terbaru.Audio163066.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                  intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                  intentBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                  intentBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                  sendBroadcast(intentBroadcast);
               }
            }
            else
            {
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(filename, null);
            }
         }
         else if ("com.ol.alquran.terbaru.Audio163066.PlaylistManager.action.EXPAND".equals(action))
         {
            setStatus(PlaylistStatus.EXPANDING);

            Playlist playlist = currentPlaylist;
            if (playlist != null)
            {
               // Saved before playlist is reassigned, so every failure broadcast below can still
               // name the original playlist.
               String currentPlaylistId = playlist.id;
               int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
               int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
               String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
               // A null filename also passes here, and savePlaylist then rejects it with
               // ERROR_SAVING.
               boolean save = !"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
               // Read once into a local, so the checks after expansion treat the same cancel as
               // this branch did, even though cancelled can change on the main thread.
               boolean cancelledBeforeExpanding = cancelled;
               // Reports CANCELLED_EXPANDING at once, clears playlist and falls through to the
               // result checks.
               if (cancelledBeforeExpanding)
               {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, playlist.id);
                  playlist = null;
               }
               else
                  if (playlist != null)
                  {
                     Resources resources = getResources();
                     if (resources != null)
                     {
                        // The expander is built from the current playlist's id and title. The
                        // later assignments carry description, author, category and image across
                        // to the rebuilt playlist.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null)
                        {
                           // Each array is read through the resource ID given in its intent extra.
                           String[] files = resources.getStringArray(filesResId);
                           String[] titles = resources.getStringArray(titlesResId);
                           String[] descriptions = resources.getStringArray(descriptionsResId);
                           String[] trackTypes = resources.getStringArray(trackTypesResId);

                           expander.description = playlist.description;
                           expander.author = playlist.author;
                           expander.category = playlist.category;
                           expander.image = playlist.image;

                           // Runs synchronously on the worker. A CANCEL arriving meanwhile shows
                           // up afterwards as expander.isCancelled.
                           playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                        else
                           playlist = null;
                     }
                     else
                        playlist = null;
                  }

               // Skips every later report, so a cancel seen before expanding is broadcast only
               // once.
               if (cancelledBeforeExpanding)
               {
                  // Already reported as CANCELLED_EXPANDING above.
               }
               else if ((expander != null) && expander.isCancelled())
               {
                  // A cancel during expansion wins over any playlist that build produced.
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, currentPlaylistId);
               }
               else if (playlist == null)
               {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, currentPlaylistId);
               }
               else
               {
                  setStatus(PlaylistStatus.EXPANDED);
                  if (playlist != null)
                  {
                     Intent intentBroadcast = new Intent();
                     intentBroadcast.setAction("com.ol.alquran.terbaru.Audio163066.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                     intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                     // Replaced before broadcasting, so receivers that call getPlaylist get the
                     // expanded playlist.
                     currentPlaylist = playlist;
                     intentBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                     sendBroadcast(intentBroadcast);
                  }

                  // Runs after the EXPANDED broadcast, so the status then moves through SAVING to
                  // SAVED or ERROR_SAVING.
                  if (save)
                     savePlaylist(playlist, filename);
               }
            }
            else
            {
               // Nothing is loaded to expand, so the ERROR broadcast carries no playlist id.
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null);
            }
         }
         else if ("com.ol.alquran.terbaru.Audio163066.PlaylistManager.action.SAVE".equals(action))
         {
            // Set before savePlaylist validates its arguments, so a rejected save still passes
            // briefly through SAVING.
            setStatus(PlaylistStatus.SAVING);

            savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
         }
         else if ("com.ol.alquran.terbaru.Audio163066.PlaylistManager.action.CANCEL".equals(action))
         {
            // Cancelling is handled in onStartCommand.
         }
      }
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      if ((intent != null) && ("com.ol.alquran.terbaru.Audio163066.PlaylistManager.action.CANCEL".equals(intent.getAction())))
      {
         cancelled = true;
         if (loader != null)
            loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
         if (expander != null)
            expander.cancel();
         // Stopping leads to onDestroy, which cancels any store or expander still running.
         stopSelf();
      }

      return super.onStartCommand(intent, flags, startId);
   }

}
