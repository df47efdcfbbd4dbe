/*
 * Processes queued LOAD, EXPAND and SAVE intents for playlists in order on the IntentService
 * worker thread. Progress is tracked as a PlaylistStatus held in a field and committed to private
 * SharedPreferences, where the static helpers read it. A successful LOAD or EXPAND replaces the
 * static current playlist, and SAVE writes that playlist out through a PlaylistStore. Results go
 * out as broadcasts, with error broadcasts carrying the status name. CANCEL is handled early in
 * onStartCommand, flagging whichever loader or expander is active.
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

public class Audio163047_PlaylistManager
extends IntentService
{
	/**
	 * Static, so it outlives the service instance and is visible to getCurrentPlaylist callers.
	 * Only successful loads, expansions and setCurrentPlaylist change it.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Its name goes into the ERROR and PLAYLIST_NOT_LOADED broadcasts, so each path updates it
	 * before broadcasting. The EXPAND result chain also tests it to detect an early cancel.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Set from the main thread and read on the worker thread; since it is never cleared, each LOAD
	 * or EXPAND after a CANCEL in this instance is reported as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Points at the store of the most recent load or save, which CANCEL and onDestroy flag as
	 * cancelled.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;

    public Audio163047_PlaylistManager()
    {
        super(Audio163047_PlaylistManager.class.getSimpleName());
    }

    /**
     * Returns the last committed status, or UNKNOWN if none has been written.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
    	PlaylistStatus result = PlaylistStatus.UNKNOWN;
    	
    	SharedPreferences prefs = context.getSharedPreferences
    		("com.ol.alquran.terbaru.Audio163047.PlaylistManager", Context.MODE_PRIVATE);
    	
    	if (prefs != null)
    	{
    		// The fallback passed to getString matters only if the key is removed between the
    		// contains check and the read.
    		if (prefs.contains("STATUS"))
    			result = PlaylistStatus.valueOf(prefs.getString("STATUS",
    				PlaylistStatus.UNKNOWN.name()));
    	}
    	
    	return result;
    }
    
    /**
     * Each helper reads preferences afresh, reflecting the last step any instance committed.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
    	PlaylistStatus status = getStatus(context);
    	return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isExpanding(ContextWrapper context)
    {
    	PlaylistStatus status = getStatus(context);
    	return (status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
    	PlaylistStatus status = getStatus(context);
    	return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
    
    static Playlist getCurrentPlaylist()
    {
    	return currentPlaylist;
    }
    
    static void setCurrentPlaylist(Playlist playlist)
    {
    	currentPlaylist = playlist;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
	}

    /**
     * A store that is saving is not cancelled, so an in-progress write can complete; an expander
     * that is pending or running is always cancelled.
     */
    @Override
    public void onDestroy()
    {
    	if ((status != PlaylistStatus.SAVING) &&
    		(loader != null) &&
    		loader.isRunning())
    	{
    		// Stop the loader unless a save is under way.
    		loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
    	}
    	
		if ((expander != null) &&
			(expander.isPending() || expander.isRunning()))
		{
			// Stop an expansion that is still in progress.
			expander.cancel();
		}
    	
		super.onDestroy();
    }
    
    /**
     * The field is updated before commit writes the name synchronously, so getStatus immediately
     * returns the new value.
     */
    private void setStatus(PlaylistStatus status)
    {
    	this.status = status;
    	SharedPreferences prefs = getSharedPreferences
    		("com.ol.alquran.terbaru.Audio163047.PlaylistManager", Context.MODE_PRIVATE);
    	if (prefs != null)
    	{
    		SharedPreferences.Editor editor = prefs.edit();
    		if (editor != null)
    		{
    			editor.putString("STATUS", status.name());
    			editor.commit();
    		}
    	}
    }
    
	/**
	 * Called on the main thread while the worker may still be busy with an earlier intent, which
	 * lets CANCEL interrupt it instead of waiting in the queue.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if ((intent != null) && "com.ol.alquran.terbaru.Audio163047.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelled = true;
			if (loader != null)
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			if (expander != null)
				expander.cancel();
			stopSelf();
		}

		// Handing CANCEL to the superclass still queues it; onHandleIntent then ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
    protected void onHandleIntent(Intent intent)
    {
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163047.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename =
					intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// 86400000 ms is one day; a zero or negative extra accepts a playlist of any age.
				final long maxAgeMillisecs =
					intent.getLongExtra(
						"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);
				if ((filename != null) && !"".equals(filename))
		        {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					
					// Tested ahead of the result, so a completed load is thrown away if CANCEL
					// arrived. The expander may come from a previous EXPAND, so a cancelled
					// expansion also makes a later LOAD end as CANCELLED_LOADING.
					if (cancelled ||
						((loader != null) && loader.isCancelled()) ||
						((expander != null) && expander.isCancelled())
						)
					{
						// Loading, expanding or saving phase has been cancelled.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						// The status left by loadPlaylist is FRESH here and is not changed; the
						// shared playlist is replaced before the broadcast.
						if (playlist != null)
						{
			    			Intent bcast = new Intent();
			    			bcast.setAction("com.ol.alquran.terbaru.Audio163047.PlaylistManager.broadcast.PLAYLIST_LOADED");
			    			bcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		    			
			    			sendBroadcast(bcast);
						}
					}
					else
					{
		    			// Covers STALE, NOT_FOUND and ERROR_LOADING, which the status extra
		    			// distinguishes.
		    			Intent bcast = new Intent();
		    			bcast.setAction("com.ol.alquran.terbaru.Audio163047.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		    			bcast.addCategory(Intent.CATEGORY_DEFAULT);
		    			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		    			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		    			sendBroadcast(bcast);
					}
		        }
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163047.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// Expansion uses this captured reference even if setCurrentPlaylist runs
				// meanwhile.
				final Playlist loadedPlaylist = currentPlaylist;
				String id = null;
				boolean saveAfterExpanding = false;
				
				if (loadedPlaylist != null)
				{
					id = loadedPlaylist.id;
					int filesResID =
						intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResID =
						intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResID =
						intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResID =
						intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// Passes for a null filename too, as "".equals(null) is false; the later save
					// then fails with ERROR_SAVING.
					if (!"".equals(filename))
					{
						saveAfterExpanding = intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// A CANCEL received before this intent started is reported here with status
					// CANCELLED_EXPANDING, which the result chain below uses to avoid a second
					// broadcast.
					if (cancelled)
					{
						// Expanding has been cancelled.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, loadedPlaylist.id);
					}
					else
					{
						if (loadedPlaylist != null)
						{
							final Resources resources = getResources();
				            if (resources != null)
				            {
				    			// Assigned to the field before expanding, so CANCEL can reach it
				    			// during expand.
				    			expander =
				    				new Playlist.PlaylistExpander(loadedPlaylist.id,
				    					loadedPlaylist.title);
				    			if (expander != null)
				    			{
			    					String[] files =
			    						resources.getStringArray(filesResID);
			    					String[] titles =
			    						resources.getStringArray(titlesResID);
			    					String[] descriptions =
			    						resources.getStringArray(descriptionsResID);
			    					String[] trackTypes =
			    						resources.getStringArray(trackTypesResID);
			    					
			    					// Read time, version numbers and includeAppVerNo are copied
			    					// from the loaded playlist so the rebuilt one keeps them.
			    					expander.timeLastRead = loadedPlaylist.timeLastRead;
				    				expander.applicationVersionNumber =
					    				loadedPlaylist.applicationVersionNumber;
				    				expander.storageVersionNumber = loadedPlaylist.storageVersionNumber;
			    					expander.includeAppVerNo =
			    						loadedPlaylist.includeAppVerNo;
			    					playlist = expander.expand(files, titles, descriptions,
			    						trackTypes).build();
				    			}
				            }
						}
					}
				}
				
				// Outcome order: no loaded playlist, an early cancel, a cancelled expander, a
				// built playlist, otherwise an error. Only the early cancel path leaves status at
				// CANCELLED_EXPANDING here, since this branch set EXPANDING and onStartCommand
				// never changes status. That test must precede the expander test, because on that
				// path the field still holds any earlier expander, which CANCEL has cancelled.
				if (loadedPlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else if (status == PlaylistStatus.CANCELLED_EXPANDING)
				{
					// Cancellation was already reported before expansion started.
				}
				else if ((expander != null) && expander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, id);
				}
				else if (playlist != null)
				{
					setStatus(PlaylistStatus.EXPANDED);
					if (playlist != null)
					{
		    			Intent bcast = new Intent();
		    			bcast.setAction("com.ol.alquran.terbaru.Audio163047.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		    			bcast.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
		    			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
		    			sendBroadcast(bcast);
					}
					
					// The optional save runs after PLAYLIST_EXPANDED is sent, moving status to
					// SAVING and then SAVED or ERROR_SAVING.
					if (saveAfterExpanding)
					{
						final String filename =
							intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
						savePlaylist(playlist, filename);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, id);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163047.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = currentPlaylist;
				final String filename =
					intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			}
			else if ("com.ol.alquran.terbaru.Audio163047.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled by top-level onStartCommand method.
			}
		}
    }

	/**
	 * The store is placed in the field first so CANCEL can mark it during the read. Null is
	 * returned when the load was cancelled or the data is too old or unreadable, with the reason
	 * in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist result = null;

		loader = new Playlist.PlaylistStore();
		if (loader != null)
		{
			try
			{
				// Taken before load, so age counts from the start of the request.
				final long currentTime = System.currentTimeMillis();
				loader.load(this, filename);
				
				if (!loader.isCancelled())
				{
					// Cancellation not currently in progress.
					final long playlistAge = currentTime - loader.timestamp;
					// Example: with maxAgeMillisecs 86400000 and a timestamp 90000000 ms before
					// currentTime, the age exceeds the limit, so STALE and null. A future
					// timestamp yields a negative age, which is also STALE.
					if ((maxAgeMillisecs <= 0L) ||
						((playlistAge >= 0L) && (playlistAge <= maxAgeMillisecs)))
					{
						result = loader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException fileNotFound)
			{
				// Caught before IOException, its supertype, so a missing file reports NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioException)
			{
				ioException.printStackTrace();						
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
			
		}

		return result;
	}
	
	/**
	 * On success it broadcasts PLAYLIST_SAVED and returns. Missing input or an IOException reaches
	 * the ERROR_SAVING report at the end.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if ((playlist != null) && (filename != null) && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// The loader field holds this store so onDestroy can tell a save is running.
			loader = new Playlist.PlaylistStore(playlist);
			if (loader != null)
			{
				try
				{
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
	    			Intent bcast = new Intent();
	    			bcast.setAction("com.ol.alquran.terbaru.Audio163047.PlaylistManager.broadcast.PLAYLIST_SAVED");
	    			bcast.addCategory(Intent.CATEGORY_DEFAULT);
	    			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
	    			sendBroadcast(bcast);
	    			return;
				}
				catch (IOException ioException)
				{
					ioException.printStackTrace();						
				}
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		// Save was not successful.
		broadcastError(filename, null);
	}
	
	/**
	 * Filename and playlist id are optional extras; receivers must cope with neither being
	 * present.
	 */
	private void broadcastError(String filename, String playlistID)
	{
		Intent bcast = new Intent();
		bcast.setAction("com.ol.alquran.terbaru.Audio163047.PlaylistManager.broadcast.ERROR");
		bcast.addCategory(Intent.CATEGORY_DEFAULT);
		bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		if (playlistID != null)
			bcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		sendBroadcast(bcast);
	}
}
