package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one request at a time, and broadcasts DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR. A response whose type is in UNACCEPTABLE_MIME_TYPES is refused
 * and leaves no file.
 */
public class FileDownloader extends IntentService {
	private static final String ACTION_CANCEL = "com.ol.alquran.terbaru.FileDownloader.action.CANCEL";
	private static final String BROADCAST = "com.ol.alquran.terbaru.FileDownloader.broadcast.";
	private static final String EXTRA = "com.ol.alquran.terbaru.extra.";

	/**
	 * The uri being downloaded, and whether a cancel for it arrived. Written on the main thread
	 * by onStartCommand, read on the worker thread.
	 */
	private volatile String downloadingUri;
	private volatile boolean cancelled;

	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * A cancel is handled here, on the main thread, so that it reaches the download that is
	 * running instead of waiting behind it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			if (intent.getStringExtra(EXTRA + "FROM_URI").equals(downloadingUri)) {
				cancelled = true;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
			return;
		}

		final String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
		final String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
		final File file = new File(toPath);
		cancelled = false;
		downloadingUri = fromUri;

		Intent result = new Intent(BROADCAST + "DOWNLOADED");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
			connection.setRequestProperty("Accept", intent.getStringExtra(EXTRA + "ACCEPT_HEADER"));
			try {
				if (connection.getResponseCode() / 100 != 2) {
					throw new IOException(fromUri + ": HTTP " + connection.getResponseCode());
				}
				final String type = String.valueOf(connection.getContentType()).split(";")[0].trim();
				final ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
				if (unacceptable != null && unacceptable.contains(type)) {
					throw new IOException(fromUri + ": " + type + " is not accepted");
				}

				broadcast(new Intent(BROADCAST + "DOWNLOADING"), fromUri, toPath);
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int read; !cancelled && (read = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, read);
					}
				}
				if (cancelled) {
					file.delete();
					result.setAction(BROADCAST + "CANCELLED");
				}
			}
			finally {
				connection.disconnect();
			}
		}
		catch (IOException e) {
			file.delete();
			result.setAction(BROADCAST + "ERROR");
			result.putExtra(EXTRA + "ERROR_MESSAGE", e.getMessage());
		}
		downloadingUri = null;

		result.putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false));
		broadcast(result, fromUri, toPath);
	}

	private void broadcast(Intent intent, String fromUri, String toPath) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA + "FROM_URI", fromUri);
		intent.putExtra(EXTRA + "TO_PATH", toPath);
		sendBroadcast(intent);
	}
}
