/*
 * Runs playlist loading, expansion and saving as queued background work, one request at a time on
 * the worker thread. Results go out as broadcasts, and the current status is also kept in private
 * shared preferences so other components can poll it through readStatus and its helpers. A load
 * reads a stored playlist through a store object, keeps it only when it is young enough, and makes
 * it the process-wide current playlist. An expand builds a new playlist from resource string
 * arrays, replaces the current one and may save it, while a save writes the current playlist to a
 * named file. Cancel requests are caught in onStartCommand, so they reach whatever store or
 * expander is running.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162618_PlaylistManager extends IntentService {
	// Service constants:
	public static final String ACTION_LOAD_PLAYLIST;
	public static final String ACTION_EXPAND_PLAYLIST;
	public static final String ACTION_SAVE_PLAYLIST;
	public static final String ACTION_CANCEL_PLAYLIST;
	
	// Broadcast constants:
	public static final String ERROR_PLAYLIST;
	public static final String PLAYLIST_LOADED;
	public static final String PLAYLIST_NOT_LOADED;
	public static final String PLAYLIST_EXPANDED;
	public static final String PLAYLIST_SAVED;
	public static final String EXTRA_STATUS;
	public static final String EXTRA_FILENAME;
	/**
	 * Read as a long; when the extra is missing, the load uses one day (DateUtils.DAY_IN_MILLIS)
	 * as the age limit.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS;
	public static final String EXTRA_FILES_RES_ID;
	public static final String EXTRA_TITLES_RES_ID;
	public static final String EXTRA_DESCRIPTIONS_RES_ID;
	public static final String EXTRA_TRACK_TYPES_RES_ID;
	public static final String EXTRA_SAVE_AFTER_EXPANDING;
	/**
	 * Carried by expanded and error broadcasts for expansion, so receivers can tell which playlist
	 * the result refers to.
	 */
	public static final String EXTRA_PLAYLIST_ID;
	
	// Prefs:
	private static final String PREF_FILENAME;
	/**
	 * The value stored under this key is the enum constant's name, which readStatus turns back
	 * into a PlaylistStatus with valueOf.
	 */
	private static final String PREF_STATUS;
	
	// State:
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The worker thread assigns these, and onStartCommand and onDestroy read them on the main
	 * thread, so they are volatile to make each new store or expander visible to a cancel.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;
	/**
	 * Static, so the playlist outlives any single service instance and stays readable through
	 * getCurrentPlaylist after the service stops.
	 */
	private static Playlist currentPlaylist;
		
	public Audio162618_PlaylistManager() {
		super("Audio162618_PlaylistManager");
	}
		
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns null unless the read leaves the store neither cancelled nor failed and the file is young
	 * enough. A maxAge of zero or less disables the age check. A negative age, meaning a
	 * modification time in the future, counts as stale. For example, with a one-day limit of
	 * 86,400,000 ms, a file written 25 hours ago has an age of 90,000,000 ms and gives STALE.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist result = null;
		loader = new Playlist.PlaylistStore();
		if(loader != null) {
			try {
				// The clock is read before the load starts, so the time the load takes also counts
				// toward the playlist's age.
				final long time = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled or failed store sets no status here, so the status stays LOADING and
				// the method returns null.
				if(!loader.isCancelled() && !loader.isFailed()) {
					final long age = time - loader.timestamp;
					if(maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
						result = loader.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					} else {
						updateStatus(PlaylistStatus.STALE);
					}
				}
			} catch(FileNotFoundException e) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * A null playlist, or a null or empty filename, skips the write and falls through to
	 * ERROR_SAVING plus an error broadcast whose filename may be null.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if(playlist != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistStore(playlist);
			if(loader != null) {
				try {
					loader.save(this, filename);
					updateStatus(PlaylistStatus.SAVED);
					final Intent playlistSaved = new Intent();
					playlistSaved.setAction(PLAYLIST_SAVED);
					playlistSaved.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSaved.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(playlistSaved);
					// Returning here keeps a successful save from reaching the error path below.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Updates the in-memory status and the persisted copy together; commit writes synchronously,
	 * so readStatus in another component sees the new value once this returns.
	 */
	private void updateStatus(final PlaylistStatus newStatus) {
		status = newStatus;
		final SharedPreferences p = getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		if(p != null) {
			final SharedPreferences.Editor editor = p.edit();
			if(editor != null) {
				editor.putString(PREF_STATUS, newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra comes from the current status field, so callers set the status with
	 * updateStatus before calling this.
	 */
	private void broadcastError(final String filename, final String id) {
		final Intent intent = new Intent();
		intent.setAction(ERROR_PLAYLIST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if(id != null) intent.putExtra(EXTRA_PLAYLIST_ID, id);
		sendBroadcast(intent);
	}
	
	/**
	 * Gives UNKNOWN when the key is absent. A stored string that matches no enum constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(final ContextWrapper giver) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences p = giver.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		if(p != null) {
			if(p.contains(PREF_STATUS)) {
				result = PlaylistStatus.valueOf(p.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return result;
	}
	
	static boolean isExpanding(final ContextWrapper giver) {
		return readStatus(giver) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper giver) {
		PlaylistStatus status = readStatus(giver);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper giver) {
		PlaylistStatus status = readStatus(giver);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * A save in progress is not marked cancelled, but a running load and a running or pending
	 * expansion are cancelled before the service goes away.
	 */
	@Override
	public void onDestroy() {
		if(status != PlaylistStatus.SAVING && loader != null && (loader.isRunning())) {
			loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if(expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if(intent != null) {
			final String action = intent.getAction();
			if(ACTION_LOAD_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				Playlist result = null;					
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// For example, a caller that passes 3,600,000 accepts only files written within
				// the last hour.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if(filename != null && !"".equals(filename)) {
					result = loadPlaylist(filename, maxAge);
					// The result is delivered only when no cancel arrived, the store is no longer
					// running and no expander was cancelled; otherwise the load counts as
					// CANCELLED_LOADING.
					if(!cancelled && ((loader == null || !loader.isRunning()) && (expander == null || !expander.isCancelled()))) {
						if(result != null) {
							if(result != null) {
								final Intent intent1 = new Intent();
								intent1.setAction(PLAYLIST_LOADED);
								intent1.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = result;
								intent1.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(intent1);
							}
						} else {
							// The status sent here is whatever loadPlaylist left: STALE,
							// NOT_FOUND, ERROR_LOADING, or still LOADING when the store failed.
							final Intent intent1 = new Intent();
							intent1.setAction(PLAYLIST_NOT_LOADED);
							intent1.addCategory(Intent.CATEGORY_DEFAULT);
							intent1.putExtra(EXTRA_STATUS, status.name());
							intent1.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(intent1);
						}
					} else {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if(ACTION_EXPAND_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				Playlist result = null;
				// Takes a local copy of the shared playlist so the whole expansion works on one
				// playlist, even if the static field is replaced meanwhile.
				final Playlist p = currentPlaylist;
				String id = null;
				if(p != null) {
					id = p.id;
					// All four resource ids must be supplied, because 0 is not a valid resource id
					// and getStringArray throws Resources.NotFoundException for it.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns off saving. A null filename passes this test, and
					// the later savePlaylist call then reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if(cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, p.id);
						return;
					} else if(p != null) {
						final Resources r = getResources();
						if(r != null) {
							expander = new Playlist.PlaylistExpander(p.id, p.title);
							if(expander != null) {
								final String[] files = r.getStringArray(filesResId);
								final String[] titles = r.getStringArray(titlesResId);
								final String[] descriptions = r.getStringArray(descriptionsResId);
								final String[] trackTypes = r.getStringArray(trackTypesResId);
								// Use same values as original playlist:
								expander.timestamp = p.timestamp;
								expander.description = p.description;
								expander.category = p.category;
								expander.version = p.version;
								result = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Cancellation is checked before the result, so a cancel that arrives during
					// expansion wins even when build returned a playlist.
					if(expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if(result != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						if(result != null) {
							final Intent intent1 = new Intent();
							intent1.setAction(PLAYLIST_EXPANDED);
							intent1.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced before the save, so any reader sees
							// the expanded playlist as soon as PLAYLIST_EXPANDED goes out.
							currentPlaylist = result;
							intent1.putExtra(EXTRA_PLAYLIST_ID, result.id);
							sendBroadcast(intent1);
						}
						if(saveAfterExpanding) {
							savePlaylist(result, filename);
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if(ACTION_SAVE_PLAYLIST.equals(action)) {
				// savePlaylist sets SAVING again itself; if there is no current playlist, the
				// status ends as ERROR_SAVING.
				updateStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if(ACTION_CANCEL_PLAYLIST.equals(action)) {
				// Cancelling is handled in onStartCommand().
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// This runs on the main thread before the intent is queued, so a cancel reaches the store
		// or expander while a queued job is still working. The intent is still passed to super, so
		// it later reaches the empty branch in onHandleIntent.
		if(intent != null && ACTION_CANCEL_PLAYLIST.equals(intent.getAction())) {
			cancelled = true;
			if(loader != null) {
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if(expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	static {
		// Action and broadcast names include the class segment but extra keys do not, so senders
		// and receivers must use these constants instead of rebuilding the strings.
		ACTION_LOAD_PLAYLIST = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.action.LOAD";
		ACTION_EXPAND_PLAYLIST = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.action.EXPAND";
		ACTION_SAVE_PLAYLIST = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.action.SAVE";
		ACTION_CANCEL_PLAYLIST = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.action.CANCEL";
		ERROR_PLAYLIST = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.broadcast.ERROR";
		PLAYLIST_LOADED = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.broadcast.PLAYLIST_LOADED";
		PLAYLIST_NOT_LOADED = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
		PLAYLIST_EXPANDED = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
		PLAYLIST_SAVED = "com.ol.alquran.terbaru.Audio162618.PlaylistManager.broadcast.PLAYLIST_SAVED";
		EXTRA_STATUS = "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS";
		EXTRA_FILENAME = "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME";
		EXTRA_MAX_AGE_MILLISECS = "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
		EXTRA_FILES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID";
		EXTRA_TITLES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID";
		EXTRA_DESCRIPTIONS_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
		EXTRA_TRACK_TYPES_RES_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
		EXTRA_SAVE_AFTER_EXPANDING = "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";			
		EXTRA_PLAYLIST_ID = "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID";

		PREF_FILENAME = "com.ol.alquran.terbaru.Audio162618.PlaylistManager";
		PREF_STATUS = "STATUS";
	}
}
