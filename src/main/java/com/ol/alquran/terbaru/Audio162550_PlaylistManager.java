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
public class Audio162550_PlaylistManager extends IntentService {


	/*
	 * Private constants
	 */

	// Intent API

	private static final String ACTION_LOAD   = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE   = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys lack the Audio162550 segment that the action and broadcast strings carry, so
	 * senders must use exactly these names.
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

	private static final String BROADCAST_ACTION_ERROR            = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_ACTION_PLAYLIST_LOADED  = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED   = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED   = "com.ol.alquran.terbaru.Audio162550.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * The status lives in this preferences file, so getStatus can read it even when no instance of
	 * the service is running.
	 */
	private static final String SHARED_PREFERENCES_FILE = "com.ol.alquran.terbaru.Audio162550.PlaylistManager";

	private static final String SAVED_STATUS = "STATUS";

	/**
	 * 86,400,000 ms = 24 × 60 × 60 × 1000. It applies when a LOAD intent carries no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000; // 24 hours


	/*
	 * Private instances
	 */

	// status can be interrogated at any time, so record it persistently
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * These fields are volatile because onStartCommand cancels them on the main thread while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistStore playlistStore;

	private volatile Playlist.PlaylistExpander playlistExpander;

	private volatile boolean cancelled;

	/**
	 * This is static so an Activity in the same process can read the playlist directly, since a
	 * large playlist is not put in an Intent.
	 */
	private static Playlist currentPlaylist;


	static Playlist getCurrentPlaylist() {

		return currentPlaylist;
	}


	static void setCurrentPlaylist(Playlist playlist) {

		currentPlaylist = playlist;
	}


	public Audio162550_PlaylistManager() {
		super("Audio162550_PlaylistManager");
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public void onDestroy() {

		// disconnect loaders, but do not interrupt save
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isRunning() || playlistStore.isPending())) {
			// Only a store that is still running or waiting is cancelled, and never while status
			// is SAVING, so a write in progress finishes.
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
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// name.
			status = PlaylistStatus.valueOf(statusString);
		}

		return status;
	}


	static boolean isLoading(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);

		// EXPANDING counts as loading here and also as saving in isSaving.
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

				// Status becomes LOADING before the filename is checked, so a null or empty name
				// moves it from LOADING to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename != null && !"".equals(filename)) {

					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

					// Cancellation is checked only after loadPlaylist returns. It wins over a
					// loaded playlist, which is then dropped without being published.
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
							// currentPlaylist is assigned before this broadcast, so a receiver
							// calling getCurrentPlaylist sees the new playlist.
							sendBroadcast(activityIntent);
						}
					}
					else {

						// Prepare to switch to Activity
						Intent activityIntent = new Intent();
						// EXTRA_STATUS is whatever loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING if the store was interrupted without
						// being cancelled.
						activityIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
						activityIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// tell the Activity that the playlist was unavailable
						activityIntent.putExtra(EXTRA_STATUS, status.name());
						activityIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(activityIntent);
					}
				}
				else {
					// A null or empty filename ends here without any load attempt.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {

				// expand the received playlist

				setStatus(PlaylistStatus.EXPANDING);

				// Expansion works on the shared static playlist, so one must already be stored.
				// Otherwise the result is ERROR_EXPANDING with no playlist ID.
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
					// A null filename also passes this test, so saveAfter can be true.
					// savePlaylist then records ERROR_SAVING and broadcasts an error.
					if (!"".equals(filename)) {
						// this distinguishes case where caller does not require playlist saved
						saveAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					// and use these
					if (cancelled) {

						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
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

								// A missing resource-ID extra leaves 0, which is never a valid
								// resource ID, so getStringArray throws
								// Resources.NotFoundException. All four IDs must be sent.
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

					// A cancel arriving during expand() is caught here through the expander, even
					// though the earlier cancelled check passed.
					if (playlistExpander != null && playlistExpander.isCancelled()) {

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
							// The EXPANDED broadcast goes out before any save, so receivers get
							// the playlist even if saving later fails.
							sendBroadcast(activityIntent);
						}

						if (saveAfter) {
							// savePlaylist moves status through SAVING to SAVED or ERROR_SAVING,
							// overwriting EXPANDED.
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

				// SAVE always writes the static current playlist. A null playlist or a null or
				// empty filename gives ERROR_SAVING.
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
			// This runs on the main thread as the intent arrives, so it can stop work that
			// onHandleIntent is already doing on the worker thread.
			if (ACTION_CANCEL.equals(action)) {

				// Nothing shown resets this flag, so later LOAD and EXPAND intents handled by this
				// instance also report cancellation.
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

		// The CANCEL intent is still queued by the superclass, and onHandleIntent does nothing
		// with it.
		return super.onStartCommand( intent, flags, startId );
	}


	// load the playlist from a file, if it is not older than maxAgeMillisecs
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {

		Playlist result = null;

		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null) {

			try {

				// The time is taken before load(), so the time spent loading does not add to the
				// playlist's age.
				long loadedMillisecs = System.currentTimeMillis();

				playlistStore.load(this, filename);

				// An interrupted or cancelled load returns null without setting a new status here.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {

					// check if it is fresh enough, or use it anyway if caller has specified 0 for the
					// maximum age
					long ageMillisecs = loadedMillisecs - playlistStore.timestamp;
					// For example, a save 10 h ago gives 36,000,000 ms, within the 86,400,000
					// default, so the playlist is FRESH. A max age of 0 or less accepts any age,
					// even a save time in the future.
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
				// FileNotFoundException is caught before its parent IOException, so a missing file
				// reads as NOT_FOUND rather than ERROR_LOADING.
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

		// A null playlist or a null or empty filename is reported as an error, not skipped
		// silently.
		if (playlist != null && filename != null && !"".equals(filename)) {

			setStatus(PlaylistStatus.SAVING);

			// The saving store replaces playlistStore, so onDestroy sees it and leaves it alone
			// while status is SAVING.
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
				// commit() writes before returning, so the status is stored before the caller
				// broadcasts anything.
				editor.commit();
			}
		}
	}


	// Broadcast the status and, if available, the filename and playlist which caused the error
	private void broadcastError(final String filename, final String playlistId) {

		// Prepare to switch to Activity
		Intent activityIntent = new Intent();
		// The status is read from the field, so setStatus must run before this method for the
		// broadcast to name the right cause.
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
