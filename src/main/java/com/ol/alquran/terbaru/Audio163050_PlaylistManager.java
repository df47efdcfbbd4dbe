package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Requests run one at a time on the IntentService worker thread, while onStartCommand runs on the
 * main thread as each intent arrives; the volatile fields below are shared between the two.
 */
public class Audio163050_PlaylistManager extends IntentService {

	// Name of the shared preferences holding the status
	private static final String TAG = "com.ol.alquran.terbaru.Audio163050.PlaylistManager";
	/**
	 * Holds a PlaylistStatus constant name; getStatus passes it to valueOf, so renaming a constant
	 * makes an already stored value throw on read.
	 */
	private static final String KEY_STATUS = "STATUS";

	private static final String ACTION_LOAD_PLAYLIST = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL_LOAD_PLAYLIST = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.ol.alquran.terbaru.Audio163050.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// One day
	private static final long DEFAULT_MAX_AGE = 86400000L;

	// Set when the current task has been cancelled
	private volatile boolean						cancelled;

	// For loading or saving a playlist
	private volatile Playlist.PlaylistStore			playlistStore;

	// For expanding a playlist
	private volatile Playlist.PlaylistExpander		playlistExpander;

	// What the service is currently doing
	private volatile PlaylistStatus					status = PlaylistStatus.UNKNOWN;


	public Audio163050_PlaylistManager() {
		super("Audio163050_PlaylistManager");
	}



	@Override
	public void onCreate()
	{
		super.onCreate();
	}


	@Override
	public void onDestroy() {
		// If we're not saving, tell the playlistStore to stop what it's loading/unloading
		if (status!=PlaylistStatus.SAVING && playlistStore!=null && playlistStore.isRunning()) {
			// Skipped while status is SAVING, so destroying the service does not cut off a save in
			// progress.
			playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}

		// Stop any expansion still in progress
    	if (playlistExpander!=null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
    		playlistExpander.cancel();
    	}

		super.onDestroy();
	}



	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();

			// Load a playlist
			if (ACTION_LOAD_PLAYLIST.equals(action)) {

				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMS = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);

