/*
 * Runs playlist work one intent at a time on a background worker thread: LOAD reads a stored
 * playlist, EXPAND builds a new playlist from the current one plus four string-array resources,
 * and SAVE writes the current playlist to a file. Every outcome is reported with a broadcast. The
 * loaded or expanded result goes into the static currentPlaylist, so EXPAND and SAVE depend on an
 * earlier LOAD or on setCurrentPlaylist in the same process. Each step goes through setStatus,
 * which also writes the status to private shared preferences, and the static getters read it back
 * with only a ContextWrapper. A CANCEL intent sets the cancelled flag and cancels the loader or
 * expander; onHandleIntent checks for this after the work returns.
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

public class Audio163083_PlaylistManager extends IntentService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		
        // A running or pending loader is marked cancelled here unless the status is SAVING, so a
        // save in progress is left to finish. The expander is cancelled in either case.
        if ((status != PlaylistStatus.SAVING)
        		&& (loader != null)
        		&& (loader.isRunning() || loader.isPending())) {
        	loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
        }

        if ((expander != null)
        		&& (expander.isRunning() || expander.isPending())) {
        	expander.cancel();        		
        }
        
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// check for a cancel command
		if ((intent != null)
				&& "com.ol.alquran.terbaru.Audio163083.PlaylistManager.action.CANCEL".equals(intent.getAction())) {

			// This runs on the main thread before super queues the intent. CANCEL therefore acts
			// at once instead of waiting behind a LOAD or EXPAND already running. The volatile
			// fields make these writes visible to the worker thread.
			cancelled = true;
			
			if (loader != null) {
	        	loader.state = Playlist.PlaylistStore.LoaderState.CANCELLED;				
			}
						
			if (expander != null) {
				expander.cancel();				
			}
			
			stopSelf();
		}

		// The cancel intent is still handed to super, so it is queued as well and later reaches
		// the empty CANCEL branch in onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean success = false;
		
		if (intent != null) {
			final String action = intent.getAction();

			// LOAD
			if ("com.ol.alquran.terbaru.Audio163083.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				// get the extras
				String inputFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
				// The default maximum age is one day, 24*60*60*1000 = 86,400,000 ms. A value of
				// zero or less turns off the age check in loadPlaylist.
				long maxAgeMillisecs = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000L);

				if ((inputFilename != null) && !"".equals(inputFilename)) {
					// attempt to load the playlist from a file
					Playlist inputPlaylist = loadPlaylist(inputFilename, maxAgeMillisecs);

					// make sure that this service hadn't been cancelled before the
					// end of the playlist load
					if (!cancelled &&
							((loader == null) || !loader.isCancelled()) &&
							((expander == null) || !expander.isCancelled())) {

						if (inputPlaylist != null) {
							// broadcast the successful playlist load
							success = inputPlaylist != null;
							if (success) {
								Intent successIntent = new Intent();
								successIntent.setAction("com.ol.alquran.terbaru.Audio163083.PlaylistManager.broadcast.PLAYLIST_LOADED");
								successIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								currentPlaylist = inputPlaylist;
								successIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", inputFilename);
								sendBroadcast(successIntent);
							}
						} else {
							// A null playlist leaves whatever status loadPlaylist set: STALE,
							// NOT_FOUND or ERROR_LOADING. If the loader reported failure without
							// throwing, the status is still LOADING. That status name is sent so
							// receivers can tell these cases apart.
							Intent errorIntent = new Intent();
							errorIntent.setAction("com.ol.alquran.terbaru.Audio163083.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
							errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
							errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", inputFilename);
							sendBroadcast(errorIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);					
						broadcastError(inputFilename, null);
					}
				} else {
					// A missing or empty filename fails before any file access.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(inputFilename, null);
				}
  
			// EXPAND (requires that the current playlist be set previously)
			} else if ("com.ol.alquran.terbaru.Audio163083.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist inputPlaylist = currentPlaylist;
				String playlistId = (inputPlaylist != null ? inputPlaylist.id : null);
				
				Playlist expandedPlaylist = null;
				if (inputPlaylist != null) {
					// initialize local variables
					int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
										
					String outputFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
					
					// A null filename passes the empty-string test. For example, a null filename
					// with the save flag true gives saveAfterExpanding true, and savePlaylist then
					// rejects the null name and broadcasts ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(outputFilename)
							&& intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					
					// perform the expansion operation
					// make sure this service hadn't been cancelled before the playlist expansion begin
					if (cancelled) {					
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);					
						broadcastError(null, inputPlaylist.id);
					} else if (inputPlaylist != null) {
						// initialize resources
						Resources resources = getResources();
						if (resources != null) {
							// The expander takes the id and title here. The remaining metadata is
							// copied below, and expand then combines the four arrays into the new
							// playlist's tracks.
							expander = new Playlist.PlaylistExpander(inputPlaylist.id, inputPlaylist.title);
							if (expander != null) {	
								String[] files = resources.getStringArray(filesResId);
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descriptionsArray = resources.getStringArray(descriptionsResId);
								String[] trackTypesArray = resources.getStringArray(trackTypesResId);
								
								expander.description = inputPlaylist.description;
								expander.info = inputPlaylist.info;
								expander.creator = inputPlaylist.creator;
								expander.location = inputPlaylist.location;
								
								// expand the playlist
								expandedPlaylist = expander.expand(files, titlesArray, descriptionsArray, trackTypesArray).build();
							}
						}
					}
	
					// was the playlist expansion cancelled, or did it succeed?
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// the cancellation was already broadcast above
					} else if ((expander != null) && expander.isCancelled()) {					
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);					
						broadcastError(null, playlistId);
					} else {
						// A null result also covers the case where getResources returned null and
						// no expander was built.
						success = (expandedPlaylist != null);
						if (success) {
							setStatus(PlaylistStatus.EXPANDED);
							
							if (expandedPlaylist != null) {
								// broadcast the successful playlist expansion
								Intent successIntent = new Intent();								
								successIntent.setAction("com.ol.alquran.terbaru.Audio163083.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								successIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								// The current playlist is replaced before the broadcast goes out,
								// so a receiver calling getCurrentPlaylist sees the expanded
								// version.
								currentPlaylist = expandedPlaylist;
								successIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
								sendBroadcast(successIntent);
							}
							
							// save the newly-expanded playlist to a file?
							if (saveAfterExpanding) {
								// The save runs after the EXPANDED broadcast, so the status then
								// moves on to SAVING and ends at SAVED or ERROR_SAVING.
								savePlaylist(expandedPlaylist, outputFilename);								
							}						
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			// SAVE (requires that the current playlist previously be set)
			} else if ("com.ol.alquran.terbaru.Audio163083.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);				
				
				// save the current playlist to the given file
				String outputFilename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");							
				// If no playlist is current, savePlaylist reports ERROR_SAVING with this filename.
				savePlaylist(currentPlaylist, outputFilename);				
	
			// CANCEL (handled in onStartCommand)
			} else if ("com.ol.alquran.terbaru.Audio163083.PlaylistManager.action.CANCEL".equals(action)) {

			}
		}
	}

	// static getters
	static Playlist getCurrentPlaylist() {
		// The field is static, so it is shared by every instance of the service within the
		// process.
		return currentPlaylist;
	}
	
	static PlaylistStatus getStatus(ContextWrapper parent) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		// This reads the value written by setStatus and returns UNKNOWN if none was ever stored.
		// valueOf throws IllegalArgumentException if the stored string is not a constant name.
		SharedPreferences prefs = parent.getSharedPreferences("com.ol.alquran.terbaru.Audio163083.PlaylistManager", Context.MODE_PRIVATE);
		if ((prefs != null) && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	static boolean isExpanding(ContextWrapper appContext) {
		PlaylistStatus status = getStatus(appContext);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoading(ContextWrapper appContext) {
		PlaylistStatus status = getStatus(appContext);
		// EXPANDING counts as loading here and as saving in isSaving, since an expand can end in a
		// save; callers of either method see an expansion as busy.
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSaving(ContextWrapper appContext) {
		PlaylistStatus status = getStatus(appContext);		
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	// static setters
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * The last status set. onDestroy reads it to spare a save in progress, and broadcastError
	 * sends its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The same field holds the store for loading and for saving, so it refers to whichever
	 * operation ran last.
	 */
	private volatile Playlist.PlaylistStore loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;
	private static Playlist currentPlaylist;
	
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		
		loader = new Playlist.PlaylistStore();
		if (loader != null) {
			try {
				// The time is taken before the load, so time spent loading does not add to the
				// age. For example, a timestamp 1,000 ms before now with a maximum of 86,400,000
				// is fresh. A timestamp later than now gives a negative age and is treated as
				// stale.
				long now = System.currentTimeMillis();
	
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.isFailed()) {
					long age = now - loader.timestamp;
					
					// if maxAgeMillisecs was a positive number, check that the file is less than that old in milliseconds
					if ((maxAgeMillisecs > 0L) && ((age < 0L) || (age > maxAgeMillisecs))) {
						setStatus(PlaylistStatus.STALE);
					} else {							
						playlist = loader.toPlaylist(this);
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
		
		return playlist;
	}

	/**
	 * Failure has three causes here: a null playlist, a null or empty filename, or an IOException.
	 * All three fall through to the ERROR_SAVING broadcast at the end, while success returns early
	 * after PLAYLIST_SAVED.
	 */
	private void savePlaylist(Playlist playlist, String outputFilename) {
		if (playlist != null) {
			if ((outputFilename != null) && !"".equals(outputFilename)) {
				setStatus(PlaylistStatus.SAVING);
				// The store that wraps the playlist replaces loader, so onDestroy finds it while
				// the status is SAVING and leaves it running.
				loader = new Playlist.PlaylistStore(playlist);
				if (loader == null) {
					return;
				}
				try {							
					loader.save(this, outputFilename);
					setStatus(PlaylistStatus.SAVED);
					
					Intent saveIntent = new Intent();
					saveIntent.setAction("com.ol.alquran.terbaru.Audio163083.PlaylistManager.broadcast.PLAYLIST_SAVED");
					saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
					saveIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", outputFilename);
					sendBroadcast(saveIntent);
					
					// save succeeded
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// save failed
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(outputFilename, null);
	}
	
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.ol.alquran.terbaru.Audio163083.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so a getStatus call made right after this,
				// including from another component, sees the new value.
				editor.commit();
			}
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.ol.alquran.terbaru.Audio163083.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);

		// The status name lets receivers tell cancellation, staleness and errors apart. The
		// filename and playlist id are added only when they are not null.
		errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(errorIntent);
	}
	
	// constructor
	public Audio163083_PlaylistManager() {
		// The name given to the superclass names the worker thread that runs onHandleIntent.
		super("Audio163083_PlaylistManager");
	}
}
