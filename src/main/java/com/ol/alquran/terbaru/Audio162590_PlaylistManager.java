/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a broadcast with CATEGORY_DEFAULT. Progress is kept in a volatile
 * status field and mirrored to private SharedPreferences, so other components can read it through
 * the static helpers. The playlist is held in a static field shared across service instances: an
 * expand request builds on whatever the last load, expand or setPlaylist left there, and a save
 * request writes that same playlist. Cancel requests are handled in onStartCommand, which sets a
 * flag, cancels the active store or expander and stops the service.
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

public class Audio162590_PlaylistManager extends IntentService
{
	/**
	 * SharedPreferences file in which setStatus stores the status name under the STATUS key and
	 * getStatus reads it back.
	 */
	private static final String PLAYLIST_MANAGER_PREFS_ID = "com.ol.alquran.terbaru.Audio162590.PlaylistManager";
	private static final String PROGRESS_KEY_STATUS = "STATUS";

	/**
	 * Actions accepted by onHandleIntent; CANCEL is acted on in onStartCommand instead.
	 */
	private static final String ACTION_LOAD_PLAYLIST = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.action.CANCEL";

	/**
	 * Outcome broadcasts; receivers tell which file or playlist they concern by the FILENAME or
	 * PLAYLIST_ID extra.
	 */
	private static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_PLAYLIST_MANAGER_ERROR = "com.ol.alquran.terbaru.Audio162590.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_KEY_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_KEY_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	private static final String EXTRA_KEY_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_KEY_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_KEY_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_KEY_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_KEY_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_KEY_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_KEY_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * 86,400,000 ms is 24 hours, the maximum age used when a load intent carries no
	 * MAX_AGE_MILLISECS extra.
	 */
	private static final long PLAYLIST_DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * The store doing the current load or save, kept so onStartCommand and onDestroy can cancel
	 * it; volatile because those run on the main thread while the work runs on the worker thread.
	 */
	private volatile Playlist.PlaylistStore loader
;
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set only by a cancel request and never cleared, so it stays set for the rest of this service
	 * instance.
	 */
	private volatile boolean cancelled ;


	/**
	 * In-memory copy of the last status; broadcastError and the not-loaded broadcast read it, so
	 * it must be set before they are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;


	/**
	 * Static, so the playlist outlives the service instance between requests.
	 */
	private static Playlist currentPlaylist ;

	public Audio162590_PlaylistManager()
	{
		super("Audio162590_PlaylistManager");
	}

