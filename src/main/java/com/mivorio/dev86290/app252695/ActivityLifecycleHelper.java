package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The app's ad facade: shows the banner that AdNetworkManager picks, forwards the screens'
 * lifecycle to the networks of both managers, and gates launches behind the interstitial.
 */
final class ActivityLifecycleHelper {
    private static final AdNetworkManager adNetworkManager = new AdNetworkManager();
    private static final FallbackNetworkManager fallbackNetworkManager = new FallbackNetworkManager();

    static void onCreate(Activity activity) {
        AdNetworkManager.prefetchAdNetworks();
    }

    static void onStart(Activity activity) {
        AdNetworkManager.startAdNetworks();
        FallbackNetworkManager.startNetworks();
    }

    static void onRestart() {
        adNetworkManager.resetFallbackIndex();
        fallbackNetworkManager.resetFallbackIndex();
    }

    static void onResume(Activity activity) {
        AdNetworkManager.resumeAdNetworks(activity);
        FallbackNetworkManager.resumeNetworks(activity);
    }

    static void onPause(Activity activity) {
        AdNetworkManager.pauseAdNetworks(activity);
        FallbackNetworkManager.pauseNetworks(activity);
    }

    static void onStop(Activity activity) {
        AdNetworkManager.stopAdNetworks();
        FallbackNetworkManager.stopNetworks();
    }

    static void onDestroy(Activity activity) {
        AdNetworkManager.releaseAdNetworks(activity);
        FallbackNetworkManager.destroyNetworks(activity);
    }

    static void onBackPressed(Activity activity) {
        // No network shows an exit ad, so leaving needs nothing here.
    }

    static void setUpLayout(Activity activity, LinearLayout layout) {
        setupBanner(activity, layout, BannerPosition.DOWN, false);
    }

    /**
     * Shows the picked network's banner in layout, or in its own stub when inStub is true. A
     * banner that cannot be shown hands over to the manager's fallback rotation.
     */
    static void setupBanner(Activity activity, LinearLayout layout, BannerPosition position, boolean inStub) {
        AnimatedBanner banner = adNetworkManager.pickAdNetwork();
        if (banner != null && !(inStub ? banner.showInStub(activity) : banner.show(activity, layout, position))) {
            banner.fallbackListener.showFallbackAd(activity, layout);
        }
    }

    /**
     * Makes sure an interstitial is prepared before a launch, also where no screen loaded one.
     */
    static void prepare() {
        AdLoader.load(null);
    }

    /**
     * The interstitial stand-in never has an ad to show first, so the action runs at once.
     */
    static void runWhenReady(Activity activity, Runnable action) {
        action.run();
    }
}
