/*
 * Runs playlist work on a background queue as an IntentService, taking LOAD, EXPAND and SAVE
 * requests one at a time in arrival order, while CANCEL is acted on as soon as it arrives. LOAD
 * reads a stored playlist and checks its age; EXPAND builds a fuller playlist from the loaded one
 * plus four string-array resources; SAVE writes a playlist to a file. The static currentPlaylist
 * links these steps: LOAD and EXPAND set it, and EXPAND and SAVE read it. Each status change is
 * also written to private SharedPreferences, so the static status helpers can read it from any
 * context, and each outcome is sent out as a broadcast with the DEFAULT category.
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

public class Audio162585_PlaylistManager extends IntentService
{
  private static final String SERVICE_NAME;
  private static final String EXTRA_FILENAME;
  private static final String EXTRA_FILES_RES_ID;
  private static final String EXTRA_TITLES_RES_ID;
  private static final String EXTRA_DESCRIPTIONS_RES_ID;
  private static final String EXTRA_TRACK_TYPES_RES_ID;
  private static final String EXTRA_SAVE_AFTER_EXPANDING;
  private static final String EXTRA_PLAYLIST_ID;
  private static final String EXTRA_MAX_AGE_MILLISECS;
  private static final String EXTRA_STATUS;
  private static final String BROADCAST_PLAYLIST_LOADED;
  private static final String BROADCAST_PLAYLIST_NOT_LOADED;
  private static final String BROADCAST_PLAYLIST_SAVED;
  private static final String BROADCAST_PLAYLIST_EXPANDED;
  private static final String BROADCAST_ERROR;
  private static final String ACTION_LOAD;
  private static final String ACTION_SAVE;
  private static final String ACTION_EXPAND;
  private static final String ACTION_CANCEL;
  /**
   * Volatile because onHandleIntent writes these on the worker thread while onStartCommand and
   * onDestroy read them on the main thread to cancel work in progress.
   */
  private volatile Playlist.PlaylistStore store;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Set by a CANCEL request and not cleared anywhere in this class.
   */
  private volatile boolean cancelled;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private static Playlist currentPlaylist;

	static
  {
    SERVICE_NAME = "com.ol.alquran.terbaru.".concat("Audio162585.PlaylistManager");
    EXTRA_FILENAME = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.FILENAME");
    EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.FILES_RES_ID");
    EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.TITLES_RES_ID");
    EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.DESCRIPTIONS_RES_ID");
    EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.TRACK_TYPES_RES_ID");
    EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.SAVE_AFTER_EXPANDING");
    EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.PLAYLIST_ID");
    EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.MAX_AGE_MILLISECS");
    EXTRA_STATUS = "com.ol.alquran.terbaru.".concat("PlaylistManager.extra.STATUS");
    BROADCAST_PLAYLIST_LOADED = SERVICE_NAME.concat(".broadcast.PLAYLIST_LOADED");
    BROADCAST_PLAYLIST_NOT_LOADED = SERVICE_NAME.concat(".broadcast.PLAYLIST_NOT_LOADED");
    BROADCAST_PLAYLIST_SAVED = SERVICE_NAME.concat(".broadcast.PLAYLIST_SAVED");
    BROADCAST_PLAYLIST_EXPANDED = SERVICE_NAME.concat(".broadcast.PLAYLIST_EXPANDED");
    BROADCAST_ERROR = SERVICE_NAME.concat(".broadcast.ERROR");
    ACTION_LOAD = SERVICE_NAME.concat(".action.LOAD");
    ACTION_SAVE = SERVICE_NAME.concat(".action.SAVE");
    ACTION_EXPAND = SERVICE_NAME.concat(".action.EXPAND");
    ACTION_CANCEL = SERVICE_NAME.concat(".action.CANCEL");
    currentPlaylist = null;
  }

  public Audio162585_PlaylistManager()
  {
    super("Audio162585_PlaylistManager");
  }

  /**
   * Every failure and cancellation comes through here, so receivers tell causes apart by the
   * EXTRA_STATUS name, for example NOT_FOUND or CANCELLED_EXPANDING. The filename and playlist id
   * extras are added only when they are not null.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction(BROADCAST_ERROR);
    broadcastIntent.addCategory("android.intent.category.DEFAULT");
    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
    if (filename != null)
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    if (playlistId != null)
      broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    sendBroadcast(broadcastIntent);
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return PlaylistStatus.EXPANDING == 
      getStatus(context);
  }

  static boolean isLoadingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return (PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status);
  }

  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return (PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status);
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Returns a playlist only when the stored data is fresh. With maxAgeMillisecs <= 0 there is no
   * age limit. For example, with the one-day limit of 86400000 and data saved two hours ago, the
   * age is 7200000, so the status is FRESH. An age below zero, meaning a timestamp later than now,
   * counts as STALE. If the store ends up cancelled or failed without throwing, the status stays
   * LOADING and null is returned.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillisecs)
  {
    	store = new Playlist.PlaylistStore();
    
    if (store == null) {
    	return null;
    }
    
    Playlist playlist = null;

    try {
    	// The time is taken before load() so that the time spent reading does not add to the
    	// measured age.
    	long currentTimeMillisecs = System.currentTimeMillis();
    	store.load(this, fileName);
    	if (!store.isCancelled() && !store.isFailed()) {
    		long dataAgeMillisecs = currentTimeMillisecs - store.timestamp;
    		if ((maxAgeMillisecs <= 0L) || (
    				(dataAgeMillisecs >= 0L) && (dataAgeMillisecs <= maxAgeMillisecs))) {
    			playlist = store.toPlaylist(this);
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
    return playlist;
  }

  /**
   * Reads the status last written by setStatus. It returns UNKNOWN if nothing has been written
   * yet. Enum.valueOf throws if the stored text matches no PlaylistStatus constant.
   */
  static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
    	PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    	SharedPreferences preferences = contextWrapper.getSharedPreferences(SERVICE_NAME, Context.MODE_PRIVATE);
    	if (preferences != null && preferences.contains("STATUS")) {
    		playlistStatus = PlaylistStatus.valueOf(preferences.getString("STATUS",	PlaylistStatus.UNKNOWN.name()));
    	}
    	return playlistStatus;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * A store is not cancelled while a save is under way, so a write in progress can finish. A
   * pending or running expander is always cancelled.
   */
  public void onDestroy()
  {
    if ((status != PlaylistStatus.SAVING) && 
      (store != null) && ((store.isRunning()))) {
    	store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    }
    
    if ((expander != null) && ((expander.isPending() || expander.isRunning()))) {
    	expander.cancel();
    }
    
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
    	return;
    }
    String action = intent.getAction();

    // The default maximum age is one day in milliseconds. A null or empty filename fails at once
    // with ERROR_LOADING.
    if (ACTION_LOAD.equals(action)) {
    	setStatus(PlaylistStatus.LOADING);

    	String filename = intent.getStringExtra(EXTRA_FILENAME);
    	long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
    	if (filename == null || "".equals(filename)) {
    		setStatus(PlaylistStatus.ERROR_LOADING);
    		broadcastError(filename, null);
    		return;
    	}
    	Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

    	// Cancellation is checked after loading, so even a playlist that loaded successfully is
    	// thrown away and CANCELLED_LOADING is reported.
    	if ((cancelled) || ((store != null) && (store.isCancelled()))|| ((expander != null) && (expander.isCancelled()))) {
    		setStatus(PlaylistStatus.CANCELLED_LOADING);
    		broadcastError(filename, null);
    		return;
    	}

    	if (playlist != null) {
    		if (playlist != null) {
    			Intent broadcastIntent = new Intent();
    			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
    			broadcastIntent.addCategory("android.intent.category.DEFAULT");
    			currentPlaylist = playlist;
    			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    			sendBroadcast(broadcastIntent);
    		}

    	} else {
    		Intent broadcastIntent = new Intent();
    		broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
    		broadcastIntent.addCategory("android.intent.category.DEFAULT");
    		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
    		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    		sendBroadcast(broadcastIntent);
    	}

    } else if (ACTION_EXPAND.equals(action)) {
    	setStatus(PlaylistStatus.EXPANDING);

    	Playlist playlistExpanded = null;
    	// EXPAND needs currentPlaylist to be set first, either by an earlier LOAD or by
    	// setCurrentPlaylist. Without it the request reports ERROR_EXPANDING with no id.
    	Playlist playlistLoaded = currentPlaylist;

    	if (playlistLoaded != null) {
    		String playlistId = playlistLoaded.id;
    		// All four resource ids default to 0, so the caller must supply each of them for the
    		// getStringArray calls below to find arrays.
    		int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
    		int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
    		int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
    		int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
    		String filename = intent.getStringExtra(EXTRA_FILENAME);
    		// An empty filename turns off the save after expanding. A missing filename with the
    		// flag set still calls savePlaylist, which then reports ERROR_SAVING.
    		boolean saveAfterExpanding = (!"".equals(filename))	&& (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
    		boolean cancelledEarly = cancelled;
    		if (cancelledEarly) {
    			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    			broadcastError(null, playlistLoaded.id);
    			playlistExpanded = null;
    		} else if (playlistLoaded != null) {
    			Resources resources = getResources();

    			if (resources != null) {
    				expander = new Playlist.PlaylistExpander(playlistLoaded.id, playlistLoaded.title);					
    				if (expander != null) {
    					String[] files = resources.getStringArray(filesResId);
    					String[] titles = resources.getStringArray(titlesResId);
    					String[] descriptions = resources.getStringArray(descriptionsResId);
    					String[] trackTypes = resources.getStringArray(trackTypesResId);

    					// The expander copies the loaded playlist's id, title, description,
    					// author, category and language, so only the tracks come from the resource
    					// arrays.
    					Playlist.PlaylistExpander playlistExpander = expander;
    					playlistExpander.description = playlistLoaded.description;
    					playlistExpander.author = playlistLoaded.author;
    					playlistExpander.category = playlistLoaded.category;
    					playlistExpander.language = playlistLoaded.language;

    					playlistExpanded = playlistExpander.expand(files, titles, descriptions,	trackTypes).build();
    				}

    			}

    		}

    		// An expander cancelled during expand() takes priority over any result it returned.
    		// Early cancellation has already been broadcast, so the later branches skip it.
    		if (!cancelledEarly && (expander != null) && (expander.isCancelled())) {
    			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    			broadcastError(null, playlistId);
    		} else if (playlistExpanded != null) {
    			setStatus(PlaylistStatus.EXPANDED);

    			if (playlistExpanded != null) {
    				Intent broadcastIntent = new Intent();
    				broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
    				broadcastIntent.addCategory("android.intent.category.DEFAULT");
    				// The expanded playlist replaces currentPlaylist before the broadcast, so
    				// receivers that call getCurrentPlaylist see the new one.
    				currentPlaylist = playlistExpanded;
    				broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistExpanded.id);
    				sendBroadcast(broadcastIntent);
    			}

    			if (saveAfterExpanding) {
    				savePlaylist(playlistExpanded, filename);
    			}
    		} else if (!cancelledEarly) {
    			setStatus(PlaylistStatus.ERROR_EXPANDING);
    			broadcastError(null, playlistId);
    		}

    	} else {
    		setStatus(PlaylistStatus.ERROR_EXPANDING);
    		broadcastError(null, null);
    	}

    } else if (ACTION_SAVE.equals(action)) {
    	setStatus(PlaylistStatus.SAVING);

    	savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
    } else if (ACTION_CANCEL.equals(action)) {
    	// Cancellation is handled in onStartCommand.
    }

  }

  /**
   * Shared by SAVE and by EXPAND with save-after-expanding. The playlist is wrapped in a new
   * store, which onDestroy can then see. SAVED and its broadcast follow only a save() call that
   * did not throw.
   */
  private void savePlaylist(Playlist playlist, String fileName) {
    	if (playlist == null || fileName == null || "".equals(fileName)) {
    		setStatus(PlaylistStatus.ERROR_SAVING);
    		broadcastError(fileName, null);
    		return;
    	}
    	setStatus(PlaylistStatus.SAVING);

    	store = new Playlist.PlaylistStore(playlist);

    	if (store == null) {
    		return;
    	}

    	try {
    		store.save(this, fileName);
    		setStatus(PlaylistStatus.SAVED);
    		Intent broadcastIntent = new Intent();
    		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
    		broadcastIntent.addCategory("android.intent.category.DEFAULT");
    		broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
    		sendBroadcast(broadcastIntent);
    	} catch (IOException e) {
    		e.printStackTrace();
    		setStatus(PlaylistStatus.ERROR_SAVING);

    		broadcastError(fileName, null);
    	}
  }

  static void setCurrentPlaylist(Playlist playlist) {
	    currentPlaylist = playlist;
  }

  /**
   * Keeps the in-memory field and the stored preference in step. commit() writes synchronously, so
   * a getStatus call made after this returns sees the new value.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    SharedPreferences settings = getSharedPreferences(SERVICE_NAME, Context.MODE_PRIVATE);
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

  /**
   * This runs on the main thread before the intent is queued, so a CANCEL request can stop a load
   * or expand that the worker thread is running now, rather than waiting behind it. stopSelf leads
   * to onDestroy, which repeats the cancellation of the expander and of a store that is not
   * saving.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.store != null)
        this.store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
