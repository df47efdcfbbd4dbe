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
 * Manages playlists.
 * Allows loading, expanding and saving operations to be performed in the
 * background.
 */
public class Audio162596_PlaylistManager extends IntentService
{
	// Private members
	private volatile boolean                    cancelled;
	/**
	 * These fields are written by onStartCommand on the main thread and read by onHandleIntent on
	 * the worker thread, so volatile makes a cancel visible to the running operation.
	 */
	private volatile Playlist.PlaylistExpander  expander;
	private volatile Playlist.PlaylistStore    loader;
	private volatile PlaylistStatus             status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so the current playlist outlives one service instance and is shared with the rest of
	 * the process.
	 */
	private          static Playlist            currentPlaylist;


	/**
	 * Constructs a new instance of PlaylistManager.
	 */
	public Audio162596_PlaylistManager()
	{
		// IntentService names its worker thread with this string and handles queued intents one at
		// a time on it.
		super("Audio162596_PlaylistManager");

	}


	/**
	 * Gets the current playlist.
	 * @return the current playlist, or <code>null</code> if no playlist is loaded.
	 */
	static Playlist getCurrentPlaylist ()
	{

		return currentPlaylist;
	}

	/**
	 * Loads a playlist from a file.
	 * The playlist is loaded only if the timestamp of the file is more recent than
	 * the specified maximum file age, that is the difference between the current
	 * system time in milliseconds and file's timestamp is not negative and not
	 * greater than the specified maximum age in milliseconds.
	 *
	 * If {@code maxFileAgeMillisec} is zero or negative, no age check is performed
	 * and the file will always be loaded.
	 *
	 * @param filename the filename of the playlist.
	 * @param maxFileAgeMillisec the maximum file age in milliseconds; if the file
	 * is older, it will not be loaded.
	 * @return the loaded playlist or <code>null</code> on error.
	 */
	private Playlist loadPlaylist (String filename, long maxFileAgeMillisec)
	{
		long     curTime;
		long     diff;
		Playlist list = null;

		loader = new Playlist.PlaylistStore();

		if ( loader != null )
		{
			try
			{
				// The time is taken before loading, so the load's own duration does not count
				// toward the file age.
				curTime = System.currentTimeMillis();

				loader.load(this, filename);

				// If the loader was cancelled or failed, no status is set here and null is
				// returned, so the status stays LOADING.
				if ( !(loader.isCancelled() || loader.isFailed ())) // If the loader has been neither cancelled nor failed
				{
					// Example: timestamp 1,000,000 and curTime 1,500,000 give a diff of 500,000
					// ms, which is fresh under an 86,400,000 limit. A timestamp later than curTime
					// gives a negative diff and counts as stale.
					diff = curTime - loader.timestamp; // Calculate how old is the file

					if (maxFileAgeMillisec <= 0 || ((diff >= 0) && (diff <= maxFileAgeMillisec)))
					{
						list = loader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH); // Successfully load the playlist
					}
					else
						setStatus(PlaylistStatus.STALE); // The file is not recent enough
				}

			}
			catch (FileNotFoundException e)
			{
				// This catch must stay before the IOException one, because FileNotFoundException
				// is a subclass and Java rejects a subclass catch after its superclass.
				setStatus(PlaylistStatus.NOT_FOUND); // The file has not been found in the filesystem
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING); // Other I/O error
			}
		}

		return list;
	}

	/**
	 * Reads the current status of the PlaylistManager.
	 * For synchronization purposes, the status of PlaylistManager is saved in the
	 * shared application preferences, so it is accessible by all components of
	 * the application.
	 * @param context the context that is requesting the status of PlaylistManager.
	 * @return the status of PlaylistManager or PlaylistStatus.UNKNOWN if the
	 * status is not available.
	 */
	static PlaylistStatus readStatus (ContextWrapper context)
	{
		PlaylistStatus     status = PlaylistStatus.UNKNOWN;
		SharedPreferences  prefs;

		// This uses the same preference file and key as setStatus. The value is an enum name, so
		// valueOf throws IllegalArgumentException if a stored name no longer matches a
		// PlaylistStatus constant.
		prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162596.PlaylistManager", Context.MODE_PRIVATE);
		if ( (prefs != null) && prefs.contains("STATUS"))
			status= PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	/**
	 * Sets a playlist as current.
	 * It is also possible to set the current playlist to <code>null</code>.
	 * @param list the playlist that will become the current playlist.
	 */
	static void setCurrentPlaylist (Playlist list)
	{

		currentPlaylist = list;
	}

	/**
	 * Saves a playlist to a file.
	 * If either {@code list} or {@code filename} is <code>null</code>, or {@code filename}
	 * is empty, a {@link PlaylistStatus#ERROR_SAVING} status will be broadcasted.
	 * @param list the playlist to be saved. Must not be <code>null</code>.
	 * @param filename the file where the playlist will be saved.
	 * Must not be <code>null</code> or empty.
	 */
	private void savePlaylist (Playlist list, String filename)
	{

		if ( (list != null) && (filename != null) && !"".equals(filename))
		{
			// onDestroy does not cancel the loader while the status is SAVING, so this is set
			// before the loader field is replaced.
			setStatus(PlaylistStatus.SAVING);

			loader = new Playlist.PlaylistStore(list);
			if ( loader == null) return;

			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// Broadcasts the message that the playlist has been saved
				Intent intent = new Intent();
				intent.setAction("com.ol.alquran.terbaru.Audio162596.PlaylistManager.broadcast.PLAYLIST_SAVED");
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

		// This is reached for a null list, a null or empty filename, or an IOException while
		// saving; a null filename is left out of the broadcast.
		setStatus (PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Sets the current status of PlaylistManager and saves it to the shared
	 * application preferences.
	 * @param status the current status.
	 */
	private void setStatus (PlaylistStatus status)
	{
		SharedPreferences prefs;
		SharedPreferences.Editor editor = null;

		// The field is set first because the broadcasts read this.status, not the stored
		// preference.
		this.status = status;

		// Puts the new status into the shared preferences
		prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162596.PlaylistManager", Context.MODE_PRIVATE);
		if ( prefs != null )
			editor = prefs.edit();
		if ( editor != null )
		{
			editor.putString("STATUS", status.name());
			// commit writes synchronously, so readStatus in any component sees the new value once
			// this returns.
			editor.commit();
		}
	}

	/**
	 * Broadcasts an error together with the current status.
	 * @param filename the playlist file name, or <code>null</code>.
	 * @param playlistId the playlist id, or <code>null</code>.
	 */
	private void broadcastError (String filename, String playlistId)

	{
		// broadcasts the status that the playlist is not ok
				Intent intent = new Intent();
				intent.setAction("com.ol.alquran.terbaru.Audio162596.PlaylistManager.broadcast.ERROR");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// This carries whatever status was set last, so callers set the error status
				// before calling here.
				intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
				if ( filename != null)
					intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				if ( playlistId != null)
					intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
				sendBroadcast(intent);
	}

	/**
	 * Tells if there is a playlist expanding operation in progress.
	 *
	 * @param context the context that is requesting the status of PlaylistManager.
	 * @return <code>true</code> if there is an expanding operation in progress,
	 * <code>false</code> otherwise.
	 */
	static boolean isExpanding (ContextWrapper context)
	{

		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Tells if there is a loading or expanding operation in progress.
	 *
	 * @param context the context that is requesting the status of PlaylistManager.
	 * @return <code>true</code> if there is a loading or expanding operation
	 * in progress, <code>false</code> otherwise.
	 */
	static boolean isLoadingOrExpanding (ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Tells if there is a saving or expanding operation in progress.
	 *
	 * @param context the context that is requesting the status of PlaylistManager.
	 * @return <code>true</code> if there is a saving or expanding operation
	 * in progress, <code>false</code> otherwise.
	 */
	static boolean isSavingOrExpanding (ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Called by the system when the service is first created.
	 * Do not call this method directly.
	 * Do nothing
	 */
	@Override
	public void onCreate ()
	{

		super.onCreate();
	}

	/**
	 * Called by the system to notify a service that it is no longer used and is
	 * being removed.
	 * Do not call this method directly.
	 * This method cancels pending loading and expanding operations.
	 */
	@Override
	public void onDestroy ()
	{

		// Stops loading the playlist only if not saving the playlist
		if ( (status != PlaylistStatus.SAVING) && (loader != null) &&
			 (loader.isPending() || loader.isRunning ()))
		{
			loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}

		// Prevents from expanding the playlist
		if ( (expander != null) && (expander.isPending () || expander.isRunning ()))
			expander.cancel ();

		super.onDestroy();
	}

	/**
	 * Called by the system to handle a queued intent.
	 * Do not call this method directly.
	 * Depending on the intent action, invokes the appropriate service action.
	 */
	@Override
	protected void onHandleIntent (Intent intent)
	{
		String action, filename, playlistId;
		long maxFileAge;
		Playlist list = null;

		if ( intent != null )
		{
			action = intent.getAction();

			if ("com.ol.alquran.terbaru.Audio162596.PlaylistManager.action.LOAD".equals(action))
			{
				// Setting this first lets isLoadingOrExpanding report true from the moment the
				// intent is handled.
				setStatus(PlaylistStatus.LOADING);

				// Loads a playlist
				filename   = intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default is 86,400,000 ms (24 × 60 × 60 × 1000, one day); zero or a negative
				// value disables the age check.
				maxFileAge = intent.getLongExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); // ms
				if ( (filename == null) || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				// If the file is older than the specified age, it will not be loaded
				list = loadPlaylist (filename, maxFileAge);

				// A cancel that arrived during loading wins over any result, even a loaded
				// playlist.
				if ( cancelled || ((loader != null) && loader.isCancelled()) ||
								  ((expander != null) && expander.isCancelled()))
				{
					// The playlist has been cancelled during loading
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if ( list == null )
				{
					// Communicates that no valid playlist can be loaded
					Intent intentNot = new Intent();
					intentNot.setAction("com.ol.alquran.terbaru.Audio162596.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					intentNot.addCategory(Intent.CATEGORY_DEFAULT);
					// This holds the status left by loadPlaylist: STALE, NOT_FOUND, ERROR_LOADING,
					// or still LOADING if the loader failed without throwing.
					intentNot.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
					intentNot.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intentNot);
				}
				else
				{
					// This is set only on success; a failed or stale load keeps the previous
					// current playlist.
					currentPlaylist = list;

					// Broadcasts the message the playlist has been loaded
					Intent intentLoad = new Intent();
					intentLoad.setAction("com.ol.alquran.terbaru.Audio162596.PlaylistManager.broadcast.PLAYLIST_LOADED");
					intentLoad.addCategory(Intent.CATEGORY_DEFAULT);
					intentLoad.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intentLoad);
				}

			}
			else if ("com.ol.alquran.terbaru.Audio162596.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				Resources res = null;
				int      arraysId, namesId, descrId , typesId;
				String[] files, names, descr, typesStr;
				boolean  save;

				list = getCurrentPlaylist();
				if ( list == null )
				{
					// No current playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// The id is kept before list is replaced or cleared, so the error broadcasts below
				// can still name the playlist.
				playlistId = list.id;
				// Each id defaults to 0 when the extra is missing; getStringArray throws
				// Resources.NotFoundException for an id that does not exist, and that exception is
				// not caught here.
				arraysId   = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
				namesId    = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
				descrId    = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				typesId    = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				filename   = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// A null filename passes this test, because "".equals(null) is false; savePlaylist
				// then rejects it with ERROR_SAVING.
				save       = !"".equals(filename) &&
				              intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

				// The expansion has been cancelled
				if ( cancelled )
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, list.id);
					list = null;
					return;
				}
				else if ( list != null )
				{
					res = getResources();
					if ( res != null )
					{
						expander = new Playlist.PlaylistExpander (list.id, list.title);
						if ( expander != null )
						{
							files    = res.getStringArray(arraysId);
							names    = res.getStringArray(namesId);
							descr    = res.getStringArray(descrId);
							typesStr = res.getStringArray(typesId);

							// The metadata is copied before expand, so the built playlist keeps
							// the original author, link, description and image.
							expander.author      = list.author;
							expander.link        = list.link;
							expander.description = list.description;
							expander.imageUrl    = list.imageUrl;
							list = expander.expand(files, names, descr, typesStr).build();
						}
						else
							list = null;
					}
					else
						list = null;
				}

				// A cancel during expansion wins over a built playlist, which is then discarded.
				if ( (expander != null) && expander.isCancelled())
				{
					// The playlist has been cancelled during expansion
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				else if ( list != null )
				{
					// Playlist expansion done. Adds the new playlist.
					setStatus(PlaylistStatus.EXPANDED);
					// The expanded playlist becomes current before the broadcast, so receivers see
					// it; a requested save then moves the status on to SAVING and then SAVED or
					// ERROR_SAVING.
					currentPlaylist = list;

					// Broadcasts the message that the playlist has been expanded
					Intent intentExp = new Intent();
					intentExp.setAction("com.ol.alquran.terbaru.Audio162596.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					intentExp.addCategory(Intent.CATEGORY_DEFAULT);
					intentExp.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", list.id);
					sendBroadcast(intentExp);

					// Saves the expanded playlist if requested
					if ( save ) savePlaylist(list, filename);
				}
				else
				{
					// The playlist could not be expanded
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio162596.PlaylistManager.action.SAVE".equals(action))
			{
				// With no current playlist, savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				list = getCurrentPlaylist();
				filename   = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				savePlaylist(list, filename);
			}
			else if ("com.ol.alquran.terbaru.Audio162596.PlaylistManager.action.CANCEL".equals(action))
			{
				// Nothing to do here, cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling <code>startService(Intent)</code>.
	 * Do not call this method directly.
	 * If the action is the cancel action, it cancels pending load and expand
	 * operations and stops the service; save operations are not stopped.
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{

		if ( (intent != null) &&
			 "com.ol.alquran.terbaru.Audio162596.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			// This runs on the main thread when startService is called, even while an operation is
			// running. The flag is never cleared on this instance.
			cancelled = true;

			// Prevents the loading operation to start (if it did not already), then
			// terminates pending loading and expanding operations (it does not stop
			// saving operations).
			if ( loader != null)
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			if ( expander != null)
				expander.cancel ();

			// Prevents the service from running other operations
			stopSelf();
		}

		// The CANCEL intent is still queued here; onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}
}
