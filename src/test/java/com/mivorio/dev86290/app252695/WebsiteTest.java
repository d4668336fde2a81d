/*
 * Robolectric tests for four screens that each show a page from the app's assets in a WebView.
 * Each test builds a screen through setup, finds R.id.webView1 and works through its
 * ShadowWebView. The tests check the last loaded URL, pushed history, the registered clients and
 * download listener, and the reload and goBack counts. Menu tests inflate the options menu into a
 * RoboMenu through onCreatePanelMenu before selecting items.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * This is the page a Website127487 built without extras is expected to load, under the
     * screen's own asset folder.
     */
    private static final String START = "file:///android_asset/Website127487/index.html";

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    @Test
    public void opensStartPageExtraPageAndRestoresHistory() throws Exception {
        ActivityController<Website127487> controller = Robolectric.buildActivity(Website127487.class).setup();
        Website127487 activity = controller.get();
        assertEquals(START, shadowOf(webView(activity)).getLastLoadedUrl());
        // Opening the asset shows that index.html exists in the assets the tests see, since
        // AssetManager.open throws if it does not.
        activity.getAssets().open("Website127487/index.html").close();

        Intent intent = new Intent(activity, Website127487.class)
                .putExtra("com.mivorio.dev86290.app252695.NAVIGATION_PAGE", "/index.html#news");
        Website127487 paged = Robolectric.buildActivity(Website127487.class, intent).setup().get();
        assertEquals(START + "#news", shadowOf(webView(paged)).getLastLoadedUrl());

        // These entries are pushed before recreation and must survive it: the new WebView shows
        // the last one and can still go back.
        shadowOf(webView(activity)).pushEntryToHistory(START);
        shadowOf(webView(activity)).pushEntryToHistory("http://localhost/b.html");
        Website127487 recreated = controller.recreate().get();
        WebView restored = webView(recreated);
        assertEquals("http://localhost/b.html", restored.getUrl());
        assertTrue(restored.canGoBack());
    }

    @Test
    public void pageLoadShowsSpinnerAndRefreshReloads() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The client callbacks are called directly: a started page puts a ProgressBar on the
        // refresh item, and a finished one removes it.
        client.onPageStarted(web, START, null);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        client.onPageFinished(web, START);
        assertNull(refresh.getActionView());

        // Selecting refresh is handled and reloads the page exactly once.
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backWalksHistoryBeforeLeaving() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        ShadowWebView web = shadowOf(webView(activity));
        web.pushEntryToHistory(START);
        web.pushEntryToHistory("http://localhost/b.html");

        // With two entries, back walks to START, is consumed and leaves the activity open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(START, webView(activity).getUrl());
        assertFalse(activity.isFinishing());

        // At START no history is left, so this press must not call goBack again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        // FLAG_TRACKING is needed because Activity's default onKeyUp treats only a tracked,
        // uncanceled back release as a back press, which here finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadLinkGoesToTheSystem() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        shadowOf(webView(activity)).getDownloadListener()
                .onDownloadStart("http://localhost/episode.mp3", "agent", "attachment", "audio/mpeg", 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://localhost/episode.mp3"), started.getData());
    }

    @Test
    public void aboutAndHomeCommonItemsWork() {
        Website127487 activity = Robolectric.buildActivity(Website127487.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
        // The About item shows dialog id 0 and leaves it showing.
        assertEquals(Integer.valueOf(0), shadowOf(activity).getLastShownDialogId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The home item finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    /** The four screens differ only in geolocationEnabled: each opens its own page and answers the prompt by it. */
    @Test
    public void geolocationPromptFollowsEachScreensFlag() {
        Class<?>[] screens = {Website127487.class, Website127488.class, Website127490.class, Website127493.class};
        boolean[] allowed = {true, false, false, true};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            String name = screens[i].getSimpleName();
            assertEquals("file:///android_asset/" + name + "/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
            // answer[0] records that the callback ran at all, and answer[1] records the allow
            // value it got.
            final boolean[] answer = new boolean[2];
            shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost",
                    new GeolocationPermissions.Callback() {
                        @Override
                        public void invoke(String origin, boolean allow, boolean retain) {
                            answer[0] = true;
                            answer[1] = allow;
                        }
                    });
            // The screen name labels which screen failed.
            assertTrue(name, answer[0]);
            assertEquals(name, allowed[i], answer[1]);
        }
    }
}
