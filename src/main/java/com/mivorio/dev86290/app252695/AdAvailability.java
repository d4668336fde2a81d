package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.os.Build;

/**
 * Says whether banners can be inflated on this device.
 */
final class AdAvailability {
    static boolean isSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
