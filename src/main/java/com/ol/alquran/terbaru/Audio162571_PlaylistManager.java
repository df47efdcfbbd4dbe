/*
 * Runs playlist load, expand and save requests one after another on the IntentService worker
 * thread and reports each outcome as a broadcast. A load reads a stored playlist through
 * Playlist.PlaylistStore and keeps it only when it is within the age limit. An expand builds a new
 * playlist from four string-array resources using the current playlist's metadata, and can save
 * the result. Results go into the static currentPlaylist, which later expand and save requests
 * read. Each step writes a PlaylistStatus to private SharedPreferences so that other components
 * can check progress through the static is...() helpers. A cancel intent is handled in
 * onStartCommand, ahead of the worker queue.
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

public class Audio162571_PlaylistManager extends IntentService {
    /**
     * Action names carry this class's prefix, so requests and broadcasts for this manager are kept
     * apart from those of the other managers in the package.
     */
    static final String ACTION_LOAD                       = "com.ol.alquran.terbaru.Audio162571" +
        ".PlaylistManager.action.LOAD";
    static final String ACTION_SAVE                       = "com.ol.alquran.terbaru.Audio162571" +
        ".PlaylistManager.action.SAVE";
    static final String ACTION_EXPAND                     = "com.ol.alquran.terbaru.Audio162571" +
        ".PlaylistManager.action.EXPAND";
    static final String ACTION_CANCEL                     = "com.ol.alquran.terbaru.Audio162571" +
        ".PlaylistManager.action.CANCEL";
    /**
     * Extra keys are shared with the other managers because they carry no class-specific prefix.
     */
    static final String FILENAME                          = "com.ol.alquran.terbaru.PlaylistManager" +
        ".extra.FILENAME";
    static final String MAX_AGE_MILLISECS                 =
        "com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String FILES_RES_ID                      = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.FILES_RES_ID";
    static final String TITLES_RES_ID                     = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.TITLES_RES_ID";
    static final String DESCRIPTIONS_RES_ID               = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String TRACK_TYPES_RES_ID                = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String PLAYLIST_ID                      = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.PLAYLIST_ID";
    static final String SAVE_AFTER_EXPANDING              = "com.ol.alquran.terbaru" +
        ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String STATUS                            = "com.ol.alquran.terbaru.PlaylistManager" +
        ".extra.STATUS";
    /**
     * Broadcast action names sent back to listeners, each sent together with
     * Intent.CATEGORY_DEFAULT.
     */
    static final String CATEGORY_PLAYLIST_LOADED          = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String CATEGORY_PLAYLIST_NOT_LOADED      = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static final String CATEGORY_PLAYLIST_EXPANDED        = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String CATEGORY_PLAYLIST_SAVED           = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String CATEGORY_ERROR                    = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager.broadcast.ERROR";
    /**
     * Preferences file that holds only the status; because its name is specific to this class,
     * this manager's status is stored apart from the others.
     */
    private static final String PREFS_NAME                = "com.ol.alquran.terbaru" +
        ".Audio162571.PlaylistManager";
    private static final String PREFS_PREF_KEY_STATUS     = "STATUS";
    /**
     * Static, so it survives from one service instance to the next: a successful load or expand
     * sets it, and a later expand or save uses it.
     */
    private static Playlist currentPlaylist                 = null;
    /**
     * Volatile because the main thread (onStartCommand, onDestroy) marks it cancelled while the
     * worker thread is using it; it holds the most recent load or save store.
     */
    private volatile Playlist.PlaylistStore    loader       = null;
    private volatile Playlist.PlaylistExpander expander     = null;
    /**
     * Only a cancel intent sets this flag, and nothing resets it, so later load and expand
     * requests handled by this instance report cancellation.
     */
    private          volatile boolean           cancelled    = false;
    /**
     * In-memory copy of the last status written; it is read by onDestroy and by the error
     * broadcasts.
     */
    private          volatile PlaylistStatus    status       = PlaylistStatus.UNKNOWN;
    public Audio162571_PlaylistManager( ) {
        super( "Audio162571_PlaylistManager" );
    }
    /**
     * Null until a load or expand has succeeded or setCurrentPlaylist has been called.
     */
    static Playlist getCurrentPlaylist( ) { return currentPlaylist; }
    /**
     * Returns null unless the load completes without cancellation or failure and the stored
     * timestamp is within the limit; the status records which case occurred.
     */
    private Playlist loadPlaylist( String _filename, final long _max_age_millisecs ) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistStore();
        if( loader != null ) {
            try {
                // Time is taken before the read, so the duration of the load does not count toward
                // the playlist's age.
                final long now = System.currentTimeMillis();
                loader.load( this, _filename );
                if( !loader.isCancelled() && !loader.isFailed() ) {
                    // Worked example: with a limit of 86400000 ms and a timestamp 90000000 ms
                    // before now, the age exceeds the limit, so the status becomes STALE and no
                    // playlist is built.
                    long playlist_age_millisecs = now - loader.timestamp;
                    // A limit of zero or less accepts any age; a timestamp later than now gives a
                    // negative age and is treated as stale.
                    if( _max_age_millisecs <= 0L  ||
                        ( playlist_age_millisecs >= 0L  &&  playlist_age_millisecs <= _max_age_millisecs ) ) {
                        playlist = loader.toPlaylist( this );
                        setStatus( PlaylistStatus.FRESH );
                    }
                    else setStatus( PlaylistStatus.STALE );
                }
            }
            catch( FileNotFoundException fnfe ) { setStatus( PlaylistStatus.NOT_FOUND ); }
            catch( IOException           ioe  ) { ioe.printStackTrace(); setStatus( PlaylistStatus.ERROR_LOADING ); }
        }
        return( playlist );
    }
    /**
     * Works from any component, even when no instance is alive, because it reads the persisted
     * value; it returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus readStatus( ContextWrapper _context_wrapper ) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = _context_wrapper.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        // Only enum names are stored under this key, so valueOf succeeds; any other text there
        // would make it throw IllegalArgumentException.
        if( prefs != null  &&  prefs.contains( PREFS_PREF_KEY_STATUS ) )
            status = PlaylistStatus.valueOf( prefs.getString( PREFS_PREF_KEY_STATUS, PlaylistStatus.UNKNOWN.name() ) );
        return( status );
    }
    /**
     * Replaces the playlist that the next expand or save request will use.
     */
    static void setCurrentPlaylist( Playlist _playlist ) { currentPlaylist = _playlist; }
    /**
     * On success it broadcasts PLAYLIST_SAVED with the filename; on bad input or an IOException it
     * records ERROR_SAVING and sends an ERROR broadcast.
     */
    private void savePlaylist( Playlist _playlist, final String _filename ) {
        // A null playlist or a null or empty filename fails at once, before any store is created.
        if( _playlist == null  ||  _filename == null  ||  "".equals( _filename ) ) {
            setStatus( PlaylistStatus.ERROR_SAVING );
            broadcastError( _filename, null );
        }
        else {
            // Repeated here because the expand path calls this method without going through
            // ACTION_SAVE; onDestroy relies on SAVING to leave the save running.
            setStatus( PlaylistStatus.SAVING );
            // Replacing the field points later cancel and onDestroy calls at this save's store.
            loader = new Playlist.PlaylistStore( _playlist );
            if( loader == null ) return;
            try {
                loader.save( this, _filename );
                setStatus( PlaylistStatus.SAVED );
                final Intent broadcast = new Intent();
                broadcast.setAction( CATEGORY_PLAYLIST_SAVED );
                broadcast.addCategory( Intent.CATEGORY_DEFAULT );
                broadcast.putExtra( FILENAME, _filename );
                sendBroadcast( broadcast );
            }
            catch( IOException ioe ) {
                ioe.printStackTrace();
                setStatus( PlaylistStatus.ERROR_SAVING );
                broadcastError( _filename, null );
            }
        }
    }
    /**
     * Sets the field before persisting, so a broadcast sent right after carries the same value
     * that readStatus will return.
     */
    private void setStatus( PlaylistStatus _status ) {
        status = _status;
        SharedPreferences prefs = getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        if( prefs != null ) {
            SharedPreferences.Editor prefs_editor = prefs.edit();
            if( prefs_editor != null ) {
                prefs_editor.putString( PREFS_PREF_KEY_STATUS, _status.name() );
                // The synchronous commit makes sure the status is stored before the broadcast that
                // follows it is sent.
                prefs_editor.commit();
            }
        }
    }
    /**
     * The ERROR broadcast always carries the current status; the filename and playlist id extras
     * are added only when they are not null.
     */
    private void broadcastError( String _filename, String _playlist_id ) {
        final Intent broadcast = new Intent();
        broadcast.setAction( CATEGORY_ERROR );
        broadcast.addCategory( Intent.CATEGORY_DEFAULT );
        broadcast.putExtra( STATUS, status.name() );
        if( _filename != null ) broadcast.putExtra( FILENAME, _filename );
        if( _playlist_id != null ) broadcast.putExtra( PLAYLIST_ID, _playlist_id );
        sendBroadcast( broadcast );
    }
    /**
     * These helpers see only the most recently persisted step, so any finished or failed status
     * makes them return false.
     */
    static boolean isExpanding( ContextWrapper _context_wrapper ) {
        return( readStatus( _context_wrapper ) == PlaylistStatus.EXPANDING );
    }
    static boolean isLoadingOrExpanding( ContextWrapper _context_wrapper ) {
        PlaylistStatus status = readStatus( _context_wrapper );
        return( status == PlaylistStatus.LOADING  ||  status == PlaylistStatus.EXPANDING );
    }
    static boolean isSavingOrExpanding( ContextWrapper _context_wrapper ) {
        PlaylistStatus status = readStatus( _context_wrapper );
        return( status == PlaylistStatus.SAVING ||  status == PlaylistStatus.EXPANDING );
    }
    @Override
    public void onCreate( ) { super.onCreate(); }
    /**
     * A running load is cancelled unless a save is under way; an expander that is running or
     * pending is cancelled in every case.
     */
    @Override
    public void onDestroy( ) {
        if( status != PlaylistStatus.SAVING ) {
            if( loader != null ) {
                 if( loader.isRunning() )
                     loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
            }
        }
        if( expander != null ) { if( expander.isRunning() || expander.isPending() ) expander.cancel(); }
        super.onDestroy();
    }
    /**
     * Requests are processed one at a time on the worker thread; CANCEL does nothing here because
     * onStartCommand has already handled it.
     */
    @Override protected void onHandleIntent( final Intent _intent ) {
        if( _intent != null ) {
            final String action = _intent.getAction();
            if( ACTION_LOAD.equals( action ) ) {
                setStatus( PlaylistStatus.LOADING );
                final String filename = _intent.getStringExtra( FILENAME );
                // When the sender gives no age limit, the default is 86400000 ms, one day.
                final long max_age_millisecs = _intent.getLongExtra( MAX_AGE_MILLISECS, 86400000L );
                if( filename == null  ||  "".equals( filename ) ) {
                    setStatus( PlaylistStatus.ERROR_LOADING );
                    broadcastError( filename, null );
                }
                else {
                    // A null result leaves the status that loadPlaylist set, or LOADING when the
                    // store reported failure without throwing.
                    Playlist playlist = loadPlaylist( filename, max_age_millisecs );
                    // Cancellation is checked first, so a playlist that loaded before a cancel is
                    // discarded and currentPlaylist keeps its previous value.
                    if( cancelled  ||  ( loader != null  &&  loader.isCancelled() )  ||
                                       ( expander != null  &&  expander.isCancelled() ) ) {
                        setStatus( PlaylistStatus.CANCELLED_LOADING );
                        broadcastError( filename, null );
                    }
                    else if( playlist != null ) {
                        if( playlist != null ) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction( CATEGORY_PLAYLIST_LOADED );
                            broadcast.addCategory( Intent.CATEGORY_DEFAULT );
                            currentPlaylist = playlist;
                            broadcast.putExtra( FILENAME, filename );
                            sendBroadcast( broadcast );
                        }
                    }
                    else {
                        // The status is included so that listeners can tell a stale playlist from
                        // a missing file or a read error.
                        final Intent broadcast = new Intent();
                        broadcast.setAction( CATEGORY_PLAYLIST_NOT_LOADED );
                        broadcast.addCategory( Intent.CATEGORY_DEFAULT );
                        broadcast.putExtra( STATUS, status.name() );
                        broadcast.putExtra( FILENAME, filename );
                        sendBroadcast( broadcast );
                    }
                }
            }
            else if( ACTION_EXPAND.equals( action ) ) {
                // Expansion starts from currentPlaylist; if it is null, ERROR_EXPANDING is
                // reported with neither filename nor id.
                setStatus( PlaylistStatus.EXPANDING );
                Playlist playlist = null;
                Playlist orig_playlist = currentPlaylist;
                if( orig_playlist == null ) {
                    setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError( null, null );
                }
                else {
                    // Kept because currentPlaylist may be replaced, and the error broadcasts must
                    // name the original playlist.
                    String orig_playlist_id = orig_playlist.id;
                    // A missing resource id comes back as 0, and each value goes straight to
                    // getStringArray.
                    final int files_res_id=_intent.getIntExtra(FILES_RES_ID,0);
                    final int titles_res_id=_intent.getIntExtra(TITLES_RES_ID,0);
                    final int descriptions_res_id=_intent.getIntExtra(DESCRIPTIONS_RES_ID,0);
                    final int track_types_res_id=_intent.getIntExtra(TRACK_TYPES_RES_ID,0);
                    final String filename =
                        _intent.getStringExtra( FILENAME );
                    // A null filename is not excluded here; in that case savePlaylist reports
                    // ERROR_SAVING after the expansion succeeds.
                    final boolean save_after_expanding =
                        ( !"".equals( filename )  &&
                             _intent.getBooleanExtra( SAVE_AFTER_EXPANDING, false ) );
                    // Checked before any resource is read, so a cancel that arrived earlier stops
                    // the work at once.
                    if( cancelled ) {
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, orig_playlist.id );
                        return;
                    }
                    else {
                        if( orig_playlist != null ) {
                            Resources resources = getResources();
                            if( resources != null ) {
                                // The expander is given the original id, title, description,
                                // category, author and cover image, so only the track list comes
                                // from the four arrays.
                                expander =
                                    new Playlist.PlaylistExpander( orig_playlist.id,
                                                                   orig_playlist.title );
                                if( expander != null ) {
                                    final String[] files =
                                        resources.getStringArray( files_res_id );
                                    final String[] titles =
                                        resources.getStringArray( titles_res_id );
                                    final String[] descriptions =
                                        resources.getStringArray( descriptions_res_id );
                                    final String[] track_types =
                                        resources.getStringArray( track_types_res_id );
                                    expander.description = orig_playlist.description;
                                    expander.category = orig_playlist.category;
                                    expander.author = orig_playlist.author;
                                    expander.coverImage = orig_playlist.coverImage;
                                    playlist =
                                        expander.expand( files,
                                                          titles,
                                                          descriptions,
                                                          track_types ).build();
                                }
                            }
                        }
                    }
                    // A cancel that happened during expansion outranks a built playlist, which is
                    // then dropped.
                    if( expander != null  &&  expander.isCancelled() ) {
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, orig_playlist_id );
                    }
                    else if( playlist == null ) {
                        setStatus( PlaylistStatus.ERROR_EXPANDING );
                        broadcastError( null, orig_playlist_id );
                    }
                    else {
                        // The new playlist becomes current before PLAYLIST_EXPANDED is sent, so
                        // receivers can fetch it at once through getCurrentPlaylist.
                        setStatus( PlaylistStatus.EXPANDED );
                        if( playlist != null ) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction( CATEGORY_PLAYLIST_EXPANDED );
                            broadcast.addCategory( Intent.CATEGORY_DEFAULT );
                            currentPlaylist = playlist;
                            broadcast.putExtra( PLAYLIST_ID, playlist.id );
                            sendBroadcast( broadcast );
                        }
                        // The optional save follows the EXPANDED broadcast and produces its own
                        // PLAYLIST_SAVED or ERROR broadcast.
                        if( save_after_expanding ) savePlaylist( playlist, filename );
                    }
                }
            }
            else if( ACTION_SAVE.equals( action ) ) {
                // The playlist saved is whichever one is current when the worker reaches this
                // request.
                setStatus( PlaylistStatus.SAVING );
                final String filename = _intent.getStringExtra( FILENAME );
                savePlaylist( currentPlaylist, filename );
            }
            else if( ACTION_CANCEL.equals( action ) ) { /* handled in onStartCommand */ }
        }
    }
    /**
     * Called on the main thread for each start request before the request is queued, so a cancel
     * can act on a load or expand already in progress.
     */
    @Override
    public int onStartCommand( final Intent _intent, int _flags, int _start_id ) {
        if( _intent != null ) {
            final String action = _intent.getAction();
            if( ACTION_CANCEL.equals( action ) ) {
                // Marks the instance, the loader and the expander as cancelled; the worker sees
                // this once its current call returns.
                cancelled = true;
                if( loader != null )
                    loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                if( expander != null ) expander.cancel();
                // Asks the service to stop; onDestroy then cancels any load or expansion still
                // running or pending.
                stopSelf();
            }
        }    
        // The cancel intent is still queued like any other request, and onHandleIntent ignores it
        // when it is reached.
        return( super.onStartCommand( _intent, _flags, _start_id ) );
    }
}
