/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * with cancel requests acted on as soon as they are delivered. Each step records its status both
 * in a field and in private SharedPreferences, so other components can query progress through
 * readStatus and the is* helpers. A successful load or expand replaces the static current
 * playlist, and receivers learn the outcome from broadcasts that carry only a file name, a
 * playlist id and a status name. Expanding and saving both work on that static playlist, so a load
 * or setPlaylist must come first.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ol.alquran.terbaru.Playlist.PlaylistExpander;
import com.ol.alquran.terbaru.Playlist.PlaylistStore;
import com.ol.alquran.terbaru.Playlist.PlaylistStore.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves {@link Playlist}s on a background thread. The
 * operations can be cancelled, and their status can be checked from other
 * components.
 */
public class Audio162541_PlaylistManager extends IntentService {

	/**
	 * Serves both as the SharedPreferences file name and as the prefix of the action and broadcast
	 * names; extras use the separate EXTRA_PREFIX.
	 */
	private static final String PREFS_NAME = "com.ol.alquran.terbaru.Audio162541.PlaylistManager";
	/**
	 * setStatus writes the PlaylistStatus name under this key and readStatus reads it back.
	 */
	private static final String K_STATUS = "STATUS";
	private static final String EXTRA_PREFIX = "com.ol.alquran.terbaru.PlaylistManager";

	public static final String ACTION_LOAD = PREFS_NAME + ".action.LOAD";
	public static final String ACTION_EXPAND = PREFS_NAME + ".action.EXPAND";
	public static final String ACTION_SAVE = PREFS_NAME + ".action.SAVE";
	public static final String ACTION_CANCEL = PREFS_NAME + ".action.CANCEL";

	public static final String BROADCAST_ERROR = PREFS_NAME
			+ ".broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = PREFS_NAME
			+ ".broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFS_NAME
			+ ".broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFS_NAME
			+ ".broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFS_NAME
			+ ".broadcast.PLAYLIST_SAVED";

	public static final String EXTRA_FILENAME = EXTRA_PREFIX
			+ ".extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX
			+ ".extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX
			+ ".extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX
			+ ".extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX
			+ ".extra.TRACK_TYPES_RES_ID";
	/**
	 * Long extra; when absent the load uses 86400000, and a value of zero or less turns the age
	 * check off.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX
			+ ".extra.MAX_AGE_MILLISECS";

	/**
	 * Holds a PlaylistStatus name, which a receiver can turn back into the enum with
	 * PlaylistStatus.valueOf.
	 */
	public static final String EXTRA_STATUS = EXTRA_PREFIX
			+ ".extra.STATUS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX
			+ ".extra.SAVE_AFTER_EXPANDING";

	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX
			+ ".extra.PLAYLIST_ID";

	/**
	 * Static, so it is shared by every instance of the service and by callers in the same process;
	 * successful loads, successful expands and setPlaylist replace it.
	 */
	private static Playlist playlist;

