/*
 * Runs playlist work on the IntentService's single background thread. LOAD reads a stored playlist
 * through a PlaylistStore and keeps it only if it is young enough. EXPAND builds a fuller playlist
 * from the current one plus four string-array resources, and SAVE writes the current playlist to a
 * file. Results pass through the static currentPlaylist and are announced by broadcasts, and each
 * handler records a PlaylistStatus in a field and in shared preferences so the static helpers can
 * query progress. A CANCEL intent is caught in onStartCommand before it is queued, so it can flag
 * the running store or expander.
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

/**
 * <p>Kind of a playlist repository and broker: loads the saved playlist,
 * expands it and saves playlists in the background.</p>
 */
public class Audio162547_PlaylistManager extends IntentService
{
	/**
	 * Static, so it outlives each service instance; LOAD and EXPAND replace it only on success,
	 * while EXPAND and SAVE read it as their input.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy read these from outside the worker thread that
	 * creates them.
	 */
	private volatile Playlist.PlaylistStore store;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by CANCEL and never reset in this class, so later LOAD or EXPAND intents handled by the
	 * same instance also report cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the persisted status; it feeds the STATUS extra of broadcasts and the check in
	 * onDestroy.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio162547_PlaylistManager()
	{
		super("Audio162547_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns null unless the load is neither cancelled nor failed and the stored timestamp is
	 * within maxAgeMillisecs. With a limit of 86400000 and a timestamp 90000000 ms before
	 * loadStart, the status becomes STALE and null is returned. A maxAgeMillisecs of zero or less
	 * disables the check. If the store ends cancelled or failed without throwing, the status stays
	 * LOADING.
	 */
	private Playlist loadPlaylist(String playlistFilename, final long maxAgeMillisecs)
	{
		Playlist newPlaylist = null;
		store = new Playlist.PlaylistStore();
		if (null != store)
		{
			try
			{
				// Taken before reading, so the time spent loading does not count toward the age.
				final long loadStart = System.currentTimeMillis();
				store.load(this, playlistFilename);
				if (! (store.isCancelled() || store.isFailed()))
				{
					final long ageMillisecs = loadStart - store.timestamp;
					// A negative age means the timestamp lies in the future; it is treated as
					// stale too.
					if (maxAgeMillisecs > 0 && (ageMillisecs < 0L || ageMillisecs > maxAgeMillisecs))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						newPlaylist = store.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// Must precede the IOException catch, since FileNotFoundException is a subclass of
				// it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return newPlaylist;
	}

	/**
	 * Returns UNKNOWN when nothing has been persisted yet; a stored name matching no constant
	 * would make valueOf throw.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162547.PlaylistManager", Context.MODE_PRIVATE);
		if (null != prefs && prefs.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Succeeds only with a non-null playlist and a non-empty filename; any other input, or an
	 * IOException, ends in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String playlistFilename)
	{
		if (null != playlist && null != playlistFilename && ! "".equals(playlistFilename))
		{
			setStatus(PlaylistStatus.SAVING);
			store = new Playlist.PlaylistStore(playlist);
			if (null == store)
			{
				return;
			}
			try
			{
				store.save(this, playlistFilename);
				setStatus(PlaylistStatus.SAVED);

				// SAVE ACTION DONE -> BROADCAST
				final Intent broadcast = new Intent();
				broadcast.setAction("com.ol.alquran.terbaru.Audio162547.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFilename);
				sendBroadcast(broadcast);

				// Returning here skips the error path below.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFilename, null);
	}

	/**
	 * Uses commit, which writes synchronously, so getStatus sees the new value as soon as this
	 * returns.
	 */
	private void setStatus(final PlaylistStatus playlistStatus)
	{
		status = playlistStatus;
		// persist status in shared prefs
		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162547.PlaylistManager", Context.MODE_PRIVATE);
		if (null != prefs)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (null != edit)
			{
				edit.putString("STATUS", playlistStatus.name());
				edit.commit();
			}
		}
	}

	/**
	 * Carries the current status, so receivers can tell which step failed; filename and id are
	 * added only when non-null.
	 */
	private void broadcastError(String playlistFilename, String playlistId)
	{
		final Intent broadcast = new Intent();
		broadcast.setAction("com.ol.alquran.terbaru.Audio162547.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (null != playlistFilename)
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFilename);
		if (null != playlistId)
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast);
	}

	/**
	 * These helpers read the persisted status rather than the field, so callers need only a
	 * context, not the service instance.
	 */
	static boolean isExpanding(final ContextWrapper context)
	{
		return PlaylistStatus.EXPANDING == Audio162547_PlaylistManager.getStatus(context);
	}

	static boolean isLoadingOrExpanding(final ContextWrapper context)
	{
		final PlaylistStatus status = Audio162547_PlaylistManager.getStatus(context);
		return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;
	}

	static boolean isSavingOrExpanding(final ContextWrapper context)
	{
		final PlaylistStatus status = Audio162547_PlaylistManager.getStatus(context);
		return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 * @see Audio162547_PlaylistManager#onStartCommand(Intent, int, int)
	 * @see Audio162547_PlaylistManager#getStatus(ContextWrapper)
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (null == intent)
			return;
		final String action = intent.getAction();

		if ("com.ol.alquran.terbaru.Audio162547.PlaylistManager.action.LOAD".equals(action))
		{
			setStatus(PlaylistStatus.LOADING);
			final String playlistFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
			// default maximum age: one day
			final long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
			if (null == playlistFilename || "".equals(playlistFilename))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(playlistFilename, null);
			}
			else
			{
				final Playlist newPlaylist = loadPlaylist(playlistFilename, maxAgeMillisecs);
				// Checked after loading, so a cancel wins even when a playlist was read; the
				// expander may be one left from an earlier EXPAND in this instance.
				if (cancelled || (null != store && store.isCancelled()) || (null != expander && expander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(playlistFilename, null);
				}
				else
				{
					// Null covers stale, not found, read error and a silent store failure; the
					// STATUS extra of the NOT_LOADED broadcast tells these apart.
					if (null != newPlaylist)
					{
						// LOAD ACTION DONE --> BROADCAST
						if (null != newPlaylist)
						{
							final Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio162547.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = newPlaylist;
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFilename);
							sendBroadcast(broadcast);
						}
					}
					else
					{
						// LOAD ACTION FAILED --> BROADCAST
						final Intent broadcast = new Intent();
						broadcast.setAction("com.ol.alquran.terbaru.Audio162547.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", playlistFilename);
						sendBroadcast(broadcast);
					}
				}
			}
		}
		else if ("com.ol.alquran.terbaru.Audio162547.PlaylistManager.action.EXPAND".equals(action))
		{
			setStatus(PlaylistStatus.EXPANDING);

			// Reads the shared playlist once, so the expansion works on that object even if it is
			// replaced meanwhile.
			Playlist playlist = currentPlaylist;

			Playlist newPlaylist = null;
			String playlistId = "";

			if (null != playlist)
			{
				playlistId = playlist.id;
				// A missing extra yields 0, which getStringArray rejects with
				// Resources.NotFoundException.
				final int titlesArrResId     = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",        0);
				final int descsArrResId      = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",  0);
				final int trackTypesArrResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",   0);
				final int urlsArrResId       = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",          0);
				final String playlistFileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// A missing extra gives null, and "".equals(null) is false, so this is true;
				// savePlaylist then rejects the null name with ERROR_SAVING.
				final boolean containsFileName = ! "".equals(playlistFileName);
				final boolean saveAfterExpanding = intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

				if (cancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				}
				else
				{
					if (null != playlist)
					{
						final Resources resources = getResources();
						if (null != resources)
						{
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (null != expander)
							{
								final String[] urls       = resources.getStringArray(urlsArrResId);
								final String[] titles     = resources.getStringArray(titlesArrResId);
								final String[] descs      = resources.getStringArray(descsArrResId);
								final String[] trackTypes = resources.getStringArray(trackTypesArrResId);
								expander.creator             = playlist.creator;
								expander.info                = playlist.info;
								expander.location            = playlist.location;
								expander.image               = playlist.image;
								// The expander copies the original playlist's metadata, then
								// builds a new playlist from the four parallel arrays.
								newPlaylist = expander.expand(urls, titles, descs, trackTypes).build();
							}
						}
					}
				}

				// A cancel during expansion takes precedence over any result produced.
				if (null != expander && expander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				else if (null != newPlaylist)
				{
					setStatus(PlaylistStatus.EXPANDED);
					if (null != newPlaylist)
					{
						// EXPAND ACTION DONE --> BROADCAST
						final Intent broadcast = new Intent();
						broadcast.setAction("com.ol.alquran.terbaru.Audio162547.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = newPlaylist;
						broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
						sendBroadcast(broadcast);
					}
					// Saving follows the EXPANDED broadcast, so the status moves on from EXPANDED
					// to SAVING and then SAVED or ERROR_SAVING.
					if (containsFileName && saveAfterExpanding)
					{
						savePlaylist(newPlaylist, playlistFileName);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			// EXPAND NOT POSSIBLE
			else
			{
				// With no current playlist there is no id to report, so the error broadcast
				// carries neither id nor filename.
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
		}
		else if ("com.ol.alquran.terbaru.Audio162547.PlaylistManager.action.SAVE".equals(action))
		{
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
		}
		else if ("com.ol.alquran.terbaru.Audio162547.PlaylistManager.action.CANCEL".equals(action))
		{
			// cancelling is handled in onStartCommand
		}
	}

	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId)
	{
		// Runs before the intent is queued, so a CANCEL reaches a load or expansion while
		// onHandleIntent is still busy with it.
		if (null !=  intent && "com.ol.alquran.terbaru.Audio162547.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelled = true;
			if (null != store)
			{
				store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (null != expander)
			{
				expander.cancel();
			}
			// Requests a stop, after which onDestroy cancels whatever is still running.
			stopSelf();
		}
		// The CANCEL intent is still queued here, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// only cancel if actually loading or expanding, not if saving
		if (PlaylistStatus.SAVING != status && null != store && (store.isRunning()))
		{
			store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (null != expander && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}
}
