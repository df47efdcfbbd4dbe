/*
 * Runs as an IntentService that loads, expands and saves a playlist on its worker thread, one
 * queued intent at a time, and reports each outcome with a broadcast in the DEFAULT category. The
 * loaded or expanded playlist sits in a static field shared by every instance. EXPAND and SAVE act
 * on whatever that field holds, so a successful LOAD or a setPlaylist call must come first. Each
 * step records its status both in a field and in shared preferences, which lets other components
 * poll it through the static helpers. A CANCEL intent takes effect in onStartCommand on the main
 * thread, and the load and expand paths check for it after their work returns.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ol.alquran.terbaru.Playlist.PlaylistExpander;
import com.ol.alquran.terbaru.Playlist.PlaylistStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162598_PlaylistManager extends IntentService {
    /**
     * Holds the last value passed to setStatus; broadcastError reads it, so the error intent
     * carries the reason set just before it.
     */
    private volatile PlaylistStatus status;
    private volatile PlaylistStore playlistStorage;
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
     * thread, hence volatile.
     */
    private volatile boolean cancelled;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Static so the playlist outlives this service instance, which stops once its queue is empty,
     * and stays readable through getPlaylist.
     */
    private static Playlist currentPlaylist;
    public Audio162598_PlaylistManager() {
      super("Audio162598_PlaylistManager");
      // The preference keeps whatever an earlier instance wrote until this instance first calls
      // setStatus.
      status = PlaylistStatus.UNKNOWN;
    }

      @Override
      protected void onHandleIntent(Intent intent) {
	if (null != intent) {
	  String action = intent.getAction();
	  if ("com.ol.alquran.terbaru.Audio162598.PlaylistManager.action.LOAD".equals(action)) {
	    setStatus(PlaylistStatus.LOADING);
	    String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	    // The default maximum age is 86400000 ms, which is 24 × 60 × 60 × 1000, or one day.
	    long maxage = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
	    if (null == filename || "".equals(filename)) {
	      setStatus(PlaylistStatus.ERROR_LOADING);
	      broadcastError(filename, null);
	    } else {
	      // Returns a playlist only when the stored copy is fresh; otherwise it leaves STALE,
	      // NOT_FOUND or ERROR_LOADING in status and returns null.
	      Playlist playlist = loadPlaylist(filename, maxage);
	      // Cancellation is checked only after the load returns, whether it came through the flag
	      // or through the store or expander themselves.
	      if (cancelled || ((null != playlistStorage && playlistStorage.isCancelled())) || ((null != playlistExpander && playlistExpander.isCancelled()))) {
		    setStatus(PlaylistStatus.CANCELLED_LOADING);
		    broadcastError(filename, null);
	      } else {
		    if ((null == playlist)) {
		        Intent broadcast = new Intent();
		        broadcast.setAction("com.ol.alquran.terbaru.Audio162598.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		        broadcast.addCategory("android.intent.category.DEFAULT");
		        // Carries the status set by loadPlaylist, so receivers can tell STALE apart from
		        // NOT_FOUND or ERROR_LOADING.
		        broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		        broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		        sendBroadcast(broadcast);
		    } else {
		        if (null != playlist) {
		            Intent broadcast = new Intent();
		            broadcast.setAction("com.ol.alquran.terbaru.Audio162598.PlaylistManager.broadcast.PLAYLIST_LOADED");
		            broadcast.addCategory("android.intent.category.DEFAULT");
		            // The shared playlist is replaced only on a successful load, and before the
		            // broadcast, so a receiver calling getPlaylist sees the new one.
		            currentPlaylist = playlist;
		            broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		            sendBroadcast(broadcast);
		        }
		    }
	      }
	    }
	  } else if ("com.ol.alquran.terbaru.Audio162598.PlaylistManager.action.EXPAND".equals(action)) {
	    setStatus(PlaylistStatus.EXPANDING);
	    // A null template means nothing has been loaded or set yet, and that case ends in
	    // ERROR_EXPANDING with neither a filename nor an id.
	    Playlist template = currentPlaylist;
	    if (null != template) {
	      String templateId = template.id;
	      // Callers must supply all four string-array resource ids, because the default of 0 names
	      // no resource.
	      int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
	      int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
	      int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	      int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	      String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	      // A null filename passes the empty-string test here. If saving was requested,
	      // savePlaylist then rejects it and reports ERROR_SAVING.
	      boolean savePostExpansion = (!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
	      Playlist playlist = null;
	      if (cancelled) {
		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    broadcastError(null, template.id);
	      } else {
	        if (null != template) {
	          Resources resources = getResources();
	          if (null != resources) {
	            // The expander is kept in a field so that onStartCommand and onDestroy can cancel
	            // it while it is still expanding.
	            playlistExpander = new PlaylistExpander(template.id, template.title);
	            if (null != playlistExpander) {
	              String[] files = resources.getStringArray(filesResId);
	              String[] titles = resources.getStringArray(titlesResId);
	              String[] descriptions = resources.getStringArray(descriptionsResId);
	              String[] trackTypes = resources.getStringArray(trackTypesResId);
	              PlaylistExpander expander = playlistExpander;
	              // Copies the template's metadata onto the expander so the built playlist keeps
	              // its description, counting, filename and save setting.
	              expander.description = template.description;
	              expander.counted = template.counted;
	              expander.filename = template.filename;
	              expander.savePreExpansion = template.savePreExpansion;
	              playlist = expander.expand(files, titles, descriptions, trackTypes).build();
	            }
	          }
	        }
	      }
	      // When the flag was already set before expanding, the earlier branch has reported it;
	      // this branch catches an expander that was cancelled on its own, for example from
	      // onDestroy.
	      if (!cancelled && null != playlistExpander && playlistExpander.isCancelled()) {
		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    broadcastError(null, templateId);
	      } else if (!cancelled) {
		    if (null != playlist) {
		        setStatus(PlaylistStatus.EXPANDED);
		        // Announce that playlist expanded.
		        if (null != playlist) {
		            Intent broadcast = new Intent();
		            broadcast.setAction("com.ol.alquran.terbaru.Audio162598.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		            broadcast.addCategory("android.intent.category.DEFAULT");
		            // The expanded playlist replaces its template as the shared playlist.
		            currentPlaylist = playlist;
		            broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
		            sendBroadcast(broadcast);
		        }
		        // Saving runs on the same worker call after the broadcast, so status moves on from
		        // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
		        if (savePostExpansion) {
		            savePlaylist(playlist, filename);
		        }
		    } else {
		        setStatus(PlaylistStatus.ERROR_EXPANDING);
		        broadcastError(null, templateId);
		    }
	      }
	    } else {
	      setStatus(PlaylistStatus.ERROR_EXPANDING);
	      broadcastError(null, null);
	    }
	  } else if ("com.ol.alquran.terbaru.Audio162598.PlaylistManager.action.SAVE".equals(action)) {
	    setStatus(PlaylistStatus.SAVING);
	    // savePlaylist rejects a null shared playlist or a missing filename with ERROR_SAVING.
	    savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
	  } else if ("com.ol.alquran.terbaru.Audio162598.PlaylistManager.action.CANCEL".equals(action)) {
	  }
	}
      }

      @Override
      public void onCreate() {
	    super.onCreate();
      }

      @Override
      public void onDestroy() {
    // A store that is still loading is cancelled, but one used while status is SAVING is left to
    // finish.
    if (status != PlaylistStatus.SAVING && null != playlistStorage && (playlistStorage.isRunning() || playlistStorage.isPending())) {
    playlistStorage.state = PlaylistStore.LoaderState.CANCELLED;
}
    if (null != playlistExpander && (playlistExpander.isRunning() || playlistExpander.isPending())) {
    playlistExpander.cancel();
}
    super.onDestroy();
}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	  if (null != intent) {
	    String action = intent.getAction();
	    // CANCEL is acted on here because intents handed to onHandleIntent wait behind the work
	    // already running. The intent is still queued afterwards, and there it does nothing.
	    if ("com.ol.alquran.terbaru.Audio162598.PlaylistManager.action.CANCEL".equals(action)) {
	      cancelled = true;
	      if (null != playlistStorage) {
	        playlistStorage.state = PlaylistStore.LoaderState.CANCELLED;
	      }
	      if (null != playlistExpander) {
	        playlistExpander.cancel();
	      }
	      stopSelf();
	    }
	  }
	  return super.onStartCommand(intent, flags, startId);
	}

      /**
       * Broadcasts PLAYLIST_SAVED only on a successful write. Every rejected or failed case falls
       * through to ERROR_SAVING at the end.
       */
      private void savePlaylist(Playlist playlist, String filename) {
        if (null != playlist && null != filename && !"".equals(filename)) {
            Playlist playlistToSave = playlist;
            String outputFilename = filename;
            setStatus(PlaylistStatus.SAVING);
            // The store is kept in the field so the CANCEL path can reach it; onDestroy skips it
            // while status is SAVING.
            playlistStorage = new PlaylistStore(playlistToSave);
            if (null == playlistStorage) {
                return;
            }
            try {
                playlistStorage.save(this, outputFilename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.ol.alquran.terbaru.Audio162598.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory("android.intent.category.DEFAULT");
                broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcast);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The status is also persisted so getStatus works from other components. commit writes before
     * returning.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences settings = getSharedPreferences("com.ol.alquran.terbaru.Audio162598.PlaylistManager", MODE_PRIVATE);
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            if (null != editor) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String templateId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.ol.alquran.terbaru.Audio162598.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory("android.intent.category.DEFAULT");
        // The error reason is whatever status the caller set just before this call.
        broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (null != filename) {
            broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (null != templateId) {
            broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", templateId);
        }
        sendBroadcast(broadcast);
    }

    /**
     * Replaces the shared store field on each call, which gives the cancel paths the store
     * currently loading.
     */
    private Playlist loadPlaylist(String filename, long maxage) {
        Playlist playlist = null;
        playlistStorage = new PlaylistStore();
        if (null != playlistStorage) {
            try {
                // The clock is read before loading, so time spent reading the file does not count
                // toward the age.
                long now = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
                    long age = now - playlistStorage.timestamp;
                    // With maxage 86400000 and a timestamp 25 hours old, age is 90000000, which is
                    // larger, so the result is STALE and null. A timestamp in the future gives a
                    // negative age and is also stale. A maxage of 0 or less turns the check off.
                    if (maxage > 0 && (age < 0 || age > maxage)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStorage.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * The stored name must match a PlaylistStatus constant, since valueOf throws otherwise; with
     * no stored key the result is UNKNOWN.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus logStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162598.PlaylistManager", MODE_PRIVATE);
        if (null != settings && settings.contains("STATUS")) {
            String name = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            logStatus = PlaylistStatus.valueOf(name);
        }
        return logStatus;
    }

    /**
     * These checks read the persisted status, so they answer from any component without a
     * reference to the service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = Audio162598_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;

    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = Audio162598_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = Audio162598_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    static void setPlaylist(Playlist playlist) {
        // Lets other code seed the template for a later EXPAND or the playlist for a SAVE.
        currentPlaylist = playlist;
    }
  
}
