package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Extension of {@link IntentService} for managing loading and filling of {@link Playlist} objects.
 * Loading a Playlist from a file is based on information in the file and is therefore fast, 
 * whereas "filling" the Playlist involves adding the tracks listed in the resource arrays passed 
 * with the request, so it is carried out in the 
 * background, optionally having been passed the information about where the filled Playlist should be stored.
 * <p>This service can be initiated for loading an existing, previously saved Playlist, for filling 
 * the current Playlist, or for saving it. 
 * <p>Whatever the case, any loaded/filled Playlist will be kept in memory, until a subsequent 
 * Playlist is loaded or filled.
 * <p>After initiating this service for loading a Playlist or for filling the current Playlist, it can 
 * also be cancelled, using an Intent with action {@link #ACTION_CANCEL}.
 * <p>After this Service has been initiated, a listener can listen for broadcast messages, as 
 * follows: 
 * <ul><li>{@link #ACTION_PLAYLIST_LOADED}.
 * <li>{@link #ACTION_PLAYLIST_NOT_LOADED}.
 * <li>{@link #ACTION_PLAYLIST_EXPANDED}.
 * <li>{@link #ACTION_SAVE_SUCCEEDED}.
 * <li>{@link #ACTION_ERROR}.</ul>
 */
public class Audio163075_PlaylistManager extends IntentService {
	
	/** Loader used to read the Playlist from, or write it to, a file. */
	private volatile Playlist.PlaylistStore playlistFile;
	/** Set when the current operation is cancelled. */
	private volatile boolean cancelled;
	/** Used to expand the current Playlist. */
	private volatile Playlist.PlaylistExpander expander;
	
	/** The current Playlist. */
	private static Playlist currentPlaylist;
	/** The {@link PlaylistStatus} relating to the current Playlist. */
	private volatile PlaylistStatus status;
	
	/**
	 * Returns the current Playlist.
	 * @return The current Playlist.
	 */
	static Playlist getCurrentPlaylist() {
		// Static, so the playlist outlives any one service instance and is shared by every caller
		// in the process. It stays null until a load or expand succeeds or a caller sets one.
		return currentPlaylist;
	}

    /**
     * Sets the current Playlist.
     * @param pl New current Playlist.
     */
    static void setCurrentPlaylist( final Playlist pl ) {
        currentPlaylist = pl;
    }
	/**
	 * Loads a Playlist from file.
	 * @param filename File from which to load the Playlist.
	 * @param maxAge Maximum age of the file, in milliseconds, or {@code 0} for no age limit.
	 * @return The newly loaded Playlist, or {@code null} if the file does not exist, cannot be read, 
	 * or is older than {@code maxAge} milliseconds (if maxAge is positive).
	 */
	private Playlist loadPlaylist( final String filename, final long maxAge ) {
		Playlist playlist = null;
		playlistFile = new Playlist.PlaylistStore();
		if ( playlistFile != null ) {
			try {
				// The clock is read before open() so that the time spent opening does not count
				// towards the file's age.
				final long now = System.currentTimeMillis();
				playlistFile.load( this, filename );
                // If open() was cancelled or failed, null is returned and the status set by the
                // caller is left as it was.
                if ( ! playlistFile.isCancelled() && ! playlistFile.isFailed() ) {
    				final long age = ( now - playlistFile.timestamp );
    				// A negative age means the stored timestamp lies in the future, and that is
    				// also treated as stale. With maxAge 86400000 and a file written 90000000 ms
    				// ago, the status becomes STALE and null is returned. A maxAge of 0 or below
    				// skips the check.
    				if ( maxAge > 0 && ( age < 0 || age > maxAge ) ) {
    					setStatus( PlaylistStatus.STALE );
    				} else {
    				    playlist = playlistFile.toPlaylist( this );
    				    setStatus( PlaylistStatus.FRESH );
    				}
				}
			} catch ( final FileNotFoundException fnfe ) {
				// A missing file is reported as NOT_FOUND rather than ERROR_LOADING. This handler
				// must stay ahead of the IOException one, since FileNotFoundException is its
				// subclass.
				setStatus( PlaylistStatus.NOT_FOUND );
			} catch ( final IOException ioe ) {
		    	ioe.printStackTrace();
			    setStatus( PlaylistStatus.ERROR_LOADING );
			}
		}
		return playlist;
	}
	
	/**
	 * Saves the given Playlist.
	 * @param pl Playlist to be saved.
	 * @param filename Name of file to which the Playlist is saved.
	 */
	private void savePlaylist( final Playlist pl, final String filename ) {
		// A null playlist or a null or empty file name is reported as ERROR_SAVING with an error
		// broadcast, and nothing is written.
		if ( pl == null || filename == null || "".equals( filename ) ) {
			setStatus( PlaylistStatus.ERROR_SAVING );
			broadcastError( filename, null );
		} else {
			setStatus( PlaylistStatus.SAVING );
			playlistFile = new Playlist.PlaylistStore( pl );
			if ( playlistFile == null ) {
				return;
			}
			try {
				playlistFile.save( this, filename );
				setStatus( PlaylistStatus.SAVED );
				final Intent i = new Intent();
				i.setAction( ACTION_SAVE_SUCCEEDED );
				i.addCategory( Intent.CATEGORY_DEFAULT );
				i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
				sendBroadcast( i );
			} catch ( final IOException ioe ) {
            	ioe.printStackTrace();
			    setStatus( PlaylistStatus.ERROR_SAVING );
				broadcastError( filename, null );
			}
		}
	}
	
	/**
	 * Sets the current PlaylistStatus, to be returned by {@link #getStatus(ContextWrapper)}.
	 * @param status New PlaylistStatus.
	 */
	private void setStatus( final PlaylistStatus status ) {
		// The field is read by broadcastError and onDestroy. The preferences copy lets other
		// components read the status through getStatus.
		this.status = status;
		final SharedPreferences prefs = getSharedPreferences( "com.ol.alquran.terbaru.Audio163075.PlaylistManager", MODE_PRIVATE );
		if ( prefs != null ) {
			final SharedPreferences.Editor edit = prefs.edit();
			if ( edit != null ) {
				edit.putString( "STATUS", status.name() );
				// commit() writes synchronously, so getStatus already sees the new value once
				// setStatus returns.
				edit.commit();
			}
		}
	}
	
	/**
	 * Sends the current status in the STATUS extra, so setStatus must be called first. FILENAME
	 * and PLAYLIST_ID are added only when non-null.
	 */
	private void broadcastError( final String filename, final String id ) {
		final Intent i = new Intent();
		i.setAction( ACTION_ERROR );
		i.addCategory( Intent.CATEGORY_DEFAULT );
		i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name() );
		if ( filename != null ) {
			i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
		}
		if ( id != null ) {
			i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", id );
		}
		sendBroadcast( i );
	}
	
	/**
	 * Returns the PlaylistStatus relating to the current (or most recently loaded) Playlist.
	 * @param context ContextWrapper used to read the current PlaylistStatus, 
	 * stored in SharedPreferences.
	 * @return Stored PlaylistStatus, or {@code UNKNOWN} if none is stored.
	 */
	static PlaylistStatus getStatus( final ContextWrapper context ) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences( "com.ol.alquran.terbaru.Audio163075.PlaylistManager", MODE_PRIVATE );
		if ( prefs != null && prefs.contains( "STATUS" ) ) {
			// The stored name must match a PlaylistStatus constant, because valueOf throws
			// IllegalArgumentException for any other name.
			status = PlaylistStatus.valueOf( prefs.getString( "STATUS", PlaylistStatus.UNKNOWN.name() ) );
		}
		return status;
	}
	
	/**
	 * Returns whether the current Playlist is being expanded.
	 * @param context ContextWrapper used to read the current PlaylistStatus.
	 * @return {@code true} if the current Playlist is being expanded, {@code false} otherwise.
	 */
	static boolean isExpanding( final ContextWrapper context ) {
		return ( getStatus( context ) == PlaylistStatus.EXPANDING );
	}
	
	/**
	 * Returns whether the current Playlist is being loaded or expanded.
	 * @param context ContextWrapper used to read the current PlaylistStatus.
	 * @return {@code true} if the current Playlist is being loaded or expanded, {@code false} otherwise.
	 */
	static boolean isLoadingOrExpanding( final ContextWrapper context ) {
		final PlaylistStatus status = getStatus( context );
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns whether the current Playlist is being saved or expanded.
	 * @param context ContextWrapper used to read the current PlaylistStatus.
	 * @return {@code true} if the current Playlist is being saved or expanded, {@code false} otherwise.
	 */
	static boolean isSavingOrExpanding( final ContextWrapper context ) {
		final PlaylistStatus status = getStatus( context );
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
    /**
     * Instantiates a new {@link Audio163075_PlaylistManager}, initially with an UNKNOWN PlaylistStatus.
     */
    public Audio163075_PlaylistManager() {
    	// The name passed to IntentService names its worker thread.
    	super( "Audio163075_PlaylistManager" );
    	status = PlaylistStatus.UNKNOWN;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
    public void onDestroy() {
		// A loader busy reading or writing is cancelled on destroy, except while a save is under
		// way.
		if ( status != PlaylistStatus.SAVING && playlistFile != null && ( playlistFile.isRunning() ) ) {
			playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		if ( expander != null && ( expander.isPending() || expander.isRunning() ) ) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent( final Intent intent ) {
		if ( intent != null ) {
    		final String action = intent.getAction();
			if ( ACTION_LOAD.equals( action ) ) {
				setStatus( PlaylistStatus.LOADING );
				final String filename = intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
				// Without a MAX_AGE_MILLISECS extra the limit is one day: 24 * 60 * 60 * 1000 =
				// 86400000 ms.
				final long maxAge = intent.getLongExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L );
				if ( filename == null || "".equals( filename ) ) {
					setStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( filename, null );
				} else {
					final Playlist playlist = loadPlaylist( filename, maxAge );
					// Cancellation is checked only after loadPlaylist returns, and it wins over
					// any result. An expander left over from an earlier expand on this instance
					// also counts.
					if ( cancelled || ( playlistFile != null && playlistFile.isCancelled() ) || ( expander != null && expander.isCancelled() ) ) {
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( filename, null );
					} else if ( playlist != null ) {
						if ( playlist != null ) {
							final Intent i = new Intent();
							i.setAction( ACTION_PLAYLIST_LOADED );
							i.addCategory( Intent.CATEGORY_DEFAULT );
							// Assigned before the broadcast so that receivers calling
							// getCurrentPlaylist get the new playlist. A failed or cancelled load
							// leaves the previous one in place.
							currentPlaylist = playlist;
							i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
							sendBroadcast( i );
						}
					} else {
						final Intent i = new Intent();
						i.setAction( ACTION_PLAYLIST_NOT_LOADED );
						i.addCategory( Intent.CATEGORY_DEFAULT );
						// STATUS carries STALE, NOT_FOUND or ERROR_LOADING, or is still LOADING
						// when open() was cancelled or failed.
						i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name() );
						i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
						sendBroadcast( i );
					}
				}
			} else if ( ACTION_EXPAND.equals( action ) ) {
				setStatus( PlaylistStatus.EXPANDING );
				// Read once so that the playlist being expanded cannot change if another caller
				// sets a new one meanwhile.
				final Playlist pl = currentPlaylist;
				if ( pl == null ) {
					setStatus( PlaylistStatus.ERROR_EXPANDING );
					broadcastError( null, null );
				} else {
					final String id = pl.id;
					// All four resource ids must be supplied. With the default 0, getStringArray
					// throws Resources.NotFoundException.
					final int filesId = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0 );
					final int titlesId = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0 );
					final int descriptionsId = 
							intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
					final int trackTypesId = intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
					final String filename = intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
					// "".equals(null) is false, so a missing FILENAME with SAVE_AFTER_EXPANDING
					// set still reaches savePlaylist, which then reports ERROR_SAVING.
					final boolean saveAfter = 
							( ! "".equals( filename ) ) 
							&& intent.getBooleanExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );
					final Playlist updated;
					// Set only in onStartCommand and never cleared, so once a cancel arrives,
					// every later expand handled by this instance ends here.
					if ( cancelled ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, pl.id );
						updated = null;
						return;
					} else if ( pl != null ) {
						final Resources r = getResources();
						if ( r == null ) {
							updated = null;
						} else {
							expander = new Playlist.PlaylistExpander( pl.id, pl.title );
							if ( expander != null ) {
								final String[] files, titles, descriptions, trackTypes;
								files = r.getStringArray( filesId );
								titles = r.getStringArray( titlesId );
								descriptions = r.getStringArray( descriptionsId );
								trackTypes = r.getStringArray( trackTypesId );
								// The expander is built from id and name only, so the remaining
								// metadata is copied from the source playlist.
								expander.description = pl.description;
								expander.author = pl.author;
								expander.category = pl.category;
								expander.image = pl.image;
								updated = expander.expand( files, titles, descriptions, trackTypes ).build();
							} else {
								updated = null;
							}
						}
					} else {
						updated = null;
					}
					// A cancel arriving during expand() takes precedence even if a playlist was
					// built. The current playlist is then left unchanged.
					if ( expander != null && expander.isCancelled() ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, id );
					} else if ( updated != null ) {
						setStatus( PlaylistStatus.EXPANDED );
						final Playlist playlist = updated;
						if ( playlist != null ) {
						    final Intent i = new Intent();
						    i.setAction( ACTION_PLAYLIST_EXPANDED );
						    i.addCategory( Intent.CATEGORY_DEFAULT );
						    currentPlaylist = playlist;
						    i.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
						    sendBroadcast( i );
						}
						// The save runs after the EXPANDED broadcast. The status then moves on to
						// SAVING, and then to SAVED or ERROR_SAVING.
						if ( saveAfter ) {
							savePlaylist( playlist, filename );
						}
					} else {
						setStatus( PlaylistStatus.ERROR_EXPANDING );
						broadcastError( null, id );
					}
				}
			} else if ( ACTION_SAVE.equals( action ) ) {
				setStatus( PlaylistStatus.SAVING );
				final String filename = intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
				savePlaylist( currentPlaylist, filename );
			} else if ( ACTION_CANCEL.equals( action ) ) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}
	
	@Override
	public int onStartCommand( final Intent intent, final int flags, final int startID ) {
		// onStartCommand runs on the main thread, while queued intents run one at a time on the
		// worker thread. Flagging here is what reaches an operation already in progress, which is
		// why these fields are volatile.
		if ( intent != null && ACTION_CANCEL.equals( intent.getAction() ) ) {
			cancelled = true;
			if ( playlistFile != null ) {
				playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
			}
			if ( expander != null ) {
				expander.cancel();
			}
			// The cancel intent is still passed to super and queued, but onHandleIntent does
			// nothing for ACTION_CANCEL.
			stopSelf();
		}
    	return super.onStartCommand( intent, flags, startID );
    }

	/** Requests the loading and initialising of the Playlist from a file. */
	public static final String ACTION_LOAD = "com.ol.alquran.terbaru.Audio163075.PlaylistManager.action.LOAD";
	/** Requests the filling of the current Playlist with the tracks listed in the given resource arrays. */
	public static final String ACTION_EXPAND = "com.ol.alquran.terbaru.Audio163075.PlaylistManager.action.EXPAND";
	/** Stops the current operation, whether it is Playlist loading or filling. */
	public static final String ACTION_CANCEL = "com.ol.alquran.terbaru.Audio163075.PlaylistManager.action.CANCEL";
	/** Requests the saving of the current Playlist to a file. */
	private static final String ACTION_SAVE = "com.ol.alquran.terbaru.Audio163075.PlaylistManager.action.SAVE";
	
	/** Broadcast Action notifying that the current Playlist has been loaded and initialised. */
	public static final String ACTION_PLAYLIST_LOADED = 
			"com.ol.alquran.terbaru.Audio163075.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/** Broadcast Action notifying that the current Playlist has not been loaded, and filling is therefore not 
	 * possible. */
	public static final String ACTION_PLAYLIST_NOT_LOADED = 
			"com.ol.alquran.terbaru.Audio163075.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/** Broadcast Action notifying that the current Playlist has been filled. */
	public static final String ACTION_PLAYLIST_EXPANDED = 
			"com.ol.alquran.terbaru.Audio163075.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/** Broadcast Action notifying that the current Playlist has been saved. */
	public static final String ACTION_SAVE_SUCCEEDED = 
			"com.ol.alquran.terbaru.Audio163075.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/** Broadcast Action notifying an error or cancellation in Playlist loading, filling or saving. */
	public static final String ACTION_ERROR = 
			"com.ol.alquran.terbaru.Audio163075.PlaylistManager.broadcast.ERROR";

}
