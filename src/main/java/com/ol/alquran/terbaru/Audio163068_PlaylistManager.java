/*
 * Runs playlist work on a single background worker: LOAD reads a saved playlist from a file and
 * keeps it only if it is recent enough, EXPAND rebuilds the current playlist from string-array
 * resources, SAVE writes the current playlist to a file, and CANCEL stops what is running. The
 * result lives in a static field that the rest of the app reads and seeds through
 * getCurrentPlaylist and setCurrentPlaylist. EXPAND and SAVE therefore need a prior LOAD, EXPAND
 * or setCurrentPlaylist. Each step records its status in a field and in private shared
 * preferences, which the static helpers read from any context, and outcomes go out as broadcasts.
 * CANCEL is caught in onStartCommand on the main thread and reaches the worker through volatile
 * fields.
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

public class Audio163068_PlaylistManager extends IntentService {
	
	/**
	 * Static, so it outlives one service instance; later EXPAND and SAVE requests and the static
	 * accessors all read it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * The store and expander in use, kept in fields so onStartCommand and onDestroy can cancel
	 * them from the main thread while the worker runs them; hence volatile.
	 */
	private volatile Playlist.PlaylistStore playlistStore;
	private volatile Playlist.PlaylistExpander playlistBuilder;
	/**
	 * Set by a CANCEL command and checked by the LOAD and EXPAND paths.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status passed to saveStatus; broadcasts send its name.
	 */
	private volatile PlaylistStatus status	= PlaylistStatus.UNKNOWN;
	
	public Audio163068_PlaylistManager() {
		super( "Audio163068_PlaylistManager" );
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the playlist only when the file loads and is young enough, otherwise null. Example:
	 * maxAgeMillisecs 86400000 and a file stamped 90000000 ms before now gives an age of 90000000,
	 * above the limit, so STALE and null. A maxAgeMillisecs of zero or less skips the age test.
	 */
	private Playlist loadPlaylist( String filename, long maxAgeMillisecs ) {
		
		Playlist playlist	= null;
		// Assigned to the field before loading so a CANCEL arriving during the read can mark this
		// store cancelled.
		playlistStore	= new Playlist.PlaylistStore();
		if ( playlistStore != null ) {
			try {
				// Taken before the load so the time spent reading does not add to the age.
				long now	= System.currentTimeMillis();
				playlistStore.load( this, filename );

				// No status is saved here: the caller reports a cancelled store as
				// CANCELLED_LOADING, and a failed one leaves LOADING in place.
				if ( playlistStore.isCancelled() || playlistStore.isFailed() ) {
					return null;
				}
	
				long timestamp	= playlistStore.timestamp;
				long age	= now - timestamp;
				// A negative age means the stamp lies after now; it is treated as stale as well.
				if ( maxAgeMillisecs > 0 && ( age < 0 || age > maxAgeMillisecs ) ) {
					saveStatus( PlaylistStatus.STALE );
				} else {
					// playlist found and not expired ...
					playlist	= playlistStore.toPlaylist( this );
					saveStatus( PlaylistStatus.FRESH );
				}
			} catch ( FileNotFoundException e ) {
				// This clause must stay ahead of the IOException one, since FileNotFoundException
				// is its subclass.
				saveStatus( PlaylistStatus.NOT_FOUND );
			} catch ( IOException e ) {
				e.printStackTrace();
				saveStatus( PlaylistStatus.ERROR_LOADING );
			}
		}
		
		return playlist;
	}
	
	/**
	 * Lets other components learn what the service is doing without binding to it; returns UNKNOWN
	 * until a status has been saved.
	 */
	static PlaylistStatus loadStatus( ContextWrapper wrapper ) {
		PlaylistStatus status	= PlaylistStatus.UNKNOWN;
		// Same preference file and key that saveStatus writes; both names must stay in step.
		SharedPreferences prefs	= wrapper.getSharedPreferences( "com.ol.alquran.terbaru.Audio163068.PlaylistManager", Context.MODE_PRIVATE );
		if ( prefs != null && prefs.contains( "STATUS" ) ) {
			String statusName	= prefs.getString( "STATUS", PlaylistStatus.UNKNOWN.name() );
			status	= PlaylistStatus.valueOf( statusName );
		}
		
		return status;
	}
	
	/**
	 * Seeds the playlist that EXPAND and SAVE work on.
	 */
	static void setCurrentPlaylist( Playlist playlist ) {
		currentPlaylist	= playlist;
	}
	
	/**
	 * Writes through a new store, then sets SAVED and broadcasts PLAYLIST_SAVED with the filename;
	 * a null playlist, a null or empty filename, or an IOException sets ERROR_SAVING and
	 * broadcasts ERROR instead.
	 */
	private void savePlaylist( Playlist playlist, String filename ) {
		if ( playlist == null || filename == null || "".equals( filename ) ) {
			saveStatus( PlaylistStatus.ERROR_SAVING );
			broadcastError( filename, null );
			return;
		}
		
		saveStatus( PlaylistStatus.SAVING );
		// Kept in the field like a loading store, but onDestroy skips it while the status is
		// SAVING.
		playlistStore	= new Playlist.PlaylistStore( playlist );
		if ( playlistStore != null ) {
			try {
				playlistStore.save( this, filename );
				saveStatus( PlaylistStatus.SAVED );

				// broadcast "PLAYLIST_SAVED"
				Intent intent	= new Intent();
				intent.setAction( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.broadcast.PLAYLIST_SAVED" );
				intent.addCategory( Intent.CATEGORY_DEFAULT );
				intent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
				sendBroadcast( intent );
			} catch ( IOException e ) {
				e.printStackTrace();
				saveStatus( PlaylistStatus.ERROR_SAVING );
				broadcastError( filename, null );
			}
		}
	}
	
	/**
	 * commit writes synchronously, so a loadStatus call made right after returns the new value.
	 */
	private void saveStatus( PlaylistStatus status ) {
		this.status	= status;
		SharedPreferences prefs	= getSharedPreferences( "com.ol.alquran.terbaru.Audio163068.PlaylistManager", Context.MODE_PRIVATE );
		if ( prefs != null ) {
			SharedPreferences.Editor editor	= prefs.edit();
			if ( editor != null ) {
				editor.putString( "STATUS", status.name() );
				editor.commit();
			}
		}
	}
	
	/**
	 * Receivers learn which step failed from the status extra; filename and playlist id are added
	 * only when non-null.
	 */
	private void broadcastError( String filename, String playlistId ) {
		Intent intent	= new Intent();
		intent.setAction( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.broadcast.ERROR" );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name() );
		if ( filename != null ) {
			intent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
		}
		if ( playlistId != null ) {
			intent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId );
		}
		sendBroadcast( intent );
	}

	/**
	 * These three helpers compare only the last status persisted by saveStatus, read afresh on
	 * each call.
	 */
	static boolean isExpanding( ContextWrapper wrapper ) {
		PlaylistStatus status	= loadStatus( wrapper );
		return ( status	== PlaylistStatus.EXPANDING );
	}
	
	static boolean isLoadingOrExpanding( ContextWrapper wrapper ) {
		PlaylistStatus status	= loadStatus( wrapper );
		return ( status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING );
	}

	static boolean isSavingOrExpanding( ContextWrapper wrapper ) {
		PlaylistStatus status	= loadStatus( wrapper );
		return ( status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING );
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A store busy loading is marked cancelled as the service goes away; while the status is
		// SAVING the store is left alone so a write is not cut short.
		if ( status != PlaylistStatus.SAVING && playlistStore != null && ( playlistStore.isPending() || playlistStore.isRunning() ) ) {
			playlistStore.state	= Playlist.PlaylistStore.LoaderState.CANCELLED;
		}
		// An expansion still pending or running is cancelled too.
		if ( playlistBuilder != null && ( playlistBuilder.isPending() || playlistBuilder.isRunning() ) ) {
			playlistBuilder.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic.
	 * So, if this code takes a long time, it will hold up other requests to
	 * the same IntentService, but it will not hold up anything else.
	 *
	 * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if ( intent != null ) {
			final String action	= intent.getAction();
			
			if ( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.action.LOAD".equals( action ) ) {
				saveStatus( PlaylistStatus.LOADING );
				final String filename	= intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
				// An absent extra gives one day; zero or less accepts a file of any age.
				final long maxAgeMillisecs	= intent.getLongExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L ); // 1 day
				Playlist playlist	= null;
				// A null or empty filename fails at once with ERROR_LOADING and no file access.
				if ( filename == null || "".equals( filename ) ) {
					saveStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( filename, null );
				} else {
					playlist	= loadPlaylist( filename, maxAgeMillisecs );
					// Checked after loadPlaylist returns, so a CANCEL during the read outranks any
					// result and no PLAYLIST_LOADED is sent.
					if ( cancelled || ( playlistStore != null && playlistStore.isCancelled() ) || (  playlistBuilder != null && playlistBuilder.isCancelled() ) ) {
						// update status
						saveStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( filename, null );
						return;
					}
					if ( playlist != null ) {
						if ( playlist != null ) {
							// broadcast "PLAYLIST_LOADED"
							Intent playlistIntent	= new Intent();
							playlistIntent.setAction( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.broadcast.PLAYLIST_LOADED" );
							playlistIntent.addCategory( Intent.CATEGORY_DEFAULT );
							
							// Assigned before sendBroadcast so a receiver calling
							// getCurrentPlaylist sees the new playlist.
							currentPlaylist	= playlist;
							
							playlistIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
							sendBroadcast( playlistIntent );
						}
					} else {
						Intent notLoadedIntent	= new Intent();
						notLoadedIntent.setAction( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
						notLoadedIntent.addCategory( Intent.CATEGORY_DEFAULT );
						// The status extra tells receivers why nothing loaded, such as STALE,
						// NOT_FOUND, ERROR_LOADING, or LOADING when the store failed without an
						// exception.
						notLoadedIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name() );
						notLoadedIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename );
						sendBroadcast( notLoadedIntent );
					}
				}
			} else if ( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.action.EXPAND".equals( action ) ) {
				saveStatus( PlaylistStatus.EXPANDING );
				Playlist playlist	= null;
				// Local snapshot of the static field, so a concurrent setCurrentPlaylist cannot
				// swap the source mid-expansion.
				final Playlist refPlaylist	= currentPlaylist;
				// Without a current playlist there is nothing to expand, and the outer else
				// reports ERROR_EXPANDING with neither filename nor id.
				if ( refPlaylist != null ) {
					final String refPlaylistId	= refPlaylist.id;
					// The four ids name string arrays supplying filenames, titles, descriptions
					// and track types for the expanded tracks; absent extras give 0.
					final int filesResId	= intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0 );
					final int titlesResId	= intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0 );
					final int descriptionsResId	= intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
					final int trackTypesResId	= intent.getIntExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
					final String filename	= intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
					// Saving needs the flag and a non-empty filename; a null filename passes this
					// test and savePlaylist then reports ERROR_SAVING.
					final boolean doSave	= !"".equals( filename ) && intent.getBooleanExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );
					// A cancel received before this point stops the task before any resources are
					// read.
					if ( cancelled ) {
						// update status
						saveStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, refPlaylist.id );
						return;
					} else if ( refPlaylist != null ) {
						Resources resources	= getResources();
						if ( resources != null ) {
							// Assigned to the field before expanding so onStartCommand or
							// onDestroy can cancel it while expand runs.
							playlistBuilder	= new Playlist.PlaylistExpander( refPlaylist.id, refPlaylist.title );
							if ( playlistBuilder != null ) {
								String[] audioFilenames	= resources.getStringArray( filesResId );
								String[] audioTitles	= resources.getStringArray( titlesResId );
								String[] audioDescriptions	= resources.getStringArray( descriptionsResId );
								String[] trackTypes	= resources.getStringArray( trackTypesResId );
	
								// Copies the reference metadata so the expanded playlist keeps its
								// description, version, author and url.
								playlistBuilder.description	= refPlaylist.description;
								playlistBuilder.version	= refPlaylist.version;
								playlistBuilder.author	= refPlaylist.author;
								playlistBuilder.url	= refPlaylist.url;
	
								playlist	= playlistBuilder.expand(
									audioFilenames,
									audioTitles,
									audioDescriptions,
									trackTypes
								).build();
							}
						}
					}
					// Cancellation is tested before the result, so a cancelled build reports
					// CANCELLED_EXPANDING even if it returned a playlist.
					if ( playlistBuilder != null && playlistBuilder.isCancelled() ) {
						saveStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, refPlaylistId );
					} else if ( playlist != null ) {
						saveStatus( PlaylistStatus.EXPANDED );
						
						if ( playlist != null ) {
							// broadcast "PLAYLIST_EXPANDED"
							Intent playlistIntent	= new Intent();
							playlistIntent.setAction( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
							playlistIntent.addCategory( Intent.CATEGORY_DEFAULT );
							
							// Replaces the static reference before the broadcast, so receivers and
							// later SAVE requests get the expanded playlist.
							currentPlaylist	= playlist;
							
							playlistIntent.putExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
							sendBroadcast( playlistIntent );
						}

						// if the save state is true, save the playlist
						if ( doSave ) {
							// Runs after EXPANDED is broadcast, so the save's own SAVING, SAVED or
							// ERROR_SAVING status then replaces EXPANDED.
							savePlaylist( playlist, filename );
						}
					} else {
						// update status
						saveStatus( PlaylistStatus.ERROR_EXPANDING );
						broadcastError( null, refPlaylistId );
					}
				} else {
					// update status
					saveStatus( PlaylistStatus.ERROR_EXPANDING );
					broadcastError( null, null );
				}
			} else if ( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.action.SAVE".equals( action ) ) {
				saveStatus( PlaylistStatus.SAVING );
				final String filename	= intent.getStringExtra( "com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME" );
				// Saves whatever LOAD, EXPAND or setCurrentPlaylist last stored; with none,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist( currentPlaylist, filename );
			} else if ( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.action.CANCEL".equals( action ) ) {
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if ( intent != null ) {
			final String action	= intent.getAction();
			// onStartCommand runs on the main thread while onHandleIntent may be busy on the
			// worker, so setting the flags here reaches a task already running instead of waiting
			// in the queue behind it.
			if ( "com.ol.alquran.terbaru.Audio163068.PlaylistManager.action.CANCEL".equals( action ) ) {
				cancelled	= true;
				if ( playlistStore != null ) {
					playlistStore.state	= Playlist.PlaylistStore.LoaderState.CANCELLED;
				}
				if ( playlistBuilder != null ) {
					playlistBuilder.cancel();
				}
				// stopSelf asks the system to stop the service, which leads to onDestroy; the
				// CANCEL intent still goes to super below, and onHandleIntent does nothing with
				// it.
				stopSelf();
			}
		}
		
		return super.onStartCommand( intent, flags, startId );
	}
	
}
