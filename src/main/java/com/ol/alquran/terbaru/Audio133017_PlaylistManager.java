package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Service to handle loading, expanding and saving of playlists. The service
 * uses the {@link IntentService} class to queue the requests, so the actions
 * will be handled in the method {@link #onHandleIntent(Intent)} (which is
 * executed on a background thread).
 *
 */
public class Audio133017_PlaylistManager extends IntentService {

	/* INTENT EXTRA TRANSACTION KEYS */

	/** Prefix for intent keys. */
	private static final String TRANSACTION_KEY_PREFIX = "com.ol.alquran.terbaru.PlaylistManager.extra.";

	/** Key for the file name. */
	private static final String EXTRA_FILENAME = TRANSACTION_KEY_PREFIX
			+ "FILENAME";

	/** Key for the original playlist ID. */
	private static final String EXTRA_PLAYLIST_ID = TRANSACTION_KEY_PREFIX
			+ "PLAYLIST_ID";

	/** Key for the status. */
	private static final String EXTRA_STATUS = TRANSACTION_KEY_PREFIX + "STATUS";

	/** Key to whether the file should be saved once expanded. */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = TRANSACTION_KEY_PREFIX
			+ "SAVE_AFTER_EXPANDING";

	/** Key for the maximum age of a playlist before it is stale. */
	private static final String EXTRA_MAX_AGE_MILLISECS = TRANSACTION_KEY_PREFIX
			+ "MAX_AGE_MILLISECS";

	/** ID for the array of audio track filenames. */
	private static final String EXTRA_FILES_RES_ID = TRANSACTION_KEY_PREFIX
			+ "FILES_RES_ID";

	/** ID for the array of audio track titles. */
	private static final String EXTRA_TITLES_RES_ID = TRANSACTION_KEY_PREFIX
			+ "TITLES_RES_ID";

	/** ID for the array of audio track descriptions. */
	private static final String EXTRA_DESCRIPTIONS_RES_ID = TRANSACTION_KEY_PREFIX
			+ "DESCRIPTIONS_RES_ID";

	/** ID for the array of audio track types. */
	private static final String EXTRA_TRACK_TYPES_RES_ID = TRANSACTION_KEY_PREFIX
			+ "TRACK_TYPES_RES_ID";

	/* BROADCAST ACTIONS */

	/** Broadcast action when a list has been loaded. */
	private static final String ACTION_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/** Broadcast action when a list has been expanded. */
	private static final String ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/** Broadcast action when a list has been saved. */
	private static final String ACTION_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** Broadcast action when a list has not been loaded. */
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/** Broadcast action when a general error is caught. */
	private static final String ACTION_PLAYLIST_ERROR = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.broadcast.ERROR";

	/**
	 * Request actions use their own prefix, separate from the extra keys and broadcast actions.
	 */
	private static final String ACTION_PREFIX = "com.ol.alquran.terbaru.Audio133017.PlaylistManager.action.";

	/** Job request type for cancelling the current job. */
	private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";

	/* REQUEST ACTION METHODS */

	/** Job request type for loading a playlist from a file. */
	private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";

	/**
	 * Job request type for building a playlist from the current playlist and
	 * a set of audio track resource arrays. The expanded playlist is saved
	 * only if {@link #EXTRA_SAVE_AFTER_EXPANDING} is set.
	 */
	private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";

	/**
	 * Job request type for saving the currently loaded playlist into a file.
	 */
	private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";

	/* PARAMETER KEY OBJECTS */

	/** Shared preferences key to the component. */
	private static final String PREF_KEY = "com.ol.alquran.terbaru.Audio133017.PlaylistManager";

	// CURRENT PLAYLIST //////////////

	/** Current instance of the playlist loaded. */
	private static Playlist currentPlaylist = null;

	// CURRENT TRANSACTION ///////////

	/** Current instance of the loader that loads or saves the playlist. */
	private volatile Playlist.PlaylistStore loader = null;

	/** Current instance of the expander that expands the playlist. */
	private volatile Playlist.PlaylistExpander expander = null;

	// FLAGS /////////////////////////

	/** Whether the current job has been cancelled. */
	private volatile boolean cancelled = false;

	/** Status of the current transaction. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/* STATUS INFORMATION FOR THE ACTIVITY */

