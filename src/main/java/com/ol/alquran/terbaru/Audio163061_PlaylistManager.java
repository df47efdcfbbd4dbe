/*
 * An IntentService that loads, expands and saves playlists on its worker thread. It reports each
 * outcome as a broadcast and records a status in shared preferences, which other components read
 * through the static helpers. LOAD reads a stored playlist through a PlaylistStore, accepts it
 * only within a maximum age, and makes it the process-wide current playlist. EXPAND builds a new
 * playlist from the current one and four string-array resources, replaces the current playlist and
 * can then save it. CANCEL is handled in onStartCommand, which flags the service and the active
 * loader or expander so that running work reports cancellation.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163061_PlaylistManager extends IntentService
{
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread, so it is
	 * volatile. Nothing shown resets it, so a LOAD or EXPAND still queued in this instance reports
	 * cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status, which broadcastError reads; setStatus also persists it
	 * for getStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The store and expander of the running request are kept in fields so onStartCommand and
	 * onDestroy can cancel them from the main thread.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Static, so it is shared by every instance in the process. A successful LOAD or EXPAND or
	 * setCurrentPlaylist sets it, and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;
	
	public Audio163061_PlaylistManager() {
		super("Audio163061_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return Audio163061_PlaylistManager.currentPlaylist;
	}
	
	/**
	 * Returns a playlist only when the load was neither cancelled nor failed and its age fits the
	 * limit. Otherwise it returns null and sets the status to STALE, NOT_FOUND or ERROR_LOADING,
	 * or leaves it unchanged on cancel or failure.
	 */
	private Playlist loadPlaylist(final String s, final long n) {
		Playlist playlist = null;
		this.loader = new Playlist.PlaylistStore();
		if (this.loader == null) {
			return null;
		}
		try {
			// The time is taken before loading, so time spent reading does not count toward the
			// playlist's age.
			final long currentTimeMillis = System.currentTimeMillis();
			this.loader.load(this, s);
			if (!this.loader.isCancelled() && !this.loader.isFailed()) {
				// A non-positive maximum age accepts a playlist of any age
				final long n2 = currentTimeMillis - this.loader.timestamp;
				// With the default limit of 86400000 ms, a store saved 90000000 ms ago gives n2 =
				// 90000000, which exceeds n, so the result is STALE. A timestamp in the future
				// gives a negative n2 and is also STALE.
				if (n <= 0L || (n2 >= 0L && n2 <= n)) {
					playlist = this.loader.toPlaylist(this);
					this.setStatus(PlaylistStatus.FRESH);
				}
				else {
					this.setStatus(PlaylistStatus.STALE);
				}
			}
		}
		catch (FileNotFoundException ex) {
			this.setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException ex2) {
			ex2.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}
	
	/**
	 * Reads the persisted status and returns UNKNOWN when no status has been written. A stored
	 * name that is not an enum constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus valueOf = PlaylistStatus.UNKNOWN;
		final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163061.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
			valueOf = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return valueOf;
	}
	
	static void setCurrentPlaylist(final Playlist currentPlaylist) {
		Audio163061_PlaylistManager.currentPlaylist = currentPlaylist;
	}
	
	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast.
	 * Success sets SAVED and sends PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(final Playlist playlist, final String s) {
		if (playlist == null || s == null || "".equals(s)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(s, null);
			return;
		}
		this.setStatus(PlaylistStatus.SAVING);
		this.loader = new Playlist.PlaylistStore(playlist);
		if (this.loader == null) {
			return;
		}
		try {
			this.loader.save(this, s);
			this.setStatus(PlaylistStatus.SAVED);
			final Intent intent = new Intent();
			intent.setAction("com.ol.alquran.terbaru.Audio163061.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s);
			this.sendBroadcast(intent);
			return;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(s, null);
			return;
		}
	}
	
	/**
	 * commit writes synchronously, so a getStatus call made afterwards sees the new value; this
	 * runs on the worker thread.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ol.alquran.terbaru.Audio163061.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null) {
			final SharedPreferences.Editor edit = sharedPreferences.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}
	
	/**
	 * Attaches the current status name, and adds the filename and playlist id only when they are
	 * non-null. Load errors pass a filename and expand errors pass a playlist id.
	 */
	private void broadcastError(final String s, final String s2) {
		final Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.Audio163061.PlaylistManager.broadcast.ERROR");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
		if (s != null) {
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", s);
		}
		if (s2 != null) {
			intent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", s2);
		}
		this.sendBroadcast(intent);
	}
	
	/**
	 * These helpers read the persisted status, so they reflect the last state written even after
	 * the service has stopped.
	 */
	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// The loader is not cancelled during SAVING, so a save in progress is not interrupted when
		// the service is destroyed.
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
			this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs on the worker thread, one queued intent at a time.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163061.PlaylistManager.action.LOAD".equals(action)) {
				this.setStatus(PlaylistStatus.LOADING);
				final String stringExtra = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// With no extra given, the age limit is 86400000 ms, which is one day.
				final long longExtra = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (stringExtra != null && !"".equals(stringExtra)) {
					final Playlist loadPlaylist = this.loadPlaylist(stringExtra, longExtra);
					// The loaded playlist is discarded if the service, loader or expander was
					// cancelled while loading.
					if (!this.cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
						if (loadPlaylist != null) {
							if (loadPlaylist != null) {
								final Intent intent2 = new Intent();
								intent2.setAction("com.ol.alquran.terbaru.Audio163061.PlaylistManager.broadcast.PLAYLIST_LOADED");
								intent2.addCategory("android.intent.category.DEFAULT");
								// The current playlist is replaced before the broadcast, so
								// receivers calling getCurrentPlaylist see the new playlist.
								Audio163061_PlaylistManager.currentPlaylist = loadPlaylist;
								intent2.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
								this.sendBroadcast(intent2);
							}
						}
						else {
							// A null result sends PLAYLIST_NOT_LOADED with the status loadPlaylist
							// left behind, such as STALE or NOT_FOUND.
							final Intent intent3 = new Intent();
							intent3.setAction("com.ol.alquran.terbaru.Audio163061.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							intent3.addCategory("android.intent.category.DEFAULT");
							intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", this.status.name());
							intent3.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", stringExtra);
							this.sendBroadcast(intent3);
						}
					}
					else {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(stringExtra, null);
					}
				}
				else {
					// Reached when no filename or an empty filename was given.
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(stringExtra, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163061.PlaylistManager.action.EXPAND".equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist2 = Audio163061_PlaylistManager.currentPlaylist;
				Playlist playlist = null;
				if (playlist2 != null) {
					final String playlistId = playlist2.id;
					boolean b = false;
					// All four ids go to getStringArray, so an EXPAND request must supply each of
					// them.
					final int intExtra = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					final int intExtra2 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int intExtra3 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int intExtra4 = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String stringExtra2 = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A null filename passes this check; savePlaylist then rejects it with
					// ERROR_SAVING.
					if (!"".equals(stringExtra2) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
						b = true;
					}
					// This catches only a cancel that arrived before expansion starts; a cancel
					// during expand is caught below.
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
						return;
					}
					else {
						if (playlist2 != null) {
							final Resources resources = this.getResources();
							if (resources != null) {
								this.expander = new Playlist.PlaylistExpander(playlist2.id, playlist2.title);
								if (this.expander != null) {
									final String[] stringArray = resources.getStringArray(intExtra);
									final String[] stringArray2 = resources.getStringArray(intExtra2);
									final String[] stringArray3 = resources.getStringArray(intExtra3);
									final String[] stringArray4 = resources.getStringArray(intExtra4);
									// Copies the metadata so the expanded playlist keeps the
									// source playlist's description, image, author and category.
									this.expander.description = playlist2.description;
									this.expander.imageUrl = playlist2.imageUrl;
									this.expander.author = playlist2.author;
									this.expander.category = playlist2.category;
									playlist = this.expander.expand(stringArray, stringArray2, stringArray3, stringArray4).build();
								}
							}
							else {
								playlist = null;
							}
						}
						else {
							playlist = null;
						}
					}
					// Cancellation takes priority even if expand still returned a playlist.
					if (this.expander != null && this.expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						this.setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							final Intent intent4 = new Intent();
							intent4.setAction("com.ol.alquran.terbaru.Audio163061.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intent4.addCategory("android.intent.category.DEFAULT");
							Audio163061_PlaylistManager.currentPlaylist = playlist;
							intent4.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							this.sendBroadcast(intent4);
						}
						// Saving happens after the EXPANDED broadcast, and savePlaylist moves the
						// status on to SAVING and then SAVED or ERROR_SAVING.
						if (b) {
							this.savePlaylist(playlist, stringExtra2);
						}
					}
					else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}
				}
				else {
					// With no current playlist there is no id to report, so both extras are left
					// out.
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163061.PlaylistManager.action.SAVE".equals(action)) {
				this.setStatus(PlaylistStatus.SAVING);
				// When no current playlist is set, savePlaylist reports ERROR_SAVING.
				this.savePlaylist(Audio163061_PlaylistManager.currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			}
			else {
				"com.ol.alquran.terbaru.Audio163061.PlaylistManager.action.CANCEL".equals(action);
			}
		}
	}
	
	@Override
	public int onStartCommand(final Intent intent, final int n, final int n2) {
		// Runs on the main thread before the intent is queued, so a cancel takes effect while the
		// worker thread is busy. The CANCEL intent is still queued and does nothing in
		// onHandleIntent. stopSelf leads to onDestroy, which cancels again.
		if (intent != null && "com.ol.alquran.terbaru.Audio163061.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			this.cancelled = true;
			if (this.loader != null) {
				this.loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			this.stopSelf();
		}
		return super.onStartCommand(intent, n, n2);
	}
}
