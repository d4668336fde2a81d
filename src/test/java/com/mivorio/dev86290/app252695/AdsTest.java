/*
 * Robolectric tests that check four things through the app's screens: ad banners are added and
 * slide out, the ad network sees lifecycle calls, the interstitial gate still launches the next
 * screen, and analytics records sessions and events. openPodcast binds stub services and drives
 * the playlist manager by hand so the list screen has rows. pick opens a row's context menu and
 * selects an entry. The tests change static state, and each clears it first or restores it in a
 * finally block.
 */
package com.mivorio.dev86290.app252695;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static LinearLayout contentLayout(android.app.Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.contentLayout);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the service and registers its binder for the action-named Intent, so a screen that
     * binds with that Intent gets this instance.
     */
    private void bind(String action, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.mivorio.dev86290.app252695." + action, null, app, type),
                new ComponentName(app, type), service.onBind(null));
    }

    /** Opens the list screen with its services bound (as Podcast4535Test does) and its playlist loaded. */
    private Podcast4535 openPodcast() {
        // Every media source reports a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        bind("audio.action.START", AudioService.class);
        bind("AudioCache.action.START", AudioCacheService.class);
        Podcast4535 screen = Robolectric.buildActivity(Podcast4535.class).setup().get();
        Podcast4535_PlaylistManager manager = Robolectric.buildService(Podcast4535_PlaylistManager.class).create().get();
        ShadowLooper.idleMainLooper();
        // Passes each queued start of the playlist manager to it directly and idles the looper
        // after each one, so results posted back get handled; other started services are skipped,
        // and the loop ends when none are left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ShadowLooper.idleMainLooper())
            if (i.getComponent().getClassName().endsWith("PlaylistManager"))
                manager.onHandleIntent(i);
        return screen;
    }

    /** Picks the row's context-menu entry of that group. */
    private static void pick(Podcast4535 screen, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // The row's position serves as both position and id, and no target view is given.
        screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group)
                assertTrue(screen.onContextItemSelected(menu.getItem(i)));
    }

    @Test
    public void bannerOfPickedNetworkFillsContentLayoutAndSlidesOut() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        LinearLayout layout = contentLayout(activity);
        // The screen's own content at index 0 plus the banner at index 1.
        assertEquals(2, layout.getChildCount());
        assertEquals("Ad", ((TextView) layout.getChildAt(1)).getText().toString());

        // The list screen's setUpLayout puts its banner DOWN, which slides out after 20 s.
        LinearLayout podcastLayout = contentLayout(openPodcast());
        assertEquals(1, podcastLayout.getChildCount());
        View banner = podcastLayout.getChildAt(0);
        assertEquals("Ad", ((TextView) banner).getText().toString());
        // At 19 s the banner is still shown; one more 2 s step passes the 20 s mark.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        // The first screen's banner does not slide out.
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());

        AdNetworkManager.setAdsDisabled(true);
        try {
            Website127487 noAds = Robolectric.buildActivity(Website127487.class).setup().get();
            assertEquals(1, contentLayout(noAds).getChildCount());
        } finally {
            // Resetting the static flag keeps ads enabled for later tests.
            AdNetworkManager.setAdsDisabled(false);
        }
    }

    @Test
    public void lifecycleReachesTheNetwork() {
        // Clears the log so that only this activity's calls to the network are counted.
        ShadowLog.clear();
        ActivityController<Website127487> controller = Robolectric.buildActivity(Website127487.class).setup();
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMobNetwork")) {
            calls.add(item.msg);
        }
        // No onCreate entry is expected under this tag.
        assertEquals("[onResume Website127487, onPause Website127487, onDestroy Website127487]", calls.toString());
    }

    @Test
    public void interstitialGateRunsTheLaunchAndLoaderPreparesThroughConfigs() {
        // Cleared first so the assertion below shows that this activity's setup created the
        // helper.
        AdLoader.interstitial = null;
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        assertTrue(AdLoader.interstitial instanceof AdMobInterstitialHelper);

        Intent intent = new Intent(activity, Website127488.class);
        ActivityLauncher.launchIntent(activity, intent);
        // launchIntent must start exactly the component it was given.
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void analyticsRecordsSessionAndAboutEventAndShowsNotice() {
        // Both lists are static and would otherwise still hold entries from earlier tests.
        Analytics.sessions.clear();
        Analytics.events.clear();
        ActivityController<Website127487> controller = Robolectric.buildActivity(Website127487.class).setup();
        controller.get().showDialog(0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.analytics_notice).getVisibility());
        assertEquals("[About Dialog/Shown/null]", Analytics.events.toString());
        controller.pause().stop();
        assertEquals("[start Website, end Website127487]", Analytics.sessions.toString());

        // Play and download-and-play from a row's context menu, then a row tap shows the track.
        Podcast4535 podcast = openPodcast();
        Analytics.events.clear();
        // Each pick adds one "Podcast/Play/Podcast4535" event, which is why the list below holds
        // two.
        pick(podcast, 0, 15);
        pick(podcast, 1, 11);
        // Tapping position 1 shows the second row's track, "Episode 2: On the road".
        podcast.getListView().performItemClick(null, 1, 1);
        // Builds the episode screen from the intent the tap started, and that screen records its
        // own screen event.
        Robolectric.buildActivity(Podcast4535_Episode.class, shadowOf(podcast).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("[Podcast/Play/Podcast4535, Podcast/Play/Podcast4535, Podcast (Podcast 4535)/Show Track/Episode 2: On the road,"
                + " screen Podcast Episode]", Analytics.events.toString());
    }
}
