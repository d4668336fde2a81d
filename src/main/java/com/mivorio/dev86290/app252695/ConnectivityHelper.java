package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks. init(Context) stores the application context the network check
 * needs; until then the network counts as connected.
 */
public final class ConnectivityHelper {
	private static Context appContext;

	private ConnectivityHelper() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static boolean isConnected() {
		if (appContext == null)
			return true;
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
