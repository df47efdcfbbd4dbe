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
 * Runs LOAD, EXPAND and SAVE requests one at a time on a worker thread. CANCEL is caught in
 * onStartCommand on the main thread so it can reach a request already running. Each status change
 * is also written to shared preferences so the static readers below can see it without a service
 * instance.
 */
public class Audio162543_PlaylistManager extends IntentService
{
	// Playlist currently loaded in memory
	private static Playlist currentPlaylist;

	// Current status (also stored in the shared preferences for GUI thread code)
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Store for the playlist (used by worker methods)
	private volatile Playlist.PlaylistStore fileStore;

	// Expander for the playlist (used by worker methods)
	private volatile Playlist.PlaylistExpander expander;

	// Flag set when a cancel request has been received
	private volatile boolean cancelled;

	/**
	 * Constructor.
	 */
	public Audio162543_PlaylistManager()
	{
		super ("Audio162543_PlaylistManager");
	}

	/**
	 * @return the currentPlaylist
	 */
	static Playlist getCurrentPlaylist ()
	{
		// Static, so it outlives any one service instance; null until something calls
		// setCurrentPlaylist.
		return currentPlaylist;
	}
	
	/**
	 * Load a playlist from the given file
	 * 
	 * @param filePath		path to the playlist file to load
	 * @param maxAgeMillis	max age of the file before the status is set to "stale"
	 * @return the loaded playlist
	 */
	private Playlist loadPlaylist(String filePath, long maxAgeMillis)
	{
		// Stays null when the file is stale, cancelled, failed or throws; callers tell these apart
		// by the status that was set.
		Playlist result = null;
		fileStore = new Playlist.PlaylistStore();
        if (fileStore != null)
        {
        	try
        	{
    			// Measure file age (used to decide between "fresh" and "stale")
    			long now = System.currentTimeMillis();

    			// Load the playlist file
            	fileStore.load (this, filePath);
            	// The time was taken before load(), so time spent loading does not count toward
            	// the age. A cancelled or failed store sets no status here, so the status stays as
            	// the caller left it (LOADING).
            	if (!fileStore.isCancelled() && !fileStore.isFailed())
            	{
	    			// Example: timestamp 1,000 ms before now gives an age of 1,000. A timestamp
	    			// later than now gives a negative age, which counts as stale unless the check
	    			// is off.
	    			long fileAge = now - fileStore.timestamp;
	    			// Zero or a negative limit turns the age check off. With the one-day default
	    			// of 86,400,000 ms, an age of 90,000,000 is STALE and returns null even though
	    			// the file was read.
	    			if ((maxAgeMillis <= 0) || ((fileAge >= 0) && (fileAge <= maxAgeMillis)))
	    			{
	    				// Convert to playlist
	    				result = fileStore.toPlaylist (this);
	    				
	    				// Status is "fresh" if we have a playlist and it has been loaded 
	    				// recently enough (or if age checking is disabled)
	    				setStatus (PlaylistStatus.FRESH);
	    			}
	    			else
	    			{
	    				// Status is "stale" if we were able to load the playlist but 
	    				// it has not been loaded recently enough 
	    				setStatus (PlaylistStatus.STALE);
	    			}
            	}
            }
            catch (FileNotFoundException e)
            {
				// Status is "not found" if the playlist file does not exist
            	setStatus (PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
            	// FileNotFoundException is a subclass of IOException, so its catch must stay above
            	// this one or NOT_FOUND would never be set.
            	e.printStackTrace();

            	// Status is "error loading" if something went wrong while reading the playlist file 
            	setStatus (PlaylistStatus.ERROR_LOADING);
            }
        }
      	return result;
	}

	/**
	 * @return the playlist manager status which is kept in the application shared preferences
	 */
	static PlaylistStatus readStatus (ContextWrapper context)
	{
		// UNKNOWN until setStatus has written the key at least once.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		
		// This preference file name must match the one in setStatus, or readers will never see the
		// written status.
		SharedPreferences statusPrefs = context.getSharedPreferences ("com.ol.alquran.terbaru.Audio162543.PlaylistManager", Context.MODE_PRIVATE);
		if ((null != statusPrefs) && (statusPrefs.contains ("STATUS")))
		{
			// valueOf throws IllegalArgumentException if the stored text is not a current constant
			// name, so renaming a PlaylistStatus constant breaks values already on disk.
			result = PlaylistStatus.valueOf (statusPrefs.getString ("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
      	return result;
	}

	/**
	 * @param currentPlaylist_p the currentPlaylist to set
	 */
	static void setCurrentPlaylist (Playlist currentPlaylist_p)
	{
		// Plain static write, shared with every caller in the process.
		currentPlaylist = currentPlaylist_p;
	}

	/**
	 * Save the given playlist to file
	 * 
	 * @param playlist			playlist to save 
	 * @param savePlaylistPath	path to file where playlist must be saved
	 */
	private void savePlaylist (Playlist playlist, String savePlaylistPath)
	{
        // Playlist must exist
        // Save playlist path must exist
        // Save playlist path must be valid
		if ((playlist != null) && (savePlaylistPath != null) && (!"".equals (savePlaylistPath)))
		{
			// Status is "saving"
			setStatus (PlaylistStatus.SAVING);

			// Create a store for the playlist
			fileStore = new Playlist.PlaylistStore (playlist);
	        if (fileStore != null)
	        {
	        	try
	        	{
					// Save the playlist file
	            	fileStore.save (this, savePlaylistPath);
					
					// Status is "saved"
					setStatus (PlaylistStatus.SAVED);
		        	
					// Broadcast intent to notify GUI thread that the new playlist has been saved
					Intent savedIntent = new Intent();
					// Receivers match on this exact action string, which carries this class's own
					// prefix.
					savedIntent.setAction ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.broadcast.PLAYLIST_SAVED");
					savedIntent.addCategory (Intent.CATEGORY_DEFAULT);
					// Extra keys use a common prefix without the class number, so receivers read
					// the same keys from either manager.
					savedIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", savePlaylistPath);
					this.sendBroadcast (savedIntent);

					// Success leaves here. A null playlist, a null or empty path, or an
					// IOException all fall through to ERROR_SAVING below.
					return;	
	            }
	            catch (IOException e)
				{
					e.printStackTrace();
				}
        	}
		}

		// Status is "error saving"
		setStatus (PlaylistStatus.ERROR_SAVING);

		// Broadcast intent to notify GUI thread that the playlist could not be saved
		broadcastError (savePlaylistPath, null);
	}
	
	/**
	 * Store status in private preferences so that it can be used by GUI thread code
	 * 
	 * @param status_p the status to use
	 */
	private void setStatus (PlaylistStatus status_p)
	{
		// The field is set first because broadcastError reads it for the STATUS extra.
		status = status_p;
		SharedPreferences statusPrefs = getSharedPreferences ("com.ol.alquran.terbaru.Audio162543.PlaylistManager", Context.MODE_PRIVATE);
		if (null != statusPrefs)
		{
			SharedPreferences.Editor statusEditor = statusPrefs.edit();
			if (null != statusEditor)
			{
				statusEditor.putString ("STATUS", status_p.name());
				// commit() writes synchronously. Every caller runs on the worker thread, so the
				// blocking write does not hold up the UI.
				statusEditor.commit();
			}
		}
	}
	
	/**
	 * Broadcast intent to notify GUI thread that an error occured
	 * 
	 * @param savePlaylistPath the path to the playlist that caused the error
	 * @param playlistId the ID of the playlist that caused the error
	 */
	private void broadcastError(String savePlaylistPath, String playlistId)
	{
		Intent errorIntent = new Intent();
		errorIntent.setAction ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory (Intent.CATEGORY_DEFAULT);
		// Sends whatever status was last set, so callers must call setStatus before this.
		errorIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (null != savePlaylistPath)
		{
			errorIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", savePlaylistPath);
		}
		if (null != playlistId)
		{
			errorIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		this.sendBroadcast (errorIntent);
	}

	/**
	 * @return true if a playlist is being expanded
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		// Reads the persisted value, which keeps the last status written even after the service
		// has stopped.
		return (readStatus (context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * @return true if a playlist is being loaded or expanded
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus (context);
		return ((status == PlaylistStatus.LOADING) ||
		        (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * @return true if a playlist is being saved or expanded
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus (context);
		return ((status == PlaylistStatus.SAVING) ||
		        (status == PlaylistStatus.EXPANDING));
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		// Skipped while SAVING so a save in progress is not marked cancelled.
		if ((status != PlaylistStatus.SAVING) && (fileStore != null))
		{
			if ((fileStore.isPending()) || (fileStore.isRunning()))
			{
				fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;  // playlist not required anymore
			}
		}
		
		if ((expander != null) && ((expander.isPending()) || (expander.isRunning())))
		{
			expander.cancel();	// playlist not required anymore
		}
		super.onDestroy();
	}

	/**
	 * Actions that match none of the four below are ignored. cancelled is never cleared in this
	 * class, so it stays set for the life of this service instance.
	 */
	@Override
	protected void onHandleIntent (Intent intent)
	{
		if (intent != null)
		{
        	// Extract action when provided
        	String action = intent.getAction();
	        if ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.action.LOAD".equals (action))
	        {
	        	// Update status to "loading"
				setStatus (PlaylistStatus.LOADING);
	        	
	        	// Load specified playlist and build playlist
	    		String filename = intent.getStringExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
	    		     	
	        	// Compute age at which file is considered stale (one day by default)
	        	long maxAgeMillis = intent.getLongExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

	        	// A null filename also skips the FILENAME extra in the error broadcast.
	        	if ((filename != null) && (!"".equals (filename)))
	        	{
		        	// Load playlist file and update status while doing it
		    		Playlist playlist = loadPlaylist (filename, maxAgeMillis);

		    		// Was the loading cancelled?
	    			if ((cancelled) || ((fileStore != null) && (fileStore.isCancelled())) || ((expander != null) && (expander.isCancelled())))
			    	{
						// Status is "cancelled loading"
			    		setStatus (PlaylistStatus.CANCELLED_LOADING);
			    		
			    		// Broadcast error
						broadcastError (filename, null);
			    	}
		    		else if (playlist != null)
		    		{
		    			// File loaded and store to convert the playlist
		    			if (playlist != null)
		    			{
		    				// Broadcast intent to notify GUI thread that the new playlist is ready to be shown if needed
		    				Intent loadedIntent = new Intent();
		    				loadedIntent.setAction ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.broadcast.PLAYLIST_LOADED");
		    				loadedIntent.addCategory (Intent.CATEGORY_DEFAULT);
		    				// The playlist must be stored before the broadcast so receivers can
		    				// fetch it with getCurrentPlaylist.
		    				setCurrentPlaylist (playlist);
		    				loadedIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		    	    		this.sendBroadcast (loadedIntent);
		    			}
		    		}
		    		else
		    		{
		    			// Report status to main thread in case it needs to do something about it
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						notLoadedIntent.addCategory (Intent.CATEGORY_DEFAULT);
						// STATUS is STALE, NOT_FOUND or ERROR_LOADING. It stays LOADING when the
						// store failed without throwing.
						notLoadedIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
						notLoadedIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						this.sendBroadcast (notLoadedIntent);
		    		}
	        	}
	        	else
	        	{
	        		// No file to load
	        		setStatus (PlaylistStatus.ERROR_LOADING);

	        		// Broadcast error
	        		broadcastError (filename, null);
	        	}
            }
	        else if ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.action.EXPAND".equals (action))
	        {
	        	// Update status to "expanding"
				setStatus (PlaylistStatus.EXPANDING);

	    		// Stays null when there is no current playlist, so that error broadcast carries no
	    		// playlist ID.
	    		String playlistId = null;
	    		
	    		// Expand current playlist
	    		Playlist playlist = currentPlaylist; 
	    		Playlist expandedPlaylist = null;
	        	if (playlist != null)
	        	{
		    		playlistId = playlist.id;
		    		
		    		// Retrieve arrays for files and infos
		    	    int filesId = intent.getIntExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
		    	    int titlesId = intent.getIntExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
		    	    int descriptionsId = intent.getIntExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
		    	    int trackTypesId = intent.getIntExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	
		    	    // Retrieve path for saving expanded playlist
		    	    String savePlaylistPath = intent.getStringExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
		    	    // A null path with the flag set still passes here; savePlaylist then reports
		    	    // ERROR_SAVING.
		    	    boolean savePlaylist = ((!"".equals (savePlaylistPath)) && (intent.getBooleanExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)));
		    			
	        		// Get application resources
	        		Resources res = getResources(); 
	        		
	        		// Checked once before expanding; a cancel that arrives during expand() is
	        		// caught by the isCancelled check below.
	        		if (cancelled)
	        		{
	    				// Status is "cancelled expanding"
	        			setStatus (PlaylistStatus.CANCELLED_EXPANDING);

	        			// Broadcast error
						broadcastError (null, playlist.id);
						return;
	        		}
	        		else if (playlist != null && res != null)
		        	{
		        		// Expand playlist
		        		expander = new Playlist.PlaylistExpander (playlist.id, playlist.title);
		        		if (expander != null)
		        		{
			        		String[] trackIds = res.getStringArray (filesId);
			        		String[] trackTitles = res.getStringArray (titlesId);
			        		String[] trackDescriptions = res.getStringArray (descriptionsId);
			        		String[] trackTypes = res.getStringArray (trackTypesId);
		    	        	
			        	    // Metadata is copied from the source playlist; only the tracks come
			        	    // from the resource arrays.
			        	    expander.description = playlist.description;
			        	    expander.category = playlist.category;
			        	    expander.author = playlist.author;
			        	    expander.image = playlist.image;
	    		    		expandedPlaylist = expander.expand (trackIds, trackTitles, trackDescriptions, trackTypes).build();
		        		}
		        	}

		    		// Was the expansion cancelled?
	    			if ((expander != null) && (expander.isCancelled()))
			    	{
						// Status is "cancelled expanding"
			    		setStatus (PlaylistStatus.CANCELLED_EXPANDING);
			    		
						// Broadcast error
						broadcastError (null, playlistId);
			    	}
		    		else if (expandedPlaylist != null)
		    		{
		    			// Successfully expanded
						setStatus (PlaylistStatus.EXPANDED);

		    			// File loaded and store to convert the playlist
		    			if (expandedPlaylist != null)
		    			{
		    				// Broadcast intent to notify GUI thread that the new playlist is ready to be shown if needed
		    				Intent expandedIntent = new Intent();
		    				expandedIntent.setAction ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		    				expandedIntent.addCategory (Intent.CATEGORY_DEFAULT);
		    				// Replaces the loaded playlist before the broadcast, so receivers
		    				// fetch the expanded one.
		    				setCurrentPlaylist (expandedPlaylist);
		    				expandedIntent.putExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
		    	    		this.sendBroadcast (expandedIntent);
		    			}
		    			
		    			// Save playlist if needed
		    			if (savePlaylist)
		    			{
		    				// Runs after the EXPANDED broadcast and overwrites the status, so the
		    				// final stored status is SAVED or ERROR_SAVING.
		    				savePlaylist (expandedPlaylist, savePlaylistPath);
		    			}
		    		}
		    		else
		    		{
		    			// Could not expand playlist
						setStatus (PlaylistStatus.ERROR_EXPANDING);

						// Broadcast error
						broadcastError (null, playlistId);
		    		}
	        	}
	        	else
	        	{
	        		// No playlist to expand
	        		setStatus (PlaylistStatus.ERROR_EXPANDING);

	        		// Broadcast error
	        		broadcastError (null, null);
	        	}

            }
	        else if ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.action.SAVE".equals (action))
	        {
	        	// Update status to "saving"
				setStatus (PlaylistStatus.SAVING);

	    		// Retrieve playlist to save
	        	Playlist playlist = currentPlaylist; 
	        	
	    		// Retrieve path for saving expanded playlist
	    	    String savePlaylistPath = intent.getStringExtra ("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

    			// With no current playlist or a null or empty path, this ends in ERROR_SAVING plus
    			// an error broadcast.
    			savePlaylist (playlist, savePlaylistPath);
            }
	        else if ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.action.CANCEL".equals (action))
	        {
	        	// Handled in onStartCommand method
            }
        }		
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so it can flip flags that the worker is
	 * checking.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		// Cancel is handled here so that it takes effect while another
		// request is still being processed by the background thread
		if (intent != null)
		{
			String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio162543.PlaylistManager.action.CANCEL".equals (action))
			{
				// Set flag checked by the background thread
				cancelled = true;
				
				// Deactivate playlist store
				if (fileStore != null)
				{
					// Sets the state directly, with no check for whether the store is still
					// pending or running.
					fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}

				// Deactivate playlist expander
				if (expander != null)
				{
					expander.cancel();
				}

				// stopSelf() with no start ID asks the whole service to stop, not just this
				// request.
				stopSelf();
			}
		}
		// The super call queues the intent for onHandleIntent; non-cancel actions never reach the
		// worker without it.
		return super.onStartCommand (intent, flags, startId);
	}
}
