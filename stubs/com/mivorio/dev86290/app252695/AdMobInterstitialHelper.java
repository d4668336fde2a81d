package com.mivorio.dev86290.app252695;

import android.util.Log;

/** Stand-in for the AdMob interstitial SDK helper (not rebuilt): holds its ad unit, loads no ad. */
final class AdMobInterstitialHelper extends InterstitialHelperBase {
    final String adUnitId;

    AdMobInterstitialHelper(String adUnitId) {
        this.adUnitId = adUnitId;
        Log.d("AdMobInterstitialHelper", "prepared for " + adUnitId);
    }
}
