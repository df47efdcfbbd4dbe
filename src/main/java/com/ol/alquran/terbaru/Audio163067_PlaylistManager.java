/*
 * An IntentService that loads, expands and saves a playlist on its worker thread, driven by LOAD,
 * EXPAND, SAVE and CANCEL intent actions. Results leave as broadcasts and through the static
 * loadedPlaylist, which EXPAND and SAVE read, so a successful LOAD or a setLoadedPlaylist call has
 * to come before them. Each step records a PlaylistStatus both in a field and in shared
 * preferences, so other components can poll it through readStatus, isLoading, isExpanding and
 * isSaving. CANCEL is acted on in onStartCommand on the main thread by setting flags that the
 * worker checks after loading and before expanding.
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

public class Audio163067_PlaylistManager extends IntentService {
	
	/**
	 * Static, so the playlist outlives a single service instance; it is set after a successful
	 * load or expand and read by EXPAND and SAVE.
	 */
	private static Playlist loadedPlaylist;
	
	/**
	 * Volatile because the worker thread writes these fields while onStartCommand and onDestroy
	 * read them on the main thread.
	 */
	private volatile PlaylistStatus status     = PlaylistStatus.UNKNOWN;
	
	/**
	 * Kept as fields so a cancel from the main thread can reach whichever store or expander is
	 * running.
	 */
	private volatile Playlist.PlaylistStore   playlistFile;
	private volatile Playlist.PlaylistExpander    expander;
	
	private volatile boolean   cancelled;
		
	public Audio163067_PlaylistManager () {
		super("Audio163067_PlaylistManager");
	}
	
	static Playlist getLoadedPlaylist () {
		return Audio163067_PlaylistManager.loadedPlaylist;
	}
	
	/**
	 * Returns a playlist only when the load was neither cancelled nor failed and its age is within
	 * maxAge; otherwise it returns null. A maxAge of zero or less turns off the age check.
	 * Example: with maxAge 86400000 and a file saved 25 hours ago, whenSaved is 90000000, which
	 * exceeds maxAge, so the status becomes STALE. A timestamp in the future gives a negative
	 * whenSaved and is also STALE. A cancelled or failed load leaves the status at its current
	 * value.
	 */
	private Playlist loadPlaylist (final String filename,final long maxAge) {
		Playlist pl = null;
		playlistFile = new Playlist.PlaylistStore(); 
		if (playlistFile != null) {
			try {
				final long now = System.currentTimeMillis();
				playlistFile.load(this,filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					final long whenSaved = now - playlistFile.timestamp;
					if (maxAge <= 0 || (!(whenSaved < 0) && !(whenSaved > maxAge))) {
						pl = playlistFile.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					} else {
						updateStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}
	
	/**
	 * The stored string is always written by updateStatus as an enum name, which valueOf maps
	 * back; a missing key yields UNKNOWN.
	 */
	static PlaylistStatus readStatus (final ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = ctx.getSharedPreferences("com.ol.alquran.terbaru.Audio163067.PlaylistManager",Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS",PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setLoadedPlaylist (final Playlist pl) {
		Audio163067_PlaylistManager.loadedPlaylist = pl;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty filename. Success sets SAVED and broadcasts
	 * PLAYLIST_SAVED with the filename. Bad input or an IOException ends in ERROR_SAVING and an
	 * error broadcast.
	 */
	private void savePlaylist (final Playlist pl,final String filename) {
		if (pl != null && !(filename == null || "".equals(filename))) {
			updateStatus(PlaylistStatus.SAVING);
			playlistFile = new Playlist.PlaylistStore(pl);
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, filename);
				updateStatus(PlaylistStatus.SAVED);
				final Intent result = new Intent();
				result.setAction("com.ol.alquran.terbaru.Audio163067.PlaylistManager.broadcast.PLAYLIST_SAVED");
				result.addCategory(Intent.CATEGORY_DEFAULT);
				result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",filename);
				sendBroadcast(result);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename,null);
	}
	
	/**
	 * commit writes synchronously, so readStatus in another component sees the new value as soon
	 * as this returns. The field copy is what broadcastError reports.
	 */
	private void updateStatus (final PlaylistStatus s) {
		this.status = s;
		final SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163067.PlaylistManager",Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS",s.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra carries the current status, which is why each caller updates the status
	 * before calling this.
	 */
	private void broadcastError (final String filename,final String playlistId) {
		final Intent result = new Intent();
		result.setAction("com.ol.alquran.terbaru.Audio163067.PlaylistManager.broadcast.ERROR");
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",status.name());
		if (filename   != null) result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",  filename);
		if (playlistId != null) result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",playlistId);
		sendBroadcast(result);
	}
	
	static boolean isExpanding (final ContextWrapper ctx) {
		final PlaylistStatus status = Audio163067_PlaylistManager.readStatus(ctx);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading (final ContextWrapper ctx) {
		final PlaylistStatus status = Audio163067_PlaylistManager.readStatus(ctx);
		// EXPANDING also counts as loading.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving (final ContextWrapper ctx) {
		final PlaylistStatus status = Audio163067_PlaylistManager.readStatus(ctx);
		// EXPANDING also counts as saving, because an expand may end with a save.
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
    public void onCreate () {
		super.onCreate();
	}
	
	@Override
	public void onDestroy () {
		// A store that is saving is not marked cancelled, so destroying the service does not flag
		// a write in progress.
		if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent (final Intent intent) {
		boolean expanded = false;
		if (intent != null) {
			final String action = intent.getAction();
			
			if ("com.ol.alquran.terbaru.Audio163067.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// If MAX_AGE is absent it defaults to one day in milliseconds.
				final long  maxAge    = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",86400000/*24 hours*/);
				
				if (filename == null || "".equals(filename)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
				} else {
					final Playlist pl = loadPlaylist(filename,maxAge);
					// Cancellation is checked after the load and takes precedence over any
					// playlist that was loaded.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null);
					} else {
						if (pl != null) {
							if (pl != null) {
								final Intent result = new Intent();
								result.setAction("com.ol.alquran.terbaru.Audio163067.PlaylistManager.broadcast.PLAYLIST_LOADED");
								result.addCategory(Intent.CATEGORY_DEFAULT);
								loadedPlaylist = pl;
								result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",filename);
								sendBroadcast(result);
							}
						} else {
							// A null playlist covers the NOT_FOUND, STALE and ERROR_LOADING cases;
							// the STATUS extra tells receivers which one applied.
							final Intent result = new Intent();
							result.setAction("com.ol.alquran.terbaru.Audio163067.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							result.addCategory(Intent.CATEGORY_DEFAULT);
							result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",status.name());
							result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",filename);
							sendBroadcast(result);
						}
					}
				}				
			} else if ("com.ol.alquran.terbaru.Audio163067.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				Playlist basePlaylist = Audio163067_PlaylistManager.getLoadedPlaylist();
				Playlist expandedPlaylist = null;
				String baseId = null;
				String filename = null;
				boolean save = false;
				if (basePlaylist != null) {
					baseId = basePlaylist.id;
					// Missing resource ids default to 0.
					final int filesResId  = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID",0);
					final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID",0);
					final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0); 
					final int typesResId  = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);
					filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					// A null filename still lets save become true when the flag is set;
					// savePlaylist then rejects it and reports ERROR_SAVING.
					save = (!"".equals(filename) && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",false));

					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,basePlaylist.id);
						return;
					} else if (basePlaylist != null) {
						final Resources res = getResources();
						if (res != null) {
							// The expanded playlist keeps the base playlist's id and title and
							// copies its description, author, category and version.
							expander = new Playlist.PlaylistExpander(basePlaylist.id,basePlaylist.title);
							if (expander != null) {
								final String[] urls  = res.getStringArray(filesResId);
								final String[] titles  = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] types = res.getStringArray(typesResId);
								expander.description = basePlaylist.description;
								expander.author = basePlaylist.author;
								expander.category = basePlaylist.category;
								expander.version = basePlaylist.version;
								expandedPlaylist = expander.expand(urls,titles,descriptions,types).build();
								if (expandedPlaylist != null) {
									expanded = true;
								}
							}
						}
					}
					// Cancellation is checked before success, so a cancelled expander reports
					// CANCELLED_EXPANDING even when a playlist was built.
					if (expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,baseId);
					} else if (!expanded) {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,baseId);
					} else {
						updateStatus(PlaylistStatus.EXPANDED);
						
						if (expandedPlaylist != null) {
							final Intent result = new Intent();
							result.setAction("com.ol.alquran.terbaru.Audio163067.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							result.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the loaded one and is broadcast
							// before the optional save runs.
							loadedPlaylist = expandedPlaylist;
							result.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",expandedPlaylist.id);
							sendBroadcast(result);
						}
						
						if (save) {
							savePlaylist(expandedPlaylist,filename);
						}
					}
				} else {
					// With no loaded playlist there is nothing to expand, so the error broadcast
					// carries neither a filename nor an id.
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				}
			} else if ("com.ol.alquran.terbaru.Audio163067.PlaylistManager.action.SAVE".equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist was loaded or expanded last; if it is null, savePlaylist
				// reports ERROR_SAVING.
				final Playlist pl = Audio163067_PlaylistManager.getLoadedPlaylist();
				final String filename  = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				
				savePlaylist(pl,filename);
				
			} else if ("com.ol.alquran.terbaru.Audio163067.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}
	
	@Override
	public int onStartCommand (final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.ol.alquran.terbaru.Audio163067.PlaylistManager.action.CANCEL".equals(action)) { 
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent,flags,startId);
	}
}
