/*
 * Each load runs on the IntentService worker thread: the whole file is read into memory,
 * unmarshalled through a Parcel, and the result is broadcast with the file name it was asked for.
 */
package com.mivorio.dev86290.app252695;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads the AudioCacheMap that AudioCacheSaver wrote to the private file extra.FILENAME and sends
 * LOADED with it (an empty map when there is no file yet), or ERROR.
 */
public class AudioCacheLoader extends IntentService {

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
		AudioCacheMap map = null;
		// A null or empty name skips reading, so the broadcast is ERROR.
		if (filename != null && filename.length() > 0) {
			try {
				map = read(filename);
			} catch (FileNotFoundException e) {
				// A missing file is not a failure: an empty map is sent as LOADED.
				map = new AudioCacheMap();
			} catch (Exception e) {
				map = null;
			}
		}
		// The suffix is LOADED whenever a map exists, the empty one included; the map extra is
		// attached only then.
		Intent done = new Intent("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast." + (map != null ? "LOADED" : "ERROR"));
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
		if (map != null)
			done.putExtra("com.mivorio.dev86290.app252695.extra.AUDIO_CACHE", map);
		sendBroadcast(done);
	}

	private AudioCacheMap read(String filename) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = openFileInput(filename);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		Parcel parcel = Parcel.obtain();
		try {
			byte[] data = bytes.toByteArray();
			parcel.unmarshall(data, 0, data.length);
			// Unmarshalling leaves the position at the end, so it goes back to 0 before the count
			// and entries are read.
			parcel.setDataPosition(0);
			return new AudioCacheMap(parcel, (byte) 0);
		} finally {
			parcel.recycle();
		}
	}
}
