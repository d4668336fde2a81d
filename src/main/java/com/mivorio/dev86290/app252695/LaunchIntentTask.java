package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity once the interstitial gate lets it run.
 */
final class LaunchIntentTask implements Runnable {
    private final Activity activity;
    private final Intent intent;

    LaunchIntentTask(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
