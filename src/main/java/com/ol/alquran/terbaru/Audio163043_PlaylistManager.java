package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A background service that loads, expands and saves playlists kept in the application's internal storage. Uses the IntentService class for background
 * processing so that all intents get serviced sequentially.
 */
public class Audio163043_PlaylistManager extends IntentService {

	/**
	 * The playlist file reader / writer. Created whenever a playlist is loaded or saved.
	 */
	private volatile Playlist.PlaylistStore		playlistFile;

	/**
	 * The playlist expander. Created whenever a playlist is expanded.
	 */
	private volatile Playlist.PlaylistExpander	playlistExpander;

	/**
	 * The current playlist status. Starts as PlaylistStatus.UNKNOWN so that it is never null.
	 */
	private volatile PlaylistStatus	status								= PlaylistStatus.UNKNOWN;

	/**
	 * Live playlist data that can be written to or read from.
	 */
	private static Playlist			currentPlaylist;

	/**
	 * Set when a CANCEL intent arrives; stops further loading and expanding.
	 */
	private volatile boolean		cancelled;

	/**
	 * Creates an IntentService with a worker thread that handles all start requests one at a time. The name is used for the worker thread.
	 */
	public Audio163043_PlaylistManager() {
		// The name only labels the worker thread. IntentService handles one intent at a time on
		// it, so LOAD, EXPAND and SAVE never overlap.
		super("Audio163043_PlaylistManager");
	}

