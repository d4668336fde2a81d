package com.mivorio.dev86290.app252695;

import android.app.Activity;

/**
 * Prepares the interstitial through the first provider config that gives a helper.
 */
final class AdLoader {
    private static final InterstitialProviderConfig[] configs = {
        new AdMobInterstitialConfig(0, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
    };
    static InterstitialHelperBase interstitial;

    static void load(Activity activity) {
        for (int i = 0; interstitial == null && i < configs.length; i++) {
            interstitial = configs[i].createInterstitialHelper();
        }
    }
}
