/*
 * Static check of whether the device's active network is a connected Wi-Fi link.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkHelper {

    private NetworkHelper() {
    }

    static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when there is no connectivity service, no active network, or an active network
        // that is not connected or is of another type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