	/**
	 * @return the persistent runtime data for the playlist, which may be null. Does not generate a new object.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * A helper method that loads a playlist from file in internal storage.
	 *
	 * @param filename
	 *            the name of the file in the application's private internal storage space from which the playlist should be read.
	 * @param maxAgeMillis
	 *            the maximum age in milliseconds of any loaded playlist. If < 1, the age is irrelevant. If strictly greater than 0 and the age of the playlist
	 *            is greater than maxAgeMillis, the playlist won't be loaded.
	 * @return the loaded playlist if successful, otherwise null.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		Playlist loaded = null;

		playlistFile = new Playlist.PlaylistStore();
		if (playlistFile != null) {
			try {
				// The clock is read before the load, so the time spent reading does not count
				// toward the playlist's age.
				final long now = System.currentTimeMillis();
				playlistFile.load(this, filename);

				// If the store ends cancelled or failed without throwing, the status stays LOADING
				// and null is returned. The caller then reports the load as cancelled or not
				// loaded.
				if (!(playlistFile.isCancelled() || playlistFile.isFailed())) {
					final long age = now - playlistFile.timestamp;
					// With the 86400000 ms default, a file stamped 25 hours ago has an age of
					// 90000000 and is STALE. A timestamp in the future gives a negative age and is
					// also STALE. A maxAgeMillis of 0 or less accepts any age.
					if (!(maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))) {
						loaded = playlistFile.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (final FileNotFoundException fnf) {
				// This is caught ahead of IOException, its subclass, so a missing file reports
				// NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return loaded;
	}

	/**
	 * Gets the status of the playlist operations from the shared preferences. This is useful when a thread other than the service thread is interested
	 * in the playlist status.
	 *
	 * @param context
	 *            any Context instance, typically the context invoking this method.
	 * @return the playlist status.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// The preference file name must match the one in setStatus, or readers only ever see
		// UNKNOWN.
		final SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163043.PlaylistManager", ContextWrapper.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
			// name, so only setStatus should write this key.
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Sets the current playlist.
	 *
	 * @param playlist
	 *            the playlist to set
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		// Replaces the playlist shared by every instance of this service in the process. A later
		// EXPAND or SAVE works on whatever is set here.
		currentPlaylist = playlist;
	}

	/**
	 * Helper responsible for saving the current playlist to file. If successful, will broadcast a PLAYLIST_SAVED intent with the appropriate category and
	 * filename set in the intent's extras.
	 *
	 * @param playlist
	 *            the playlist to save
	 * @param filename
	 *            the filename of the file on internal storage.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a null or empty filename goes to the error branch without creating a
		// store.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// This store replaces the field, so onDestroy and CANCEL act on it. The status is
			// already SAVING, so onDestroy leaves it running.
			playlistFile = new Playlist.PlaylistStore(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					// Notify anybody interested that the playlist has been saved
					Intent saved = new Intent();
					saved.setAction("com.ol.alquran.terbaru.Audio163043.PlaylistManager.broadcast.PLAYLIST_SAVED");
					saved.addCategory(Intent.CATEGORY_DEFAULT);
					saved.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(saved);
				} catch (final IOException ex) {
					ex.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Writes the status to shared preferences so that other threads can read it. Should always be called whenever the status changes.
	 *
	 * @param newStatus
	 *            the new status of the playlist manager wrt to service actions.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		// broadcastError reads this field, so the status must be set before an error is broadcast.
		status = newStatus;
		final SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163043.PlaylistManager", ContextWrapper.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit() writes synchronously on the worker thread, so the new value is stored
				// before any broadcast that follows is sent.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts a message reporting that an error has occured when attempting a playlist operation.
	 *
	 * @param filename
	 *            the filename that caused the error, if applicable.
	 * @param playlistId
	 *            the ID of the playlist that can't be expanded, if applicable.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction("com.ol.alquran.terbaru.Audio163043.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());

		if (filename != null) {
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null) {
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * Static helper to determine if a playlist is in the expanding state.
	 *
	 * @param context
	 *            any Context instance, typically the context invoking this method.
	 * @return true if the PlaylistManager is expanding the playlist, false otherwise.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		final PlaylistStatus currentStatus = getStatus(context);
		return currentStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Static helper to determine if a playlist is in the broader "loading" state. Includes both loading and expanding.
	 *
	 * @param context
	 *            the app context
	 * @return true if currently loading, false otherwise.
	 */
	static boolean isLoading(final ContextWrapper context) {
		final PlaylistStatus currentStatus = getStatus(context);
		return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Static helper to determine if the playlist being managed is in a "saving" state. Includes both saving and expanding.
	 *
	 * @param context
	 *            the app context
	 * @return true if saving the playlist, false otherwise.
	 */
	static boolean isSaving(final ContextWrapper context) {
		final PlaylistStatus currentStatus = getStatus(context);
		return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Stop a running file operation unless the playlist is being saved, and stop a running expander.
		if (status != PlaylistStatus.SAVING && playlistFile != null && playlistFile.isRunning()) {
			playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (playlistExpander != null && playlistExpander.isRunning()) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Pre-processes the intent and dispatches based on the intent action.
	 *
	 * @param intent
	 *            the intent
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163043.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				// Load the playlist
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// Without the extra, the limit is 86400000 ms, or 24 hours. Pass 0 or less to
				// accept any age.
				final long maxAgeMillis = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if (filename != null && !"".equals(filename)) {
					final Playlist loaded = loadPlaylist(filename, maxAgeMillis);

					// If the task, the loader or the expander was cancelled, broadcast a cancelled message instead of the result.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						// cancelled is never cleared, and playlistExpander keeps the one from the
						// last EXPAND. Either can report this load as cancelled even when the read
						// itself finished.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loaded != null) {
						if (loaded != null) {
							// Notify anybody interested that the playlist has been loaded
							final Intent loadedBroadcast = new Intent();
							loadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163043.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is replaced before the broadcast, so receivers that
							// call getCurrentPlaylist see the loaded one.
							currentPlaylist = loaded;
							loadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loadedBroadcast);
						}
					} else {
						// The playlist couldn't be loaded
						final Intent loadedBroadcast = new Intent();
						loadedBroadcast.setAction("com.ol.alquran.terbaru.Audio163043.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						loadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is NOT_FOUND, STALE or ERROR_LOADING, or still LOADING
						// when the store failed without throwing.
						loadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
						loadedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(loadedBroadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163043.PlaylistManager.action.EXPAND".equals(action)) {
				// Now we are expanding the playlist
				setStatus(PlaylistStatus.EXPANDING);

				// Expand the playlist
				final Playlist PLUnexpandedRef = currentPlaylist;
				Playlist expanded = null;
				String id = null;

				// The static playlist is read once into a local, so a setCurrentPlaylist call from
				// another thread can't swap it mid-expansion.
				if (PLUnexpandedRef != null) {
					id = PLUnexpandedRef.id;
					// A missing resource extra defaults to 0, which getStringArray rejects with
					// Resources.NotFoundException. All four must name string arrays.
					final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					final String saveFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A missing filename extra is null and still passes this check. savePlaylist
					// then reports ERROR_SAVING.
					final boolean save = !"".equals(saveFilename)
							&& intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, PLUnexpandedRef.id);
						return;
					} else if (PLUnexpandedRef != null) {
						// Build the expanded playlist from the string arrays named by the resource IDs in the intent.
						final Resources res = getResources();
						if (res != null) {
							// The expander is kept in a field so that onDestroy and a CANCEL
							// arriving on another thread can stop it.
							playlistExpander = new Playlist.PlaylistExpander(PLUnexpandedRef.id, PLUnexpandedRef.title);
							if (playlistExpander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] types = res.getStringArray(trackTypesResId);
								// @formatter:off
								playlistExpander.description = PLUnexpandedRef.description;
								playlistExpander.category = PLUnexpandedRef.category;
								playlistExpander.version = PLUnexpandedRef.version;
								playlistExpander.options = PLUnexpandedRef.options;
								// @formatter:on
								expanded = playlistExpander.expand(files, titles, descriptions, types).build();
							}
						}
					}

					// Checked before the result, so a cancel during expansion wins even if a
					// playlist came back.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (expanded != null) {
							// Notify anybody interested that the playlist has been expanded.
							final Intent expandedBroadcast = new Intent();
							expandedBroadcast.setAction("com.ol.alquran.terbaru.Audio163043.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is replaced before the broadcast so receivers see the
							// expanded one. Any save follows, so PLAYLIST_EXPANDED is sent before
							// PLAYLIST_SAVED.
							currentPlaylist = expanded;
							expandedBroadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
							sendBroadcast(expandedBroadcast);
						}

						if (save) {
							// If successful, this broadcasts PLAYLIST_SAVED
							savePlaylist(expanded, saveFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163043.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// If currentPlaylist is null or the filename is null or empty, the status moves
				// straight from SAVING to ERROR_SAVING.
				this.savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			} else if ("com.ol.alquran.terbaru.Audio163043.PlaylistManager.action.CANCEL".equals(action)) {
				// nothing to do here
			}
		}
	}

	/**
	 * This runs on the main thread before the intent is queued, so a CANCEL reaches a LOAD or
	 * EXPAND already running on the worker thread. The CANCEL intent is still queued and does
	 * nothing in onHandleIntent.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null && "com.ol.alquran.terbaru.Audio163043.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			// Only ever set to true, so it stays set for the rest of this instance.
			cancelled = true;
			if (playlistFile != null) {
				playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// Stopping the service runs onDestroy, which applies its own checks to the store and
			// expander.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
