package com.mivorio.dev86290.app252695;

import android.app.Activity;

/**
 * Says whether a shown banner slides out of view 20 s after it appears.
 */
final class BannerAnimation {
    static boolean isEnabled(Activity activity) {
        return !activity.isFinishing();
    }
}
