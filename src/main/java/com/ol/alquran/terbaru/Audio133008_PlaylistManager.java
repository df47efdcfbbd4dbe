/*
 * An IntentService that loads a saved playlist from a file, expands the current playlist from
 * string-array resources, and saves it back. Each step reports its outcome with a broadcast whose
 * action starts with this class's prefix. Intents run one at a time on the worker thread in
 * onHandleIntent. A CANCEL intent takes effect at once through onStartCommand on the main thread,
 * by flagging the running store or expander. Progress is kept in the status field and mirrored to
 * a private SharedPreferences file, so other components can poll it through readStatus and its
 * helpers. The static currentPlaylist passes the playlist from LOAD to EXPAND and SAVE.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio133008_PlaylistManager extends IntentService
{
	/**
	 * The store for the load or save in progress; each call replaces it. It is volatile because
	 * onStartCommand and onDestroy touch it from the main thread while the worker uses it.
	 */
	private volatile Playlist.PlaylistStore fileStore;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set once by a CANCEL intent and checked by later LOAD and EXPAND handling; nothing in this
	 * class resets it.
	 */
	private volatile boolean cancelled;
	/**
	 * The last status passed to setStatus; broadcasts copy its name into their STATUS extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it is shared by every instance and by the static accessors: LOAD and EXPAND
	 * replace it, SAVE reads it.
	 */
	private static Playlist currentPlaylist;
	
	public Audio133008_PlaylistManager()
	{
		super("Audio133008_PlaylistManager");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			
			if ("com.ol.alquran.terbaru.Audio133008.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; a value of 0 or
				// less turns off the age check in loadPlaylist.
				long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);
				Playlist playlist = null;
				
				if (filename != null && !"".equals(filename))
				{
					playlist = loadPlaylist(filename, maxAge);
					
					// A cancel can arrive while load() runs, so the global flag and the store's
					// own state are both checked after it returns.
					boolean loadingCancelled = (cancelled
							|| (fileStore != null && fileStore.isCancelled())
							|| (expander != null && expander.isCancelled()));
					
					if (!loadingCancelled)
					{
						if (playlist != null)
						{
							if (playlist != null)
							{
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133008.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is set before the broadcast goes out, so a
								// receiver calling getCurrentPlaylist sees the new one.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}
						}
						else
						{
							// The STATUS extra says why nothing was loaded: STALE, NOT_FOUND or
							// ERROR_LOADING. It stays LOADING if the store failed without
							// throwing.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133008.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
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
					// A null or empty filename never reaches loadPlaylist.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio133008.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// EXPAND works on whatever an earlier LOAD or setCurrentPlaylist left here; with
				// none it fails with ERROR_EXPANDING.
				Playlist playlist = currentPlaylist;
				Playlist expandedPlaylist = null;
				
				if (playlist != null)
				{
					String playlistId = playlist.id;
							
					// Missing extras default to 0, but each id is passed to getStringArray and
					// must name a string-array resource.
					int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					
					String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A null filename passes the empty check; savePlaylist then rejects it and
					// reports ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(fileName) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					}
					else
					{
						if (playlist != null)
						{
							Resources resources = getResources();
				
							if (resources != null)
							{
								// The expander is kept in the field, not a local, so a CANCEL
								// handled in onStartCommand can reach it during expand().
								expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
								if (expander != null)
								{
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypeStrings = resources.getStringArray(trackTypesResId);

									expander.baseUrl = playlist.baseUrl;
									expander.description = playlist.description;
									expander.author = playlist.author;
									expander.imageUrl = playlist.imageUrl;
									
									// Each resource array supplies one field per track to
									// expand(), and build() produces the new playlist.
									expandedPlaylist = expander.expand(files, titles, descriptions, trackTypeStrings).build();
								}
							}
						}
					}

					// This is checked before the null test because a cancelled expansion is
					// reported as CANCELLED_EXPANDING even if build() returned a playlist.
					boolean expandingCancelled = (expander != null && expander.isCancelled());

					if (expandingCancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						// Broadcast only if the expansion itself was successful, not necessarily if the saving was successful.
						if (expandedPlaylist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133008.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							sendBroadcast(broadcastIntent);
						}
						
						// The save runs after the EXPANDED broadcast, so a failed save sends a
						// separate ERROR broadcast and does not undo the expansion.
						if (saveAfterExpanding)
						{
							savePlaylist(expandedPlaylist, fileName);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio133008.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				
				String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// Saves the shared playlist as it stands; savePlaylist reports ERROR_SAVING if
				// there is none or the filename is null or empty.
				savePlaylist(currentPlaylist, fileName);
			}
			else if ("com.ol.alquran.terbaru.Audio133008.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand.
			}
		}
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This runs on the main thread before the intent is queued, so a cancel reaches work
		// already running on the worker thread instead of waiting behind it.
		if (intent != null && "com.ol.alquran.terbaru.Audio133008.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelled = true;

			// If we were loading, cancel that.
			if (fileStore != null)
			{
				fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			
			// If we are expanding, cancel that.
			if (expander != null)
			{
				expander.cancel();
			}
			
			// Stopping the service leads to onDestroy, which again cancels any pending or running
			// store or expander.
			stopSelf();
		}

		// The CANCEL intent is still queued by the superclass; onHandleIntent treats it as a
		// no-op.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
    public void onDestroy()
	{
		// Don't interrupt a save in progress.
		if (status != PlaylistStatus.SAVING)
		{
			// A running save is left to finish, so a cancel or shutdown during SAVING does not
			// leave a half-written file.
			if (fileStore != null && (fileStore.isPending() || fileStore.isRunning()))
			{
				fileStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}

		if (expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Returns the playlist only if the file was read, not cancelled or failed, and is no older
	 * than maxAge; in every other case it returns null, with the reason left in status.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge)
	{
		Playlist playlist = null;
		fileStore = new Playlist.PlaylistStore();
		
		if (fileStore != null)
		{
			try
			{
				// The current time is taken before load() and the file's timestamp subtracted
				// afterwards, so ageMillis is the age of the saved data.
				long ageMillis = System.currentTimeMillis();
				fileStore.load(this, fileName);

				// Continue only if reading the file was neither cancelled nor failed.
				if (!fileStore.isCancelled() && !fileStore.isFailed())
				{
					ageMillis -= fileStore.timestamp;

					// With maxAge 86,400,000, a file saved two hours ago gives 7,200,000 and is
					// FRESH. A timestamp in the future gives a negative age and counts as STALE.
					if (maxAge > 0 && (ageMillis < 0 || ageMillis > maxAge))
					{
						// The saved playlist is older than maxAge.
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = fileStore.toPlaylist(this);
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
	 * Saves only with a non-null playlist and a non-empty filename. Success sets SAVED and
	 * broadcasts PLAYLIST_SAVED; failure sets ERROR_SAVING and broadcasts ERROR.
	 */
	private void savePlaylist(Playlist playlist, String fileName)
	{
		if (playlist != null && fileName != null && !"".equals(fileName))
		{
			setStatus(PlaylistStatus.SAVING);
			
			// A new store wraps the playlist and replaces the field, so onDestroy sees this save's
			// store while status is SAVING.
			fileStore = new Playlist.PlaylistStore(playlist);
			
			if (fileStore != null)
			{
				try
				{
					fileStore.save(this, fileName);

					setStatus(PlaylistStatus.SAVED);
					
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133008.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(broadcastIntent);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
				}
			}
		}
		else
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		}
	}
	
	/**
	 * commit() writes synchronously, so a readStatus call made after this returns sees the new
	 * value.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		
		SharedPreferences preferences = getSharedPreferences("com.ol.alquran.terbaru.Audio133008.PlaylistManager", MODE_PRIVATE);
		
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null)
			{
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra uses the current status, so callers set the status first. The filename and
	 * playlist id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.ol.alquran.terbaru.Audio133008.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		
		if (filename != null)
		{
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		
		if (playlistId != null)
		{
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		sendBroadcast(broadcastIntent);
	}
	
	
	// Static methods.
	
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		// Falls back to UNKNOWN when the preference file has no STATUS key, meaning setStatus has
		// not yet run.
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio133008.PlaylistManager", MODE_PRIVATE);

		if (preferences != null && preferences.contains("STATUS"))
		{
			// valueOf throws IllegalArgumentException if the stored text does not match a constant
			// name.
			playlistStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return playlistStatus;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		// These helpers each read the persisted status afresh, so they reflect the last setStatus
		// call even from another component.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		// Lets callers supply the playlist that a later EXPAND or SAVE uses, without a LOAD.
		currentPlaylist = playlist;
	}
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
}
