package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves the shared playlist one intent at a time on its
 * worker thread. It reports each outcome by broadcast and keeps the last status in
 * SharedPreferences so other components can read it through the static methods.
 */
public class Audio162564_PlaylistManager extends IntentService
{
	
	private static final String
	
	/**
	 * the name of the SharedPreferences file that stores the playlist status
	 */
	PREFERENCES_FILE = "com.ol.alquran.terbaru.Audio162564.PlaylistManager",
	
	/**
	 * the name of the SharedPreferences Key for status
	 */
	PREFERENCES_KEY_STATUS = "STATUS",
	
	/**
	 * the Load action, which specifies that the service should
	 * LOAD a saved playlist from a file
	 */
	ACTION_LOAD = "com.ol.alquran.terbaru.Audio162564.PlaylistManager.action.LOAD",
	
	/**
	 * the Expand action, which specifies that the service should
	 * EXPAND the current playlist, creating the playlist tracks
	 * from string-array resources.
	 */
	ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162564.PlaylistManager.action.EXPAND",
	
	/**
	 * the Save action, which specifies that the service should
	 * SAVE the currentPlaylist to a file
	 */
	ACTION_SAVE = "com.ol.alquran.terbaru.Audio162564.PlaylistManager.action.SAVE",
	
	/**
	 * the Cancel action, which specifies that the service should
	 * stop whatever it was doing, and then stop itself
	 */
	ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162564.PlaylistManager.action.CANCEL",

	// These are the actions that are broadcast when certain events occur in the service
	
	/*
	 * broadcast when a playlist is LOADed successfully
	 */
	ACTION_BROADCAST_PLAYLIST_LOADED =
		"com.ol.alquran.terbaru.Audio162564.PlaylistManager.broadcast.PLAYLIST_LOADED",
	
	/*
	 * broadcast when a playlist is NOT LOADed successfully
	 */
	ACTION_BROADCAST_PLAYLIST_NOT_LOADED =
		"com.ol.alquran.terbaru.Audio162564.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
	
	/*
	 * broadcast when a playlist is EXPANDed successfully
	 */
	ACTION_BROADCAST_PLAYLIST_EXPANDED =
		"com.ol.alquran.terbaru.Audio162564.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
	
	/*
	 * broadcast when a playlist is SAVEd successfully
	 */
	ACTION_BROADCAST_PLAYLIST_SAVED =
		"com.ol.alquran.terbaru.Audio162564.PlaylistManager.broadcast.PLAYLIST_SAVED",
	
	/*
	 * broadcast when there is an ERROR
	 */
	ACTION_BROADCAST_ERROR =
		"com.ol.alquran.terbaru.Audio162564.PlaylistManager.broadcast.ERROR",
	
	/**
	 * extras for this service
	 */
	EXTRA_FILENAME =
		"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
	
	/**
	 * for PLAYLIST_EXPANDED and ERROR broadcast intents
	 */
	EXTRA_PLAYLIST_ID =
		"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
	
	/**
	 * for LOAD intents
	 */
	EXTRA_MAX_AGE_MILLISECS =
		"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
	
	
	/**
	 * for EXPAND intents
	 */
	EXTRA_FILES_RES_ID =
		"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
	EXTRA_TITLES_RES_ID =
		"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
	EXTRA_DESCRIPTIONS_RES_ID =
		"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	EXTRA_TRACK_TYPES_RES_ID =
		"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	EXTRA_SAVE_AFTER_EXPANDING =
		"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",

	// for the ACTION_BROADCAST_* intents
	EXTRA_STATUS =
		"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	
	
	
	/**
	 * current playlist handling
	 */
	private static Playlist currentPlaylist;
	
	
	/**
	 * other fields
	 */
	private volatile boolean cancelled;	// set to true if a CANCEL intent is received
	/**
	 * Written on the worker thread and read from the main thread in onDestroy and broadcastError,
	 * hence volatile. It always mirrors the last value given to setStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced by every load and save, so it refers to the most recent operation only.
	 * onStartCommand and onDestroy reach it from the main thread to cancel it.
	 */
	private volatile Playlist.PlaylistStore storage;	// used to save/load a playlist
	/**
	 * Stays set after an EXPAND finishes, so a later LOAD in the same service instance also sees
	 * its cancelled state.
	 */
	private volatile Playlist.PlaylistExpander expander;	// used to expand a playlist
	
	
	// class method for accessing the current playlist statically
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	
	