	/** Returns the status saved in the preferences. */
	static PlaylistStatus getStatus(ContextWrapper context) {

		// DEFAULT VALUES
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// PREFERENCES FILE
		SharedPreferences pref = null;

		// GET PREFERENCES
		pref = context.getSharedPreferences(PREF_KEY, MODE_PRIVATE);

		// CHECK PREFERENCES
		if (pref != null && pref.contains("STATUS")) {
			// valueOf throws IllegalArgumentException if the stored string is not the name of a
			// PlaylistStatus constant.
			status = PlaylistStatus.valueOf(pref.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}

		// RETURN
		return status;

	}

	/* PUBLIC METHODS */

	/** Returns the current instance of the {@link #currentPlaylist}. */
	static Playlist getCurrentPlaylist() {
		// Static, so the list outlives each service instance and can be read by the activity.
		return currentPlaylist;
	}

	/** Resets the current playlist. */
	static void setCurrentPlaylist(Playlist playlist) {
		Audio133017_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Creates a Playlists manager thread in the background, ready to receive
	 * jobs.
	 */
	public Audio133017_PlaylistManager() {

		// Names the single worker thread that runs onHandleIntent.
		super("Audio133017_PlaylistManager");

	}

	/** Sets the status of the thread. */
	@SuppressWarnings("boxing")
	private void setStatus(PlaylistStatus status) {

		// SAVE STATUS
		this.status = status;

		// GET PREFERENCES
		SharedPreferences pref = getSharedPreferences(PREF_KEY, MODE_PRIVATE);
		// The status goes both to the field, which broadcasts read, and to preferences, which the
		// static checks read.
		if (pref != null) {

			// EDITOR
			SharedPreferences.Editor edit = pref.edit();
			if (edit != null) {

				// PUT VALUES
				edit.putString("STATUS", status.name());

				// EDIT PREFERENCES
				edit.commit();

			}

		}

	}

	/* LOAD PLAYLIST */

	/** Loads the playlist. */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		// Stays null when the read is cancelled or fails, when the list is stale, or when an
		// exception is caught.
		Playlist playlist = null;

		// INSTANTIATE OBJECT PLAYLIST LOADER
		this.loader = new Playlist.PlaylistStore();
		if (this.loader == null) {
			return playlist;
		}

		// SOMETHING TO DO
		try {

			// TIME
			long time = System.currentTimeMillis();

			// OPEN AUDIO PLAY LIST
			this.loader.load(this, filename);

			// CHECK CANCELLED OR FAILED
			if (this.loader.isCancelled() || this.loader.isFailed()) {
				// A cancelled or failed read that throws nothing leaves the status at LOADING.
				return playlist;
			}

			// AGE OF THE SAVED PLAYLIST
			long age = time - this.loader.timestamp;

			// CHECK STALE
			boolean stale = maxAgeMillisecs > 0L
					&& (age < 0L || age > maxAgeMillisecs);
			// Example: with the default one-day limit of 86400000 ms, a list saved 25 hours ago
			// has an age of 90000000 ms and is stale. A negative age, meaning a timestamp in the
			// future, is stale too. A maxAgeMillisecs of 0 or less turns the check off.
			if (stale) {

				// SET STATUS
				setStatus(PlaylistStatus.STALE);

			} else {

				// CREATE NEW LIST
				playlist = this.loader.toPlaylist(this);

				// SET STATUS
				setStatus(PlaylistStatus.FRESH);

			}

		} catch (FileNotFoundException e) {

			// ERROR
			setStatus(PlaylistStatus.NOT_FOUND);

		} catch (IOException e) {

			// ERROR WHILE LOADING PLAYLIST
			e.printStackTrace();

			// SET STATUS
			setStatus(PlaylistStatus.ERROR_LOADING);

		}

		// RETURN
		return playlist;

	}

	/* SAVE PLAYLIST */

	/** Saves the playlist. */
	private void savePlaylist(Playlist playlist, String filename) {

		// VALIDATE
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// CHANGE STATUS
		setStatus(PlaylistStatus.SAVING);

		// INSTANTIATE NEW PLAYLIST DATA
		this.loader = new Playlist.PlaylistStore(playlist);
		// As in loadPlaylist, the write goes through a new store built from the given list.
		if (this.loader == null) {
			return;
		}

		// SAVE FILE
		try {

			// SAVE
			this.loader.save(this, filename);

			// SET STATUS
			setStatus(PlaylistStatus.SAVED);

			// BROADCAST NEW PLAYLIST INFO
			Intent intentSaved = new Intent();
			// Sent only after the write returns without an exception.
			intentSaved.setAction(ACTION_PLAYLIST_SAVED);
			intentSaved.addCategory(Intent.CATEGORY_DEFAULT);
			intentSaved.putExtra(EXTRA_FILENAME, filename);
			sendBroadcast(intentSaved);

		} catch (IOException e) {

			// ERROR WHILE SAVING PLAYLIST
			e.printStackTrace();

			// SET STATUS
			setStatus(PlaylistStatus.ERROR_SAVING);

			// BROADCAST ERROR
			broadcastError(filename, null);

		}

	}

	/* BROADCAST ERROR */

	/** Broadcasts an error. */
	private void broadcastError(String filename, String playListId) {

		// CREATE BROADCAST
		Intent error = new Intent();
		// Carries this.status, so setStatus must run before each call.
		error.setAction(ACTION_PLAYLIST_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			error.putExtra(EXTRA_FILENAME, filename);
		}
		if (playListId != null) {
			error.putExtra(EXTRA_PLAYLIST_ID, playListId);
		}
		// The filename and playlist ID extras are left out when null.
		sendBroadcast(error);

	}

	/* SERVICE METHODS */

	/** Whether the playlist service is expanding a playlist. */
	static boolean isExpanding(ContextWrapper context) {
		// EXPANDING counts as both loading and saving, because an expand job may save its result.
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/** Whether the playlist service is loading. */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	/** Whether the playlist service is saving. */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/** Creates the service. */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/** Cancels the current processing and stops. */
	@Override
	public void onDestroy() {

		// STOPS LOADING/SAVING PLAYLIST
		if (this.status != PlaylistStatus.SAVING && this.loader != null
				&& (this.loader.isRunning())) {
			// A store that is still writing is left to finish while the status is SAVING.
			this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}

		// STOPS EXPANDING PLAYLIST
		if (this.expander != null
				&& (this.expander.isRunning())) {
			this.expander.cancel();
		}

		// RUN DEFAULT
		super.onDestroy();

	}

	/**
	 * IntentService runs one intent at a time, in arrival order, on the worker thread.
	 */
	@SuppressWarnings({ "boxing", "resource" })
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent == null) {
			return;
		}

		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {

			// SET STATUS
			setStatus(PlaylistStatus.LOADING);

			// GET TRANSACTION DATA
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// The default is 86400000 ms, which is 24 hours.
			final long maxAgeMillisecs = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 86400000L);

			// VALIDATE DATA
			if (filename == null || "".equals(filename)) {

				// SET STATUS
				setStatus(PlaylistStatus.ERROR_LOADING);

				// BROADCAST ERROR
				broadcastError(filename, null);

				// END
				return;

			}

			// LOAD AUDIO PLAY LIST
			Playlist playList = loadPlaylist(filename, maxAgeMillisecs);

			// CHECK CANCELLATION
			if (this.cancelled
					|| (this.loader != null && this.loader.isCancelled())
					|| (this.expander != null && this.expander.isCancelled())) {

				// SET STATUS
				setStatus(PlaylistStatus.CANCELLED_LOADING);

				// BROADCAST ERROR
				broadcastError(filename, null);

				// END
				return;

			}

			// SEND NEW PLAYLIST BACK TO ACTIVITY, OR TELL IT NONE WAS LOADED
			if (playList == null) {

				// PLAY LIST EMPTY
				Intent intentNoPlaylistLoaded = new Intent();
				// The status extra tells receivers why no list came back: STALE, NOT_FOUND,
				// ERROR_LOADING, or LOADING after a silent failure.
				intentNoPlaylistLoaded
						.setAction(ACTION_PLAYLIST_NOT_LOADED);
				intentNoPlaylistLoaded.addCategory(Intent.CATEGORY_DEFAULT);
				intentNoPlaylistLoaded.putExtra(EXTRA_STATUS,
						this.status.name());
				intentNoPlaylistLoaded.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intentNoPlaylistLoaded);

			} else {

				// PLAY LIST LOADED
				Intent intentNewPlaylist = new Intent();
				// currentPlaylist is set before the broadcast, so receivers that call
				// getCurrentPlaylist get the new list.
				intentNewPlaylist
						.setAction(ACTION_PLAYLIST_LOADED);
				intentNewPlaylist.addCategory(Intent.CATEGORY_DEFAULT);

				// SET PLAYLIST AS CURRENT PLAYLIST
				Audio133017_PlaylistManager.currentPlaylist = playList;

				// BROADCAST NEW PLAYLIST INFO
				intentNewPlaylist.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intentNewPlaylist);

			}

		} else if (ACTION_EXPAND.equals(action)) {

			// SET STATUS
			setStatus(PlaylistStatus.EXPANDING);

			// CURRENT PLAYLIST
			Playlist currentPlaylist = Audio133017_PlaylistManager.currentPlaylist;
			// Expanding starts from the loaded list, so a load must come first.
			if (currentPlaylist == null) {

				// SET STATUS
				setStatus(PlaylistStatus.ERROR_EXPANDING);

				// BROADCAST ERROR
				broadcastError(null, null);

				// END
				return;

			}

			// CURRENT PLAY LIST ID
			String playListId = currentPlaylist.id;

			// GET PARAMETERS
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			// A missing array extra defaults to 0, which getStringArray rejects with
			// Resources.NotFoundException.
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra(
					EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,
					0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Only an empty filename blocks saving. A null filename passes this test, and
			// savePlaylist then reports ERROR_SAVING.
			boolean saveAfterExpanding = !"".equals(filename)
					&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
							false);

			// EXPANDED PLAY LIST
			Playlist playList = null;

			// CHECK CANCELLATION
			if (this.cancelled) {

				// SET STATUS
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);

				// BROADCAST ERROR
				broadcastError(null, currentPlaylist.id);

				// END
				return;

			} else if (currentPlaylist != null) {

				// GET RESOURCES
				Resources res = getResources();

				// VALIDATE
				if (res != null) {

					// CREATE NEW PLAYLIST EXPANDER
					this.expander = new Playlist.PlaylistExpander(
							currentPlaylist.id, currentPlaylist.title);
					if (this.expander != null) {

						// EXPAND
						String[] files = res.getStringArray(filesResId);
						String[] titles = res.getStringArray(titlesResId);
						String[] descriptions = res
								.getStringArray(descriptionsResId);
						String[] trackTypes = res
								.getStringArray(trackTypesResId);
						// The expanded list keeps the current list's id, name, uri, author,
						// description and modified time.
						this.expander.uri = currentPlaylist.uri;
						this.expander.author = currentPlaylist.author;
						this.expander.description = currentPlaylist.description;
						this.expander.modified = currentPlaylist.modified;
						playList = this.expander.expand(files, titles,
								descriptions, trackTypes).build();

					}

				}

			}

			// CHECK CANCELLATION
			if ((this.expander != null && this.expander.isCancelled())) {

				// SET STATUS
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);

				// BROADCAST ERROR
				broadcastError(null, playListId);

				// END
				return;

			}

			// SEND NEW PLAYLIST BACK TO ACTIVITY, OR BROADCAST ERROR
			if (playList == null) {

				// ERROR EXPANDING: CANNOT CREATE NEW PLAYLIST
				setStatus(PlaylistStatus.ERROR_EXPANDING);

				// BROADCAST ERROR
				broadcastError(null, playListId);

			} else {

				// EXPANDED
				setStatus(PlaylistStatus.EXPANDED);

				// PLAY LIST LOADED
				Intent intentNewPlaylist = new Intent();
				// The current list is replaced before receivers hear of the expansion.
				intentNewPlaylist
						.setAction(ACTION_PLAYLIST_EXPANDED);
				intentNewPlaylist.addCategory(Intent.CATEGORY_DEFAULT);

				// UPDATE CURRENT PLAYLIST WITH EXPANDED CONVERSION
				Audio133017_PlaylistManager.currentPlaylist = playList;

				// BROADCAST NEW PLAYLIST INFO
				intentNewPlaylist.putExtra(EXTRA_PLAYLIST_ID, playList.id);
				sendBroadcast(intentNewPlaylist);

				// SAVE AFTER EXPAND
				if (saveAfterExpanding) {
					// Any save result is broadcast after EXPANDED, as SAVED or as an error.
					savePlaylist(playList, filename);
				}

			}

		} else if (ACTION_SAVE.equals(action)) {

			// GET PLAYLIST
			Playlist playList = Audio133017_PlaylistManager.currentPlaylist;

			// GET TRANSACTION DATA
			String filename = intent.getStringExtra(EXTRA_FILENAME);

			// SAVE AUDIO PLAY LIST
			setStatus(PlaylistStatus.SAVING);
			// The status is SAVING only briefly: savePlaylist turns it into SAVED or ERROR_SAVING.
			savePlaylist(playList, filename);

		} else if (ACTION_CANCEL.equals(action)) {

			// CANCELLING IS HANDLED IN onStartCommand

		}

	}

	/* SERVICE CALLBACK */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// CHECK INTENT
		if (intent != null) {

			// GET ACTION
			String action = intent.getAction();

			// CALL SERVICE TO CANCEL CURRENT OPERATIONS
			if (ACTION_CANCEL.equals(action)) {

				// CANCEL SERVICE PROCESSING
				this.cancelled = true;

				// CANCEL LOADING/SAVING
				if (this.loader != null) {
					// This runs on the main thread while a job may be busy on the worker thread.
					// The queued CANCEL intent would reach onHandleIntent only after that job, so
					// the flags are set here.
					this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}

				// CANCEL EXPANDING
				if (this.expander != null) {
					this.expander.cancel();
				}

				// QUIT IT
				stopSelf();

			}

		}

		// EXECUTE DEFAULT
		return super.onStartCommand(intent, flags, startId);

	}

}
