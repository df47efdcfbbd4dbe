package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * IntentService that loads, expands and saves the current Playlist, keeps its status
 * in SharedPreferences and reports the results by broadcast Intents.
 */
public class Audio162553_PlaylistManager extends IntentService {


	/*
	 * Private constants
	 */

	// Intent API

	private static final String ACTION_LOAD   = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE   = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.action.CANCEL";

	/**
	 * These extra keys have no Audio162553 segment, unlike the action and broadcast strings, so
	 * senders must match them exactly.
	 */
	private static final String EXTRA_FILENAME               = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS      = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID           = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID          = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID    = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID     = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING   = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID            = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS                 = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";

	private static final String BROADCAST_ACTION_ERROR            = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_ACTION_PLAYLIST_LOADED  = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED   = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED   = "com.ol.alquran.terbaru.Audio162553.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Status is kept in this preferences file so getStatus works without a live service instance.
	 */
	private static final String SHARED_PREFERENCES_FILE = "com.ol.alquran.terbaru.Audio162553.PlaylistManager";

	private static final String SAVED_STATUS = "STATUS";

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms. This is used when LOAD has no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000; // 24 hours


	/*
	 * Private instances
	 */

	// status can be interrogated at any time, so record it persistently
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * These are volatile because the main thread cancels them in onStartCommand while the worker
	 * thread runs them in onHandleIntent.
	 */
	private volatile Playlist.PlaylistStore playlistStore;

	private volatile Playlist.PlaylistExpander playlistExpander;

	private volatile boolean cancelled;

	/**
	 * This is static so an Activity in this process can take the playlist, which may be too large
	 * for an Intent.
	 */
	private static Playlist currentPlaylist;


	static Playlist getCurrentPlaylist() {

		return currentPlaylist;
	}


	static void setCurrentPlaylist(Playlist playlist) {

		currentPlaylist = playlist;
	}


	public Audio162553_PlaylistManager() {
		super("Audio162553_PlaylistManager");
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public void onDestroy() {

		// disconnect loaders, but do not interrupt save
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isRunning() || playlistStore.isPending())) {
			// A running or waiting store is cancelled unless status is SAVING, which lets a write
			// in progress complete.
			playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}

