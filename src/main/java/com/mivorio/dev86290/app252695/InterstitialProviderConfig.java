/*
 * Holds a provider id and ad unit id; each subclass decides which interstitial helper to create.
 */
package com.mivorio.dev86290.app252695;

abstract class InterstitialProviderConfig {
    final int providerId;
    final String adUnitId;

    public InterstitialProviderConfig(int providerId, String adUnitId) {
        this.providerId = providerId;
        this.adUnitId = adUnitId;
    }

    abstract InterstitialHelperBase createInterstitialHelper();
}
