package com.mivorio.dev86290.app252695;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static LinearLayout contentLayout(android.app.Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.contentLayout);
    }

    @Test
    public void bannerOfPickedNetworkFillsContentLayoutAndSlidesOut() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        LinearLayout layout = contentLayout(activity);
        assertEquals(2, layout.getChildCount());
        assertEquals("Ad", ((TextView) layout.getChildAt(1)).getText().toString());

        // The list screen's setUpLayout puts its banner DOWN, which slides out after 20 s.
        ActivityLifecycleHelper.setUpLayout(activity, layout);
        View banner = layout.getChildAt(2);
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());

        AdNetworkManager.setAdsDisabled(true);
        try {
            Website127487 noAds = Robolectric.buildActivity(Website127487.class).setup().get();
            assertEquals(1, contentLayout(noAds).getChildCount());
        } finally {
            AdNetworkManager.setAdsDisabled(false);
        }
    }

    @Test
    public void lifecycleReachesTheNetwork() {
        ShadowLog.clear();
        ActivityController<Website127487> controller = Robolectric.buildActivity(Website127487.class).setup();
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMobNetwork")) {
            calls.add(item.msg);
        }
        assertEquals("[onResume Website127487, onPause Website127487, onDestroy Website127487]", calls.toString());
    }

    @Test
    public void interstitialGateRunsTheLaunchAndLoaderPreparesThroughConfigs() {
        AdLoader.interstitial = null;
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        assertTrue(AdLoader.interstitial instanceof AdMobInterstitialHelper);

        Intent intent = new Intent(activity, Website127488.class);
        ActivityLauncher.launchIntent(activity, intent);
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void analyticsRecordsSessionAndAboutEventAndShowsNotice() {
        Analytics.sessions.clear();
        Analytics.events.clear();
        ActivityController<Website127487> controller = Robolectric.buildActivity(Website127487.class).setup();
        controller.get().showDialog(0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.analytics_notice).getVisibility());
        assertEquals("[About Dialog/Shown/null]", Analytics.events.toString());
        controller.pause().stop();
        assertEquals("[start Website, end Website127487]", Analytics.sessions.toString());
    }
}