	/**
	 * The current playlist. It is shared through this static reference; the
	 * broadcasts only carry its file name or id.
	 */
	static Playlist getPlaylist() {
		return Audio162541_PlaylistManager.playlist;
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet; valueOf throws IllegalArgumentException if
	 * the stored string is not a constant name.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences audio162541PlaylistManagerPreferences = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (audio162541PlaylistManagerPreferences != null) {
			if (audio162541PlaylistManagerPreferences.contains(K_STATUS)) {
				status = PlaylistStatus.valueOf(audio162541PlaylistManagerPreferences
						.getString(K_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Counts EXPANDING as loading as well as LOADING.
	 */
	static boolean isLoading(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Counts EXPANDING as saving as well as SAVING.
	 */
	static boolean isSaving(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Explicitly sets the current playlist. Future expands and saves against
	 * this class will be based on this {@link Playlist}.
	 */
	static void setPlaylist(final Playlist pl) {
		Audio162541_PlaylistManager.playlist = pl;
	}

	/**
	 * Set on the main thread in onStartCommand and read on the worker thread in onHandleIntent,
	 * hence volatile; nothing sets it back to false.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status, used for broadcast extras, the check after expanding and
	 * the decision in onDestroy.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced on every load and every save, so cancellation always reaches whichever store was
	 * created last.
	 */
	private volatile PlaylistStore loader;
	private volatile PlaylistExpander expander;

	public Audio162541_PlaylistManager() {
		super("Audio162541_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is left running; any other running or pending store is marked
		// CANCELLED, and the expander is cancelled in either case.
		if (status == PlaylistStatus.SAVING) {
			// don't cancel playlist save operations
		} else {
			// cancel a running load
			if (loader != null
					&& (loader.isRunning() || loader.isPending())) {
				loader.state = LoaderState.CANCELLED;
			}
		}
		if (expander != null
				&& (expander.isRunning() || expander
						.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, 86400000L);
				// A missing or empty file name ends as ERROR_LOADING; for a null name the error
				// broadcast carries no file name.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// loadPlaylist sets the status itself (FRESH, STALE, NOT_FOUND or
					// ERROR_LOADING) and returns a playlist only when the data is FRESH.
					final Playlist pl = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked after the load returns; the expander here is
					// whatever the last expand left in the field.
					if (cancelled
							|| loader != null && loader.isCancelled() 
							|| expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (pl != null) {
						if (pl != null) {
							final Intent playlistLoaded = new Intent();
							playlistLoaded
									.setAction(BROADCAST_PLAYLIST_LOADED);
							playlistLoaded
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced only on success, and receivers
							// fetch it through getPlaylist because the broadcast carries only the
							// file name.
							Audio162541_PlaylistManager.playlist = pl;
							playlistLoaded.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(playlistLoaded);
						}
					} else {
						final Intent playlistNotLoaded = new Intent();
						playlistNotLoaded
								.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						playlistNotLoaded
								.addCategory(Intent.CATEGORY_DEFAULT);
						// Passes on the status loadPlaylist chose, such as STALE or NOT_FOUND, so
						// receivers can tell why nothing was loaded.
						playlistNotLoaded.putExtra(EXTRA_STATUS, status.name());
						playlistNotLoaded.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(playlistNotLoaded);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// the shared current playlist is expanded, not one passed as
				// an extra
				final Playlist pl = playlist;
				if (pl != null) {
					final String playlistId = pl.id;
					// All four ids must name string-array resources, because getStringArray throws
					// Resources.NotFoundException for an id that does not exist, such as the
					// default 0.
					final int filesResId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);

					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty name blocks the save: with a null name and the flag true this
					// is true, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = 
								!"".equals(filename) &&							
								intent.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING, false);
					
					Playlist expandedPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (pl != null) {
						final Resources r = getResources();
						if (r != null) {
							// Kept in the field so that onStartCommand or onDestroy can cancel it
							// during expand; id, title and the other metadata come from the
							// current playlist.
							expander = new PlaylistExpander(pl.id,
									pl.title);
							if (expander != null) {
								final String[] files = r
										.getStringArray(filesResId);
								final String[] titles = r
										.getStringArray(titlesResId);
								final String[] descriptions = r
										.getStringArray(descriptionsResId);
								final String[] trackTypes = r
										.getStringArray(trackTypesResId);

								expander.description = pl.description;
								expander.sourceUrl = pl.sourceUrl;
								expander.author = pl.author;
								expander.version = pl.version;

								expandedPlaylist = expander.expand(files, titles,
										descriptions, trackTypes).build();
							}
						}
					}
					// Skips the cancelled case reported before expanding, so only one error
					// broadcast goes out for it.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// already reported above
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							final Intent playlistExpanded = new Intent();
							playlistExpanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
							playlistExpanded.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the current one, and the broadcast
							// carries only its id.
							Audio162541_PlaylistManager.playlist = expandedPlaylist;
							playlistExpanded.putExtra(EXTRA_PLAYLIST_ID,
									expandedPlaylist.id);
							sendBroadcast(playlistExpanded);
						}
						// savePlaylist moves the status on to SAVING and then to SAVED or
						// ERROR_SAVING, so after a combined expand and save the stored status is
						// no longer EXPANDED.
						if (saveAfterExpanding) {
							// saved on the same thread as the expanding
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// No current playlist was set, so the error carries neither a file name nor an
					// id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves the static current playlist; a null playlist or a missing file name ends
				// as ERROR_SAVING.
				savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand(...)
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// hook into the onStartCommand event to handle cancellation requests
		// a bit earlier than onHandleIntent does (i.e. as an intent is placed
		// on
		// the queue rather than after currently queued intents have run)
		if (intent != null) {
			// Runs on the main thread as soon as the cancel intent arrives; the super call still
			// queues that intent, and onHandleIntent then ignores it.
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;

				if (loader != null) {
					loader.state = LoaderState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Playlist loadPlaylist(final String filename,
			final long maxAgeMillisecs) {
		Playlist pl = null;
		loader = new PlaylistStore();
		if (loader != null) {
			try {
				// Taken before loading, so the time spent reading the file does not add to the
				// computed age.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.isFailed()) {
					// cancelled handled in onHandleIntent(...)
				} else {
					// Example: with a maxAge of 86400000 and a timestamp 90000000 ms before now,
					// age is 90000000, so the status is STALE and toPlaylist is not called; a
					// timestamp later than now gives a negative age and is also STALE.
					final long age = now - loader.timestamp;
					if (maxAgeMillisecs > 0L
							&& (age < 0L || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						pl = loader
								.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (final FileNotFoundException e) {
				// Caught ahead of IOException because FileNotFoundException is a subclass of it,
				// so a missing file gets its own status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}

	private void savePlaylist(final Playlist pl, final String filename) {
		if (pl == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);

			// While this save runs the status is SAVING, which makes onDestroy leave this store
			// alone.
			loader = new PlaylistStore(pl);
			if (loader != null) {
				try {
					loader
							.save(this, filename);

					// Reached only when save returns without throwing, so SAVED and the broadcast
					// mean the write finished.
					setStatus(PlaylistStatus.SAVED);

					final Intent playlistSaved = new Intent();
					playlistSaved.setAction(BROADCAST_PLAYLIST_SAVED);
					playlistSaved.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSaved.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(playlistSaved);
				} catch (final IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Always carries the current status name; the file name and playlist id are added only when
	 * they are not null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent error = new Intent();
		error.setAction(BROADCAST_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			error.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			error.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(error);
	}

	/**
	 * Uses commit rather than apply so the status is written before the worker thread moves on,
	 * and other components see it at once through readStatus.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		final SharedPreferences audio162541PlaylistManagerPreferences = getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (audio162541PlaylistManagerPreferences != null) {
			final SharedPreferences.Editor ed = audio162541PlaylistManagerPreferences.edit();
			if (ed != null) {
				ed.putString(K_STATUS, status.name());
				ed.commit();
			}
		}
	}

}
