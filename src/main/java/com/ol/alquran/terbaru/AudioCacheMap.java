package com.ol.alquran.terbaru;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ol.alquran.terbaru.CacheItem.CacheStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache items by uri, with the directory their files go to. Each change of an item's status
 * is reported to the listener. It travels as a Parcelable to the saver and back from the loader.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	/**
	 * On Android java.io.tmpdir is the app's cache directory.
	 */
	private final String cacheDirPath;
	private CacheListener listener;

	public AudioCacheMap() {
		this(new File(System.getProperty("java.io.tmpdir"), "audio").getPath());
	}

	private AudioCacheMap(String cacheDirPath) {
		this.cacheDirPath = cacheDirPath;
	}

	/**
	 * The item for the uri, added if it is not there yet.
	 */
	private CacheItem item(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem();
			items.put(uri, item);
		}
		return item;
	}

	@Override
	public CacheItem getItem(String uri) {
		return items.containsKey(uri) ? items.get(uri) : CacheItem.empty();
	}

	@Override
	public String getCacheDirPath() {
		return cacheDirPath;
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public void setProgress(String uri, int progress) {
		item(uri).progress = progress;
	}

	@Override
	public void setProgress(String uri, int progress, CacheStatus status) {
		setProgress(uri, progress);
		setStatus(uri, status);
	}

	@Override
	public void setStatus(String uri, CacheStatus status) {
		CacheItem item = item(uri);
		if (item.status != status) {
			item.status = status;
			if (listener != null) {
				listener.onStatusChanged(uri, status);
			}
		}
	}

	@Override
	public void setPath(String uri, String path) {
		item(uri).path = path;
	}

	@Override
	public void setDownloaded(String uri, boolean downloaded) {
		item(uri).downloaded = downloaded;
	}

	@Override
	public boolean contains(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public boolean isCached(String uri) {
		return getItem(uri).downloaded;
	}

	@Override
	public CacheStatus getStatus(String uri) {
		return getItem(uri).status;
	}

	@Override
	public String getPath(String uri) {
		return getItem(uri).path;
	}

	/**
	 * The uri's last segment, after a hash of the whole uri so that equal names from different
	 * places don't share a file.
	 */
	@Override
	public String getName(String uri) {
		return Integer.toHexString(uri.hashCode()) + "_" + Uri.parse(uri).getLastPathSegment();
	}

	@Override
	public String createPath(String uri) {
		return new File(cacheDirPath, getName(uri)).getPath();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cacheDirPath);
		dest.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeString(item.path);
			dest.writeString(item.status.name());
			dest.writeInt(item.progress);
			dest.writeInt(item.downloaded ? 1 : 0);
		}
	}

	public static final Creator<AudioCacheMap> CREATOR = new Creator<AudioCacheMap>() {
		public AudioCacheMap createFromParcel(Parcel in) {
			AudioCacheMap map = new AudioCacheMap(in.readString());
			for (int i = in.readInt(); i > 0; i--) {
				CacheItem item = map.item(in.readString());
				item.path = in.readString();
				item.status = CacheStatus.valueOf(in.readString());
				item.progress = in.readInt();
				item.downloaded = in.readInt() != 0;
			}
			return map;
		}

		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
