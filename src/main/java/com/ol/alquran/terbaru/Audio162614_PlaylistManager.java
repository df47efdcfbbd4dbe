/*
 * Runs playlist work on the IntentService worker thread: onHandleIntent takes LOAD, EXPAND and
 * SAVE intents. It loads a stored playlist through Playlist.PlaylistStore, builds a fuller one
 * from four string-array resources through Playlist.PlaylistExpander, or writes the current one
 * back to a file. The static currentPlaylist is the state shared with callers: a successful load
 * or expand replaces it, and SAVE writes it out. Every status change goes through setStatus, which
 * keeps it in a field and in private shared preferences so the static getStatus helpers can read
 * it from elsewhere. CANCEL is handled in onStartCommand on the main thread, so it can flag a
 * store or expander that is already running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Audio162614_PlaylistManager is an IntentService that loads, expands and saves
 * playlists in the background. PlaylistManager can:
 *    			- Expand the current playlist with the files, titles, descriptions and track types
 *    			  read from string array resources.
 *    			- Load existing playlists from storage
 *    			- Save playlists to storage
 *    			
 * The current status is kept in shared preferences, and the outcome of each action
 * is sent to all Receivers as a broadcast Intent.
 */
public class Audio162614_PlaylistManager
	extends
		IntentService
{
	/**
	 * Broadcast actions sent with CATEGORY_DEFAULT after a request; ERROR carries EXTRA_STATUS,
	 * plus EXTRA_FILENAME or EXTRA_PLAYLIST_ID when they are known.
	 */
	public final static String BROADCAST_ERROR
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.broadcast.ERROR";
	
	public final static String BROADCAST_PLAYLIST_LOADED
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.broadcast.PLAYLIST_LOADED";

	public final static String BROADCAST_PLAYLIST_NOT_LOADED
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	public final static String BROADCAST_PLAYLIST_EXPANDED
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	public final static String BROADCAST_PLAYLIST_SAVED
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Name of the private shared-preferences file whose STATUS key holds the name of a
	 * PlaylistStatus constant.
	 */
	public final static String PREFERENCE_ID
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager";
	
	private final static String STATUS
		= "STATUS";
		
	/**
	 * Intent actions accepted by the service: CANCEL is acted on in onStartCommand, and the other
	 * three in onHandleIntent.
	 */
	public final static String ACTION_CANCEL
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.action.CANCEL";

	public final static String ACTION_EXPAND
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.action.EXPAND";
	
	public final static String ACTION_LOAD
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.action.LOAD";

	public final static String ACTION_SAVE
		= "com.ol.alquran.terbaru.Audio162614.PlaylistManager.action.SAVE";
	
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Playlist shared with callers: replaced after a successful load or expand, read by EXPAND as
	 * its input and by SAVE as the data to write.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * The store and expander in use, kept in fields so onStartCommand and onDestroy can mark them
	 * cancelled from another thread.
	 */
	private volatile Playlist.PlaylistStore playlistFileStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Last status written by setStatus; broadcastError and the NOT_LOADED broadcast send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public final static String EXTRA_DESCRIPTIONS_RES_ID
		= "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public final static String EXTRA_FILENAME
		= "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";

	public final static String EXTRA_FILES_RES_ID
		= "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";

	/**
	 * Maximum age of a stored playlist in milliseconds; zero or less turns off the age check, and
	 * LOAD defaults to 1000*60*60*24 = 86,400,000, one day.
	 */
	public final static String EXTRA_MAX_AGE_MILLISECS
		= "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public final static String EXTRA_PLAYLIST_ID
		= "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	
	public final static String EXTRA_SAVE_AFTER_EXPANDING
		= "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public final static String EXTRA_STATUS
		= "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	
	public final static String EXTRA_TITLES_RES_ID
		= "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	
	public final static String EXTRA_TRACK_TYPES_RES_ID
		= "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Returns null until a load or expand succeeds or setCurrentPlaylist is called.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns the stored playlist only when it loaded and is new enough, otherwise null; a missing
	 * file sets NOT_FOUND, an IOException ERROR_LOADING, and too old a file STALE, while a
	 * cancelled or failed store leaves the status unchanged. Example: with maxAge 86,400,000 and a
	 * file timestamp 90,000,000 ms before now, elapsed is larger than maxAge and the status
	 * becomes STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
	{
		Playlist playlist = null;

		// A fresh store goes into the field so a CANCEL arriving during the load can reach it.
		this.playlistFileStore = new Playlist.PlaylistStore();
		
		if (this.playlistFileStore != null)
		{
			try
			{
				// Taken before reading, so elapsed is measured from the start of the load.
				long now = System.currentTimeMillis();
				
				this.playlistFileStore.load(this, filename);
				
				if (!this.playlistFileStore.isCancelled())
				{
					if (!this.playlistFileStore.isFailed())
					{
						long elapsed = now - this.playlistFileStore.timestamp;
						
						// A negative elapsed means the stored timestamp lies in the future; it
						// counts as stale as well.
						if ((maxAgeMilliSecs > 0) && ((elapsed < 0) || (elapsed > maxAgeMilliSecs)))
						{
							// we have an outdated playlist file
							setStatus(PlaylistStatus.STALE);
						}
						else
						{
							playlist = this.playlistFileStore.toPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
						}
					}
				}
			}
			catch (FileNotFoundException ex)
			{
				// A missing file is reported as NOT_FOUND without a stack trace.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Reads the status last committed by setStatus, in any instance; UNKNOWN when nothing is
	 * stored. valueOf throws IllegalArgumentException if the stored text names no constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus retStatus = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences
			= context.getSharedPreferences(Audio162614_PlaylistManager.PREFERENCE_ID, MODE_PRIVATE);
		
		if (preferences != null)
		{
			if (preferences.contains(Audio162614_PlaylistManager.STATUS))
				retStatus
					= PlaylistStatus.valueOf(preferences.getString(
						Audio162614_PlaylistManager.STATUS, PlaylistStatus.UNKNOWN.name()
						));
		}
		
		return retStatus;
	}
	
	static boolean isExpanding(ContextWrapper context)
	{
		return (Audio162614_PlaylistManager.getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * EXPANDING counts here and in isSavingOrExpanding because an expand replaces the current
	 * playlist and may end with a save.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus retStatus = Audio162614_PlaylistManager.getStatus(context);
		return (retStatus == PlaylistStatus.LOADING) || (retStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus retStatus = Audio162614_PlaylistManager.getStatus(context);
		return (retStatus == PlaylistStatus.SAVING) || (retStatus == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Replaces the shared playlist directly, with no status change or broadcast.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		Audio162614_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Writes the playlist through a new store and, on success, sets SAVED and broadcasts
	 * PLAYLIST_SAVED with the filename. A null playlist, a null or empty filename, or an
	 * IOException each end in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean saved = false;
		
		if ((playlist != null) && (filename != null) && (!"".equals(filename)))
		{
			setStatus(PlaylistStatus.SAVING);
			
			// Kept in the field while saving; onDestroy does not cancel the store while the status
			// is SAVING.
			this.playlistFileStore = new Playlist.PlaylistStore(playlist);
			
			if (this.playlistFileStore != null)
			{
				try
				{
					this.playlistFileStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					saved = true;
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					this.sendBroadcast(broadcastIntent);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		if (!saved)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Sets the field first, then commits synchronously, so getStatus sees the new value as soon as
	 * this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		
		SharedPreferences preferences
			= this.getSharedPreferences(Audio162614_PlaylistManager.PREFERENCE_ID, MODE_PRIVATE);
		
		if (preferences != null)
		{
			SharedPreferences.Editor editor
				= preferences.edit();
			
			if (editor != null)
			{
				editor.putString(Audio162614_PlaylistManager.STATUS, status.name());
				editor.commit();
			}
		}
	}

	public Audio162614_PlaylistManager()
	{
		// The name labels the IntentService worker thread.
		super("Audio162614_PlaylistManager");
	}
	
	/**
	 * Sends the current status name, so callers set the status first to report the right cause.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		
		if (playlistId!= null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		
		this.sendBroadcast(broadcastIntent);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// A running load is marked cancelled, but a store is left alone while saving; a running or
		// pending expander is cancelled in any case.
		if ((this.status != PlaylistStatus.SAVING) && (this.playlistFileStore != null))
		{
			if ((this.playlistFileStore.isRunning()))
			{
				// still loading or saving: mark the store as cancelled to interrupt it
				this.playlistFileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}
		
		if (this.playlistExpander != null)
		{
			if ((this.playlistExpander.isRunning()) || (this.playlistExpander.isPending()))
			{
				this.playlistExpander.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the worker thread, one queued intent at a time; each branch sets a starting status,
	 * does the work, and sends broadcasts describing the outcome.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
		
			if (ACTION_LOAD.equals(action))
			{
				// Set before the filename is checked, so isLoadingOrExpanding is true for the
				// whole request.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24); 
				
				if ((filename != null) && (!"".equals(filename)))
				{
					Playlist loadedPlaylist = this.loadPlaylist(filename, maxAge);
					
					// A cancel from the flag, the store or the expander takes precedence over the
					// load result, even when a playlist was read.
					if (!this.cancelled
							&& !(((this.playlistFileStore != null) && (this.playlistFileStore.isCancelled()))
								|| ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))))
					{
						if (loadedPlaylist != null)
						{
							
							if (loadedPlaylist != null)
							{
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is replaced before the broadcast, so
								// receivers that call getCurrentPlaylist see the new one.
								Audio162614_PlaylistManager.currentPlaylist = loadedPlaylist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								this.sendBroadcast(broadcastIntent);
							}
						}
						else
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Here the status is NOT_FOUND, STALE or ERROR_LOADING from
							// loadPlaylist, or still LOADING when the store reported failure.
							broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							this.sendBroadcast(broadcastIntent);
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
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				// The static playlist is read once into a local, so a replacement from another
				// thread does not change the input partway through.
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlistCopy
					= this.currentPlaylist;
				
				if (playlistCopy != null)
				{
					final String playlistId = playlistCopy.id;
					
					// Each id must name a string-array resource; a missing extra gives 0, for
					// which getStringArray throws Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String autosaveFilename = intent.getStringExtra(EXTRA_FILENAME);
					boolean autosave = true;
					
					// Autosave needs EXTRA_SAVE_AFTER_EXPANDING set to true and a non-empty
					// filename; with a null filename autosave stays on, and savePlaylist then
					// reports ERROR_SAVING.
					if (("".equals(autosaveFilename)) || (!intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)))
						autosave = false;

					Playlist expandedPlaylist = null;
					
					// A CANCEL that arrived before the expander exists stops here, before any
					// resources are read.
					if (this.cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistCopy.id);
						return;
					}
					else if (playlistCopy != null)
					{
						Resources resources = this.getResources();
						
						if (resources != null)
						{
							// The expander gets the current playlist's id, title, subtitle,
							// category, summary and author before it expands the four arrays.
							this.playlistExpander = new Playlist.PlaylistExpander(playlistCopy.id, playlistCopy.title);
						
							if (this.playlistExpander != null)
							{
								final String[] filesArray = resources.getStringArray(filesResId);
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descriptionsArray = resources.getStringArray(descriptionsResId);
								String[] trackTypesArray = resources.getStringArray(trackTypesResId);
						
								this.playlistExpander.subtitle = playlistCopy.subtitle;
								this.playlistExpander.category = playlistCopy.category;
								this.playlistExpander.summary = playlistCopy.summary;
								this.playlistExpander.author = playlistCopy.author;
								expandedPlaylist = this.playlistExpander.expand(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
							}
						}
					}
					
					// The expander is checked before the result, so a cancelled expansion is
					// reported as cancelled even when build returned a playlist.
					if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						if (expandedPlaylist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the id is broadcast and before the optional save
							// writes the new playlist.
							Audio162614_PlaylistManager.currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, this.currentPlaylist.id);
							this.sendBroadcast(broadcastIntent);
						}
						
						// Runs after the EXPANDED broadcast, so a second broadcast (SAVED or
						// ERROR) follows, and the final status is SAVED or ERROR_SAVING.
						if (autosave)
							savePlaylist(expandedPlaylist, autosaveFilename);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					// With no current playlist to expand, the error broadcast carries neither a
					// filename nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				// Writes whatever currentPlaylist holds at this moment; a null playlist or a
				// missing filename ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);

				savePlaylist(Audio162614_PlaylistManager.currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Called on the main thread for each start request before IntentService queues the intent,
	 * which lets CANCEL reach work already running on the worker thread. It sets the flag, marks
	 * the store and expander cancelled and stops the service, which leads to onDestroy.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if (Audio162614_PlaylistManager.ACTION_CANCEL.equals(action))
			{
				this.cancelled = true;
				
				if (this.playlistFileStore != null)
					this.playlistFileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				
				if (this.playlistExpander != null)
					this.playlistExpander.cancel();
				
				this.stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
