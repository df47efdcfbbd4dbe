/*
 * Runs playlist work as a queued background service. LOAD reads a stored playlist and checks how
 * old it is. EXPAND rebuilds the shared current playlist from four string-array resources, and
 * SAVE writes the current playlist to a file. Intents are handled one at a time on the worker
 * thread, while CANCEL is caught on the main thread in onStartCommand and sets volatile flags that
 * the worker polls. Each step records its status in private SharedPreferences for the static query
 * methods, and each outcome is announced by a broadcast with the default category.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162613_PlaylistManager extends IntentService {
	/**
	 * Store used by the latest load or save; onStartCommand and onDestroy may mark it cancelled
	 * from the main thread while the worker is still using it.
	 */
	private volatile Playlist.PlaylistStore playlistStorage;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by a CANCEL intent and never cleared, so any LOAD or EXPAND this instance handles
	 * afterwards is reported as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last value passed to setStatus; the error and NOT_LOADED broadcasts
	 * report it, so it must be set before they are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Process-wide playlist shared with callers; LOAD and EXPAND replace it on success, while
	 * EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;
	
	public Audio162613_PlaylistManager() {
		super(Audio162613_PlaylistManager.class.getSimpleName());
	}
	
    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }
	
	/**
	 * Returns the stored playlist only when the load succeeded and the file is fresh enough.
	 * Otherwise it returns null and sets the status to STALE, NOT_FOUND or ERROR_LOADING, or
	 * leaves it unchanged when the store reports cancelled or failed.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		Playlist returnPlaylist = null;
		
		playlistStorage = new Playlist.PlaylistStore();
		if (playlistStorage != null) {
			try {
				// The time is taken before the load, so the age is measured from when the request
				// started.
				long currentTime = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				if (playlistStorage.isCancelled() || playlistStorage.isFailed()) {
					// cancelled or failed: nothing is returned
				} else {
					long age = currentTime - playlistStorage.timestamp;
					// A maxAge of zero or less turns the check off, and a future timestamp gives a
					// negative age that counts as stale. Example: an age of 3,600,000 ms against
					// the default is FRESH; 90,000,000 ms exceeds 86,400,000, so STALE.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						returnPlaylist = playlistStorage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return returnPlaylist;
	}
	
	/**
	 * Reads the last persisted status, or UNKNOWN when none has been stored, from the same
	 * preferences file setStatus writes. This lets any context query progress.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio162613.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist newPlaylist) {
		currentPlaylist = newPlaylist;
	}

	/**
	 * A null playlist or a null or empty filename skips the write and ends in ERROR_SAVING with an
	 * error broadcast. On success the status becomes SAVED, and PLAYLIST_SAVED carries the
	 * filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStorage = new Playlist.PlaylistStore(playlist);
			if (playlistStorage == null)
				return;
			
			try {
				playlistStorage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162613.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcastIntent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		
		// unable to save file  
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Updates the field first, then persists the name with commit, which writes synchronously, so
	 * a later getStatus sees the new value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		
		// save status to preferences  
		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio162613.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends one ERROR broadcast whose STATUS extra is the current status, so the failure status
	 * must be set first; the filename and id extras are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162613.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * These three helpers read the persisted status rather than a live field, so they report the
	 * step recorded last.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus _status = getStatus(contextWrapper);
		return (_status == PlaylistStatus.LOADING || _status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus _status = getStatus(contextWrapper);
		return (_status == PlaylistStatus.SAVING || _status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Marks a pending or running store cancelled unless a save is in progress, and cancels a
	 * pending or running expander, before the superclass stops the worker.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && playlistStorage != null) {
			if (playlistStorage.isPending() || playlistStorage.isRunning()) {
				playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
		}
		
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the worker thread, one queued intent at a time, in the order the intents were
	 * started.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// LOAD sets the status to LOADING, then sends exactly one of ERROR, PLAYLIST_LOADED or
			// PLAYLIST_NOT_LOADED.
			if ("com.ol.alquran.terbaru.Audio162613.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist = null;
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// defaults to one day
				final long maxAgeMilliseconds = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
				if (filename == null || "".equals(filename)) {
					// no filename  
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxAgeMilliseconds);
					// Cancellation wins over any result: a CANCEL that arrived during the load
					// discards the playlist and reports CANCELLED_LOADING.
					if (cancelled || (playlistStorage != null && playlistStorage.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162613.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is replaced before the broadcast, so
								// receivers calling getCurrentPlaylist see the new one.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							// A null result without cancellation: the STATUS extra gives the
							// reason, such as STALE or NOT_FOUND, or LOADING when the store
							// reported a failure.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162613.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
			} else if ("com.ol.alquran.terbaru.Audio162613.PlaylistManager.action.EXPAND".equals(action)) {
				// EXPAND builds a new playlist from the current one's id, title and metadata plus
				// four arrays named by resource ids in the extras. The ids default to 0, so
				// callers must pass all four.
				boolean save = false;
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist newPlaylist = null;
				final Playlist oldPlaylist = currentPlaylist;
				// With no current playlist there is nothing to expand, and the else branch reports
				// ERROR_EXPANDING with no ids.
				if (oldPlaylist != null) {
					String oldPlaylistId = oldPlaylist.id;
					int filesArrayResourceId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesArrayResourceId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsArrayResourceId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesArrayResourceId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A missing filename arrives as null and passes this check, so save can still
					// be true; savePlaylist then rejects the null name with ERROR_SAVING.
					if (!"".equals(filename)) {
						save = intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}
					// A CANCEL seen before expansion starts reports CANCELLED_EXPANDING and
					// returns, so none of the result checks below run.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.id);
						return;
					} else {
						if (oldPlaylist != null) {
							Resources resources = getResources();
							if (resources != null) {
								// The expander is stored in the field before it is used, so a
								// CANCEL or onDestroy can cancel it while expand runs.
								playlistExpander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
								if (playlistExpander != null) {
									String[] files = resources.getStringArray(filesArrayResourceId);
									String[] titles = resources.getStringArray(titlesArrayResourceId);
									String[] descriptions = resources.getStringArray(descriptionsArrayResourceId);
									String[] trackTypes = resources.getStringArray(trackTypesArrayResourceId);
									Playlist.PlaylistExpander expander = playlistExpander;
									expander.description = oldPlaylist.description;
									expander.category = oldPlaylist.category;
									expander.author = oldPlaylist.author;
									expander.version = oldPlaylist.version;
									// Arrays are passed in files, titles, descriptions, track
									// types order, and build produces the new playlist from the
									// expander.
									newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					// A cancel during expansion is reported with the id captured before the work
					// began.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylistId);
					} else {
						// On success the status becomes EXPANDED, and the shared playlist is
						// replaced before PLAYLIST_EXPANDED is sent. If save is set, the status
						// then moves through SAVING to SAVED or ERROR_SAVING.
						if (newPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (newPlaylist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.ol.alquran.terbaru.Audio162613.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = newPlaylist;
								broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
								sendBroadcast(broadcastIntent);
							}
							if (save) {
								savePlaylist(newPlaylist, filename);
							}
						} else {
							// A null result without cancellation, including when getResources
							// returned null, ends in ERROR_EXPANDING.
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, oldPlaylistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio162613.PlaylistManager.action.SAVE".equals(action)) {
				// SAVE writes whichever playlist is current when this intent reaches the front of
				// the queue. The status is set to SAVING here and again inside savePlaylist when
				// the inputs are valid.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			} else if ("com.ol.alquran.terbaru.Audio162613.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand()
			}
		}
	}
	
	/**
	 * Runs on the main thread as each intent arrives, before it is queued, so CANCEL takes effect
	 * at once even while the worker is busy.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio162613.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistStorage != null) {
					playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				
				// stopSelf ends the service, and onDestroy then repeats the cancel checks on the
				// store and the expander.
				stopSelf();
			}
		}
		// The superclass still queues the CANCEL intent, and onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

}
