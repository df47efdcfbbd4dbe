package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Audio162595_PlaylistManager
 * <p/>
 * Manage the loading, expansion of playlists, or saving of changes to a playlist.
 * <p/>
 * APIs:
 * com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.LOAD
 * <p/>
 * Loads a playlist from a file.
 * fileName -> extra:
 * com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME
 * com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS - expiry period (default 1 day)
 * <p/>
 * com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.SAVE
 * <p/>
 * Saves the playlist to a file.
 * fileName -> extra:
 * com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME
 * <p/>
 * com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.EXPAND
 * <p/>
 * Expands the current playlist from string-array resources.
 */
public class Audio162595_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives this service instance; written on the worker thread in onHandleIntent
     * and read by callers through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistStore playlistFile;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Once set by CANCEL, this stays true for the rest of this instance's life.
     */
    private volatile boolean cancelled;

    public Audio162595_PlaylistManager() {
        super("Audio162595_PlaylistManager");
    }


    /**
     * Get the current playlist, or null if none is active.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Get last saved playlist state (or UNKNOWN if not known)
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // The file name must match the one in setStatus or this always reads UNKNOWN.
        SharedPreferences state = context.getSharedPreferences("com.ol.alquran.terbaru.Audio162595.PlaylistManager", MODE_PRIVATE);
        if (state != null) {
            // Key exists, otherwise return default state
            if (state.contains("STATUS")) {
                // Load the state from storage, name should exist (or an exception will be thrown)
                status = PlaylistStatus.valueOf(state.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Set the playlist manager current playlist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Is the playlist manager busy expanding the active playlist?
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the persisted value, so it reflects the last setStatus call even after the service
        // has stopped.
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Is the playlist manager busy loading or expanding the playlist?
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Is the playlist manager busy saving or expanding the playlist?
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // If cancelled, or busy loading, cancel loading
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isRunning()) {
                    playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
            }
        }
        // If expanding, cancel the expansion
        if (playlistExpander != null) {
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                playlistExpander.cancel();
            }
        }
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Despite the local name, this value is in milliseconds: the default 24*60*60*1000
                // = 86,400,000 ms is one day. loadPlaylist compares it with a millisecond age.
                final long expirySeconds = intent.getLongExtra("com.ol.alquran.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000L); // By default one day
                Playlist playlist = null;
                // With a null name the error broadcast carries no FILENAME extra, because
                // broadcastError skips null.
                if (filename == null || "".equals(filename)) {
                    // Cannot load from an invalid file name
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, expirySeconds);
                    // Was the loading cancelled?
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (
                            playlistExpander != null && playlistExpander.isCancelled())) {
                        // Loading was cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        // Status here is whatever loadPlaylist left: STALE, NOT_FOUND,
                        // ERROR_LOADING, or still LOADING if open reported a failure without
                        // throwing.
                        if (playlist != null) {
                            // Successfully loaded
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction("com.ol.alquran.terbaru.Audio162595.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status is left at FRESH. The playlist is published before the
                            // broadcast so receivers see it through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(loadedIntent);
                        } else {
                            // Broadcast info identifying state, so it can be determined why
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction("com.ol.alquran.terbaru.Audio162595.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
                            notLoadedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(notLoadedIntent);
                        }
                    }
                }
            } else if ("com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Lookup current playlist
                final Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist == null) {
                    // We need an active playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    String playlistId = sourcePlaylist.id;
                    // Get resource-manager resId of file list in resources
                    final int filesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                    // Get resource-manager resId of files titles list in resources
                    final int titlesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                    // Get resource-manager resId of files descriptions list in resources
                    final int descriptionsResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    // Get resource-manager resId of files track types list in resources
                    final int trackTypesResId = intent.getIntExtra("com.ol.alquran.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    // Get the file name to save the expanded playlist to
                    final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                    // Save after expanding only if requested and the file name is not empty
                    boolean saveAfterExpand = !"".equals(filename)
                            && intent.getBooleanExtra("com.ol.alquran.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Was the playlist expansion cancelled?
                    if (cancelled) {
                        // Expansion was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    } else {
                        // Can only expand from resources from the app
                        final Resources resources = getResources();
                        if (resources != null) {
                            // Kept in a field so that onStartCommand and onDestroy can cancel it
                            // while expand() runs.
                            playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                Playlist.PlaylistExpander expander = playlistExpander;
                                // Copies the source playlist's expansion settings, so the same
                                // inputs give the same expanded playlist.
                                expander.expertMode = sourcePlaylist.expertMode;
                                expander.permutationDepth = sourcePlaylist.permutationDepth;
                                expander.seedOfRandom = sourcePlaylist.seedOfRandom;
                                expander.groupSetsSelected = sourcePlaylist.groupSetsSelected;
                                playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Was the expansion cancelled?
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Expanding was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // Successfully expanded
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction("com.ol.alquran.terbaru.Audio162595.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            expandedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            sendBroadcast(expandedIntent);
                        }
                        // The save runs after the EXPANDED broadcast, and status then moves on to
                        // SAVING and SAVED or ERROR_SAVING.
                        if (saveAfterExpand) {
                            // Save the expanded playlist
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if ("com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME");
                // Saves whatever is current when this intent is processed; if there is none, the
                // result is ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancel MUST be initiated using onStartCommand
            }
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is handled here so that it does not wait behind the queued intents
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ol.alquran.terbaru.Audio162595.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = Playlist.PlaylistStore.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf() ignores start IDs, so intents still queued behind the current one are
                // dropped when the service is destroyed.
                stopSelf();
            }
        }
        // CANCEL is still passed on and queued, so it also reaches onHandleIntent, where it does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null unless the file opens, is not cancelled or failed, and is within the age limit.
     */
    private Playlist loadPlaylist(String filename, long expiry) {
        long expirySeconds = expiry;
        Playlist playlist = null;
        playlistFile = new Playlist.PlaylistStore();
        if (playlistFile != null) {
            // FileNotFoundException must be caught before IOException, its superclass, or the code
            // does not compile.
            try {
                final long timestamp = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    // Age is in ms. For example, saved 90,000,000 ms ago with the default
                    // 86,400,000 gives STALE. A negative age (saved time in the future) also
                    // counts as stale, and expiry <= 0 turns the check off.
                    final long lastModified = timestamp - playlistFile.timestamp;
                    if (expirySeconds > 0 && (lastModified < 0 || lastModified > expirySeconds)) {
                        // Stale
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Load it
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // We don't care about not finding the file here, as caller may create a new playlist
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }


    private void savePlaylist(Playlist playlist, String filename) {
        // Save current playlist to a file
        if (playlist != null) {
            if (filename != null && !"".equals(filename)) {
                // This is set again because the EXPAND path arrives here with status EXPANDED.
                // SAVING also stops onDestroy from cancelling the write.
                setStatus(PlaylistStatus.SAVING);
                // Replaces the load store so that CANCEL targets this write.
                playlistFile = new Playlist.PlaylistStore(playlist);
                if (playlistFile != null) {
                    try {
                        playlistFile.save(this, filename);
                        setStatus(PlaylistStatus.SAVED);
                        Intent savedIntent = new Intent();
                        savedIntent.setAction("com.ol.alquran.terbaru.Audio162595.PlaylistManager.broadcast.PLAYLIST_SAVED");
                        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        savedIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(savedIntent);
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                    }
                }
            } else {
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Update status in shared preferences
     */

    private void setStatus(PlaylistStatus playlistStatus) {
        // The field is set first because broadcastError reads it for the STATUS extra.
        status = playlistStatus;
        SharedPreferences state = getSharedPreferences("com.ol.alquran.terbaru.Audio162595.PlaylistManager", MODE_PRIVATE);
        if (state != null) {
            // Get & save the state to storage
            SharedPreferences.Editor editor = state.edit();
            if (editor != null) {
                editor.putString("STATUS", playlistStatus.name());
                // commit() is synchronous, so the status is stored before any broadcast that
                // follows; this is acceptable on the worker thread.
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.ol.alquran.terbaru.Audio162595.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // STATUS is always sent; FILENAME and PLAYLIST_ID are sent only when they are non-null.
        errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.ol.alquran.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(errorIntent);
    }

}
