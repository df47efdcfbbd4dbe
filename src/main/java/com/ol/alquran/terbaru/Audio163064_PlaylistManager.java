/*
 * Runs playlist work on a background worker: loading a stored playlist, expanding the current one
 * from resource string arrays, and saving it, chosen by the intent action. Each step's outcome is
 * written as a status to shared preferences, so other components can query it statically through
 * getStatus and the is* helpers. Results are announced by broadcasts. The playlist itself lives in
 * a static field that LOAD and EXPAND replace and that EXPAND and SAVE read, so an EXPAND or SAVE
 * needs an earlier LOAD or setPlaylist. CANCEL is handled on the main thread in onStartCommand,
 * because queued intents run one at a time and the in-progress work must be told to stop.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163064_PlaylistManager extends IntentService {
	/**
	 * Static, so the playlist outlives each service instance, which IntentService stops once its
	 * queue is empty.
	 */
	private static Playlist currentPlaylist = null;
	
	/**
	 * These fields are volatile because the worker thread writes them while onStartCommand and
	 * onDestroy read them on the main thread.
	 */
	private volatile Playlist.PlaylistExpander playlistExpander = null;
	private volatile Playlist.PlaylistStore playlistFile = null;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only onStartCommand sets this, and then to true, so once cancelled this service instance
	 * reports every later LOAD or EXPAND as cancelled.
	 */
	private volatile boolean cancelled = false;
	
	public Audio163064_PlaylistManager() {
		super("Audio163064_PlaylistManager");
	}
	
	static Playlist getPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns null unless the store loads without failing or being cancelled and is young enough.
	 * A maxAge of 0 or less turns off the age check. With maxAge 86400000 and a store stamped two
	 * days ago, the age is 172800000, so the status becomes STALE and null is returned. A future
	 * timestamp gives a negative age and also counts as stale.
	 */
	private Playlist loadPlaylist(final String filename, long maxAge) {
		Playlist p = null;
		// The store goes into the field before load, so a CANCEL arriving mid-load can mark it
		// cancelled.
		playlistFile = new Playlist.PlaylistStore();
		if (playlistFile != null) {
			try {
				// The time is read before loading, so time spent reading the file does not add to
				// the age.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				// A failed or cancelled load sets no status here, so the caller's LOADING stays.
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long ageInMillisecs = now - playlistFile.timestamp;
					if (maxAge > 0 && (ageInMillisecs < 0 || ageInMillisecs > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						p = playlistFile.toPlaylist(this);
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
		return p;
	}
	
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	// This preferences name and the "STATUS" key must match those in setStatus.
    	SharedPreferences prefs = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163064.PlaylistManager", MODE_PRIVATE);
    	if (prefs != null && prefs.contains("STATUS")) {
	    	String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
	    	status = PlaylistStatus.valueOf(statusName);
    	}
    	return status;
	}
	
	static void setPlaylist(Playlist p) {
		currentPlaylist = p;
	}
	
	/**
	 * A null playlist or an empty destination skips the write and falls through to ERROR_SAVING.
	 */
	private void savePlaylist(Playlist p, String dest) {
		if (p != null && dest != null && !"".equals(dest)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new Playlist.PlaylistStore(p);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, dest);
					setStatus(PlaylistStatus.SAVED);
					// Broadcast intent
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163064.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory("android.intent.category.DEFAULT");
					broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", dest);
					sendBroadcast(broadcastIntent);
					// Returning here keeps a successful save from reaching the error path below.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(dest, null);
	}
	
	/**
	 * commit writes synchronously, so a getStatus call made after this returns sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
    	SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163064.PlaylistManager", MODE_PRIVATE);
    	if (prefs != null) {
	    	SharedPreferences.Editor edit = prefs.edit();
	    	if (edit != null) {
		    	edit.putString("STATUS", status.name());
		    	edit.commit();
	    	}
    	}
	}
	
	/**
	 * The broadcast carries the current status, so setStatus must come first for receivers to
	 * learn the cause.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent bIntent = new Intent();
		bIntent.setAction("com.ol.alquran.terbaru.Audio163064.PlaylistManager.broadcast.ERROR");
		bIntent.addCategory("android.intent.category.DEFAULT");
		bIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			bIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			bIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(bIntent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * This runs on the main thread before the intent is queued, so CANCEL reaches work that is
	 * already running. The intent is still passed on to the queue, where onHandleIntent ignores
	 * it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163064.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistFile != null)
					playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// A store that is saving is left running, so the write is not abandoned when the service
		// is destroyed.
		if (status != PlaylistStatus.SAVING && playlistFile != null)
			if (playlistFile.isRunning())
				playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		if (playlistExpander != null) {
			if (playlistExpander.isRunning())
				playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163064.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				// Load playlist from disk
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// Default maximum age is one day
				final long maxAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist p = loadPlaylist(filename, maxAge);
					// The cancel check comes before the null check, so a cancelled load never
					// replaces currentPlaylist even if a playlist came back.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p != null) {
						if (p != null) {
							// Broadcast intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163064.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory("android.intent.category.DEFAULT");
							// The field is set before the broadcast goes out, so receivers calling
							// getPlaylist see the new playlist.
							currentPlaylist = p;
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// The status sent here is STALE, NOT_FOUND, ERROR_LOADING, or LOADING when
						// the store failed without throwing.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163064.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory("android.intent.category.DEFAULT");
						broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);
					}
				} else {
					// Filename invalid
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163064.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expanding starts from whatever LOAD or setPlaylist left in the static field.
				Playlist p = currentPlaylist;
				if (p != null) {
					String playlistId = p.id;
					// Get parameters from Intent
					final int   filesResId        = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",        0);
					final int   titlesResId       = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",       0);
					final int   descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int   trackTypesResId   = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",  0);
					final String filename = 
							intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A save is made only when the caller asks for one and gives a non-empty
					// filename.
					final boolean saveAfterExpanding = !"".equals(filename)
							&& intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// Attempt to expand playlist
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, p.id);
						p = null;
						return;
					} else if (p != null) {
						Resources res = getResources();
						if (res != null) {
							// The expander takes only the id and title. The metadata copied below
							// carries creator, info, annotation and image into the expanded
							// playlist.
							playlistExpander = new Playlist.PlaylistExpander(p.id, p.title);
							if (playlistExpander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles       = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes   = res.getStringArray(trackTypesResId);
								playlistExpander.creator = p.creator;
								playlistExpander.info = p.info;
								playlistExpander.annotation = p.annotation;
								playlistExpander.image = p.image;
								// The four arrays are handed to the expander together, and build's
								// result replaces p.
								p = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							} else {
								p = null;
							}
						} else {
							p = null;
						}
					}
					// A cancelled expansion is reported with the playlist id taken before p was
					// replaced.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (p != null) {
						// On success, currentPlaylist is replaced and announced before any save. A
						// failed save then reports ERROR_SAVING without undoing the expansion.
						setStatus(PlaylistStatus.EXPANDED);
						if (p != null) {
							// Broadcast intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.ol.alquran.terbaru.Audio163064.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory("android.intent.category.DEFAULT");
							currentPlaylist = p;
							broadcastIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", p.id);
							sendBroadcast(broadcastIntent);
						}
						// Save playlist to disk
						if (saveAfterExpanding)
							savePlaylist(p, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// With no current playlist there is no id, so the error broadcast carries
					// neither id nor filename.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163064.PlaylistManager.action.SAVE".equals(action)) {
				// SAVE writes the current static playlist, and savePlaylist sets SAVING again
				// before it writes.
				setStatus(PlaylistStatus.SAVING);
				// Save playlist to disk
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if ("com.ol.alquran.terbaru.Audio163064.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
}
