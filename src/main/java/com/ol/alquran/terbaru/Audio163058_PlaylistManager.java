/*
 * Runs playlist jobs on an IntentService worker thread: it loads a playlist from a file, expands
 * the loaded playlist with tracks taken from string-array resources, and saves it. Each outcome is
 * announced by broadcast. The current playlist lives in the static loadedPlaylist, which LOAD and
 * EXPAND replace and EXPAND and SAVE read, so a load (or setLoadedPlaylist) has to come before
 * them. Every status change is persisted to SharedPreferences, so the static query helpers can
 * report progress from any context. CANCEL is handled in onStartCommand on the main thread, where
 * it flags and stops the store or expander that the worker is using.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163058_PlaylistManager extends IntentService {
   /**
    * Static, so the playlist outlives this service instance and can be read by callers through
    * getLoadedPlaylist between requests.
    */
   private static Playlist loadedPlaylist = null;
   /**
    * Written on the main thread by onStartCommand and read by the worker thread in onHandleIntent,
    * hence volatile.
    */
   private volatile boolean cancelled;
   /**
    * Volatile because onStartCommand and onDestroy run on the main thread and must see the
    * expander the worker is using in order to cancel it.
    */
   private volatile Playlist.PlaylistExpander expander;
   /**
    * Holds the store for the current load or save, replaced on each one, so that cancellation
    * reaches whichever operation is live.
    */
   private volatile Playlist.PlaylistStore loader;
   /**
    * In-memory copy of the persisted status, read by broadcastError and the NOT_LOADED broadcast,
    * and kept in step by setStatus.
    */
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

   public Audio163058_PlaylistManager() {
      super("Audio163058_PlaylistManager");
   }

   static Playlist getLoadedPlaylist() {
      return loadedPlaylist;
   }

   /**
    * Returns a playlist only if the load completes and is fresh. Otherwise it returns null, and
    * the status says why. Example: maxAge 86,400,000 with a store timestamp two days old gives an
    * age of 172,800,000, which exceeds maxAge, so the result is STALE and null. A maxAge of zero
    * or less skips the age check.
    */
   private Playlist loadPlaylist(String filename, long maxAge) {
      Playlist playlist = null;
      this.loader = new Playlist.PlaylistStore();
      if(this.loader != null) {
         try {
            // The time is taken before loading, so the load's own duration does not count toward
            // the age.
            long now = System.currentTimeMillis();
            this.loader.load(this, filename);
            // A store that reports cancelled or failed leaves the status at the caller's LOADING
            // and returns null.
            if(!this.loader.isCancelled() && !this.loader.isFailed()) {
               long age = now - this.loader.timestamp;
               // A negative age means the stored timestamp is in the future, and this is treated
               // as stale too.
               if(maxAge > 0L && (age < 0L || age > maxAge)) {
                  this.setStatus(PlaylistStatus.STALE);
               } else {
                  playlist = this.loader.toPlaylist(this);
                  this.setStatus(PlaylistStatus.FRESH);
               }
            }
         } catch (FileNotFoundException e) {
            // Catching FileNotFoundException first keeps a missing file distinct from other IO
            // errors, since it is an IOException subclass.
            this.setStatus(PlaylistStatus.NOT_FOUND);
         } catch (IOException e) {
            e.printStackTrace();
            this.setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }

      return playlist;
   }

   /**
    * Reads the status that setStatus persisted, falling back to UNKNOWN when none was stored, so
    * any component can query progress without reaching this instance.
    */
   static PlaylistStatus getStatus(ContextWrapper wrapper) {
      PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
      // The preference file name must match the one setStatus writes.
      SharedPreferences prefs = wrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163058.PlaylistManager", MODE_PRIVATE);
      PlaylistStatus result = defaultStatus;
      if(prefs != null) {
         result = defaultStatus;
         if(prefs.contains("STATUS")) {
            result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
         }
      }

      return result;
   }

   static void setLoadedPlaylist(Playlist playlist) {
      loadedPlaylist = playlist;
   }

   /**
    * A null playlist, a null or empty filename, or an IOException all fall through to ERROR_SAVING
    * and an error broadcast. Only a completed save gives SAVED and a PLAYLIST_SAVED broadcast
    * carrying the filename.
    */
   private void savePlaylist(Playlist playlist, String filename) {
      if(playlist != null && filename != null && !"".equals(filename)) {
         this.setStatus(PlaylistStatus.SAVING);
         this.loader = new Playlist.PlaylistStore(playlist);
         if(this.loader == null) {
            return;
         }

         try {
            this.loader.save(this, filename);
            this.setStatus(PlaylistStatus.SAVED);
            Intent savedIntent = new Intent();
            savedIntent.setAction("com.ol.alquran.terbaru.Audio163058.PlaylistManager.broadcast.PLAYLIST_SAVED");
            savedIntent.addCategory("android.intent.category.DEFAULT");
            savedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
            this.sendBroadcast(savedIntent);
            return;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.setStatus(PlaylistStatus.ERROR_SAVING);
      this.broadcastError(filename, null);
   }

   /**
    * commit() writes synchronously, so the new status is stored before any broadcast that follows,
    * and receivers calling getStatus see it.
    */
   private void setStatus(PlaylistStatus newStatus) {
      this.status = newStatus;
      SharedPreferences prefs = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163058.PlaylistManager", MODE_PRIVATE);
      if(prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if(editor != null) {
            editor.putString("STATUS", newStatus.name());
            editor.commit();
         }
      }

   }

   /**
    * Sends the current status name, so callers set the failure status first. Filename and playlist
    * id are attached only when not null.
    */
   private void broadcastError(String filename, String playlistId) {
      Intent errorIntent = new Intent();
      errorIntent.setAction("com.ol.alquran.terbaru.Audio163058.PlaylistManager.broadcast.ERROR");
      errorIntent.addCategory("android.intent.category.DEFAULT");
      errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
      if(filename != null) {
         errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
      }

      if(playlistId != null) {
         errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }

      this.sendBroadcast(errorIntent);
   }

   /**
    * True only while the persisted status is EXPANDING.
    */
   static boolean isExpanding(ContextWrapper wrapper) {
      boolean result;
      if(getStatus(wrapper) == PlaylistStatus.EXPANDING) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * True while a load or an expansion is in progress, judged from the persisted status.
    */
   static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
      boolean result = false;
      PlaylistStatus current = getStatus(wrapper);
      if(current == PlaylistStatus.LOADING || current == PlaylistStatus.EXPANDING) {
         result = true;
      }

      return result;
   }

   /**
    * True while a save or an expansion is in progress, judged from the persisted status.
    */
   static boolean isSavingOrExpanding(ContextWrapper wrapper) {
      boolean result = false;
      PlaylistStatus current = getStatus(wrapper);
      if(current == PlaylistStatus.SAVING || current == PlaylistStatus.EXPANDING) {
         result = true;
      }

      return result;
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   /**
    * A store is left alone while SAVING so an in-progress write is not cut short. Pending or
    * running loads and expansions are cancelled.
    */
   @Override
   public void onDestroy() {
      if(this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
         this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      }

      if(this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
         this.expander.cancel();
      }

      super.onDestroy();
   }

   /**
    * Runs on the worker thread, one queued intent at a time, and dispatches on the action.
    */
   @Override
   protected void onHandleIntent(Intent intent) {
      boolean saveAfterExpanding = false;
      if(intent != null) {
         String action = intent.getAction();
         Playlist playlist;
         if("com.ol.alquran.terbaru.Audio163058.PlaylistManager.action.LOAD".equals(action)) {
            boolean validFilename = true;
            this.setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            // Default maximum age is one day
            long maxAgeDays = 1L;
            // Callers may pass zero or a negative value to accept a file of any age.
            long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeDays * 24L * 60L * 60L * 1000L);
            if(filename == null || "".equals(filename)) {
               validFilename = false;
            }

            if(validFilename) {
               playlist = this.loadPlaylist(filename, maxAge);
               // Any cancel from onStartCommand, or a cancelled store or expander, turns the
               // result into CANCELLED_LOADING, even if a playlist was read.
               if(!this.cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                  if(playlist != null) {
                     boolean hasPlaylist;
                     if(playlist != null) {
                        hasPlaylist = true;
                     } else {
                        hasPlaylist = false;
                     }

                     if(hasPlaylist) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.ol.alquran.terbaru.Audio163058.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory("android.intent.category.DEFAULT");
                        // Stored before the broadcast so receivers can fetch it with
                        // getLoadedPlaylist. The status stays FRESH, as set by loadPlaylist.
                        loadedPlaylist = playlist;
                        loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        this.sendBroadcast(loadedIntent);
                     }
                  } else {
                     // The STATUS extra tells receivers why: STALE, NOT_FOUND, ERROR_LOADING, or
                     // LOADING when the store reported failure or cancellation.
                     Intent notLoadedIntent = new Intent();
                     notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio163058.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                     notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                     notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
                     notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                     this.sendBroadcast(notLoadedIntent);
                  }
               } else {
                  this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                  this.broadcastError(filename, null);
               }
            } else {
               // Reached when the intent has no filename or an empty one.
               this.setStatus(PlaylistStatus.ERROR_LOADING);
               this.broadcastError(filename, null);
            }
         } else if("com.ol.alquran.terbaru.Audio163058.PlaylistManager.action.EXPAND".equals(action)) {
            this.setStatus(PlaylistStatus.EXPANDING);
            playlist = loadedPlaylist;
            if(playlist != null) {
               // Captured before expansion so error broadcasts can still name the playlist after
               // playlist becomes null.
               String playlistId = playlist.id;
               int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
               int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
               String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
               // A missing filename is not empty, so the flag can be set with a null filename.
               // savePlaylist then reports ERROR_SAVING.
               if(!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                  saveAfterExpanding = true;
               }

               if(this.cancelled) {
                  playlist = null;
               } else if(playlist != null) {
                  Resources resources = this.getResources();
                  if(resources != null) {
                     // The expander starts from the loaded playlist's id and title, copies its
                     // metadata, and build() yields a new playlist from the four resource arrays.
                     this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                     if(this.expander != null) {
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        this.expander.creator = playlist.creator;
                        this.expander.genre = playlist.genre;
                        this.expander.description = playlist.description;
                        this.expander.imageUri = playlist.imageUri;
                        playlist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                     } else {
                        playlist = null;
                     }
                  } else {
                     playlist = null;
                  }
               } else {
                  playlist = null;
               }

               // Cancellation is checked again after expand(), since a CANCEL may arrive while it
               // runs.
               if(this.cancelled || (this.expander != null && this.expander.isCancelled())) {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, playlistId);
               } else {
                  if(playlist != null) {
                     boolean hasPlaylist;
                     if(playlist != null) {
                        hasPlaylist = true;
                     } else {
                        hasPlaylist = false;
                     }

                     this.setStatus(PlaylistStatus.EXPANDED);
                     if(hasPlaylist) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.ol.alquran.terbaru.Audio163058.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory("android.intent.category.DEFAULT");
                        // The expanded playlist replaces the loaded one before the broadcast and
                        // before any save, so SAVE sees the expanded version.
                        loadedPlaylist = playlist;
                        expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                        this.sendBroadcast(expandedIntent);
                     }

                     // Saving in the same call moves the status from EXPANDED to SAVING and then
                     // to SAVED or ERROR_SAVING.
                     if(saveAfterExpanding) {
                        this.savePlaylist(playlist, filename);
                     }
                  } else {
                     this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                     this.broadcastError(null, playlistId);
                  }
               }
            } else {
               // EXPAND without a loaded playlist fails at once, with neither filename nor id in
               // the broadcast.
               this.setStatus(PlaylistStatus.ERROR_EXPANDING);
               this.broadcastError(null, null);
            }
         } else if("com.ol.alquran.terbaru.Audio163058.PlaylistManager.action.SAVE".equals(action)) {
            // Saves whatever loadedPlaylist holds, so a null playlist yields ERROR_SAVING.
            this.setStatus(PlaylistStatus.SAVING);
            String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
            this.savePlaylist(loadedPlaylist, filename);
         } else {
            "com.ol.alquran.terbaru.Audio163058.PlaylistManager.action.CANCEL".equals(action);
         }
      }

   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Runs on the main thread before the intent is queued, so a CANCEL can interrupt work
      // already in onHandleIntent. stopSelf then leads to onDestroy, which cancels again.
      if(intent != null && "com.ol.alquran.terbaru.Audio163058.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
         this.cancelled = true;
         if(this.loader != null) {
            this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
         }

         if(this.expander != null) {
            this.expander.cancel();
         }

         this.stopSelf();
      }

      // Every intent, CANCEL included, is still passed on to be queued for onHandleIntent.
      return super.onStartCommand(intent, flags, startId);
   }
}
