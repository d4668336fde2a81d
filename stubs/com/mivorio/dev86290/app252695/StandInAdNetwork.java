package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the outside ad network SDKs, which are not rebuilt: no network calls. An enabled
 * network shows the plain placeholder banner (the word "Ad"); the others show nothing. Lifecycle
 * calls are logged under the network's class name.
 */
abstract class StandInAdNetwork extends AnimatedBanner {
    private final boolean enabled;

    StandInAdNetwork() {
        this(false);
    }

    StandInAdNetwork(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected boolean isEnabled() {
        return enabled;
    }

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return enabled ? R.layout.ad_placeholder_banner : 0;
    }

    @Override
    protected boolean onViewInflated(Activity activity, View view) {
        return enabled;
    }

    @Override
    protected void onResume(Activity activity) {
        Log.d(getClass().getSimpleName(), "onResume " + activity.getLocalClassName());
    }

    @Override
    protected void onPause(Activity activity) {
        Log.d(getClass().getSimpleName(), "onPause " + activity.getLocalClassName());
    }

    @Override
    protected void onDestroy(Activity activity) {
        Log.d(getClass().getSimpleName(), "onDestroy " + activity.getLocalClassName());
    }
}
