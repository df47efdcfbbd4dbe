/*
 * Runs playlist load, expand and save jobs one at a time on a background worker and announces each
 * outcome by broadcast. A LOAD reads a stored playlist through Playlist.PlaylistStore, drops it
 * when it is older than an allowed age, and publishes it as the static current playlist. An EXPAND
 * builds a new playlist from that current playlist plus four string-array resources, and can chain
 * into a save. A SAVE writes the current playlist to a named file. Every phase change goes through
 * setStatus, which also persists the phase so the static status helpers can poll it. A CANCEL is
 * handled in onStartCommand on the main thread, which marks the loader and expander cancelled
 * while the worker may still be running.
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
 * As an IntentService, queued intents reach onHandleIntent one after another on a single worker
 * thread, and the service stops itself once the queue is empty.
 */
public class Audio133001_PlaylistManager extends IntentService
{
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. This is the default age limit when a LOAD intent
	 * carries no EXTRA_MAX_AGE_MS.
	 */
	public static final long MILLISECS_IN_DAY = 24 * 60 * 60 * 1000;

	/**
	 * This preferences file holds only the PREF_STATUS key, which stores the name of a
	 * PlaylistStatus constant.
	 */
	public static final String PREFS_NAME = "com.ol.alquran.terbaru.Audio133001.PlaylistManager";
	public static final String PREF_STATUS = "STATUS";

	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.action.EXPAND";
	private static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.action.CANCEL";

	/**
	 * These extra keys are read from incoming intents and written into outgoing broadcasts.
	 */
	public static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";

	/**
	 * The EXPAND job reads these as Android array resource ids. A missing extra yields 0.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Each of these broadcasts is sent with Intent.CATEGORY_DEFAULT. ERROR always carries
	 * EXTRA_STATUS, so receivers can tell which phase failed.
	 */
	public static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_ERROR = "com.ol.alquran.terbaru.Audio133001.PlaylistManager.broadcast.ERROR";

