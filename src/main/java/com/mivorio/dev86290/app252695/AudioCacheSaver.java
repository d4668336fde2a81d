/*
 * Each save runs on the IntentService worker thread: the map is written into a Parcel, its
 * marshalled bytes replace the private file, and a broadcast carries the file name and the
 * outcome.
 */
package com.mivorio.dev86290.app252695;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;

/**
 * Writes the AudioCacheMap of extra.AUDIO_CACHE, parcelled, to the private file extra.FILENAME,
 * then sends SAVED or ERROR with the file name. Saves run one after another.
 */
public class AudioCacheSaver extends IntentService {

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
		AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev86290.app252695.extra.AUDIO_CACHE");
		String result = "ERROR";
		// A missing name or map skips the write and reports ERROR.
		if (filename != null && filename.length() > 0 && map != null) {
			Parcel parcel = Parcel.obtain();
			try {
				map.writeToParcel(parcel, 0);
				FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				} finally {
					out.close();
				}
				result = "SAVED";
			} catch (Exception e) {
				// On failure the file is deleted, so the next load finds no file and starts from
				// an empty map instead of reading partial bytes.
				deleteFile(filename);
			} finally {
				parcel.recycle();
			}
		}
		Intent done = new Intent("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast." + result);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
		sendBroadcast(done);
	}
}
