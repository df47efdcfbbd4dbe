package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the map saved in FILENAME and broadcasts it as LOADED, or ERROR with the file name. A file
 * that was never saved gives an empty map.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
		Intent broadcast = new Intent("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.LOADED");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);

		AudioCacheMap map = new AudioCacheMap();
		Parcel parcel = Parcel.obtain();
		try (FileInputStream in = openFileInput(fileName)) {
			byte[] bytes = new byte[(int) in.getChannel().size()];
			new DataInputStream(in).readFully(bytes);
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			map = AudioCacheMap.CREATOR.createFromParcel(parcel);
		}
		catch (FileNotFoundException e) {
			// Nothing saved yet: the cache starts empty
		}
		catch (IOException | RuntimeException e) {
			e.printStackTrace();
			broadcast.setAction("com.ol.alquran.terbaru.AudioCacheLoader.broadcast.ERROR");
		}
		finally {
			parcel.recycle();
		}

		broadcast.putExtra("com.ol.alquran.terbaru.extra.AUDIO_CACHE", map);
		sendBroadcast(broadcast);
	}
}
