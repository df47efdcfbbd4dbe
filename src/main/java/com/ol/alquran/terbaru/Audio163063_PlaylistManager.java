/*
 * Manages a single playlist for a worker-thread IntentService: LOAD reads a saved playlist and
 * keeps it only if it is fresh enough, EXPAND rebuilds the current playlist from four string-array
 * resources and can save the result, and SAVE writes the current playlist to a named file.
 * Progress is kept as a PlaylistStatus in a field and in its own SharedPreferences file, which the
 * static query methods read. The shared static currentPlaylist links the steps, so EXPAND and SAVE
 * depend on an earlier LOAD or EXPAND. Results go out as broadcasts, and CANCEL is acted on in
 * onStartCommand while a job may still be running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163063_PlaylistManager extends IntentService
{
	/**
	 * Last store used, for loading or saving; onDestroy and CANCEL mark it cancelled from the main
	 * thread, hence volatile.
	 */
	private volatile Playlist.PlaylistStore playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	private volatile PlaylistStatus status =
	PlaylistStatus.UNKNOWN;
	/**
	 * Written on the main thread by CANCEL and read on the worker thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Shared by every caller in the process and replaced by each successful load or expand.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns the loaded playlist only if it is fresh, setting FRESH; otherwise returns null with
	 * STALE, NOT_FOUND or ERROR_LOADING, or with the status unchanged when the store reports
	 * cancelled or failed without throwing.
	 */
	private Playlist loadPlaylist(final String filename, long maxAgeInMilliSecs)
	{
		Playlist playlist = null;
		this.playlistLoader = new Playlist.PlaylistStore();
		if(this.playlistLoader == null)
		{
			return playlist;
		}
		try
		{
			final long currentTimeMillis = System.currentTimeMillis();
			this.playlistLoader.load(this, filename);
			// A cancelled or failed load leaves the status at LOADING, and the caller tells the
			// two cases apart.
			if(this.playlistLoader.isCancelled() || this.playlistLoader.isFailed())
			{
				return playlist;
			}
			final long ageInMilliSecs = currentTimeMillis - this.playlistLoader.timestamp;
			// Fresh when the check is off (max age zero or less) or the age is between 0 and the
			// max. Example: max 3,600,000 ms and a file saved 30 minutes earlier gives 1,800,000
			// ms, which is FRESH.
			if(maxAgeInMilliSecs <= 0L || (ageInMilliSecs >= 0L && ageInMilliSecs <= maxAgeInMilliSecs))
			{
				Playlist loadedPlaylist = this.playlistLoader.toPlaylist(this);
				this.setStatus(PlaylistStatus.FRESH);
				return loadedPlaylist;
			}
			this.setStatus(PlaylistStatus.STALE);
			return playlist;
		}
		catch(FileNotFoundException e)
		{
			this.setStatus(PlaylistStatus.NOT_FOUND);
			return playlist;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_LOADING);
			return playlist;
		}
	}
	
	/**
	 * Reads this class's own preferences file, so its status is kept apart from the other
	 * manager's.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper)
	{
		var playlistStatus = PlaylistStatus.UNKNOWN;
		// valueOf throws if the stored text is not a PlaylistStatus name.
		final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163063.PlaylistManager", MODE_PRIVATE);
		if(sharedPreferences != null && sharedPreferences.contains("STATUS"))
		{
			playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}
	
	static boolean isExpanding(final ContextWrapper contextWrapper)
	{
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper)
	{
		var playlistStatus = getStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper)
	{
		var playlistStatus = getStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
	}
	
	static void setCurrentPlaylist(final Playlist currentPlaylist)
	{
		Audio163063_PlaylistManager.currentPlaylist = currentPlaylist;
	}
	
	/**
	 * Rejects a null playlist or a null or empty name with ERROR_SAVING before any store is made.
	 */
	private void savePlaylist(final Playlist playlist, final String s)
	{
		if(playlist == null || s == null || "".equals(s))
		{
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(s, null);
			return;
		}
		this.setStatus(PlaylistStatus.SAVING);
		this.playlistLoader = new Playlist.PlaylistStore(playlist);
		if(this.playlistLoader == null)
		{
			return;
		}
		try
		{
			this.playlistLoader.save(this, s);
			this.setStatus(PlaylistStatus.SAVED);
			final Intent intent = new Intent();
			intent.setAction("com.ol.alquran.terbaru.Audio163063.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s);
			this.sendBroadcast(intent);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(s, null);
		}
	}
	
	/**
	 * The field and the stored copy are updated together; commit finishes before returning, so a
	 * status read after a broadcast matches it.
	 */
	private void setStatus(final PlaylistStatus status)
	{
		this.status = status;
		final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163063.PlaylistManager", MODE_PRIVATE);
		if(sharedPreferences != null)
		{
			final SharedPreferences.Editor edit = sharedPreferences.edit();
			if(edit != null)
			{
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}
	
	/**
	 * Sends the status set just before this call, with the file name and playlist id added only
	 * when present.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio163063.PlaylistManager.broadcast.ERROR");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if(filename != null)
		{
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if(playlistId != null)
		{
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		this.sendBroadcast(intent);
	}
	
	public Audio163063_PlaylistManager()
	{
		super(Audio163063_PlaylistManager.class.getSimpleName());
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// A store that is saving is left to run; only a running load is marked cancelled.
		if(this.status != PlaylistStatus.SAVING && this.playlistLoader != null && this.playlistLoader.isRunning()) this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		if(this.playlistExpander != null && this.playlistExpander.isRunning()) this.playlistExpander.cancel();
		super.onDestroy();
	}
	
	/**
	 * Intents are handled one at a time on the worker thread.
	 */
	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
			if("com.ol.alquran.terbaru.Audio163063.PlaylistManager.action.LOAD".equals(action))
			{
				this.setStatus(PlaylistStatus.LOADING);
				final String stringExtra = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// 86,400,000 ms is one day, the same default max age as the other manager.
				final long longExtra = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if(stringExtra != null && !"".equals(stringExtra))
				{
					var playlist = this.loadPlaylist(stringExtra, longExtra);
					// Any cancel flag wins over the load result, and CANCELLED_LOADING replaces
					// the status loadPlaylist set.
					if(this.cancelled || (this.playlistLoader != null && this.playlistLoader.isCancelled()) || (this.playlistExpander != null && this.playlistExpander.isCancelled()))
					{
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(stringExtra, null);
						return;
					}
					if(playlist != null)
					{
						if(playlist != null)
						{
							final Intent loadedIntent = new Intent();
							loadedIntent.setAction("com.ol.alquran.terbaru.Audio163063.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loadedIntent.addCategory("android.intent.category.DEFAULT");
							// Set before sending, so a receiver that reads getCurrentPlaylist gets
							// the new playlist.
							Audio163063_PlaylistManager.currentPlaylist = playlist;
							loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
							this.sendBroadcast(loadedIntent);
						}
						return;
					}
					final Intent notLoadedIntent = new Intent();
					notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio163063.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					notLoadedIntent.addCategory("android.intent.category.DEFAULT");
					// Carries why the load gave nothing, for example STALE or NOT_FOUND.
					notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
					notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
					this.sendBroadcast(notLoadedIntent);
					return;
				}
				this.setStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(stringExtra, null);
			}
			else
			{
				if("com.ol.alquran.terbaru.Audio163063.PlaylistManager.action.EXPAND".equals(action))
				{
					this.setStatus(PlaylistStatus.EXPANDING);
					final Playlist currentPlaylist = getCurrentPlaylist();
					if(currentPlaylist != null)
					{
						final String playlistId = currentPlaylist.id;
						// Each id defaults to 0, which getStringArray rejects with
						// Resources.NotFoundException, so all four must be passed.
						final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
						final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
						final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
						final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
						final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
						boolean booleanExtra;
						// Saving after the expand is off for an empty file name; with a null name
						// the flag stands and the save ends in ERROR_SAVING.
						if("".equals(filename))
						{
							booleanExtra = false;
						}
						else
						{
							booleanExtra = intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
						}
						Playlist expandedPlaylist = null;
						// A cancel seen here skips reading the resources; the error broadcast
						// carries the playlist id.
						if(this.cancelled)
						{
							this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							this.broadcastError(null, currentPlaylist.id);
							return;
						}
						else
						{
							if(currentPlaylist != null)
							{
								final Resources resources = this.getResources();
								if(resources != null)
								{
									this.playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
									if(this.playlistExpander != null)
									{
										final String[] files = resources.getStringArray(filesResId);
										final String[] titles = resources.getStringArray(titlesResId);
										final String[] descriptions = resources.getStringArray(descriptionsResId);
										final String[] trackTypes = resources.getStringArray(trackTypesResId);
										this.playlistExpander.description = currentPlaylist.description;
										this.playlistExpander.category = currentPlaylist.category;
										this.playlistExpander.author = currentPlaylist.author;
										this.playlistExpander.language = currentPlaylist.language;
										// The new playlist keeps the current id, title,
										// description, category, author and language.
										expandedPlaylist = this.playlistExpander.expand(files, titles, descriptions, trackTypes).build();
									}
								}
							}
						}
						// The expander may have been cancelled from the main thread during expand,
						// which takes priority over its result.
						if(this.playlistExpander != null && this.playlistExpander.isCancelled())
						{
							this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							this.broadcastError(null, playlistId);
							return;
						}
						if(expandedPlaylist != null)
						{
							this.setStatus(PlaylistStatus.EXPANDED);
							if(expandedPlaylist != null)
							{
								final Intent expandedIntent = new Intent();
								expandedIntent.setAction("com.ol.alquran.terbaru.Audio163063.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								expandedIntent.addCategory("android.intent.category.DEFAULT");
								// Published before the broadcast and before any save, so
								// savePlaylist and receivers see the expanded playlist.
								Audio163063_PlaylistManager.currentPlaylist = expandedPlaylist;
								expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
								this.sendBroadcast(expandedIntent);
							}
							// The save adds a second outcome broadcast after PLAYLIST_EXPANDED.
							if(booleanExtra)
							{
								this.savePlaylist(expandedPlaylist, filename);
							}
							return;
						}
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
						return;
					}
					else
					{
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, null);
						return;
					}
				}
				if("com.ol.alquran.terbaru.Audio163063.PlaylistManager.action.SAVE".equals(action))
				{
					// Saves the current playlist; when none has been loaded or expanded,
					// savePlaylist ends with ERROR_SAVING.
					this.setStatus(PlaylistStatus.SAVING);
					this.savePlaylist(Audio163063_PlaylistManager.currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
				}
				else
				{
					"com.ol.alquran.terbaru.Audio163063.PlaylistManager.action.CANCEL".equals(action);
				}
			}
		}
	}
	
	/**
	 * A CANCEL takes effect here at once instead of waiting in the worker queue behind the job it
	 * should stop.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if(intent != null && "com.ol.alquran.terbaru.Audio163063.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			// Once set, it holds for this instance, so queued LOAD and EXPAND intents end as
			// cancelled.
			this.cancelled = true;
			if(this.playlistLoader != null) this.playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			if(this.playlistExpander != null) this.playlistExpander.cancel();
			// stopSelf asks the service to stop, after which onDestroy cancels any store or
			// expander still marked running.
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
