/*
 * Runs playlist jobs on the IntentService worker thread, one intent at a time: LOAD reads a stored
 * playlist and rejects it if it is too old, EXPAND builds a fuller playlist from the current one
 * plus string-array resources, and SAVE writes the current playlist to a file. Each outcome is
 * sent as a broadcast, and each status change is committed to private SharedPreferences so the
 * static helpers can read it from any context. The loaded or expanded playlist goes into a static
 * field that EXPAND and SAVE read, so a successful LOAD or a setCurrentPlaylist call has to come
 * first. CANCEL is acted on in onStartCommand, before the intent is queued.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163071_PlaylistManager extends IntentService {
	
	/**
	 * Both are volatile because the worker thread assigns them while onStartCommand and onDestroy
	 * read them and mark them cancelled from the main thread; a new store replaces this one on
	 * every load and save.
	 */
	private volatile Playlist.PlaylistStore playlistStorage;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set to true only by a CANCEL intent; it is checked after a load finishes and before an
	 * expand starts.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the last value given to setStatus; broadcastError and the not-loaded broadcast report
	 * it as EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Static, so it outlives each service instance and the getter and setter can reach it without
	 * one.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist; 
	}
	
	public Audio163071_PlaylistManager() {
		super("Audio163071_PlaylistManager");
	}
	
	/**
	 * Returns a playlist only if the store loads without being cancelled or failing and the data
	 * is fresh enough. For example, with maxAge 86400000 and a timestamp 25 hours old, age is
	 * 90000000, so the status becomes STALE and the result is null. A maxAge of 0 or less turns
	 * the age check off. A cancelled or failed load returns null and leaves the status unchanged.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		// The store is kept in the field so that CANCEL and onDestroy can mark it cancelled while
		// load runs.
		playlistStorage = new Playlist.PlaylistStore();
		if (playlistStorage == null) {
			return null;
		}
		try {
			// The time is read before loading, so the time spent loading does not count toward the
			// age.
			long currentTime = System.currentTimeMillis();
			playlistStorage.load(this, filename);
			if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
				long lastModified = playlistStorage.timestamp;
				long age = currentTime - lastModified;
				// A negative age means the timestamp is in the future, and that is also treated as
				// stale.
				if (maxAge > 0L && (age < 0L || age > maxAge)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					// Only reached when the load left the store neither cancelled nor failed.
					playlist = playlistStorage.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			}
		} catch (FileNotFoundException e) {
			// This catch must come before IOException, because FileNotFoundException is a subclass
			// and would otherwise be caught as a general load error.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * A null playlist or a null or empty filename ends in ERROR_SAVING and an error broadcast
	 * without touching storage. Otherwise the status goes SAVING, then SAVED and a PLAYLIST_SAVED
	 * broadcast, or ERROR_SAVING if the write throws.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return; 
		}
		setStatus(PlaylistStatus.SAVING);
		playlistStorage = new Playlist.PlaylistStore(playlist);
		if (playlistStorage == null) {
			return;
		} else {
			try {		
				playlistStorage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// Broadcast that the playlist was saved
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcastIntent);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Counts EXPANDING as loading as well as LOADING.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING)
				|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns true for EXPANDING as well as SAVING.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING)
			|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns UNKNOWN until setStatus has stored a value. Enum valueOf throws
	 * IllegalArgumentException for a string that is not a constant name, so only values written
	 * through name() should be stored under this key.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusName);
			}	
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * commit() writes synchronously, so a getStatus call made after this returns already sees the
	 * new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("STATUS", status.name());
				prefsEditor.commit();
			}	
		}
	}
	
	/**
	 * EXTRA_STATUS comes from the status field, so callers set the failure status before calling
	 * this.
	 */
	private void broadcastError(String filename, String playlistID) {
		// Broadcast error intent
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistID != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
		}
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		return;
	}

	/**
	 * While the status is SAVING the store is left alone so the write can finish. The expander is
	 * cancelled in every case if it is still running or pending.
	 */
	@Override
	public void onDestroy() {
		// unless saving, cancel unfinished work of the
		// PlaylistStore and PlaylistExpander 
		if (status != PlaylistStatus.SAVING) {
			if (playlistStorage != null) {
				if (playlistStorage.isRunning() || playlistStorage.isPending()) {
					playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isRunning() || playlistExpander.isPending()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist playlist = null;
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default maximum age is 24 * 60 * 60 * 1000 = 86400000 ms, one day.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L*60L*60L*1000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a CANCEL that arrives during
					// loading is reported as CANCELLED_LOADING even if a playlist came back.
					if (cancelled || 
							(playlistStorage != null && playlistStorage.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						// A null result here means the status is STALE, NOT_FOUND or
						// ERROR_LOADING, or still LOADING after a failed load; receivers can tell
						// which from EXTRA_STATUS.
						if (playlist == null) {
							// Broadcast NOT loaded intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						} else {
							if (playlist != null) {
								// Broadcast loaded intent
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The playlist is stored before the broadcast, so receivers can
								// fetch it at once with getCurrentPlaylist.
								currentPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcastIntent);
							}
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// A snapshot is taken so that a setCurrentPlaylist call during the expand does not
				// change the source.
				final Playlist source = currentPlaylist;
				if (source == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					final String id = source.id;
					// Each extra must name a string-array resource; the four arrays go to expand
					// as parallel lists.
					final int filesRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);	
					final int descriptionsRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);	
					final int trackTypesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);					
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Needs the flag set and a filename that is not empty; a missing filename
					// still passes this test, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfter = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
					} else {
						if (source != null) {
							final Resources res = getResources();
							if (res != null) {
								playlistExpander = new Playlist.PlaylistExpander(source.id, source.title);
								if (playlistExpander != null) {
									String[] files = res.getStringArray(filesRes);
									String[] titles = res.getStringArray(titlesRes);
									String[] descriptions = res.getStringArray(descriptionsRes);
									String[] trackTypes = res.getStringArray(trackTypesRes);
									// The source's metadata is copied so the expanded playlist
									// keeps the same update, creation, version and locale values.
									playlistExpander.updated = source.updated;
									playlistExpander.created = source.created;
									playlistExpander.version = source.version;
									playlistExpander.locale = source.locale;
									playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					// Outcomes are checked in order: an early cancel already reported, then an
					// expander cancelled mid-run, then success, and otherwise an expansion error.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported by the cancelled branch above.
					} else if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							// Broadcast expanded intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							sendBroadcast(broadcastIntent);
						}
						// The save runs on the same worker thread after the EXPANDED broadcast, so
						// the status then moves on to SAVING and SAVED or ERROR_SAVING.
						if (saveAfter) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever the static current playlist holds; if it is null, savePlaylist
				// reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				// Set flag so onHandleIntent can exit if necessary
				cancelled = true;
				// If loading or saving set state to cancelled
				if (playlistStorage != null) {
					playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				// If expanding cancel the expander
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Asks the service to stop, which leads to onDestroy cancelling whatever is still
				// running or pending.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Intent actions
	 */
	public static final String ACTION_LOAD = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.action.CANCEL";

	/**
	 * Broadcasted intent action names from the service 
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ERROR = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Supported extras for intent actions and broadcasts 
	 */
	public static final String EXTRA_PLAYLIST_ID = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Used in incoming LOAD, EXPAND and SAVE intents and in the loaded, not-loaded, saved and
	 * error broadcasts.
	 */
	public static final String EXTRA_FILENAME = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
	
	public static final String EXTRA_STATUS = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";

	public static final String EXTRA_FILES_RES_ID = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * A long in milliseconds; a value of 0 or less turns off the staleness check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * A boolean extra, read only by EXPAND and honored only when EXTRA_FILENAME is not empty.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = 
			"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
			
	/**
	 * Preference keys to save playlist manager status
	 */		
	private static final String PLAYLIST_MANAGER_PREFS = 
			"com.ol.alquran.terbaru.Audio163071.PlaylistManager";
			
}