		if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}


	static PlaylistStatus getStatus(ContextWrapper context) {

		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// read the status persisted by setStatus
		SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains(SAVED_STATUS)) {
			String statusString = sharedPrefs.getString(SAVED_STATUS, PlaylistStatus.UNKNOWN.name());
			// An unknown stored name makes valueOf throw IllegalArgumentException.
			status = PlaylistStatus.valueOf(statusString);
		}

		return status;
	}


	static boolean isLoading(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);

		// EXPANDING is reported as loading here and as saving in isSaving.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}


	static boolean isSaving(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}


	static boolean isExpanding(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.EXPANDING);
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {

			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {

				// LOADING is set before the filename is checked, so a bad name goes from LOADING
				// to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename != null && !"".equals(filename)) {

					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

					// This is checked only after loadPlaylist returns. A cancel discards a loaded
					// playlist instead of publishing it.
					if (cancelled
							|| (playlistStore != null && playlistStore.isCancelled())
							|| (playlistExpander != null && playlistExpander.isCancelled())) {

						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {

						if (playlist != null) {

							// Prepare to switch to Activity
							Intent activityIntent = new Intent();
							activityIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
							activityIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// store the playlist for the Activity to use. Note that we cannot pass
							// a reference to it in an Intent because it might be large
							currentPlaylist = playlist;

							// tell Activity tu use it
							activityIntent.putExtra(EXTRA_FILENAME, filename);
							// The static field is set before broadcasting, so receivers find the
							// playlist through getCurrentPlaylist.
							sendBroadcast(activityIntent);
						}
					}
					else {

						// Prepare to switch to Activity
						Intent activityIntent = new Intent();
						// The status sent is what loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or LOADING after an interruption without cancellation.
						activityIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
						activityIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// tell the Activity that the playlist was unavailable
						activityIntent.putExtra(EXTRA_STATUS, status.name());
						activityIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(activityIntent);
					}
				}
				else {
					// This is reached for a null or empty filename, with no load attempted.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {

				// expand the received playlist

				setStatus(PlaylistStatus.EXPANDING);

				// EXPAND needs a previously stored static playlist. Without one the result is
				// ERROR_EXPANDING with no ID.
				Playlist playlist = currentPlaylist,
						expandedPlaylist = null;

				String playlistId = null;

				if (playlist != null) {

					playlistId = playlist.id;

					// get expander parameters
					final int namesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					// file name for saving
					final String filename = intent.getStringExtra(EXTRA_FILENAME);

					boolean saveAfter = false;
					// A null filename passes here too, so saveAfter may be true, and savePlaylist
					// then reports ERROR_SAVING.
					if (!"".equals(filename)) {
						// this distinguishes case where caller does not require playlist saved
						saveAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					// and use these
					final boolean cancelledBeforeExpanding = cancelled;
					if (cancelledBeforeExpanding) {

						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
					}
					else if (playlist != null) {

						Resources res = getResources();
						if (res != null) {

							String[] resNames = null;
							String[] resTitles = null;
							String[] resDescriptions = null;
							String[] resTrackTypes = null;
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander != null) {

								// An absent ID extra defaults to 0, which is never a valid
								// resource ID, so getStringArray throws
								// Resources.NotFoundException. All four must be supplied.
								resNames = res.getStringArray(namesResId);
								resTitles = res.getStringArray(titlesResId);
								resDescriptions = res.getStringArray(descriptionsResId);
								resTrackTypes = res.getStringArray(trackTypesResId);

								// copy the expansion settings from the playlist and expand it
								playlistExpander.baseUrl = playlist.baseUrl;
								playlistExpander.maxTracks = playlist.maxTracks;
								playlistExpander.filePrefix = playlist.filePrefix;
								playlistExpander.fileSuffix = playlist.fileSuffix;
								expandedPlaylist = playlistExpander.expand(resNames, resTitles, resDescriptions, resTrackTypes).build();
							}
						}
					}

					// This catches a cancel that arrived while expand() ran, after the earlier
					// cancelled check had passed.
					if (cancelledBeforeExpanding) {
						// the cancellation has already been reported above
					}
					else if (playlistExpander != null && playlistExpander.isCancelled()) {

						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {

						setStatus(PlaylistStatus.EXPANDED);

						// in case we don't save it, we need to tell the Activity to use it
						if (expandedPlaylist != null) {

							// Prepare to switch to Activity
							Intent activityIntent = new Intent();
							activityIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							activityIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// store the playlist for the Activity to use. Note that we cannot pass
							// a reference to it in an Intent because it might be large
							currentPlaylist = expandedPlaylist;

							// tell Activity tu use it
							activityIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							// This is broadcast before saving, so receivers have the expanded
							// playlist whatever the save outcome.
							sendBroadcast(activityIntent);
						}

						if (saveAfter) {
							// The save overwrites EXPANDED with SAVING, then SAVED or
							// ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {

				// This saves the static current playlist. A null playlist or a null or empty
				// filename yields ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				// save the current playlist to a file specified by filename
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {

				// cancelling is handled in onStartCommand
			}
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Stop processing if we receive a CANCEL intent
		if (intent != null) {
			final String action = intent.getAction();
			// This runs on the main thread on arrival, so it can halt work already running in
			// onHandleIntent on the worker thread.
			if (ACTION_CANCEL.equals(action)) {

				// The flag is never cleared in this class, so LOAD and EXPAND intents handled
				// later by this instance report cancellation.
				cancelled = true;

				// disconnect loaders
				if (playlistStore != null) {
					playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}

				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				stopSelf();
			}
		}

		// The superclass still queues the CANCEL intent, and onHandleIntent ignores it.
		return super.onStartCommand( intent, flags, startId );
	}


	// load the playlist from a file, if it is not older than maxAgeMillisecs
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {

		Playlist result = null;

		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null) {

			try {

				// The clock is read before load(), so loading time is not counted as age.
				long loadedMillisecs = System.currentTimeMillis();

				playlistStore.load(this, filename);

				// A cancelled or interrupted load returns null and sets no new status here.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {

					// check if it is fresh enough, or use it anyway if caller has specified 0 for the
					// maximum age
					long ageMillisecs = loadedMillisecs - playlistStore.timestamp;
					// For example, 36,000,000 ms (10 h) since the save is within 86,400,000, so
					// the playlist is FRESH. A max age of 0 or below accepts any age, including a
					// future save time.
					if (maxAgeMillisecs <= 0 || (ageMillisecs >= 0 && ageMillisecs <= maxAgeMillisecs)) {

						result = playlistStore.toPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
					}
					else {
						// Either the playlist was too old to use or the saved time is in the future
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				// This catch sits before the IOException catch, so a missing file gives NOT_FOUND
				// instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}


	// save the playlist to a file
	private void savePlaylist(Playlist playlist, final String filename) {

		// A null playlist or a null or empty filename gives an error broadcast rather than a
		// silent return.
		if (playlist != null && filename != null && !"".equals(filename)) {

			setStatus(PlaylistStatus.SAVING);

			// Assigning the field lets onDestroy find this store and spare it while status is
			// SAVING.
			playlistStore = new Playlist.PlaylistStore(playlist);
			if (playlistStore != null) {

				try {

					playlistStore.save(this, filename);

					setStatus(PlaylistStatus.SAVED);

					Intent activityIntent = new Intent();
					activityIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
					activityIntent.addCategory(Intent.CATEGORY_DEFAULT);
					activityIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(activityIntent);

				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}


	// record the status and persist it in SharedPreferences
	private void setStatus(PlaylistStatus newStatus) {

		status = newStatus;

		SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString(SAVED_STATUS, newStatus.name());
				// commit() is synchronous, so the status is stored before any broadcast follows.
				editor.commit();
			}
		}
	}


	// Broadcast the status and, if available, the filename and playlist which caused the error
	private void broadcastError(final String filename, final String playlistId) {

		// Prepare to switch to Activity
		Intent activityIntent = new Intent();
		// The status comes from the field, so callers must call setStatus first for the right
		// cause to be sent.
		activityIntent.setAction(BROADCAST_ACTION_ERROR);
		activityIntent.addCategory(Intent.CATEGORY_DEFAULT);

		// add status so it can choose message to show
		activityIntent.putExtra(EXTRA_STATUS, status.name());

		// if we know the filename, pass it
		if (filename != null) {
			activityIntent.putExtra(EXTRA_FILENAME, filename);
		}

		// add playlist ID if we know it
		if (playlistId != null) {
			activityIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(activityIntent);
	}
}
