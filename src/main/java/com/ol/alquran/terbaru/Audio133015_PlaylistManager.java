/*
 * Handles playlist LOAD, EXPAND and SAVE intents one by one on the IntentService worker thread,
 * announcing each result through broadcasts with the Audio133015 action prefix. The extra keys are
 * shared with the other manager. LOAD accepts a stored playlist only if it is recent enough.
 * EXPAND combines the current playlist with four string-array resources into a new one, and SAVE
 * stores the current playlist under a filename. A static currentPlaylist carries the result of one
 * request to the next. Status goes both to a field and to a private preferences file for polling,
 * and CANCEL is acted on in onStartCommand before queueing.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio133015_PlaylistManager extends IntentService {

	/**
	 * Static, so the playlist from one request stays available to later EXPAND and SAVE requests
	 * and to getCurrentPlaylist callers.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile since the main thread (onStartCommand, onDestroy) and the worker thread
	 * (onHandleIntent) both touch these fields.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;

	public Audio133015_PlaylistManager() { super("Audio133015_PlaylistManager"); }

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Gives back a playlist only when the store loaded cleanly and its timestamp is within the
	 * allowed age; otherwise null with the reason left in status. For a maximum of 3600000 ms and
	 * a timestamp 7200000 ms before the read started, the age exceeds the limit and the status is
	 * STALE. A maximum of 0 or below accepts any age. A cancel or failure without an exception
	 * leaves status unchanged.
	 */
	private Playlist loadPlaylist(String playlistLocalFilename, long playlistMaxAgeMs) {
		Playlist storedPlaylist = null;

		try {
		    // Assigned to the field so a CANCEL or onDestroy on the main thread can mark this
		    // loader cancelled.
		    loader = new Playlist.PlaylistStore();
	
		    if (loader != null) {
		        long timeBeforeLoading = System.currentTimeMillis();
	
		        loader.load(this, playlistLocalFilename);
	
		        if (!loader.isCancelled() && !loader.isFailed()) {
		            long loadedPlaylistAge = timeBeforeLoading - loader.timestamp; 
		
		            // A timestamp ahead of the read start gives a negative age, which counts as
		            // stale as well.
		            if (playlistMaxAgeMs > 0 && (loadedPlaylistAge < 0 || loadedPlaylistAge > playlistMaxAgeMs)) {
		                setStatus( PlaylistStatus.STALE );
		            }
		            else {
		                storedPlaylist = loader.toPlaylist(this);
		                setStatus( PlaylistStatus.FRESH );
		            }
		        } 
		    }
		} catch (FileNotFoundException e) {
		    // Must precede the IOException handler, because FileNotFoundException extends it and
		    // would otherwise be caught there.
		    setStatus( PlaylistStatus.NOT_FOUND );
		} catch (IOException e) {
		    e.printStackTrace();
		    setStatus( PlaylistStatus.ERROR_LOADING );
		}

		return storedPlaylist;
	}

	/**
	 * Polls the status persisted by setStatus, returning UNKNOWN when none is stored. valueOf
	 * throws IllegalArgumentException if the stored text is not a PlaylistStatus name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences 
		= contextWrapper.getSharedPreferences( "com.ol.alquran.terbaru.Audio133015.PlaylistManager", MODE_PRIVATE );

		if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
			result = PlaylistStatus.valueOf( sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()) );
		}

		return result;
	}

	static void setCurrentPlaylist(Playlist thePlaylist) {
		currentPlaylist = thePlaylist;
	}

	/**
	 * Guards against a null playlist and a null or empty filename with ERROR_SAVING and an error
	 * broadcast. A successful write sets SAVED and sends PLAYLIST_SAVED with the filename; an
	 * IOException sets ERROR_SAVING and sends an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String playlistLocalFilename) {
		if (playlist == null || playlistLocalFilename == null || "".equals(playlistLocalFilename)) {
		    setStatus( PlaylistStatus.ERROR_SAVING );
		    broadcastError(playlistLocalFilename, null);
		    return;
		}
		setStatus( PlaylistStatus.SAVING );

		// Overwrites the field, so a previous loader can no longer be cancelled through it;
		// onDestroy skips loader cancellation while status is SAVING.
		loader = new Playlist.PlaylistStore(playlist);

		if (loader == null) {
		    return;
		}

		try {
		    loader.save(this, playlistLocalFilename);

		    setStatus( PlaylistStatus.SAVED );

		    // Creates an Intent for sending to the system.
		    Intent broadcastIntent = new Intent();
		    // The action string identifies the particular event that the Intent describes
		    broadcastIntent.setAction( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.broadcast.PLAYLIST_SAVED" );
		    // Add other information as you would in any Intent
		    broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		    broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", 
			    playlistLocalFilename );
		    // Broadcasts the Intent to registered receivers.
		    sendBroadcast( broadcastIntent );
		} catch (IOException e) {
		    e.printStackTrace();

		    setStatus( PlaylistStatus.ERROR_SAVING );
		    broadcastError(playlistLocalFilename, null);
		}
	}

	/**
	 * The field is set before persisting because broadcastError reads it; commit writes
	 * synchronously, so getStatus observes the change as soon as this returns.
	 */
	private void setStatus(PlaylistStatus theStatus) {
		status = theStatus;

		SharedPreferences sharedPreferences = 
		    getSharedPreferences( "com.ol.alquran.terbaru.Audio133015.PlaylistManager", MODE_PRIVATE );
		if (sharedPreferences != null) {
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    if (editor != null) {
			editor.putString("STATUS", theStatus.name());
			editor.commit();
		    }
		}
	}

	/**
	 * The STATUS extra reflects the field at call time, which is why every caller sets the failure
	 * status first; null filename or id are left out.
	 */
	private void broadcastError(String filename, String playlistId) {
	    // Creates an Intent for sending to the system.
	    Intent broadcastIntent = new Intent();

	    // The action string identifies the particular event that the Intent describes
	    broadcastIntent.setAction( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.broadcast.ERROR" );

	    // Add other information as you would in any Intent
	    broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
	    broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
		    status.name() );
	    if (filename != null) broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME",
		    filename );
	    if (playlistId != null) broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID",
		    playlistId );

	    // Broadcasts the Intent to registered receivers.
	    sendBroadcast( broadcastIntent );
	}

	/**
	 * Status is read from preferences, so these checks need only a context, not the service
	 * instance.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
	    return ( getStatus( contextWrapper ) == PlaylistStatus.EXPANDING );
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
	    PlaylistStatus status = getStatus( contextWrapper );
	    return ( status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING );
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
	    PlaylistStatus status = getStatus( contextWrapper );
	    return ( status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING );
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Outside SAVING a busy loader is forced to CANCELLED; a busy expander is cancelled
		// regardless of status.
		if (status != PlaylistStatus.SAVING) {
		    if (loader != null && (loader.isRunning() || loader.isPending())) {
				// Force cancellation.
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		    }
		}
		if (expander != null && (expander.isRunning() || expander.isPending())) {
				// Force cancellation.
				expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			// LOAD requires FILENAME; without MAX_AGE_MILLISECS the limit is 86400000 ms, one day.
			if ( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.action.LOAD".equals(action) ) {
			    setStatus( PlaylistStatus.LOADING );

			    String playlistLocalFilename = 
			    intent.getStringExtra( 
				    "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
			    long playlistMaxAgeMs = 
			    intent.getLongExtra( 
				    "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 
				    86400000L );

			    if (playlistLocalFilename == null || "".equals(playlistLocalFilename)) {
				setStatus( PlaylistStatus.ERROR_LOADING );
				broadcastError(playlistLocalFilename, null);
				return;
			    }

			    Playlist playlist = loadPlaylist(playlistLocalFilename, playlistMaxAgeMs);

			    // Evaluated after the load, so a cancel received during it overrides the result;
			    // an expander cancelled by an earlier EXPAND on this instance also counts.
			    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
				setStatus( PlaylistStatus.CANCELLED_LOADING );
				broadcastError(playlistLocalFilename, null);
			    }
			    else if (playlist != null) {
				if (playlist != null) {
				    // Creates an Intent for sending to the system.
				    Intent broadcastIntent = new Intent();

				    // The action string identifies the particular event that the Intent describes
				    broadcastIntent.setAction( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.broadcast.PLAYLIST_LOADED" );

				    // Add other information as you would in any Intent
				    broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
				    // Set before broadcasting so receivers of PLAYLIST_LOADED can read it
				    // immediately.
				    setCurrentPlaylist(playlist);
				    broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", 
					    playlistLocalFilename );

				    // Broadcasts the Intent to registered receivers.
				    sendBroadcast( broadcastIntent );
				}
			    }
			    else {
				// Creates an Intent for sending to the system.
				Intent broadcastIntent = new Intent();

				// The action string identifies the particular event that the Intent describes
				broadcastIntent.setAction( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );

				// Add other information as you would in any Intent
				broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
				// Carries the reason left by loadPlaylist: NOT_FOUND, STALE, ERROR_LOADING, or
				// LOADING when the store stopped without throwing.
				broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS",
					status.name() );
				broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", 
					playlistLocalFilename );

				// Broadcasts the Intent to registered receivers.
				sendBroadcast( broadcastIntent );
			    }
			} else if ( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.action.EXPAND".equals(action) ) {
			    // Without a current playlist, EXPAND fails with ERROR_EXPANDING and no id.
			    setStatus( PlaylistStatus.EXPANDING );

			    Playlist sourcePlaylist = currentPlaylist;

			    if (sourcePlaylist != null) {
				String playlistId = sourcePlaylist.id;
				// Missing resource IDs default to 0 and each is passed to getStringArray, so all
				// four must be provided.
				int templatesArrayResId = 
				intent.getIntExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0 );
				int baseUrlArrayResId = 
				intent.getIntExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0 );
				int tagsArrayResId = 
				intent.getIntExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
				int paddingArrayResId = 
				intent.getIntExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
				String playlistLocalFilename = 
				intent.getStringExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
				// A null filename passes the first test, since "".equals(null) is false, and
				// savePlaylist then reports ERROR_SAVING; an empty one disables saving.
				boolean savePlaylistAfterExpanding = 
				!("".equals(playlistLocalFilename))
				&&
				intent.getBooleanExtra( 
					"com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );

				Playlist playlist = null;

				if (cancelled) {
				    setStatus( PlaylistStatus.CANCELLED_EXPANDING );
				    broadcastError(null, sourcePlaylist.id);
				    // Returning here skips the later checks, so the cancellation is reported
				    // exactly once.
				    return;
				} else if (sourcePlaylist != null) {
				    Resources resources = getResources();
				    if (resources != null) {
					// Put in the field before expanding so onStartCommand can cancel it while it
					// runs.
					expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
					if (expander != null) {
					    String[] templates = resources.getStringArray(templatesArrayResId);
					    String[] baseUrls = resources.getStringArray(baseUrlArrayResId);
					    String[] tags = resources.getStringArray(tagsArrayResId);
					    String[] padding = resources.getStringArray(paddingArrayResId);

					    Playlist.PlaylistExpander playlistExpander = expander;
					    playlistExpander.artist = sourcePlaylist.artist;
					    playlistExpander.baseUrl = sourcePlaylist.baseUrl;
					    playlistExpander.album = sourcePlaylist.album;
					    playlistExpander.coverUrl = sourcePlaylist.coverUrl;

					    // Only id, title, artist, baseUrl, album and coverUrl come from the
					    // source; the rest comes from the four arrays.
					    playlist = playlistExpander.expand(templates, baseUrls, tags, padding).build();
					}
				    }
				}

				if (expander != null && expander.isCancelled()) {
				    // A cancel during expansion discards the result, leaving currentPlaylist as
				    // the source.
				    setStatus( PlaylistStatus.CANCELLED_EXPANDING );
				    broadcastError(null, playlistId);
				}
				else if (playlist != null) {
				    setStatus( PlaylistStatus.EXPANDED );

				    if (playlist != null) {
					// Creates an Intent for sending to the system.
					Intent broadcastIntent = new Intent();

					// The action string identifies the particular event that the Intent describes
					broadcastIntent.setAction( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );

					// Add other information as you would in any Intent
					broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
					// The expanded result becomes the current playlist, which a following SAVE or
					// EXPAND will use.
					setCurrentPlaylist(playlist);
					broadcastIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", 
						playlist.id );

					// Broadcasts the Intent to registered receivers.
					sendBroadcast( broadcastIntent );
				    }

				    // The save happens after PLAYLIST_EXPANDED is sent, so that broadcast always
				    // comes first.
				    if (savePlaylistAfterExpanding) {
					savePlaylist(playlist, playlistLocalFilename);
				    }
				}
				else {
				    setStatus( PlaylistStatus.ERROR_EXPANDING );
				    broadcastError(null, playlistId);
				}
			    }
			    else {
				setStatus( PlaylistStatus.ERROR_EXPANDING );
				broadcastError(null, null);
			    }
			} else if ( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.action.SAVE".equals(action) ) {
			    // Saves the current playlist; if none is set, savePlaylist reports ERROR_SAVING.
			    setStatus( PlaylistStatus.SAVING );

			    String playlistLocalFilename = 
			    intent.getStringExtra( 
				    "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );

			    savePlaylist(currentPlaylist, playlistLocalFilename);
			} else if ( "com.ol.alquran.terbaru.Audio133015.PlaylistManager.action.CANCEL".equals(action) ) {
			    // Do nothing
			}
		}
	}

	// Cancel requests are handled here, before they reach the worker thread.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread for every incoming intent before it is queued, so a CANCEL can
		// affect the request currently on the worker thread. It raises the flag, marks any loader
		// and expander cancelled, and stops the service.
		if ( intent != null && 
			"com.ol.alquran.terbaru.Audio133015.PlaylistManager.action.CANCEL".equals( intent.getAction() )) {
			cancelled = true;

			if (loader != null) {
				// Force cancellation.
				loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if (expander != null) {
				// Force cancellation.
				expander.cancel();
			}
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