	/**
	 * These fields are written on the main thread by onStartCommand and onDestroy and read on the
	 * worker thread, hence volatile. The loader is replaced by each load and by each save.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * This flag is set only by a CANCEL and is never cleared, so every later LOAD or EXPAND in
	 * this instance reports a cancellation.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The current playlist is static, so it outlives this service instance. It changes only on a
	 * successful load or expand, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	public Audio133001_PlaylistManager()
	{
		// The name is used for the IntentService worker thread.
		super("Audio133001_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * These helpers read the persisted status rather than the field, so any component holding a
	 * context can poll them without binding to the service.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns the loaded playlist only when it is fresh; otherwise it returns null and leaves the
	 * reason in status. If the store reports cancelled or failed without throwing, status stays
	 * LOADING.
	 */
	private Playlist loadPlaylist (String filename, long maxLoadableAgeMs)
	{
		Playlist playlist = null;

		loader = new Playlist.PlaylistStore();

		if (loader != null)
		{
			try
			{
				// Get current system time so we can determine the age of the playlist file
				long now = System.currentTimeMillis();

				// The current time is captured before load runs, so a slow read does not inflate
				// the computed age.
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.isFailed())
				{
					// For example, a file stamped 30 hours ago gives an age of 108,000,000 ms.
					// That exceeds the default 86,400,000, so the result is STALE and null is
					// returned.
					long loadedAgeMs = now - loader.timestamp;

					// A limit of zero or less turns the age check off. A negative age means the
					// timestamp lies in the future, and that also counts as stale.
					if (maxLoadableAgeMs > 0 && (loadedAgeMs < 0 || loadedAgeMs > maxLoadableAgeMs))
						setStatus(PlaylistStatus.STALE);
					else
					{
						playlist = loader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch(FileNotFoundException e)
			{
				// FileNotFoundException is caught before IOException so a missing file gets its
				// own status rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN when the key has never been written. The stored text comes only from
	 * setStatus writing a constant's name, so valueOf maps it back.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (settings != null && settings.contains(PREF_STATUS))
			status = PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist, a null filename or an empty filename skips the write and goes straight to
	 * ERROR_SAVING plus an error broadcast. A successful write ends with SAVED and a
	 * PLAYLIST_SAVED broadcast carrying the filename.
	 */
	private void savePlaylist (Playlist playlistToSave, String filename)
	{
		if (playlistToSave != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);

			// The save reuses the loader field, so onDestroy sees this store and, while status is
			// SAVING, leaves it uncancelled.
			loader = new Playlist.PlaylistStore(playlistToSave);
			if (loader == null)
				return;

			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// Let everyone know that the playlist was saved, and where it was saved to
				Intent intentBroadcast = new Intent();
				intentBroadcast.setAction(ACTION_PLAYLIST_SAVED);
				intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
				intentBroadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intentBroadcast);

				return;		// Everything OK
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// IOException thrown or playlist or filename is empty
		setStatus(PlaylistStatus.ERROR_SAVING);
		// The filename may be null here; broadcastError then omits it.
		broadcastError(filename, null);
	}

	/**
	 * The in-memory field serves this instance. The commit is synchronous, so readStatus in
	 * another component sees the new value as soon as this returns.
	 */
	private void setStatus (PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor settingsEditor = settings.edit();
			if (settingsEditor != null)
			{
				settingsEditor.putString(PREF_STATUS, status.name());
				settingsEditor.commit();
			}
		}
	}

	/**
	 * Reports the failure by name using the current status field, so setStatus must be called
	 * before this for receivers to get the right reason.
	 */
	private void broadcastError (String filename, String playlistID)
	{
		// Let everyone know there was an error loading/expanding/saving the playlist
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction(ACTION_ERROR);
		intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

		intentBroadcast.putExtra(Audio133001_PlaylistManager.EXTRA_STATUS, status.name());

		if (filename != null)
			intentBroadcast.putExtra(Audio133001_PlaylistManager.EXTRA_FILENAME, filename);

		if (playlistID != null)
			intentBroadcast.putExtra(Audio133001_PlaylistManager.EXTRA_PLAYLIST_ID, playlistID);

		sendBroadcast(intentBroadcast);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * A save in progress is allowed to finish. Only a pending or running loader, or a pending or
	 * running expander, is cancelled.
	 */
	@Override
	public void onDestroy()
	{
		// Unless we're saving, cancel the loader if it is still working
		if (status != PlaylistStatus.SAVING)
			if (loader != null && (loader.isPending() || loader.isRunning()))
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;

		// Cancel any expanding that might be going on
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		// Clean up
		super.onDestroy();
	}

	/**
	 * The LOAD branch broadcasts LOADED, NOT_LOADED or ERROR. The EXPAND branch broadcasts
	 * EXPANDED or ERROR, and then SAVED or ERROR when chained. The SAVE branch broadcasts SAVED or
	 * ERROR.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MS, MILLISECS_IN_DAY);

				// An empty or absent filename fails at once, without creating a loader.
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					// After this returns, a null playlist means STALE, NOT_FOUND, ERROR_LOADING or
					// a silent LOADING. That status is forwarded in the NOT_LOADED broadcast.
					Playlist playlist = loadPlaylist(filename, maxAge);

					// Check whether loading was cancelled
					if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled()))
					{
						// The cancellation test also looks at an expander left over from an
						// earlier EXPAND in this instance.
						if (playlist != null)
						{
							if (playlist != null)
							{
								// Let everyone know that the playlist was loaded successfully
								Intent intentBroadcast = new Intent();
								intentBroadcast.setAction(ACTION_PLAYLIST_LOADED);
								intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

								{
									// The shared current playlist is replaced only here and on a
									// successful expand, so a failed load keeps the previous one.
									currentPlaylist = playlist;
									intentBroadcast.putExtra(EXTRA_FILENAME, filename);
									sendBroadcast(intentBroadcast);
								}
							}
						}
						else
						{
							// Let everyone know that the playlist was not loaded
							Intent intentBroadcast = new Intent();
							intentBroadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
							intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

							intentBroadcast.putExtra(EXTRA_STATUS, status.name());
							intentBroadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(intentBroadcast);
						}
					}
					else
					{
						// Any cancel source overrides the load result, even when a playlist was
						// returned.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// The parent is read once into a local, so later changes to the static field do
				// not affect this expansion.
				Playlist playlistParent = currentPlaylist;
				Playlist playlistExpanded = null;

				if (playlistParent != null)
				{
					String playlistParentID = playlistParent.id;

					int fileArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titleArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					boolean saveExpandedPlaylist = false;

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test. savePlaylist later rejects it and reports
					// ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
						saveExpandedPlaylist = true;

					// A cancel that arrived before this point stops the job without creating an
					// expander.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistParent.id);
						return;
					}
					else
					{
						if (playlistParent != null)
						{
							Resources res = getResources();
							if (res != null)
							{
								// The expanded playlist keeps the parent's id and title. The four
								// fields below also carry over creator, info, annotation and
								// image.
								expander = new Playlist.PlaylistExpander(playlistParent.id, playlistParent.title);
								if (expander != null)
								{
									final String[] files = res.getStringArray(fileArrayId);
									final String[] titles = res.getStringArray(titleArrayId);
									final String[] descriptions = res.getStringArray(descriptionArrayId);
									final String[] trackTypes = res.getStringArray(trackTypesArrayId);

									// Carry the parent playlist's attributes over to the expanded playlist
									expander.creator = playlistParent.creator;
									expander.info = playlistParent.info;
									expander.annotation = playlistParent.annotation;
									expander.image = playlistParent.image;

									// expand turns the four parallel arrays into tracks, and build
									// produces the playlist object.
									playlistExpanded = expander.expand(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}

					// Check if it was cancelled
					if (expander != null && expander.isCancelled())
					{
						// A cancel during expansion wins over any result, and the expanded
						// playlist is not published.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistParentID);
					}
					else
					{
						if (playlistExpanded != null)
						{
							setStatus(PlaylistStatus.EXPANDED);

							if (playlistExpanded != null)
							{
								// Let everyone know that the playlist was expanded successfully
								Intent intentBroadcast = new Intent();
								intentBroadcast.setAction(ACTION_PLAYLIST_EXPANDED);
								intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

								{
									// The current playlist becomes the expanded one before the
									// broadcast, so receivers calling getCurrentPlaylist see it.
									currentPlaylist = playlistExpanded;
									intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistExpanded.id);
									sendBroadcast(intentBroadcast);
								}
							}

							// The chained save runs after the EXPANDED broadcast, so status moves
							// on from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
							if (saveExpandedPlaylist)
								savePlaylist(playlistExpanded, filename);
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistParentID);
						}
					}
				}
				else
				{
					// Expansion needs a loaded current playlist; without one there is no id to
					// report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// When the current playlist is null, savePlaylist reports ERROR_SAVING with this
				// filename.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Nothing to do here; cancelling is handled in onStartCommand()
			}
		}
	}

	/**
	 * This runs on the main thread before the intent joins the worker queue, so a CANCEL takes
	 * effect at once instead of waiting behind the running job.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
			if(ACTION_CANCEL.equals(intent.getAction()))
			{
				cancelled = true;

				// The state is set directly, so the load in progress reports isCancelled and the
				// LOAD branch turns into CANCELLED_LOADING.
				if (loader != null)
					loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;

				if (expander != null)
					expander.cancel();

				// stopSelf ends the service once the queue drains; onDestroy then repeats the
				// cancellation for anything still pending or running.
				stopSelf();
			}

		// The CANCEL intent is still queued, but its branch in onHandleIntent does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
