/*
 * Keeps a map from audio URIs to cache entries inside a bound Android service. Downloads go to
 * FileDownloader, file deletion to DeleteFileTask, and saving and loading of the map to
 * AudioCacheSaver and AudioCacheLoader. Clients reach it through the CacheStore methods, download,
 * cancelDownload, deleteCachedFile and setPendingFile, or through onStartCommand actions. Three
 * inner receivers, registered in onCreate and unregistered in onDestroy, take the helper services'
 * result broadcasts, update the map and send the service's own AudioCache broadcasts. Shared state
 * is the cache field, which is replaced when a load finishes and nulled on destroy, plus the
 * saving and loading file names that tie each result to the request that started it.
 */
package com.ol.alquran.terbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ol.alquran.terbaru.CacheItem.CacheStatus;
import com.ol.alquran.terbaru.DeleteFileTask.DeleteCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as a CacheStore itself by delegating every store call to the current map, so clients
 * keep one reference even when a load swaps the map underneath.
 */
public class AudioCacheService extends Service implements CacheStore {
	private final Handler handler = new Handler();
	/**
	 * Outside observer of status changes, told after the STATUS_CHANGE broadcast; it may stay
	 * null, and every use checks for that.
	 */
	private CacheListener listener;
	
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	
	/**
	 * Name of the file the current map came from; empty means nothing has been loaded yet, so
	 * setPendingFile loads at once, and onDestroy saves the map back under this name.
	 */
	private String loadedFileName = "";
	
	/**
	 * Marks the save in flight: startSave skips a repeat request for this same name, and saver
	 * results carrying any other name are ignored.
	 */
	private String savingFileName;
	private boolean saving;
	/**
	 * Same role for loads: only a loader result whose name equals this one is acted on.
	 */
	private String loadingFileName;
	private boolean loading;
	
	/**
	 * A file to load once the current save ends; empty means nothing is queued, and only one name
	 * can wait at a time.
	 */
	private String pendingFileName = "";
	
	/**
	 * Starts as a fresh in-memory map, is replaced by the parcelled map on each successful load,
	 * and becomes null in onDestroy.
	 */
	private CacheStore cache = new AudioCacheMap();
	
	@Override
	public final CacheItem getItem(String uri) {
		// This and the delegating methods below check for a null cache, which is the case after
		// onDestroy, and fall back to an empty item, empty string, false or NONE instead of
		// throwing.
		return (cache != null ? cache.getItem(uri) : CacheItem.empty());
	}
	
	@Override
	public final String getCacheDirPath() {
		return (cache != null ? cache.getCacheDirPath() : "");
	}
	