	// class constructor
	public Audio162564_PlaylistManager() { super("Audio162564_PlaylistManager"); }

	
	// called when the IntentService is created
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	// called when the IntentService is destroyed
	@Override
	public void onDestroy()
	{		
		// if we're not currently saving, cancel the storage's current operation
		if (status != PlaylistStatus.SAVING)
		{
			// While SAVING, the store is left alone so a save in progress can finish. Otherwise a
			// pending or running store is marked cancelled.
			if (storage != null && (storage.isPending() || storage.isRunning()))
				storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}			

		// if we're currently expanding a playlist, try to cancel whatever we're doing
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}
	
	// called by the IntentService's onStartCommand implementation
	// dispatches startService actions to the appropriate handler
	@Override
	protected void onHandleIntent(Intent intent)
	{
		String filename;
		long maxage;
		Playlist savePlaylist;
		Intent bIntent;
		boolean saveAfterExpanding;
		
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// The age limit defaults to 86,400,000 ms (24 h × 3600 s × 1000 ms). A value of 0
				// or less turns the age check off in loadPlaylist.
				maxage = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS,
					86400000L);	// one day
				
				if (filename != null && !"".equals(filename))
				{
					// Any cancellation seen after the load discards the result and leaves
					// currentPlaylist unchanged, even when the file was read. This includes a
					// cancelled expander left over from an earlier EXPAND.
					savePlaylist = loadPlaylist(filename, maxage);
					
					// check if we got cancelled or if a stop state was triggered
					if (cancelled ||
						(storage != null && storage.isCancelled()) ||
						(expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;	// exit from onHandleIntent
					}
					else if (savePlaylist != null)
					{
						// tell any receivers that the playlist has loaded
						if (savePlaylist != null)
						{
							// create a new intent
							bIntent = new Intent();
							
							// set the intent action and category
							bIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
							// currentPlaylist is replaced before sending, so receivers that call
							// getCurrentPlaylist see the new playlist.
							bIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// update the currentPlaylist
							currentPlaylist = savePlaylist;
							
							// add the filename as an extra in the intent
							bIntent.putExtra(EXTRA_FILENAME, filename);
							
							// broadcast the intent
							sendBroadcast(bIntent);
						}					
					}
					else
					{
						// create a new intent
						bIntent = new Intent();
						
						// broadcast error info
						bIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
						bIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is whatever loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING when the store reported failure without
						// throwing.
						bIntent.putExtra(EXTRA_STATUS, status.name());
						bIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(bIntent);
					
					}
					
				}
				else
				{
					// A missing or empty filename never reaches storage. The error broadcast
					// carries the filename only when it is non-null.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				// make a backup copy of currentPlaylist
				savePlaylist = currentPlaylist;
				
				// EXPAND works on the playlist already set by a prior LOAD or by
				// setCurrentPlaylist. Without one it reports ERROR_EXPANDING with neither filename
				// nor id.
				if (savePlaylist != null)	// copy of currentPlaylist
				{
					// get the playlist id, used when broadcasting errors
					String id = savePlaylist.id;
					
					// get the resourceIDs from the EXPAND intent
					int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					// All four array ids must be supplied. The default 0 is not a valid resource
					// id, and getStringArray throws Resources.NotFoundException for it.
					int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					// get the save filename that may be included in the EXPAND intent
					String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
					
					// Saving also requires EXTRA_SAVE_AFTER_EXPANDING to be true. An empty
					// filename turns it off.
					saveAfterExpanding =
						!"".equals(saveFilename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					// Now do the work...
					
					Playlist expandedPlaylist = null;
					// A CANCEL that arrived before this intent started skips the expansion
					// entirely. cancelled stays true for the rest of this instance.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, savePlaylist.id);
						return;
					}
					else
					{
						// now get a copy of the resources
			        	Resources R = getResources();
			        	if (R != null)
			        	{		        	
				        	// get a PlaylistExpander to do the work
				        	expander = new Playlist.PlaylistExpander(savePlaylist.id, savePlaylist.title);
				        	if (expander != null)
				        	{
				        		// create arrays for the resource data
								String[] files = R.getStringArray(files_res_id);
								String[] titles = R.getStringArray(titles_res_id);
								String[] descriptions = R.getStringArray(descriptions_res_id);
								String[] track_types = R.getStringArray(track_types_res_id);
								
					        	// copy the playlist data into the expander
					        	expander.description = savePlaylist.description;
					        	expander.category = savePlaylist.category;
					        	expander.author = savePlaylist.author;
					        	expander.version = savePlaylist.version;
					        	
					        	// The new playlist reuses the old id, name and header fields and
					        	// takes its tracks from the four arrays.
					        	expandedPlaylist = expander.expand(files, titles, descriptions, track_types).build();
					        	
				        	} // if expander != null
			        	} // if (R != null)
					}
					
					// check if we got cancelled
					if (expander != null && expander.isCancelled())
					{
						// Checked after building, so a cancel during expansion discards the result
						// and currentPlaylist keeps the old playlist.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if (expandedPlaylist != null)							
					{				
						// The optional save runs only after the EXPANDED broadcast. The stored
						// status then moves on to SAVING and then SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						
						// tell any receivers that the playlist has been expanded
						if (expandedPlaylist != null)
						{
							// create a new intent
							bIntent = new Intent();
							
							// set the intent action and category
							bIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
							bIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// update the currentPlaylist
							currentPlaylist = expandedPlaylist;
							
							// add info about the playlist that was expanded
							bIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							
							// broadcast the intent
							sendBroadcast(bIntent);
						}
						
						// save the playlist after expansion, if requested to do so
						if (saveAfterExpanding) savePlaylist(expandedPlaylist, saveFilename);
					}
					else
					{
						// Reached when getResources returned null or no playlist was built.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds now, which may be the result of an earlier
				// EXPAND. A null playlist or missing filename ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
				
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// cancelling is handled in onStartCommand
			}
			
		}
		
	} // end onHandleIntent
	
	
	
	
	/**
	 * loadPlaylist: load a playlist if a playlist file exists.
	 * returns null if no file, old file, or other error.
	 * 
	 * @param filename - filename to load
	 * @param maxage - maximumAge in milliseconds for loading a playlist
	 * @return pl - a configured Playlist object, or null
	 */
	private Playlist loadPlaylist(String filename, long maxage)
	{
		Playlist pl = null;
		long now;
		
		storage = new Playlist.PlaylistStore();
		if (storage != null)
		{
			// FileNotFoundException extends IOException, so its handler must stay first to report
			// NOT_FOUND rather than ERROR_LOADING.
			try
			{
				// now is taken before loading, so time spent reading the file does not count
				// toward the playlist's age.
				now = System.currentTimeMillis();
				
				// tell the storage to load the playlist
				storage.load(this, filename);
				
				// A store that reports cancelled or failed without throwing leaves pl null and the
				// status at LOADING.
				if (!storage.isCancelled() && !storage.isFailed())
				{
					long age = now - storage.timestamp;
					// With the default limit, a playlist saved 2 h ago gives age 7,200,000 ≤
					// 86,400,000 and is FRESH, while one saved 25 h ago is STALE. A savedTime
					// later than now gives a negative age, which is STALE unless maxage ≤ 0.
					if (maxage <= 0 || (age >= 0 && age <= maxage))	// if maxage<=0 load unconditionally
					{
						pl = storage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{	
						setStatus(PlaylistStatus.STALE);
					}
					
				}
				
			}
			catch (FileNotFoundException fnfe)
			{
				// the save file does not exist
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		
		}
		
		return pl;
		
	}
	
	
	/**
	 * Get the playlist manager status.
	 * 
	 * @param cw - a ContextWrapper, e.g. an activity
	 * @return status - a PlaylistStatus value
	 */
	static PlaylistStatus readStatus(ContextWrapper cw)
	{
		// Returns UNKNOWN until any instance of this service has stored a status. After that it
		// returns the last stored value, even if that service has since stopped.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs =
			cw.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFERENCES_KEY_STATUS))
		{
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// name.
			status = PlaylistStatus.valueOf(prefs.getString(PREFERENCES_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * initialise the currentPlaylist
	 * 
	 * @param playlist
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		// Replaces the shared playlist without touching status or sending a broadcast. An EXPAND
		// already running still overwrites it with its own result when it finishes.
		currentPlaylist = playlist;
	}
	
	
	// Save will create new or overwrite existing save file.
	// Note: completion event is broadcast
	
	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist, or a null or empty filename, skips storage and falls through to
		// ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename))
		{
			// create a PlaylistStore object to do the work
			setStatus(PlaylistStatus.SAVING);
			storage = new Playlist.PlaylistStore(playlist);
			if (storage == null)
			{
				return;
			}
			
			Intent bIntent;
			
			// SAVED is set only when save returns without throwing. An IOException falls through
			// to ERROR_SAVING below.
			try
			{
				// tell the storage to save the playlist
				storage.save(this, filename);
				
				// assume success
				setStatus(PlaylistStatus.SAVED);
				
				// create a new intent
				bIntent = new Intent();
				
				// set the intent action and category
				bIntent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
				bIntent.addCategory(Intent.CATEGORY_DEFAULT);
				bIntent.putExtra(EXTRA_FILENAME, filename);
				
				// broadcast the intent
				sendBroadcast(bIntent);
				return;
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
		
	}
	
	/**
	 * Keeps the field and the stored preference in step. commit writes synchronously, so
	 * readStatus sees the new value before any broadcast that follows is sent.
	 */
	private void setStatus(PlaylistStatus statusVal)
	{
		status = statusVal;
		SharedPreferences prefs =
			getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(PREFERENCES_KEY_STATUS, statusVal.name());
				editor.commit();	// save changes synchronously
			}
		}
	}
	
	/**
	 * Always carries EXTRA_STATUS from the current status, so callers must set the status first.
	 * Filename and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String pln)
	{
		Intent bIntent = new Intent();
		bIntent.setAction(ACTION_BROADCAST_ERROR);
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) bIntent.putExtra(EXTRA_FILENAME, filename);
		if (pln != null) bIntent.putExtra(EXTRA_PLAYLIST_ID, pln);
		sendBroadcast(bIntent);
	}
	
	
	
	/**
	 * isExpanding
	 * 
	 * @param cw - a ContextWrapper, e.g. an activity
	 * @return isExpanding - true if PlaylistStatus.EXPANDING, false otherwise.
	 */
	static boolean isExpanding(ContextWrapper cw)
	{
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	/**
	 * method to check if the service has been loading, or is currently expanding
	 * a playlist so some activities can meaningfully enable/disable UI elements
	 * 
	 * @param cw
	 * @return
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw)
	{
		// Read once so both comparisons test the same value.
		final PlaylistStatus status = readStatus(cw); 
		return
			status == PlaylistStatus.LOADING ||
			status == PlaylistStatus.EXPANDING;
	}

	
	/**
	 * method to check if the service has been saving, or is currently expanding
	 * a playlist so some activities can meaningfully enable/disable UI elements
	 * 
	 * @param cw
	 * @return
	 */
	static boolean isSavingOrExpanding(ContextWrapper cw)
	{
		// Read once so both comparisons test the same value.
		final PlaylistStatus status = readStatus(cw); 
		return
			status == PlaylistStatus.SAVING ||
			status == PlaylistStatus.EXPANDING;
	}

	
	// a CANCEL intent stops the current work and the service itself
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread before the intent is queued, so CANCEL reaches work already
		// running in onHandleIntent. The CANCEL intent itself is still queued and does nothing
		// there.
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{				
				cancelled = true;
				
				if (storage != null)
					storage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				if (expander != null)
					expander.cancel();
				
				// Without a start id this stops the service even with intents still queued.
				// onDestroy then cancels the remaining work, except a save in progress.
				stopSelf();
			}
			
		}
		
		return super.onStartCommand(intent, flags, startId);
		
	}
	
}
