package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.view.View;

/**
 * Implemented by the ad network managers, and the manager a banner reports to: when the banner
 * fails, the manager shows the next network of its fallback rotation in the banner's container.
 */
interface FallbackListener {
    void resetFallbackIndex();
    void showFallbackAd(Activity activity, View adHolderContainer);
}