	@Override
	public final void setListener(CacheListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void setProgress(String uri, int progress) {
		if (cache != null) {
			cache.setProgress(uri, progress);
		}
	}
	
	@Override
	public final void setProgress(String uri, int progress, CacheStatus status) {
		if (cache != null) {
			cache.setProgress(uri, progress, status);
		}
	}
	
	@Override
	public final void setStatus(String uri, CacheStatus status) {
		if (cache != null) {
			cache.setStatus(uri, status);
		}
	}
	
	@Override
	public final void setPath(String uri, String path) {
		if (cache != null) {
			cache.setPath(uri, path);
		}
	}
	
	@Override
	public final void setDownloaded(String uri, boolean downloaded) {
		if (cache != null) {
			cache.setDownloaded(uri, downloaded);
		}
	}
	
	@Override
	public final boolean contains(String uri) {
		return (cache != null ? cache.contains(uri) : false);
	}
	
	@Override
	public final boolean isCached(String uri) {
		return (cache != null ? cache.isCached(uri) : false);
	}
	
	@Override
	public final CacheStatus getStatus(String uri) {
		return (cache != null ? cache.getStatus(uri) : CacheStatus.NONE);
	}
	
	@Override
	public final String getPath(String uri) {
		return (cache != null ? cache.getPath(uri) : "");
	}
	
	@Override
	public final String getName(String uri) {
		return (cache != null ? cache.getName(uri) : "");
	}
	
	@Override
	public final String createPath(String uri) {
		return (cache != null ? cache.createPath(uri) : "");
	}
	
	/**
	 * Returns true when a download was started or an already-cached notice was broadcast; returns
	 * false for a null map, a null or empty uri, or no connectivity when a download is needed.
	 */
	public final boolean download(String uri, boolean overwrite, boolean autoplay) {
		if (cache != null) {
			if (uri != null && uri.length() > 0) {
				// Downloads when forced, when the entry is not cached, or when the map says cached
				// but the file is gone from disk; e.g. cached, file present and overwrite false
				// goes to the READY branch instead.
				if (overwrite || !cache.isCached(uri) || !new File(cache.getPath(uri)).exists()) {
					if (ConnectivityChecker.isConnected()) {
						// Entries stay QUEUED until the downloader reports DOWNLOADING, and
						// cancelDownload ignores QUEUED entries, so a download can only be
						// cancelled after it has begun.
						cache.setStatus(uri, CacheStatus.QUEUED);
						// The cache directory must exist before the downloader writes into it; the
						// mkdirs result is not checked.
						new File(cache.getCacheDirPath()).mkdirs();
						
						// The new path is stored in the map first, and the TO_PATH extra reads it
						// back, so the file is written exactly where the entry points.
						final String path = cache.createPath(uri);
						cache.setPath(uri, path);
						
						Intent downloader = new Intent(this, FileDownloader.class);
						downloader.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", uri);
						downloader.putExtra("com.ol.alquran.terbaru.extra.TO_PATH", cache.getPath(uri));
						
						downloader.putExtra("com.ol.alquran.terbaru.extra.ACCEPT_HEADER", "audio/*");
						downloader.putExtra("com.ol.alquran.terbaru.extra.AUTOPLAY", autoplay);
						downloader.putExtra("com.ol.alquran.terbaru.extra.OVERWRITE", false);
						
						final ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
						unacceptableMimeTypes.add("text/html");
						downloader.putStringArrayListExtra("com.ol.alquran.terbaru.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
						
						startService(downloader);
						return true;
					}
				}
				else {
					// No download is needed, so the entry is marked READY and listeners get the
					// existing path, with the caller's autoplay flag, as though it had just
					// finished.
					cache.setStatus(uri, CacheStatus.READY);
					
					Intent alreadyInCache = new Intent();
					alreadyInCache.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
					alreadyInCache.addCategory(Intent.CATEGORY_DEFAULT);
					
					final String path = cache.getPath(uri);
					alreadyInCache.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", uri);
					alreadyInCache.putExtra("com.ol.alquran.terbaru.extra.TO_PATH", path);
					alreadyInCache.putExtra("com.ol.alquran.terbaru.extra.AUTOPLAY", autoplay);
					
					sendBroadcast(alreadyInCache);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sent by both the saver and loader receivers when their helper service reports a cancellation
	 * for the file in progress.
	 */
	final void broadcastCancelled(String fileName) {
		Intent cancelled = new Intent();
		cancelled.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.CANCELLED");
		cancelled.addCategory(Intent.CATEGORY_DEFAULT);
		
		cancelled.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
		sendBroadcast(cancelled);
	}
	
	/**
	 * Status travels as the enum name, so a receiver can turn it back with CacheStatus.valueOf.
	 */
	final void broadcastStatus(String uri, CacheStatus status) {
		Intent intent = new Intent();
		intent.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		intent.putExtra("com.ol.alquran.terbaru.extra.STATUS", status.name());
		intent.putExtra("com.ol.alquran.terbaru.extra.FILE", uri);
		sendBroadcast(intent);
	}
	
	/**
	 * Generic error with an empty FILE extra and no message, used when the helper service gives no
	 * detail.
	 */
	final void broadcastError() {
		Intent error = new Intent();
		error.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.ERROR");
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra("com.ol.alquran.terbaru.extra.FILE", "");
		
		sendBroadcast(error);
	}
								
	/**
	 * Hands the whole map to AudioCacheSaver as a parcelable extra; the cast holds because every
	 * map this class stores is an AudioCacheMap. A request for another name while a save is
	 * running replaces savingFileName, so the earlier save's result is later ignored.
	 */
	private void startSave(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			if (cache != null) {
				if (!fileName.equals(savingFileName)) {
					Intent intent = new Intent(this, AudioCacheSaver.class);
					intent.putExtra("com.ol.alquran.terbaru.extra.AUDIO_CACHE", (AudioCacheMap)cache);
					intent.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
					
					saving = true;
					savingFileName = fileName;
					startService(intent);
				}
			}
		}
	}
	
	/**
	 * Asks AudioCacheLoader to read the named file; the new map arrives later through
	 * AudioCacheLoaderReceiver. Starting the load that was pending clears pendingFileName so it is
	 * not started a second time.
	 */
	final void startLoad(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			if (cache != null) {
				if (!fileName.equals(loadingFileName)) {
					Intent intent = new Intent(this, AudioCacheLoader.class);
					intent.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
					
					loading = true;
					loadingFileName = fileName;
					startService(intent);
					
					if (fileName.equals(pendingFileName)) {
						pendingFileName = "";
					}
				}
			}
		}
	}
	
	/**
	 * Only a DOWNLOADING entry gets a CANCEL action sent to FileDownloader; the status becomes
	 * CANCELLED only when the downloader broadcasts back.
	 */
	public final void cancelDownload(String fromUri) {
		if (cache != null) {
			if (fromUri != null && fromUri.length() > 0) {
				CacheStatus status = cache.getStatus(fromUri);
				// QUEUED and every other status are left alone here.
				if (status != CacheStatus.QUEUED) {
					if (status == CacheStatus.DOWNLOADING) {
						Intent intent = new Intent("com.ol.alquran.terbaru.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
						intent.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", fromUri);
						
						startService(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Returns true once an entry is found cached while the device is online, even when its path is
	 * empty and nothing is deleted; returns false offline, for an empty uri, or for an uncached
	 * entry.
	 */
	public final boolean deleteCachedFile(final String uri) {
		if (cache != null) {
			if (uri != null && uri.length() > 0) {
				if (ConnectivityChecker.isConnected()) {
					if (cache.isCached(uri)) {
						final String path = cache.getPath(uri);
						if (path != null && path.length() > 0) {
							if (new File(path).exists()) {
								// Deletion runs asynchronously; the callback then marks the entry
								// not downloaded and READY and broadcasts DELETED, or broadcasts
								// ERROR with a localized message naming the path.
								final DeleteFileTask task = new DeleteFileTask(new DeleteCallback() {											
									@Override
									public final void onResult(boolean deleted) {
										if (deleted) {
											cache.setDownloaded(uri, false);
											cache.setStatus(uri, CacheStatus.READY);
											
											Intent intent = new Intent();
											intent.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.DELETED");
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											
											intent.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", uri);
											intent.putExtra("com.ol.alquran.terbaru.extra.TO_PATH", path);
											sendBroadcast(intent);
										}
										else {
											final String cannotDelete = AudioCacheService.this.getString(R.string.unable_to_delete_file, path);
											
											Intent intent = new Intent();
											intent.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.ERROR");
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											
											intent.putExtra("com.ol.alquran.terbaru.extra.ERROR_MESSAGE", cannotDelete);
											intent.putExtra("com.ol.alquran.terbaru.extra.FILE", uri);
											sendBroadcast(intent);
										}
									}
								});
								
								task.execute(path);
							}
							else {
								// The file is already gone from disk, so only the map is
								// corrected, and no broadcast is sent.
								cache.setDownloaded(uri, false);
								cache.setStatus(uri, CacheStatus.READY);
							}
						}
						return true;
					}
					
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Switches the map to another file; fileName must not be null. Example: with "a.dat" loaded
	 * and "b.dat" requested, "b.dat" becomes pending and "a.dat" is saved, then the saver receiver
	 * loads "b.dat". Requesting "a.dat" again only clears the pending name, and with nothing
	 * loaded the file is loaded at once.
	 */
	public final void setPendingFile(String fileName) {
		if (fileName.length() > 0) {
			if (loadedFileName != null && loadedFileName.length() != 0) {
				if (!fileName.equals(loadedFileName)) {
					pendingFileName = fileName;
					startSave(loadedFileName);
				}
				else {
					pendingFileName = "";
				}
			}
			else {
				startLoad(fileName);
			}
		}
	}
	
	/**
	 * Every way a save can end (SAVED, CANCELLED or ERROR) for the tracked file clears the save
	 * state and then starts any pending load.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// Results for other file names fall through with no effect, which keeps stale saves
			// from disturbing a newer one.
			if ("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(savingFileName)) {
					Intent finished = new Intent();
					finished.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.SAVED");
					finished.addCategory(Intent.CATEGORY_DEFAULT);
					
					finished.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
					sendBroadcast(finished);
					
					saving = false;
					savingFileName = "";
					
					// Loading only after the save has ended means the current map is written out
					// before the loaded map replaces it.
					if (pendingFileName != null && pendingFileName.length() > 0) {
						startLoad(pendingFileName);
						pendingFileName = "";
					}
				}
			}
			else if ("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(savingFileName)) {
					broadcastCancelled(fileName);
					saving = false;
					savingFileName = "";
					
					if (pendingFileName != null && pendingFileName.length() > 0) {
						startLoad(pendingFileName);
						pendingFileName = "";
					}
				}
			}
			else if ("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(savingFileName)) {
					broadcastError();
					saving = false;
					savingFileName = "";
					
					if (pendingFileName != null && pendingFileName.length() > 0) {
						startLoad(pendingFileName);
						pendingFileName = "";
					}
				}
			}
		}
	};
	
	/**
	 * Takes the loader's outcome for the tracked file; only LOADED changes the map.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if ("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(loadingFileName)) {
					loadedFileName = fileName;
					// The parcelled map becomes the live cache, and loadedFileName now names its
					// source for the next save.
					cache = (AudioCacheMap)intent.getParcelableExtra("com.ol.alquran.terbaru.extra.AUDIO_CACHE");
					
					if (fileName.equals(pendingFileName)) {
						pendingFileName = "";
					}
					
					// The listener set in onCreate belongs to the replaced map, so the forwarding
					// listener must be set again on the new one.
					cache.setListener(new CacheListener() {
						@Override
						public final void onStatusChanged(String uri, CacheStatus status) {
							broadcastStatus(uri, status);
							if (listener != null) {
								listener.onStatusChanged(uri, status);
							}
						}
					});

					Intent intentOut = new Intent();
					intentOut.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.LOADED");
					intentOut.addCategory(Intent.CATEGORY_DEFAULT);
					intentOut.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
					sendBroadcast(intentOut);
					
					loading = false;
					loadingFileName = "";
				}
			}
			else if ("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(loadingFileName)) {
					broadcastCancelled(fileName);
					
					loading = false;
					loadingFileName = "";
				}
			}
			else if ("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
				if (fileName != null && fileName.equals(loadingFileName)) {
					broadcastError();
					
					loading = false;
					loadingFileName = "";
				}
			}
		}
	};
	
	/**
	 * Turns FileDownloader progress into map updates and AudioCache broadcasts, but only for URIs
	 * the current map contains, so events for entries missing from a newly loaded map are dropped.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if ("com.ol.alquran.terbaru.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				final String fromUri = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (cache.contains(fromUri)) {
						final String toPath = intent.getStringExtra("com.ol.alquran.terbaru.extra.TO_PATH");
						
						// Moving to DOWNLOADING is what makes the entry cancellable through
						// cancelDownload.
						cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
						
						Intent intentOut = new Intent();
						intentOut.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.DOWNLOADING");
						intentOut.addCategory(Intent.CATEGORY_DEFAULT);
						
						intentOut.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", fromUri);
						intentOut.putExtra("com.ol.alquran.terbaru.extra.TO_PATH", toPath);
						sendBroadcast(intentOut);
					}
				}
			}
			
			if ("com.ol.alquran.terbaru.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				final String fromUri = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (cache.contains(fromUri)) {				
						final String toPath = intent.getStringExtra("com.ol.alquran.terbaru.extra.TO_PATH");
						
						// Marks the entry as downloaded before changing its status, then passes
						// the autoplay flag from the downloader through to listeners.
						cache.setDownloaded(fromUri, true);
						cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
						
						final boolean autoplay = intent.getBooleanExtra("com.ol.alquran.terbaru.extra.AUTOPLAY", false);
						
						Intent intentOut = new Intent();
						intentOut.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.DOWNLOADED");
						intentOut.addCategory(Intent.CATEGORY_DEFAULT);
						
						intentOut.putExtra("com.ol.alquran.terbaru.extra.FROM_URI", fromUri);
						intentOut.putExtra("com.ol.alquran.terbaru.extra.TO_PATH", toPath);
						intentOut.putExtra("com.ol.alquran.terbaru.extra.AUTOPLAY", autoplay);
						sendBroadcast(intentOut);
					}
				}
			}
			else if ("com.ol.alquran.terbaru.FileDownloader.broadcast.CANCELLED".equals(action)) {
				final String fromUri = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (cache.contains(fromUri)) {
						// Only the status changes here; no AudioCache broadcast is sent apart from
						// the STATUS_CHANGE raised by the listener.
						cache.setStatus(fromUri, CacheStatus.CANCELLED);
					}
				}
			}
			else if ("com.ol.alquran.terbaru.FileDownloader.broadcast.ERROR".equals(action)) {
				final String fromUri = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (cache.contains(fromUri)) {
						cache.setStatus(fromUri, CacheStatus.ERROR);
						
						final String errorMessage = intent.getStringExtra("com.ol.alquran.terbaru.extra.ERROR_MESSAGE");
						// A message from the downloader is forwarded together with the uri;
						// without one, the generic error with an empty FILE extra goes out.
						if (errorMessage != null && errorMessage.length() > 0) {
							Intent intentOut = new Intent();
							intentOut.setAction("com.ol.alquran.terbaru.AudioCache.broadcast.ERROR");
							intentOut.addCategory(Intent.CATEGORY_DEFAULT);
							intentOut.putExtra("com.ol.alquran.terbaru.extra.ERROR_MESSAGE", errorMessage);
							intentOut.putExtra("com.ol.alquran.terbaru.extra.FILE", fromUri);
							sendBroadcast(intentOut);
						}
						else {
							broadcastError();
						}
					}
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients that bind receive a ServiceBinder built around this service.
		return new ServiceBinder<AudioCacheService>(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind, not onBind, when clients bind again later.
		return true;
	}
	
	@Override
	public void onCreate() {
		// Guarantees a real, writable map, replacing a null or the shared EMPTY instance with a
		// fresh one.
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		
		// Each status change in the map becomes a STATUS_CHANGE broadcast first and then a call to
		// the outside listener.
		cache.setListener(new CacheListener() {
			@Override
			public final void onStatusChanged(String uri, CacheStatus status) {
				broadcastStatus(uri, status);
				if (listener != null) {
					listener.onStatusChanged(uri, status);
				}
			}
		});
		
		// Each receiver is created and registered only once, guarded by its field; the inner null
		// checks after construction always pass.
		if (downloaderReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.ol.alquran.terbaru.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.ol.alquran.terbaru.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.ol.alquran.terbaru.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.ol.alquran.terbaru.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver();
			
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, intentFilter);
			}
		}
		
		if (saverReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.ol.alquran.terbaru.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver();
			
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, intentFilter);
				// Registration starts with no save or load in progress, so no stale name blocks
				// the first request.
				saving = false;
				savingFileName = "";
			}
		}
		
		if (loaderReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver();
			
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, intentFilter);
				loading = false;
				loadingFileName = "";
			}
		}
	}
	
	/**
	 * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
	 * within the app reach it; earlier versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		// Receivers are unregistered first, so the save started below runs without its result
		// being handled here.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			// Clearing savingFileName also keeps startSave from skipping the final save as a
			// duplicate of an earlier request.
			saving = false;
			savingFileName = "";
		}
		
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}
		
		// Writes the map back to the file it came from; when nothing was loaded, the empty name
		// makes startSave do nothing.
		startSave(loadedFileName);
		
		if (cache != null) {
			// The listener is detached and the map dropped only after the save request has been
			// handed to startService.
			cache.setListener(null);
		}
		
		cache = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every action returns START_NOT_STICKY, so the system does not restart the service with a
		// null intent after killing it.
		int startMode = START_NOT_STICKY;
		
		// The intent and its action must be non-null, since the action is compared without a
		// check.
		final String action = intent.getAction();
		
		// START and SET_ITEM do nothing beyond making sure the service is running.
		if (action.equals("com.ol.alquran.terbaru.AudioCache.action.START")) {
			// nothing to do
		}
		else if (action.equals("com.ol.alquran.terbaru.AudioCache.action.SAVE_CACHE")) {
			String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				// With no file name given, saves and loads fall back to this fixed default file
				// name.
				fileName = "com.ol.alquran.terbaru_cache.dat";
			}
			startSave(fileName);
		}
		else if (action.equals("com.ol.alquran.terbaru.AudioCache.action.LOAD_CACHE")) {
			String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				fileName = "com.ol.alquran.terbaru_cache.dat";
			}
			startLoad(fileName);
		}
		else if (action.equals("com.ol.alquran.terbaru.AudioCache.action.SET_ITEM")) {
			// nothing to do
		}
		else if (action.equals("com.ol.alquran.terbaru.AudioCache.action.DOWNLOAD")) {
			final String fromUri = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
			final boolean overwrite = intent.getBooleanExtra("com.ol.alquran.terbaru.extra.OVERWRITE", false);
			final boolean autoplay = intent.getBooleanExtra("com.ol.alquran.terbaru.extra.AUTOPLAY", false);
			
			download(fromUri, overwrite, autoplay);
		}
		else if (action.equals("com.ol.alquran.terbaru.AudioCache.action.DELETE")) {
			// DELETE reads the cache key from the FROM_URI extra and passes it to deleteCachedFile
			// as the uri.
			final String path = intent.getStringExtra("com.ol.alquran.terbaru.extra.FROM_URI");
			
			deleteCachedFile(path);
		}
		
		return startMode;
	}
}
