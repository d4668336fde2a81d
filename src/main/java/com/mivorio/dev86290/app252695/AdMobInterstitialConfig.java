/*
 * Holds an interstitial provider id and ad unit id, and creates the AdMob interstitial helper when
 * asked for one.
 */
package com.mivorio.dev86290.app252695;

final class AdMobInterstitialConfig extends InterstitialProviderConfig {
    AdMobInterstitialConfig(int providerId, String adUnitId) {
        super(providerId, adUnitId);
    }

    @Override
    final InterstitialHelperBase createInterstitialHelper() {
        return new AdMobInterstitialHelper("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
}
