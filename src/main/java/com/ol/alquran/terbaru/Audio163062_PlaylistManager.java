/*
 * Runs playlist jobs one at a time on the IntentService worker thread: loading a stored playlist
 * with an age limit, expanding the current playlist from string-array resources, and saving it to
 * a file. Each job records its progress as a PlaylistStatus both in memory and in a private
 * SharedPreferences file, so other components can poll it through the static getStatus helpers.
 * The result of a load or an expand becomes the static currentPlaylist, which a later EXPAND or
 * SAVE reads. Outcomes are sent as broadcasts that carry the file name, the playlist id or the
 * status. A CANCEL intent is handled in onStartCommand on the main thread, so it can stop work
 * that is already running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163062_PlaylistManager extends IntentService
{

	/**
	 * Set only by a CANCEL intent and checked by the LOAD and EXPAND branches; volatile because
	 * onStartCommand writes it on the main thread while onHandleIntent reads it on the worker
	 * thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds whichever store ran last, a load or a save, so onDestroy and CANCEL can mark it
	 * cancelled.
	 */
	private volatile Playlist.PlaylistStore playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	/**
	 * In-memory copy of the last status passed to setStatus; broadcastError and the not-loaded
	 * broadcast report this value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Static, so it outlives this service instance and is shared with any caller in the same
	 * process.
	 */
	private static Playlist currentPlaylist;
	
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns the stored playlist only when it loads without error and is within
	 * maxAgeInMilliSecs; otherwise returns null and leaves STALE, NOT_FOUND or ERROR_LOADING as
	 * the status. If the store reports cancelled or failed without throwing, no status is set here
	 * and LOADING stays.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs)
	{
		Playlist playlist = null;
		
		playlistLoader = new Playlist.PlaylistStore();
		if(playlistLoader != null)
		{
			try
			{
				long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				
				if(!playlistLoader.isCancelled() && !playlistLoader.isFailed())
				{
					// The current time is read before load, so time spent reading the file does
					// not count towards the age.
					long ageInMilliSecs = now - playlistLoader.timestamp;
					
					// A max age of zero or less turns the check off; a negative age means a
					// timestamp in the future and counts as stale. Example: max 86,400,000 ms and
					// a timestamp 25 hours old gives an age of 90,000,000 ms, which is STALE.
					if(maxAgeInMilliSecs > 0 && (ageInMilliSecs < 0 || ageInMilliSecs > maxAgeInMilliSecs))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = playlistLoader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Reads the status that setStatus stored, so any component with a context can ask without
	 * binding to the service; UNKNOWN when nothing was stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163062.PlaylistManager", Context.MODE_PRIVATE);
		
		if(prefs != null && prefs.contains("STATUS")) playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		
		return playlistStatus;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist or a null or empty name fails at once with ERROR_SAVING and an error
	 * broadcast; a SAVE sent before any load or expand ends this way.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if(playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		
		playlistLoader = new Playlist.PlaylistStore(playlist);
		if(playlistLoader != null)
		{
			try
			{
				playlistLoader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163062.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcastIntent);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	/**
	 * commit writes synchronously, so the status is on disk before the next step or broadcast, and
	 * getStatus in another component sees it.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		
		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163062.PlaylistManager", Context.MODE_PRIVATE);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra is the current status, so callers set the status before calling this.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163062.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		
		if(filename != null) broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		if(playlistId != null) broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = getStatus(context);
		
		return playlistStatus==PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = getStatus(context);
		
		return playlistStatus==PlaylistStatus.LOADING || playlistStatus==PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus playlistStatus = getStatus(context);
		
		return playlistStatus==PlaylistStatus.SAVING || playlistStatus==PlaylistStatus.EXPANDING;
	}
	
	public Audio163062_PlaylistManager()
	{
		super(Audio163062_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// While a save runs, the store is not marked cancelled; any running expander is cancelled.
		if(status != PlaylistStatus.SAVING)
		{
			if(playlistLoader != null && playlistLoader.isRunning()) playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if(playlistExpander != null && playlistExpander.isRunning()) playlistExpander.cancel();
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the worker thread, one intent at a time, in the order they arrived.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
			
			if("com.ol.alquran.terbaru.Audio163062.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default max age is one day.
				final long MAX_AGE_IN_MILLISECS = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				
				if(filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					// A cancel may have arrived during the load, so the flags are checked before
					// the result is used.
					Playlist playlist = loadPlaylist(filename, MAX_AGE_IN_MILLISECS);
					
					// Only proceed if not cancelled
					if(cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else
					{
						if(playlist != null)
						{
    						if(playlist != null)
    						{
    							Intent broadcastIntent = new Intent();
    							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163062.PlaylistManager.broadcast.PLAYLIST_LOADED");
    							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    							
    							// The loaded playlist is published before the broadcast goes out,
    							// so receivers can read it through getCurrentPlaylist.
    							currentPlaylist = playlist;
    							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    							
    							sendBroadcast(broadcastIntent);
    						}
						}
    					else
    					{
    						Intent broadcastIntent = new Intent();
    						broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163062.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
    						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    						// Reports the status loadPlaylist left, such as STALE or NOT_FOUND, so
    						// receivers can tell why nothing was loaded.
    						broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
    						broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
    						
    						sendBroadcast(broadcastIntent);
    					}
					}
				}
			}
			
			else if("com.ol.alquran.terbaru.Audio163062.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist currentPlaylist = Audio163062_PlaylistManager.getCurrentPlaylist();
				
				if(currentPlaylist != null)
				{
					String PLAYLIST_ID = currentPlaylist.id;
					
					// Each id must name a string-array resource; getStringArray throws
					// Resources.NotFoundException for the default 0.
					final int FILES_RES_ID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					final int TITLES_RES_ID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int DESCRIPTIONS_RES_ID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int TRACK_TYPES_RES_ID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					
					final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// An empty name turns saving off; a null name keeps the requested flag, and
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpand = ("".equals(filename))? false : intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					Playlist playlist = null;
					
					// Only proceed if not cancelled
					if(cancelled)
					{
						// A cancel that arrived before expanding starts skips the resource reads.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.id);
						return;
					}
					else if(currentPlaylist != null)
					{
						Resources resources = getResources();
						if(resources != null)
						{
							playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
							if(playlistExpander != null)
							{
								String[] files = resources.getStringArray(FILES_RES_ID);
								String[] titles = resources.getStringArray(TITLES_RES_ID);
								String[] descriptions = resources.getStringArray(DESCRIPTIONS_RES_ID);
								String[] trackTypes = resources.getStringArray(TRACK_TYPES_RES_ID);
								
								playlistExpander.description = currentPlaylist.description;
								playlistExpander.category = currentPlaylist.category;
								playlistExpander.author = currentPlaylist.author;
								playlistExpander.language = currentPlaylist.language;
								
								// The expander copies the current playlist's id, title and
								// metadata and builds a new playlist from the four arrays.
								playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// Checked after expand returns, because CANCEL can cancel the expander from
					// the main thread while it runs.
					if(playlistExpander != null && playlistExpander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, PLAYLIST_ID);
					}
					else if(playlist!=null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						
						if(playlist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163062.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Replaces the shared playlist before broadcasting, so a later SAVE
							// writes the expanded one.
							Audio163062_PlaylistManager.setCurrentPlaylist(playlist);
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);					
							
							sendBroadcast(broadcastIntent);
						}
						
						// Runs only after EXPANDED was broadcast, so the status moves on to SAVING
						// and then SAVED or ERROR_SAVING.
						if(saveAfterExpand)
						{
							savePlaylist(playlist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, PLAYLIST_ID);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			
			else if("com.ol.alquran.terbaru.Audio163062.PlaylistManager.action.SAVE".equals(action))
			{
				// Saves whatever currentPlaylist holds now: the result of the last load or expand
				// in this process.
				setStatus(PlaylistStatus.SAVING);
				
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				
				savePlaylist(currentPlaylist, filename);
			}
			
			else if("com.ol.alquran.terbaru.Audio163062.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL reaches a job that is still
	 * running.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
			
			if("com.ol.alquran.terbaru.Audio163062.PlaylistManager.action.CANCEL".equals(action))
			{
				// Stays true for the life of this service instance, so later LOAD and EXPAND
				// intents on it end as cancelled.
				cancelled = true;
				
				if(playlistLoader != null) playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				if(playlistExpander != null) playlistExpander.cancel();
				// The CANCEL intent is still queued by super.onStartCommand, and onHandleIntent
				// does no work for it.
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
