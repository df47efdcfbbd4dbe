package com.ol.alquran.terbaru;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the end of a track, where its tags are, into a file of the app's cache on a worker thread,
 * and tells the listener. An answer other than success is error -1, a failure to fetch is -3.
 */
final class TrackLoader {
	static final int ERROR_ANSWER = -1;
	static final int ERROR_FETCH = -3;

	private final File cacheDir;

	TrackLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	void load(final AudioItem item, final ResultListener.TrackLoadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				if (item.path == null || item.path.length() == 0) {
					listener.onTrackLoaded(new TrackResult(null, false));
					return;
				}
				try {
					listener.onTrackLoaded(new TrackResult(fetchEnd(item.path), false));
				}
				catch (AnswerException e) {
					listener.onError(e.getMessage(), ERROR_ANSWER);
					listener.onTrackLoaded(new TrackResult(null, true));
				}
				catch (IOException e) {
					listener.onError(e.getMessage(), ERROR_FETCH);
					listener.onTrackLoaded(new TrackResult(null, true));
				}
			}
		}).start();
	}

	/**
	 * Asks for the last 128 bytes only; a server that sends the whole track is read to its end.
	 */
	private File fetchEnd(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
		connection.setRequestProperty("Range", "bytes=-" + TrackInfo.TAG_SIZE);
		try {
			if (connection.getResponseCode() / 100 != 2) {
				throw new AnswerException(path + ": HTTP " + connection.getResponseCode());
			}
			File file = File.createTempFile("track", null, cacheDir);
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, read);
				}
			}
			return file;
		}
		finally {
			connection.disconnect();
		}
	}

	private static final class AnswerException extends IOException {
		AnswerException(String message) {
			super(message);
		}
	}
}
