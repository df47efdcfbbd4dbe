/*
 * Runs playlist work on a background worker: a LOAD intent reads a playlist file, EXPAND builds a
 * larger playlist from the cached one plus string-array resources, and SAVE writes the cached
 * playlist to a file. Intents are handled one at a time, and each outcome is announced by a
 * broadcast. Every status change is also written to a private shared preferences file, so other
 * components can poll it through the static status helpers. The last loaded or expanded playlist
 * lives in a static field shared by all callers, and EXPAND and SAVE both read it. CANCEL is
 * handled in onStartCommand, which flags the running store or expander and stops the service.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162607_PlaylistManager
	extends IntentService
{
	/**
	 * Last playlist loaded or expanded
	 */
	private static Playlist playlist;
	/**
	 * current loader if LOAD action is requested
	 */
	private volatile Playlist.PlaylistStore playlistFile;
	/**
	 * current expander if EXPAND action is requested
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * true if cancellation request detected
	 */
	private volatile boolean cancelled;

	/**
	 * current status; most up to date value is in shared preferences
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio162607_PlaylistManager()
	{
		// The name passed to IntentService is used for its worker thread.
		super(Audio162607_PlaylistManager.class.getSimpleName());
	}

	/**
	 * returns cached playlist. May be null.
	 * 
	 * @return cached playlist
	 */
	static Playlist getPlaylist()
	{
		return Audio162607_PlaylistManager.playlist;
	}

	/**
	 * Loads playlist from file.
	 * 
	 * @param filename
	 *            name of playlist file
	 * @param maxAgeMillisec
	 *            max age in millis; an older file counts as stale
	 * 
	 * @return loaded playlist or null
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisec)
	{
		// Null is returned for a stale, missing, unreadable, cancelled or failed file; the caller
		// tells these apart only through the status this method leaves behind.
		Playlist pl = null;

		// The store is kept in a field rather than a local so that onStartCommand and onDestroy
		// can mark the load in progress as cancelled.
		playlistFile = new Playlist.PlaylistStore();

		if (this.playlistFile != null)
		{
			try
			{
				// The time is taken before loading, so the file age is measured from when the
				// request began.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);

				// When the store reports cancelled or failed, no status is set here, so the status
				// keeps the LOADING value set by onHandleIntent.
				if ( !playlistFile.isCancelled() && !playlistFile.isFailed())
				{

					long fileLastModified = playlistFile.timestamp;
					long fileAge = now - fileLastModified;

					// With the default one-day limit of 86,400,000 ms, a file written two days ago
					// has an age of 172,800,000 ms and is marked STALE without being converted. A
					// limit of zero or less turns the age check off. A negative age, meaning a
					// timestamp in the future, also counts as stale.
					if (maxAgeMillisec > 0 && (fileAge < 0 /* unrealistic */|| fileAge > maxAgeMillisec))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						pl = playlistFile.toPlaylist(this);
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

		return pl;
	}

	/**
	 * get currently running background action status, if any
	 * 
	 * @param context
	 * 
	 * @return {@link PlaylistStatus#UNKNOWN} if no action has been set;
	 *         otherwise the status
	 */
	static PlaylistStatus getStatus(final ContextWrapper context)
	{
		// Reads the persisted value rather than an instance field, so the last status stays
		// visible from any component, even after the service has been destroyed.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162607.PlaylistManager", MODE_PRIVATE);

		if (prefs != null && prefs.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(prefs
				.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Sets playlist to given value.
	 * 
	 * @param playlist
	 */
	static void setPlaylist(final Playlist playlist)
	{
		Audio162607_PlaylistManager.playlist = playlist;
	}

	/**
	 * Saves given playlist to file. Updates state when done
	 * 
	 * @param playlist
	 * @param filename
	 *            name of file to save as
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		// A null playlist or a null or empty filename skips saving and falls through to
		// ERROR_SAVING and an error broadcast.
		boolean save = !(playlist == null || filename == null || "".equals(filename));

		if (save)
		{
			setStatus(PlaylistStatus.SAVING);

			this.playlistFile = new Playlist.PlaylistStore(playlist);
			if (this.playlistFile == null)
			{
				return;
			}

			try
			{
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// On success, PLAYLIST_SAVED carries the filename, and the early return keeps the
				// error path below for bad input or an IOException only.
				Intent intent = new Intent();
				intent.setAction("com.ol.alquran.terbaru.Audio162607.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);

	}

	/**
	 * update status in shared preferences
	 * 
	 * @param status
	 */
	private void setStatus(final PlaylistStatus status)
	{
		// The field is set first because broadcastError reads its name. commit writes
		// synchronously, so anyone polling sees the new status before any broadcast that follows.
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162607.PlaylistManager", MODE_PRIVATE);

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

	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio162607.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status extra comes from the field, so callers set the status before calling this
		// method.
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
		{
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null)
		{
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * @return true if last invocation was an EXPAND action and, so,
	 *         may still be in progress
	 */
	static boolean isExpanding(final ContextWrapper context)
	{
		// These helpers look only at the last persisted status. A run that never reached a final
		// status still reads as in progress.
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * @return true if last invocation was a LOAD or EXPAND action and, so,
	 *         may still be in progress
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * @return true if either last saving or expanding invocation and, so, may
	 *         still be in progress
	 */
	static boolean isSavingOrExpanding(final ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A running load is marked cancelled, but a save in progress is left alone so that it can
		// finish writing.
		if (status != PlaylistStatus.SAVING
			&& this.playlistFile != null
		&& (playlistFile.isPending() || playlistFile.isRunning()))
		{
			this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{

		// Called on the worker thread, one queued intent at a time, in arrival order.
		if (intent != null)
		{
			final String action = intent.getAction();

			if ("com.ol.alquran.terbaru.Audio162607.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String filename =
					intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// If the extra is absent, the limit defaults to one day, which is 86,400,000 ms.
				long maxAgeMillisec =
					intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
						1 /* days */* 24 /* hours */* 60 /* min */* 60 /* sec */* 1000 /* msec */);

				if (filename != null && !"".equals(filename))
				{
					Playlist pl = loadPlaylist(filename, maxAgeMillisec);

					// A load counts as cancelled if the flag is set, the store reports cancelled,
					// or an expander left over from an earlier EXPAND in this instance reports
					// cancelled.
					if ( !cancelled && ((playlistFile == null || !playlistFile.isCancelled())
						&& (expander == null || !expander.isCancelled())))
					{
						// A loaded playlist is cached and announced with PLAYLIST_LOADED.
						// Otherwise PLAYLIST_NOT_LOADED carries the status, which tells STALE,
						// NOT_FOUND or ERROR_LOADING apart.
						broadcastLoaded: {
							if (pl != null)
							{
								if (pl != null)
								{
									Intent intent1 = new Intent();
									intent1
										.setAction("com.ol.alquran.terbaru.Audio162607.PlaylistManager.broadcast.PLAYLIST_LOADED");
									intent1
										.addCategory(Intent.CATEGORY_DEFAULT);
									Audio162607_PlaylistManager.playlist = pl;
									intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
										filename);
									sendBroadcast(intent1);
								}

								break broadcastLoaded;
							}

							Intent intent1 = new Intent();
							intent1
								.setAction("com.ol.alquran.terbaru.Audio162607.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							intent1.addCategory(Intent.CATEGORY_DEFAULT);
							intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(intent1);
						}
					}
					else
					/* user cancelled */
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else
				{
					// Reached when the filename extra is missing or empty.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio162607.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// Expansion works on the cached playlist, so a LOAD or setPlaylist has to come
				// first. A null cache gives ERROR_EXPANDING with no playlist id.
				Playlist pl = playlist;

				if (pl != null)
				{
					String playlistId = pl.id;

					Playlist expanded = null;

					// Each resource id defaults to 0 when its extra is absent.
					int filesId =
						intent.getIntExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);

					int titlesId =
							intent.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",0);

					int descriptionsId =
							intent.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);

					int trackTypesId =
							intent.getIntExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);

					String filename =
							intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

					// A null filename passes this test. savePlaylist then rejects it, so the
					// result is ERROR_SAVING after a successful expansion.
					boolean autoSave =
						! "".equals(filename)
						&& intent
							.getBooleanExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
								false);

					// Breaking out of this labelled block on cancellation skips the expansion and
					// leaves expanded null.
					expandPlaylist: {
						if (cancelled)
						{
							break expandPlaylist;
							// go to return value
						}

						if (pl != null)
						{
							Resources res = getResources();
							if (res != null)
							{
								this.expander = new Playlist.PlaylistExpander(pl.id,
									pl.title);
								if (this.expander != null)
								{
									String[] files = res.getStringArray(filesId),
												titles = res.getStringArray(titlesId);

                                    String[] descriptions =
                                            res.getStringArray(descriptionsId),
                                            trackTypes =
                                                res.getStringArray(trackTypesId);

									// The expander is built from the id and title only, so the
									// remaining metadata is copied over from the cached playlist.
									this.expander.annotation = pl.annotation;
										this.expander.info = pl.info;
										this.expander.creator = pl.creator;
									this.expander.image = pl.image;

                                    expanded = this.expander.expand(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}

					// Cancellation is checked first, so a cancelled run reports
					// CANCELLED_EXPANDING even when a playlist was produced.
					if (cancelled || (expander != null && expander.isCancelled()))
					/* cancelled */
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expanded != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						if (expanded != null)
						{
							Intent intent1 = new Intent();
							intent1
								.setAction("com.ol.alquran.terbaru.Audio162607.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intent1
								.addCategory(Intent.CATEGORY_DEFAULT);
							// The cache is replaced before the broadcast, so receivers that call
							// getPlaylist see the expanded playlist.
							Audio162607_PlaylistManager.playlist = expanded;
							intent1.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
								expanded.id);
							sendBroadcast(intent1);
						}

						// The save happens after the EXPANDED broadcast and sets its own SAVED or
						// ERROR_SAVING status, which overwrites EXPANDED.
						if (autoSave)
						{
							savePlaylist(expanded, filename);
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
			else if ("com.ol.alquran.terbaru.Audio162607.PlaylistManager.action.SAVE".equals(action))
			{
				// savePlaylist sets SAVING again itself and saves whatever playlist is currently
				// cached.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(playlist,
					intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.ol.alquran.terbaru.Audio162607.PlaylistManager.action.CANCEL".equals(action))
			/*
			 * do nothing here; cancellation request should be sent via
			 * startService()
			 */
			{
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread when the intent arrives, before it is queued, so a cancel takes
		// effect while the worker is still busy with an earlier intent.
		boolean isCancel =
			intent != null
				&& "com.ol.alquran.terbaru.Audio162607.PlaylistManager.action.CANCEL".equals(intent.getAction());

		if (isCancel)
		{
			// The flag is never cleared, so later intents handled by this instance also see it as
			// cancelled.
			this.cancelled = true;

			if (this.playlistFile != null)
			{
				this.playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (expander != null)
			{
				expander.cancel();
			}

			stopSelf();
		}

		// The CANCEL intent is still passed on and queued, and onHandleIntent ignores it when it
		// reaches the worker.
		return super.onStartCommand(intent, flags, startId);
	}

}
