/*
 * Runs playlist loading, expansion and saving as requests queued on an IntentService worker
 * thread, chosen by intent action. LOAD reads a stored playlist through Playlist.PlaylistStore and
 * drops it when too old; EXPAND builds a fuller playlist from the current one plus four
 * string-array resources via Playlist.PlaylistExpander, optionally saving it; SAVE writes the
 * current playlist out. Results go to the static currentPlaylist, each status is mirrored into
 * SharedPreferences for static polling, and outcomes are announced by broadcasts, while CANCEL
 * acts at once on the main thread in onStartCommand.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/******************************************************************
 * Loads, expands and saves a Playlist in a background service. 
 ******************************************************************/
public class Audio163037_PlaylistManager extends IntentService {
	
	/**
	 * Returns the playlist shared by all instances; it stays null until a LOAD or EXPAND succeeds
	 * or setCurrentPlaylist is called.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Volatile because the worker thread replaces these per request while onStartCommand and
	 * onDestroy read them on the main thread to cancel work in flight; playlistLoader also holds
	 * the store used for saving.
	 */
	private volatile Playlist.PlaylistStore playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	/**
	 * Returns the stored playlist, or null when the store was cancelled, failed, stale, missing or
	 * unreadable; the status set here (FRESH, STALE, NOT_FOUND, ERROR_LOADING) is what the
	 * caller's broadcast reports.
	 */
	private Playlist loadPlaylist(final String fileName, final long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistLoader = new Playlist.PlaylistStore();
		if (playlistLoader != null) {
			try {
				long currentTimeMillisecs = System.currentTimeMillis();
				playlistLoader.load(this, fileName);
				if (!playlistLoader.isCancelled() && !playlistLoader.isFailed()) {
		    		long deltaTimeMillisecs = currentTimeMillisecs - playlistLoader.timestamp;
		    		// A max age of zero or less turns the check off. Example: max age 86400000,
		    		// stored timestamp 1000000 and now 90000000 give a delta of 89000000, above
		    		// the limit, so STALE and null; a timestamp later than now gives a negative
		    		// delta and counts as stale too.
		    		if (maxAgeMillisecs > 0 && (deltaTimeMillisecs < 0 || deltaTimeMillisecs > maxAgeMillisecs))
		    			setStatus(PlaylistStatus.STALE);
		    		else {          			
						playlist = playlistLoader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
		    		}
				}
			}
			catch (FileNotFoundException ex) {
				// FileNotFoundException is caught before IOException, its superclass, so a missing
				// file reports NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Returns the current status.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Reads what setStatus last wrote, so any context can poll the last request's outcome,
		// even after the service ended; the stored name must match a PlaylistStatus constant,
		// since valueOf throws otherwise.
		SharedPreferences prefs = context.getSharedPreferences("com.ol.alquran.terbaru.Audio163037.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return status;
	}
	
	/**
	 * True if the status was set to EXPANDING, otherwise false.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING ? true : false;
	}
	
	/**
	 * True if the status was set to either LOADING or EXPANDING, otherwise false.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	/**
	 * True if the status was set to either SAVING or EXPANDING, otherwise false.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	private static Playlist currentPlaylist;
	/**
	 * Set by a CANCEL on the main thread and read by the worker between steps; volatile makes the
	 * write visible there.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Explicitly set the current playlist.
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Writes through a new store and broadcasts PLAYLIST_SAVED with the file name; a null
	 * playlist, a null or empty name, or an IOException all fall to ERROR_SAVING and an ERROR
	 * broadcast, which the success path skips by returning early.
	 */
	private void savePlaylist(final Playlist playlist, final String fileName) {
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			setStatus(PlaylistStatus.SAVING);
			playlistLoader = new Playlist.PlaylistStore(playlist);
			if (playlistLoader == null)
				return;
			try {
				playlistLoader.save(this, fileName);
				setStatus(PlaylistStatus.SAVED);
				Intent broadcast = new Intent();
				broadcast.setAction("com.ol.alquran.terbaru.Audio163037.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
				sendBroadcast(broadcast);
				return;
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}
	
	/**
	 * Updates the field first, then persists with commit, which writes synchronously, so a later
	 * getStatus sees the new value.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163037.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The extras carry the current status name, so setStatus must run first to report the failing
	 * step; file name and playlist id are added only when non-null.
	 */
	private void broadcastError(final String fileName, final String playlistID) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.ol.alquran.terbaru.Audio163037.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (fileName != null)
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
		if (playlistID != null)
			broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		sendBroadcast(broadcast);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163037.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else {
					Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
					// Checked after loading: the flag, a store state set by onStartCommand, or an
					// expander left cancelled by an earlier EXPAND on this instance all give
					// CANCELLED_LOADING, even if a playlist was read.
					if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else {
						if (playlist == null) {
							// Carries the status loadPlaylist left: STALE, NOT_FOUND or
							// ERROR_LOADING, or still LOADING when the store reported failure
							// without throwing.
							Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio163037.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(broadcast);
						}
						else if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio163037.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(broadcast);
						}
					}
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163037.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works only on the current playlist, so a LOAD or setCurrentPlaylist
				// must come first; otherwise ERROR_EXPANDING with no id.
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					String playlistID = playlist.id;
					// Each id must name a string-array resource; getStringArray throws for one
					// that does not resolve, such as the default 0.
					int filesResourceID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResourceID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResourceID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResourceID = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// An empty file name turns saving off; a null name still reads the flag, and
					// savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = "".equals(fileName) ? false : intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					Playlist expandedPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					}
					else if (playlist != null) {
						Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander != null) {
								String[] fileArray = resources.getStringArray(filesResourceID);
								String[] titleArray = resources.getStringArray(titlesResourceID);
								String[] descriptionArray = resources.getStringArray(descriptionsResourceID);
								String[] trackTypeArray = resources.getStringArray(trackTypesResourceID);
								Playlist.PlaylistExpander expander = playlistExpander;
								// Copies the source playlist's load time, time code and resource
								// ids, since the expander is built only from id and title.
								expander.loadTimeMilli = playlist.loadTimeMilli;
								expander.loadTimeCode = playlist.loadTimeCode;
								expander.bkgrndImgResID = playlist.bkgrndImgResID;
								expander.sendStatsMsgResID = playlist.sendStatsMsgResID;
								expandedPlaylist = expander.expand(fileArray, titleArray, descriptionArray, trackTypeArray).build();
							}
						}
					}
					
					// A cancelled expander takes precedence over its result, so the built playlist
					// is discarded and currentPlaylist keeps the source.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.ol.alquran.terbaru.Audio163037.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcast.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							sendBroadcast(broadcast);
						}
						if (saveAfterExpanding)
							savePlaylist(expandedPlaylist, fileName);
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				}
			}
			else if ("com.ol.alquran.terbaru.Audio163037.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.ol.alquran.terbaru.Audio163037.PlaylistManager.action.CANCEL".equals(action)) {
				// Already handled in Audio163037_PlaylistManager.onStartCommand()
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL reaches a request already
	 * running on the worker; every intent, CANCEL included, is still passed to the superclass for
	 * queuing.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startID) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163037.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistLoader != null)
					playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startID);
	}

	@Override
	public void onDestroy() {
		// A store in SAVING status is left alone so a save is not marked cancelled; a pending or
		// running load or expansion is cancelled as the service is destroyed.
		if (status != PlaylistStatus.SAVING &&
				playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
			playlistLoader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		super.onDestroy();
	}
    
	public Audio163037_PlaylistManager() {
		super("Audio163037_PlaylistManager");
	}
}
