/*
 * Runs playlist work as an Android IntentService. LOAD reads a stored playlist and checks its age,
 * EXPAND rebuilds the current playlist from four string-array resources, and SAVE writes the
 * current playlist to a file. Requests are queued to onHandleIntent on a worker thread, and CANCEL
 * is handled at once on the main thread in onStartCommand by flagging the active store or
 * expander. Status is kept in a field and mirrored to private SharedPreferences for readStatus and
 * the is... helpers. Outcomes are broadcast, and loaded or expanded playlists land in the static
 * currentPlaylist.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio163054_PlaylistManager extends IntentService {
	
	/**
	 * Volatile because the main thread (onStartCommand, onDestroy) cancels it while the worker
	 * thread is loading or saving with it.
	 */
	private volatile Playlist.PlaylistStore playlistStorage;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Status last set in this instance; error and NOT_LOADED broadcasts send its name, and
	 * onDestroy checks it for SAVING.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by CANCEL and never reset in this instance, so later LOAD and EXPAND requests on the
	 * same instance see it as well.
	 */
	private volatile boolean cancelled;
	/**
	 * Static and shared across instances: LOAD and EXPAND replace it, while EXPAND and SAVE work
	 * from it.
	 */
	private static Playlist currentPlaylist;
	
	public Audio163054_PlaylistManager() {
		super("Audio163054_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Gives back a playlist only when loading succeeded and the copy is within maxAgeInMilliSecs;
	 * otherwise null. For example, now 5,000 with a stored timestamp of 2,000 gives age 3,000,
	 * which passes a max of 4,000 but is STALE under a max of 2,500. A negative age is STALE, and
	 * a max of zero or less accepts any age.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs) {
		Playlist playlist = null;
		// The fresh store goes into the field, so a CANCEL arriving during load flags this one.
		playlistStorage = new Playlist.PlaylistStore();
		if (playlistStorage != null) {
			try {
				// Time is read before load, so the read itself does not add to the age.
				final long now = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					final long copyTimestamp = now - playlistStorage.timestamp;
					if (maxAgeInMilliSecs > 0 && (copyTimestamp < 0 || copyTimestamp > maxAgeInMilliSecs)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistStorage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e1) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e1) {
				e1.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
    static void setCurrentPlaylist(Playlist playlist) {
    	currentPlaylist = playlist;
    }
	
	/**
	 * Needs a non-null playlist and a non-empty filename. Success broadcasts PLAYLIST_SAVED with
	 * the filename; a bad argument or an IOException gives ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		final boolean passedInPlaylist = playlist != null; 
		if (passedInPlaylist && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// While the status is SAVING, onDestroy skips cancelling this store.
			playlistStorage = new Playlist.PlaylistStore(playlist);
			if (playlistStorage != null) {
				try {
					playlistStorage.save(this, filename);
					// Persisted before the broadcast, so receivers polling readStatus see SAVED.
					setStatus(PlaylistStatus.SAVED);
					
					Intent playlistSavedIntent = new Intent();
					playlistSavedIntent.setAction("com.ol.alquran.terbaru.Audio163054.PlaylistManager.broadcast.PLAYLIST_SAVED");
					playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSavedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(playlistSavedIntent);					
				}
				catch (IOException e) {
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
	
	/**
	 * UNKNOWN until a status is written. valueOf turns the stored name back into a constant, so a
	 * stored name that no longer matches a PlaylistStatus constant throws.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences statusPrefs = contextWrapper.getSharedPreferences("com.ol.alquran.terbaru.Audio163054.PlaylistManager", Context.MODE_PRIVATE);
		if (statusPrefs != null && statusPrefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * The synchronous commit means a readStatus right after sees the value. The field must be set
	 * before broadcastError, which sends it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences statusPrefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163054.PlaylistManager", Context.MODE_PRIVATE);
		if (statusPrefs != null) {
			final SharedPreferences.Editor statusPrefsEditor = statusPrefs.edit();
			if (statusPrefsEditor != null) {
				statusPrefsEditor.putString("STATUS", status.name());
				statusPrefsEditor.commit();
			}
		}
	}
	
	/**
	 * The status extra tells which step failed; the filename and id extras appear only when given.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent errorIntent = new Intent();
		errorIntent.setAction("com.ol.alquran.terbaru.Audio163054.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(errorIntent);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Only these in-progress statuses count; any finished, failed or cancelled status reads as
	 * false.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
    public void onDestroy() {
		// A save in progress is left alone, while an unfinished load is flagged cancelled.
		if (status != PlaylistStatus.SAVING && playlistStorage != null && (playlistStorage.isPending() || playlistStorage.isRunning())) {
			playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
    	if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
    		playlistExpander.cancel();
    	}
    	super.onDestroy();
    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Worker thread, one intent at a time, so a queued CANCEL would only arrive after earlier
		// work; onStartCommand acts on it instead.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163054.PlaylistManager.action.LOAD".equals(action)) {
				// Persisted first, so isLoadingOrExpanding stays true through the read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// default maximum age is one day
				final long maxPlaylistAge = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxPlaylistAge);
					// Checked after loadPlaylist returns, so a cancel wins over a playlist that
					// was read. An expander still cancelled from an earlier EXPAND also counts.
					if (cancelled || (playlistStorage != null && playlistStorage.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
							if (playlist != null) {
								Intent playlistLoadedIntent = new Intent();
								playlistLoadedIntent.setAction("com.ol.alquran.terbaru.Audio163054.PlaylistManager.broadcast.PLAYLIST_LOADED");
								playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Set before the broadcast, so getCurrentPlaylist returns it to
								// receivers; status remains FRESH.
								currentPlaylist = playlist;
								playlistLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(playlistLoadedIntent);
							}
					}
					else {
						// The status extra is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING
						// if the store failed without throwing.
						Intent playlistNotLoadedIntent = new Intent();
						playlistNotLoadedIntent.setAction("com.ol.alquran.terbaru.Audio163054.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						playlistNotLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
						playlistNotLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(playlistNotLoadedIntent);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163054.PlaylistManager.action.EXPAND".equals(action)) {
				// Works on currentPlaylist, so a playlist must be loaded or set first; with none,
				// it reports ERROR_EXPANDING.
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlistToExpand = currentPlaylist;
				if (playlistToExpand != null) {
					final String playlistId = playlistToExpand.id;
					// Every resource id must be supplied. The 0 default names no resource, and
					// getStringArray throws Resources.NotFoundException for it.
					final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// An empty filename disables saving. A null filename is not caught here, and
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);  
					final Playlist expandedPlaylist;
					// A CANCEL received earlier stops the work now and sends the only
					// CANCELLED_EXPANDING error for this request.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.id);
						expandedPlaylist = null;
					}
					else if (playlistToExpand != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// The id, title, description, album, artist and genre come from the
							// source playlist; the track list comes from the four arrays.
							playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
							if (playlistExpander != null) {
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								playlistExpander.description = playlistToExpand.description;
								playlistExpander.album = playlistToExpand.album;
								playlistExpander.artist = playlistToExpand.artist;
								playlistExpander.genre = playlistToExpand.genre;
								expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							}
							else {
								expandedPlaylist = null;
							}
						}
						else {
							expandedPlaylist = null;
						}
					}
					else {
						expandedPlaylist = null;
					}
					// This branch catches an expander reporting cancelled while the flag is false,
					// as when onDestroy cancels it. A CANCEL that sets the flag during expand
					// skips this branch: a non-null result is still reported as EXPANDED, and a
					// null one sends nothing.
					if (!cancelled && playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent playlistExpandedIntent = new Intent();
							playlistExpandedIntent.setAction("com.ol.alquran.terbaru.Audio163054.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist becomes the current one before the broadcast,
							// which carries its id.
							currentPlaylist = expandedPlaylist;
							playlistExpandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							sendBroadcast(playlistExpandedIntent);
						}
						// Runs after the EXPANDED broadcast, so receivers get EXPANDED first and
						// then SAVED or ERROR.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else if (!cancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163054.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// If currentPlaylist is null, savePlaylist reports ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.ol.alquran.terbaru.Audio163054.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163054.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistStorage != null) {
					playlistStorage.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Stopping leads to onDestroy, which cancels any store or expander still pending
				// or running. The intent still goes to super below.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
