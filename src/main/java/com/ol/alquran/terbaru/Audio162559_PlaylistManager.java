/*
 * Runs playlist load, expand and save requests one at a time on the worker thread, tracks progress
 * as a PlaylistStatus committed to private preferences, and broadcasts each result. Loads and
 * expansions replace the static currentPlaylist on success, and expand and save requests read it.
 * A cancel request marks the active store or expander cancelled from onStartCommand and stops the
 * service. Unlike the early-return style, the expand path here falls through after an early
 * cancel, and status checks make sure the cancellation is still reported only once.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162559_PlaylistManager extends IntentService
{
	/**
	 * Static, so every instance and the static accessors see the same playlist; it changes only on
	 * a successful load or expand, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because the main thread (onStartCommand, onDestroy) and the worker thread
	 * (onHandleIntent) share these fields.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * In-memory copy of the last status; error and not-loaded broadcasts read it, so it must be
	 * set before they are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Becomes true on a cancel request and is never reset here, so later loads and expands on this
	 * instance all end as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio162559_PlaylistManager()
	{
		super("Audio162559_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only if the store loaded without cancel or failure and the age test
	 * passes; in every other case it returns null, and the status explains why. The new store goes
	 * into the field so onStartCommand can cancel it.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge)
	{
		Playlist pl = null;

		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null)
		{
			try
			{
				// Captured before loading so that the load's own duration is not counted as age.
				final long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// A failure reported without an exception leaves status at LOADING and the method
				// returns null.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed())
				{
					// maxAge <= 0 skips the age test. Example: with maxAge 86,400,000 and a
					// timestamp 3,600,000 ms old the result is FRESH; a timestamp 100,000,000 ms
					// old, or one ahead of now, gives STALE and null.
					final long playlistAge = now - playlistStore.timestamp;
					if ((maxAge <= 0) || ((playlistAge >= 0) && (playlistAge <= maxAge)))
					{
						pl = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
						setStatus(PlaylistStatus.STALE);
				}
			}
			catch (FileNotFoundException e)
			{
				// Kept apart from ERROR_LOADING so listeners can tell a missing file from a read
				// error.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}

	/**
	 * Reads the status committed by setStatus, giving UNKNOWN when none is stored; only
	 * status.name() values are written, so valueOf round-trips them.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		if ((prefs != null) && prefs.contains(STATUS_KEY))
			status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Saves playlist under the given name and broadcasts ACTION_PLAYLIST_SAVED; a null playlist, a
	 * null or empty name, or an IOException all fall through to ERROR_SAVING plus an error
	 * broadcast with the name.
	 */
	private void savePlaylist(final Playlist playlist, final String playlistFileName)
	{
		if ((playlist != null) && (playlistFileName != null) && !"".equals(playlistFileName))
		{
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new Playlist.PlaylistStore(playlist);
			if (playlistStore == null)
				return;
			try
			{
				playlistStore.save(this, playlistFileName);
				setStatus(PlaylistStatus.SAVED);
				final Intent intent = new Intent();
				intent.setAction(ACTION_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, playlistFileName);
				sendBroadcast(intent);
				// The early return keeps a successful save off the failure path below.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFileName, null);
	}

	/**
	 * Updates the field and commits synchronously, so static getStatus readers see the new value
	 * before the caller broadcasts.
	 */
	private void setStatus(final PlaylistStatus status)
	{
		this.status = status;
		final SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(STATUS_KEY, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Puts the current status field into the intent, which is why callers set the failure status
	 * first; null filename or id are left out.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(intent);
	}

	static boolean isExpanding(final ContextWrapper contextWrapper)
	{
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper)
	{
		final PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper)
	{
		final PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A save in progress is not marked cancelled when the service is destroyed, but a running
		// load or expansion is.
		if ((status != PlaylistStatus.SAVING) && (playlistStore != null) && (playlistStore.isRunning()))
			playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		if ((playlistExpander != null) && (playlistExpander.isRunning()))
			playlistExpander.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// Get the current playlist (if it exists.)
				setStatus(PlaylistStatus.LOADING);
				// LOAD needs a non-empty EXTRA_FILENAME; if it is missing the request ends with
				// ERROR_LOADING.
				final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
				// When no max-age extra is given, the limit defaults to one day.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_STALE_PLAYLIST_AGE_MILLISECS);
				if ((playlistFileName != null) && !"".equals(playlistFileName))
				{
					final Playlist pl = loadPlaylist(playlistFileName, maxAgeMillis);
					// Checked before the result, so a cancel that lands after loading finishes
					// still discards the playlist and leaves currentPlaylist as it was.
					if (cancelled || ((playlistStore != null) && playlistStore.isCancelled()) || ((playlistExpander != null) && playlistExpander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFileName, null);
					}
					else if (pl != null)
					{
						if (pl != null)
						{
							Intent intentBroadcast = new Intent();
							intentBroadcast.setAction(ACTION_PLAYLIST_LOADED);
							intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = pl;
							intentBroadcast.putExtra(EXTRA_FILENAME, playlistFileName);
							sendBroadcast(intentBroadcast);
						}
					}
					else
					{
						Intent intentBroadcast = new Intent();
						intentBroadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
						intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Reports the status loadPlaylist left, such as STALE, NOT_FOUND or
						// ERROR_LOADING, or LOADING if the store failed without throwing.
						intentBroadcast.putExtra(EXTRA_STATUS, status.name());
						intentBroadcast.putExtra(EXTRA_FILENAME, playlistFileName);
						sendBroadcast(intentBroadcast);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFileName, null);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				// Expand the current playlist.
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works from the current playlist; with none set, the request fails with
				// ERROR_EXPANDING and no id extra.
				final Playlist playlist = currentPlaylist;

				if (playlist != null)
				{
					final String playlistId = playlist.id;

					// The four array resource ids are required; each defaults to 0, which
					// getStringArray cannot resolve.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String saveAsFilename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and savePlaylist then rejects it and
					// broadcasts ERROR_SAVING after the expanded broadcast.
					final boolean saveAfterExpanding = !("".equals(saveAsFilename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist pl = null;

					// No return here, so control reaches the result checks below with pl still
					// null and status CANCELLED_EXPANDING.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
					}
					else if (playlist != null)
					{
						final Resources res = getResources();
						if (res != null)
						{
							// Held in the field so a cancel arriving on the main thread can stop
							// this expansion.
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander != null)
							{
								final String fileNames[] = res.getStringArray(filesResId);
								final String trackTitles[] = res.getStringArray(titlesResId);
								final String trackDescriptions[] = res.getStringArray(descriptionsResId);
								final String trackTypes[] = res.getStringArray(trackTypesResId);
								// Only the metadata is copied; the tracks come from the resource
								// arrays.
								playlistExpander.description = playlist.description;
								playlistExpander.category = playlist.category;
								playlistExpander.author = playlist.author;
								playlistExpander.imageUrl = playlist.imageUrl;
								pl = playlistExpander.expand(fileNames, trackTitles, trackDescriptions, trackTypes).build();
							}
						}
					}

					// Skipped when the early branch has already reported, so a cancelled expansion
					// sends one error broadcast, not two. Example: cancelled is true, status is
					// CANCELLED_EXPANDING and pl is null, so this branch and the two below all
					// skip.
					if ((status != PlaylistStatus.CANCELLED_EXPANDING) && (playlistExpander != null) && playlistExpander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (pl != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (pl != null)
						{
							Intent intentBroadcast = new Intent();
							intentBroadcast.setAction(ACTION_PLAYLIST_EXPANDED);
							intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before the broadcast, so receivers see the expanded
							// playlist through getCurrentPlaylist.
							currentPlaylist = pl;
							intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, pl.id);
							sendBroadcast(intentBroadcast);
						}
						// Runs after the expanded broadcast, so SAVED or ERROR_SAVING replaces
						// EXPANDED as the stored status.
						if (saveAfterExpanding)
							savePlaylist(pl, saveAsFilename);
					}
					else if (status != PlaylistStatus.CANCELLED_EXPANDING)
					{
						// Reached only when expansion produced nothing without a cancel being
						// reported.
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
			else if (ACTION_SAVE.equals(action))
			{
				// Save the current playlist.
				setStatus(PlaylistStatus.SAVING);
				// When the arguments are valid, savePlaylist sets SAVING again; with no current
				// playlist, status goes directly to ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread as each intent arrives, before it is queued, so a cancel can
		// interrupt the request the worker is busy with.
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction()))
		{
			cancelled = true;

			if (playlistStore != null)
				playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			if (playlistExpander != null)
				playlistExpander.cancel();
			stopSelf();
		}
		// The cancel intent is still queued by super, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	public static final long DEFAULT_STALE_PLAYLIST_AGE_DAYS = 1L;
	/**
	 * One day: 24 × 60 × 60 × 1000 × 1 = 86,400,000 ms.
	 */
	public static final long DEFAULT_STALE_PLAYLIST_AGE_MILLISECS = 24 * 60 * 60 * 1000L * DEFAULT_STALE_PLAYLIST_AGE_DAYS;
	/**
	 * Extra keys match those of the other manager class, while action names and the preference
	 * file name are specific to this class.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.action.CANCEL";
	public static final String ACTION_ERROR = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.broadcast.ERROR";
	public static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162559.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * A separate preference file keeps this manager's stored status apart from the other
	 * manager's.
	 */
	private static final String SHARED_PREFERENCES_NAME = "com.ol.alquran.terbaru.Audio162559.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";
}
