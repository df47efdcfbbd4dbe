/*
 * Each request runs on the IntentService worker thread. The map is flattened into a Parcel, and
 * the marshalled bytes go to a private internal file, replacing any earlier one. AudioCacheLoader
 * reads that file back with unmarshall and CREATOR, so the two must keep the same format.
 */
package com.ol.alquran.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map it is given to FILENAME in internal storage, and broadcasts SAVED or
 * ERROR with the file name.
 */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String fileName = intent.getStringExtra("com.ol.alquran.terbaru.extra.FILENAME");
		final AudioCacheMap map = intent.getParcelableExtra("com.ol.alquran.terbaru.extra.AUDIO_CACHE");
		// Stays ERROR unless out.write returns without an IOException.
		String result = "ERROR";

		Parcel parcel = Parcel.obtain();
		try (FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE)) {
			map.writeToParcel(parcel, 0);
			out.write(parcel.marshall());
			result = "SAVED";
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			parcel.recycle();
		}

		// The action ends in SAVED or ERROR, chosen by result above.
		Intent broadcast = new Intent("com.ol.alquran.terbaru.AudioCacheSaver.broadcast." + result);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.ol.alquran.terbaru.extra.FILENAME", fileName);
		sendBroadcast(broadcast);
	}
}