	/**
	 * Returns the playlist only when the store loaded it without cancellation or failure and it is
	 * not too old; otherwise returns null, with the status set to STALE, NOT_FOUND or
	 * ERROR_LOADING, or left as it was when the store reports cancellation or failure without
	 * throwing.
	 */
	private Playlist loadPlaylist(String filename,
		final long maxAgeMillisecs)
	{
		Playlist p = null;
		Playlist.PlaylistStore l = null;

		l = new Playlist.PlaylistStore();

		if (l != null)
		{
			this.loader = l;

			try
			{
				// Sampled before loading, so time spent reading the file does not add to the age.
				final long currentTimeMillis = System.currentTimeMillis();

				l.load(this,
					filename);

				if (!l.isCancelled() && !l.isFailed())
				{
					// Example: with the default limit of 86,400,000, a file stamped 25 hours
					// earlier has an age of 90,000,000, which is over the limit, so it is STALE
					// and null is returned; a timestamp in the future gives a negative age and is
					// also STALE.
					final long ageMillisecs = currentTimeMillis - l.timestamp;

					// A non-positive maximum age accepts a playlist of any age
					if (maxAgeMillisecs > 0 && ( ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs))
					{
						setStatus(PlaylistStatus.STALE);
					} else {
						p = l.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (final FileNotFoundException io) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException i) {
				i.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return p;
	}

	/**
	 * Needs a non-null playlist and a non-empty filename; if either is missing, or the store
	 * throws IOException, the status becomes ERROR_SAVING and an error broadcast is sent.
	 */
	private void savePlaylist(final Playlist p,
		final String filename)
	{
		if (p != null && filename != null && !"".equals(filename))
		{
			this.setStatus(PlaylistStatus.SAVING);

			// Replacing the loader while the status is SAVING means onDestroy will not cancel this
			// store.
			this.loader = new Playlist.PlaylistStore(p);

			if (this.loader == null)
			{
				return;
			}

			try {
				this.loader.save(this, filename);

				this.setStatus(PlaylistStatus.SAVED);

				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_KEY_FILENAME, filename);
				this.sendBroadcast(broadcastIntent);

				// Returning here skips the error reporting below, which only a failed or skipped
				// save reaches.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit() writes synchronously, so getStatus called from another component sees the new value
	 * as soon as this returns.
	 */
	private void setStatus(final PlaylistStatus status)
	{
		this.status = status;

		final SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS_ID,
			Context.MODE_PRIVATE);

		if (prefs != null)
		{
			final SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString(PROGRESS_KEY_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra is read from the field, so callers set the status first; the filename and
	 * id extras are added only when non-null.
	 */
	private void broadcastError(final String filename,
		final String name)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PLAYLIST_MANAGER_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_KEY_STATUS, this.status.name());
		if (filename != null) broadcastIntent.putExtra(EXTRA_KEY_FILENAME, filename);
		if (name != null) broadcastIntent.putExtra(EXTRA_KEY_PLAYLIST_ID, name);
		this.sendBroadcast(broadcastIntent);
	}
 
	/**
	 * Gives UNKNOWN when no status has been stored yet; otherwise parses the enum name that
	 * setStatus wrote.
	 */
	static PlaylistStatus getStatus(final ContextWrapper cw)
	{
		PlaylistStatus res = PlaylistStatus.UNKNOWN; 

    	final SharedPreferences prefs = cw.getSharedPreferences(PLAYLIST_MANAGER_PREFS_ID,
			Context.MODE_PRIVATE);

    	if (prefs != null && prefs.contains(PROGRESS_KEY_STATUS))
    	{
    		res = PlaylistStatus.valueOf(prefs.getString(PROGRESS_KEY_STATUS,
    			PlaylistStatus.UNKNOWN.name()));
    	}

    	return res;
	}

	/**
	 * These helpers let other components check, from the stored status, whether the service is
	 * busy.
	 */
	static boolean isExpanding(final ContextWrapper cw)
	{
		return (getStatus(cw) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(final ContextWrapper cw)
	{
		final PlaylistStatus status = getStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper cw)
	{
		final PlaylistStatus status = getStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static Playlist getPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Lets callers supply the playlist that a later expand or save request will use.
	 */
	static void setPlaylist(final Playlist p)
	{
		currentPlaylist = p;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * A running store is cancelled unless the status is SAVING, so a save in progress is left to
	 * finish; a running expander is always cancelled.
	 */
	@Override
	public void onDestroy()
	{
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning()))
		{
			this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action))
			{
				// Set first, so isLoadingOrExpanding reports true while the file is read.
				setStatus(PlaylistStatus.LOADING);

				Playlist p = null;

				final String filename = intent.getStringExtra(EXTRA_KEY_FILENAME);

				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_KEY_MAX_AGE_MILLISECS,
					PLAYLIST_DEFAULT_MAX_AGE_MILLISECS);

				if (filename != null && !"".equals(filename))
				{
					p = loadPlaylist(filename,
						maxAgeMillisecs);

					// Cancellation is checked before the result, so a cancelled request reports
					// CANCELLED_LOADING even if a playlist came back; an expander cancelled by an
					// earlier request also counts here.
					if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);

						this.broadcastError(filename, null);

					} else if (p != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Stored before the broadcast is sent, so receivers that call getPlaylist
						// get the new playlist.
						currentPlaylist = p;
						broadcastIntent.putExtra(EXTRA_KEY_FILENAME, filename);
						this.sendBroadcast(broadcastIntent);
					} else {
						// Reached when no playlist came back and nothing was cancelled; the STATUS
						// extra tells the reason, e.g. STALE or NOT_FOUND.
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_KEY_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_KEY_FILENAME, filename);
						this.sendBroadcast(broadcastIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				}

			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist p = null;

				final Playlist basePlaylist = currentPlaylist;
				String id;

				if (basePlaylist != null)
				{
					id = basePlaylist.id;

					// Each extra is the resource id of a string array, and the four arrays are
					// passed together to the expander; each id defaults to 0 when absent.
					final int filesResIdSuffixes = intent.getIntExtra(EXTRA_KEY_FILES_RES_ID,
						0);
					final int titlesResIdSuffixes = intent.getIntExtra(EXTRA_KEY_TITLES_RES_ID,
							0);
					final int descriptionsResIdSuffixes = intent.getIntExtra(EXTRA_KEY_DESCRIPTIONS_RES_ID,
						0);
					final int typesResIdSuffixes = intent.getIntExtra(EXTRA_KEY_TRACK_TYPES_RES_ID,
						0); 
					final String filename = intent.getStringExtra(EXTRA_KEY_FILENAME);
					boolean savePlaylistToFileAfterExpanding = true;

					// An empty filename turns off saving whatever the extra says; otherwise saving
					// happens only when SAVE_AFTER_EXPANDING is true.
					if ("".equals(filename))
					{
						savePlaylistToFileAfterExpanding = false;
					} else {
						savePlaylistToFileAfterExpanding = intent.getBooleanExtra(EXTRA_KEY_SAVE_AFTER_EXPANDING,
							false);
					}


					// The flag is read once, so the skip below and the reporting branch further
					// down agree even if a cancel arrives in between.
					final boolean cancelledBeforeExpanding = this.cancelled;
					if (cancelledBeforeExpanding)
					{
						p = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylist.id);
					} else if (basePlaylist != null) {
						final Resources res = getResources();
						if (res != null)
						{
							this.expander = new Playlist.PlaylistExpander(basePlaylist.id,
								basePlaylist.title);
							if (this.expander != null)
							{
								final String[] files = res.getStringArray(filesResIdSuffixes);
								final String[] titles = res.getStringArray(titlesResIdSuffixes);
								final String[] descriptions = res.getStringArray(descriptionsResIdSuffixes);
								final String[] types = res.getStringArray(typesResIdSuffixes);

								final Playlist.PlaylistExpander e = this.expander;
								// The expander gets the id and title from its constructor; the
								// remaining metadata is copied from the base playlist here.
								e.description = basePlaylist.description;
								e.category = basePlaylist.category;
								e.author = basePlaylist.author;
								e.language = basePlaylist.language;

								p = e.expand(
									files,
									titles,
									descriptions,
									types
								).build();
							}
						}
					}

					// Reporting order: a cancel seen before expanding, then the expander's own
					// cancellation, then success, and any other result counts as ERROR_EXPANDING.
					if (cancelledBeforeExpanding)
					{
						// Already reported when the expansion was skipped.
					} else if ( this.expander != null && this.expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (p != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (p != null)
						{
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = p;
							broadcastIntent.putExtra(EXTRA_KEY_PLAYLIST_ID, p.id);
							this.sendBroadcast(broadcastIntent);
						}

						// Saving runs after the EXPANDED broadcast and moves the status on to
						// SAVING and then SAVED or ERROR_SAVING.
						if (savePlaylistToFileAfterExpanding)
						{
							savePlaylist(p,
								filename);
						}
					}  else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					// No base playlist was loaded or set, so there is no id to report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

					final String filename = intent.getStringExtra(EXTRA_KEY_FILENAME);
					// Saves the shared static playlist; savePlaylist sets SAVING again and does
					// the error reporting.
					savePlaylist(getPlaylist(), filename);

			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand()
			}
		}
	}

	/**
	 * Runs on the main thread when the intent arrives, before it is queued for onHandleIntent, so
	 * a cancel reaches the job already running instead of waiting behind it. The cancel intent is
	 * still passed to super and queued, where onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent,
		int flags,
		int startId)
	{
		if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
		{
			this.cancelled = true;

			if (this.loader != null)
			{
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (this.expander != null)
			{
				this.expander.cancel();
			}


			this.stopSelf();


		}

		return super.onStartCommand(intent, flags, startId);
	}
}
