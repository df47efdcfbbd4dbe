/*
 * An IntentService that loads, expands and saves a playlist on its worker thread, reporting
 * progress both as a status name kept in private SharedPreferences and as broadcasts. The static
 * current playlist links the actions: LOAD sets it from a stored copy, EXPAND builds a new
 * playlist from it plus four string-array resources and replaces it, and SAVE writes it to a file.
 * EXPAND and SAVE need a current playlist from an earlier LOAD, EXPAND or setCurrentPlaylist, or
 * they report an error. CANCEL is caught in onStartCommand, before it is queued, and sets flags
 * that the load and expand branches check once their work returns.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio162566_PlaylistManager extends IntentService {

	/**
	 * Shared by every instance and by callers of the static accessors; replaced only by a
	 * successful LOAD or EXPAND, or by setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Written on the main thread in onStartCommand and read on the worker thread; volatile makes
	 * the write visible there.
	 */
	private volatile boolean cancelled;

	private volatile Playlist.PlaylistExpander expander;

	/**
	 * In-memory copy of the persisted status, used for the STATUS extra of error broadcasts and by
	 * onDestroy; setStatus updates both together.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile Playlist.PlaylistStore store;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Reads the persisted status, so any component with a context can query it without a service
	 * instance; a missing key yields UNKNOWN.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus;
		playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = contextWrapper
				.getSharedPreferences(
						"com.ol.alquran.terbaru.Audio162566.PlaylistManager",
						MODE_PRIVATE);
		if ((sharedPreferences != null)
				&& sharedPreferences.contains("STATUS")) {
			playlistStatus = PlaylistStatus.valueOf(sharedPreferences
					.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}

	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return getStatus(contextWrapper)
				.equals(PlaylistStatus.EXPANDING);
	}

	/**
	 * EXPANDING counts as loading here and as saving in isSaving, so an expansion reads as busy to
	 * either check.
	 */
	static boolean isLoading(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return (status.equals(PlaylistStatus.LOADING))
				|| (status.equals(PlaylistStatus.EXPANDING));
	}

	static boolean isSaving(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return (status.equals(PlaylistStatus.SAVING))
				|| (status.equals(PlaylistStatus.EXPANDING));
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	public Audio162566_PlaylistManager() {
		super("Audio162566_PlaylistManager");
	}

	/**
	 * Receivers learn which step failed from the STATUS extra; filename and playlist id are added
	 * only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio162566.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(
						"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
						status.name());
		if (filename != null)
			intent.putExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
							filename);
		if (playlistId != null)
			intent.putExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
							playlistId);
		sendBroadcast(intent);
	}

	/**
	 * Returns null, leaving status NOT_FOUND, ERROR_LOADING or STALE, or still LOADING if the
	 * store reports cancelled or failed. Example: maxAgeMillis 86400000 and a copy stored 90000000
	 * ms ago gives age above the limit, so STALE and null; a maxAgeMillis of zero or less turns
	 * the age check off.
	 */
	private Playlist loadPlaylist(String filename,
			final long maxAgeMillis) {

		Playlist playlist = null;
		store = new Playlist.PlaylistStore();
		if (store != null) {
			try {
				// Taken before load so the time spent reading does not count toward the stored
				// copy's age.
				final long now = System.currentTimeMillis();
				store.load(this, filename);
				// A cancelled or failed store skips this block and falls through to return null
				// with no status change; onHandleIntent then checks store.isCancelled.
				if (!store.isCancelled() && !store.isFailed()) {
					final long age = now - store.timestamp;
					// a stored copy older than the allowed age is not used
					if ((maxAgeMillis > 0L)
							&& ((age < 0L) || (age > maxAgeMillis))) {
						this.setStatus(PlaylistStatus.STALE);
					} else {
						playlist = store.toPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
					}
					return playlist;
				}
			} catch (FileNotFoundException notFound) {
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioException) {
				ioException.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return null;
	}

	/**
	 * Null or empty input is rejected with ERROR_SAVING before any store is made; success ends in
	 * SAVED and a PLAYLIST_SAVED broadcast with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
			return;
		}
		this.setStatus(PlaylistStatus.SAVING);
		this.store = new Playlist.PlaylistStore(playlist);
		if (store == null)
			return;

		try {
			store.save(this, filename);
			this.setStatus(PlaylistStatus.SAVED);
			Intent intent = new Intent();
			intent.setAction("com.ol.alquran.terbaru.Audio162566.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(
							"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
							filename);
			this.sendBroadcast(intent);
			return;

		} catch (IOException ioException) {
			ioException.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		}


	}

	/**
	 * commit writes synchronously, so getStatus called from another component sees the new value
	 * once this returns.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		final SharedPreferences sharedPreferences = this
				.getSharedPreferences(
						"com.ol.alquran.terbaru.Audio162566.PlaylistManager",
						MODE_PRIVATE);
		if (sharedPreferences != null) {
			final SharedPreferences.Editor edit = sharedPreferences
					.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
		return;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A running store is marked cancelled unless a save is under way, so an in-progress write is
	 * not cut short; a pending or running expander is cancelled.
	 */
	@Override
	public void onDestroy() {
		if ((!this.status.equals(PlaylistStatus.SAVING)) && (this.store != null)
				&& (this.store.isRunning())) {
			this.store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning() )))
			this.expander.cancel();
		super.onDestroy();
		return;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio162566.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");

				// Default maximum age is 86400000 ms, that is 24 hours.
				long maxAgeMillis = intent.getLongExtra(
								"com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);
				
				if ((filename == null) || ("".equals(filename))) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
					return;
				}	
				final Playlist playlist = this.loadPlaylist(filename, maxAgeMillis);
				// Checked after the load returns, so a cancellation during loading reports
				// CANCELLED_LOADING instead of PLAYLIST_NOT_LOADED; an expander left over from an
				// earlier EXPAND counts too.
				if ((cancelled)
						|| ((store != null) && (store
								.isCancelled()))
						|| ((expander != null) && (expander
								.isCancelled()))) {
					this.setStatus(PlaylistStatus.CANCELLED_LOADING);
					this.broadcastError(filename, null);
					return;
				} 
				if (playlist != null) {
					if (playlist != null) {										
 
						Intent intentPLaylistLoaded = new Intent();
						intentPLaylistLoaded.setAction("com.ol.alquran.terbaru.Audio162566.PlaylistManager.broadcast.PLAYLIST_LOADED");
						intentPLaylistLoaded.addCategory("android.intent.category.DEFAULT");
						// Only a successful load replaces the current playlist; a failed one
						// leaves the previous playlist in place.
						currentPlaylist = playlist;

						intentPLaylistLoaded.putExtra(
														"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
														filename);
						sendBroadcast(intentPLaylistLoaded);
												
					}	
				} else {
					
					// The STATUS extra carries what loadPlaylist left, for example STALE or
					// NOT_FOUND.
					Intent intentPLaylistNotLoaded = new Intent();
					intentPLaylistNotLoaded.setAction("com.ol.alquran.terbaru.Audio162566.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					intentPLaylistNotLoaded.addCategory("android.intent.category.DEFAULT");
					intentPLaylistNotLoaded.putExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
									status.name());
					intentPLaylistNotLoaded.putExtra(
									"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
									filename);
					sendBroadcast(intentPLaylistNotLoaded);
																				
				}
				return;

			} 
			if ("com.ol.alquran.terbaru.Audio162566.PlaylistManager.action.EXPAND"
					.equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				final Playlist source = currentPlaylist;
				if (source == null) {		
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
					return;
				}				
				
				// Kept for the error broadcasts sent after expansion.
				final String playlistId = source.id;

				Playlist expanded = null;
				// Each of the four ids is passed to getStringArray, so each must name a
				// string-array resource.
				final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",
												0);
				final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",
												0);
				final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
												0);
				final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
												0);

				String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				boolean saveAfterExpanding = false;
				// A null filename also passes this test, so the flag is read; savePlaylist then
				// rejects the null name with ERROR_SAVING.
				if (!"".equals(filename)) {
					saveAfterExpanding = intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
												false);
				}
				if (cancelled) {
					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null,
									source.id);
					return;
				} else if (source != null) {
					final Resources resources = this.getResources();
					if (resources != null) {
						this.expander = new Playlist.PlaylistExpander(source.id, source.title);
						if (expander != null) {
							final String[] files = resources.getStringArray(filesResId);
							final String[] titles = resources.getStringArray(titlesResId);
							final String[] descriptions = resources.getStringArray(descriptionsResId);
							final String[] trackTypes = resources.getStringArray(trackTypesResId);
							expander.lastModified = source.lastModified;
							expander.date = source.date;
							expander.etag = source.etag;
							expander.expires = source.expires;
							final Playlist built = expander.expand(files, titles, descriptions, trackTypes).build();
							expanded = built;
						} 
					}
				}

				// Checked after expand returns because cancel can be called from the main thread
				// while expansion runs.
				if ((expander != null) && (expander.isCancelled())) {
					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null,
									playlistId);
					return;
				}
				if (expanded != null) {
					setStatus(PlaylistStatus.EXPANDED);
					if (expanded != null) {
						Intent intentPlaylistExpanded = new Intent();
						intentPlaylistExpanded.setAction("com.ol.alquran.terbaru.Audio162566.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						intentPlaylistExpanded.addCategory("android.intent.category.DEFAULT");
						// Replaced before the broadcast is sent, so a receiver calling
						// getCurrentPlaylist sees the expanded playlist.
						Audio162566_PlaylistManager.currentPlaylist = expanded;
						intentPlaylistExpanded.putExtra(
										"com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
										expanded.id);
						sendBroadcast(intentPlaylistExpanded);
						
					
					}	
					// Runs after the EXPANDED broadcast; status then moves to SAVING and on to
					// SAVED or ERROR_SAVING.
					if (saveAfterExpanding)
						savePlaylist(expanded, filename);								
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,
									playlistId);
					return;
				}
			} 
			if ("com.ol.alquran.terbaru.Audio162566.PlaylistManager.action.SAVE"
					.equals(action)) {
				// With no current playlist, savePlaylist sets ERROR_SAVING and broadcasts an error
				// with the given filename.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
								intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			} else if ("com.ol.alquran.terbaru.Audio162566.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int intFlags,
			int intStartId) {
		// Handled here on the main thread because onHandleIntent would reach CANCEL only after
		// earlier intents finish; the flags take effect at once and stopSelf leads to onDestroy,
		// while super still queues the intent, which then does nothing.
		if ((intent != null)
				&& "com.ol.alquran.terbaru.Audio162566.PlaylistManager.action.CANCEL"
						.equals(intent.getAction())) {
			this.cancelled = true;
			if (this.store != null) {
				this.store.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			this.stopSelf();
		}
		return super.onStartCommand(intent, intFlags, intStartId);
	}
}