				// A null or empty filename is rejected before any store is created; when it is
				// null the error broadcast carries no filename extra.
				if (filename==null || "".equals(filename)) {

					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);

				}

				else {

					Playlist playlist = loadPlaylist(filename, maxAgeMS);

					// Cancellation is checked before the result, so a cancelled request reports
					// CANCELLED_LOADING even if a playlist came back, and the current playlist is
					// left unchanged.
					if (cancelled || (playlistStore!=null && playlistStore.isCancelled()) || (playlistExpander!=null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist!=null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// Set before the broadcast so receivers that call getCurrentPlaylist
							// see the new playlist.
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					}
					else {
						// Loading failed or the playlist was stale
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when the
						// store reports failure without throwing.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}

				}

			}

			// Expand a playlist
			else if (ACTION_EXPAND_PLAYLIST.equals(action)) {

				setStatus(PlaylistStatus.EXPANDING);

				// Get the playlist to expand
				Playlist playlist = getCurrentPlaylist();
				if (playlist!=null) {

					String oldPlaylistId = playlist.id;

					// Resource IDs of the arrays to expand the playlist with
					final int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0),
							  titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0),
							  descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0),
							  trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					// An empty filename turns off saving; a null one does not, so the flag is
					// still read and the later save fails with ERROR_SAVING.
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = !"".equals(filename);
					if (saveAfterExpanding) {
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					Playlist expandedPlaylist = null;

					// Check if the operation has been cancelled
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
					}

					// Otherwise continue
					else if (playlist!=null) {

						Resources resources = getResources();
						if (resources==null) {
							expandedPlaylist = null;
						}

						// Got some resources, so start converting the playlist
						else {
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander==null) {
								expandedPlaylist = null;
							}

							// Copy the playlist's settings to the expander
							else {
								// All four array IDs must be supplied: the default 0 names no
								// resource, and getStringArray throws Resources.NotFoundException
								// for it.
								String[] possibleFiles = resources.getStringArray(filesResID),
										 possibleTitles = resources.getStringArray(titlesResID),
										 possibleDescriptions = resources.getStringArray(descriptionsResID),
										 possibleTrackTypes = resources.getStringArray(trackTypesResID);

								playlistExpander.author = playlist.author;
								playlistExpander.category = playlist.category;
								playlistExpander.description = playlist.description;
								playlistExpander.artworkPath = playlist.artworkPath;

								// Do the conversion
								expandedPlaylist = playlistExpander.expand(
									possibleFiles, possibleTitles, possibleDescriptions, possibleTrackTypes
								).build();
							}
						}
					}

					// A cancel during expansion wins over the result: the expanded playlist is
					// dropped and the current playlist stays as it was.
					if (!cancelled && (playlistExpander==null || !playlistExpander.isCancelled())) {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (expandedPlaylist != null) {
								// The current playlist is replaced before the broadcast below, so
								// receivers reading getCurrentPlaylist get the expanded one.
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
								// Broadcast the intent to say that it is expanded
								setCurrentPlaylist(expandedPlaylist);
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
								sendBroadcast(broadcastIntent);
							}
			
							// If the save flag was set, save the expanded playlist
			 				if (saveAfterExpanding) {
								savePlaylist(expandedPlaylist, filename);
							}
						}
						else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlist.id);
						}
					}
					else if (!cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylistId);
					}
		
				}
				else {
					// No playlist in memory to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			}

			// Save a playlist
			else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = getCurrentPlaylist();
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}

			// Cancelling is handled in onStartCommand
			else if (ACTION_CANCEL_LOAD_PLAYLIST.equals(action)) {
				
			}

		}

	}



	// Cancel any current task and destroy service
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			// Handled here rather than in onHandleIntent, because this runs as the intent arrives
			// while a load or expand may still be running on the worker thread.
			if (ACTION_CANCEL_LOAD_PLAYLIST.equals(action)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
		    		playlistExpander.cancel();
				}
    			// Without a start id, stopSelf stops the service even when other intents are still
    			// queued.
    			stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);

	}



	// Loads the specified playlist
	private Playlist loadPlaylist(String filename, long maxAgeMS) {

		Playlist playlist = null;

		playlistStore = new Playlist.PlaylistStore();

		if (playlistStore != null) {

			try {
				// The load method takes a Context parameter, so pass this in
				final long startTime = System.currentTimeMillis();

				playlistStore.load(this, filename);

				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {

					// startTime was taken before load, so time spent loading does not count toward
					// the age. Example: saved 25 hours before the request with the default one day
					// gives 90,000,000 > 86,400,000 ms, so stale.
					long timeDiff = startTime - playlistStore.timestamp;

					// Whether to consider the playlist stale or not
					boolean stalePlaylist = maxAgeMS>0 && (timeDiff<0 || timeDiff>maxAgeMS);
	
					// A max age of zero or less turns the check off; a save time later than the
					// start (negative difference) counts as stale.
					if (stalePlaylist) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}

			}

			catch (FileNotFoundException fnfe) {
				// This catch must stay ahead of the IOException one, since FileNotFoundException
				// is a subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}

			catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}

		}

		return playlist;
	}



	// Returns the saved status
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences(TAG, MODE_PRIVATE);
		if (sp != null && sp.contains(KEY_STATUS)) {
			result = PlaylistStatus.valueOf(sp.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}



	// Save the current playlist
	private void savePlaylist(Playlist playlist, String filename) {

		// Validate the save request
		if (playlist==null || filename==null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}

		// Looks OK, so try to save
		else {
			setStatus(PlaylistStatus.SAVING);

			playlistStore = new Playlist.PlaylistStore(playlist);

			if (playlistStore != null) {

				try {
					// The save method takes a Context parameter, so pass this in
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					// Broadcast the intent to say that it is saved
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				}

				catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}	
		}

	}



	// Save the specified status both as a member and to shared preferences
	private void setStatus(PlaylistStatus status)
	{
		// The field is written before the preference, and broadcastError reads the field, so
		// callers set the status before broadcasting.
		this.status = status;

		SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(KEY_STATUS, status.name());
				editor.commit();
			}
		}
	}



	// Broadcast an error
	private void broadcastError(String filename, String playlistId) {

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra(EXTRA_STATUS, status.name());

		if (filename!=null) {
	   		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistId!=null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

    	sendBroadcast(broadcastIntent);
	}



	// The most recently loaded or expanded playlist
	private static Playlist currentPlaylist = null;
	/**
	 * Static, so it outlives a stopped service instance for as long as the process lives; it is
	 * never persisted.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}



	// Returns true if the playlist manager is expanding a playlist
	static boolean isExpanding(ContextWrapper context) {
		boolean result = false;
		PlaylistStatus status = getStatus(context);
		result = status == PlaylistStatus.EXPANDING;
		return result;
	}



	// Returns true if the playlist manager is loading or expanding a playlist
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		boolean result = false;
		PlaylistStatus status = getStatus(context);
		result = status == PlaylistStatus.LOADING ||
				 status == PlaylistStatus.EXPANDING;
		return result;
	}



	// Returns true if the playlist manager is saving or expanding a playlist
	static boolean isSavingOrExpanding(ContextWrapper context) {
		boolean result = false;
		PlaylistStatus status = getStatus(context);
		result = status == PlaylistStatus.SAVING ||
				 status == PlaylistStatus.EXPANDING;
		return result;
	}

}
