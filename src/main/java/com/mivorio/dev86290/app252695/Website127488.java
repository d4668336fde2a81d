/*
 * Shows web content in a WebView inside an action-bar activity and ties that view to the activity
 * lifecycle. onCreate builds the view, configures its settings and clients, then picks what to
 * load: a bundled asset page named by an intent extra, else history saved by onSaveInstanceState,
 * else a URL from a string resource. The back key walks the WebView history before leaving the
 * activity, and the refresh menu item reloads the page. Pause and resume forward to the WebView
 * and stop or start cookie syncing, while start and stop open and close an analytics session and
 * notify the shared lifecycle helper.
 */
package com.mivorio.dev86290.app252695;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website127488 extends SherlockActivity {
    /**
     * Static, so one helper is shared by every instance of this activity; onCreate uses it to look
     * up the "list" entry for the action bar.
     */
    private static ActionBarListHelper actionBarHelper = new ActionBarListHelper();
    /**
     * -1 marks the theme as not yet resolved; onCreate replaces it from MenuHelper and onStart
     * reuses the result.
     */
    int themeId = -1;
    private int unusedIndex = -1;
    WebView webView;
    boolean checkedFlag = false;
    /**
     * Read when the options menu is built, so a progress request made before refreshItem exists
     * still shows the spinner once the menu appears.
     */
    boolean showProgressOnMenu = false; 
    /**
     * Null until onCreateOptionsMenu runs; both progress methods check it and do nothing before
     * then.
     */
    private MenuItem refreshItem;
    /**
     * False here, so onCreate never calls setGeolocationEnabled and the WebView keeps its default
     * setting.
     */
    boolean geolocationEnabled = false;
    /**
     * Drives four settings together in onCreate: built-in zoom controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;

    // Invokes a no-argument WebView method by name, ignoring any failure
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // getMethod finds only public methods, so on a platform whose WebView has no such
                // method the lookup throws and the call quietly becomes a no-op.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException ignore) {
            } catch (IllegalAccessException ignore) {
            } catch (InvocationTargetException ignore) {
            }
        }
    }

    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            // The refresh icon is replaced by the indeterminate progress layout until
            // hideRefreshProgress clears it.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideRefreshProgress() {
        if (refreshItem != null) {
            // A null action view puts the item's normal icon back.
            refreshItem.setActionView(null);
        }
    }
    
    @Override
	public void onBackPressed() {
    	// The helper is told first, because super.onBackPressed finishes the activity by default.
    	ActivityLifecycleHelper.onBackPressed(this);
    	super.onBackPressed();
    }   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must precede the findViewById calls below, which search this layout.
        setContentView(R.layout.website127488);
        
        Analytics.initialize(this);
        
        // Only resolves the theme while it still holds the -1 marker; any other value is kept.
        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, for example under a theme without an action bar,
        // and setup is then skipped.
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, actionBarHelper.lookup(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeId);
        }
        // Must run before onPause and onResume call CookieSyncManager.getInstance, which throws
        // IllegalStateException when no instance was created.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new Website127488ChromeClient(this));
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Website127488PageClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the runtime package name as /data/data/<package>/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName()
                + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // setPluginState and PluginState exist only from FROYO on, so older platforms skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new Website127488DownloadListener(this));

        // getStringExtra returns null when the extra is absent, so an absent or empty value falls
        // through to the other two sources.
        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.mivorio.dev86290.app252695.NAVIGATION_PAGE");
        }
        // The extra wins over saved state: if the launching intent still carries it when the
        // activity is recreated, the asset page loads afresh and saved history is not restored.
        if ((navigationPage != null) && (!navigationPage.equals(""))) {
            String url = "file:///android_asset/Website127488" + navigationPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // Restores the back/forward list that onSaveInstanceState wrote into this bundle.
            webView.restoreState(savedInstanceState);
        } else {
            // A fresh launch with no extra and no saved state loads the URL held in this string
            // resource.
            String url = getString(R.string.Website127488_webview_content);
            webView.loadUrl(url);
        }
        ActivityLifecycleHelper.setupBanner(this, (LinearLayout) findViewById(R.id.contentLayout), BannerPosition.NONE, false);             
        AdLoader.load(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the only dialog built here; other ids go to the default handler.
        switch (id) {
            case 0:
                return AboutDialog.createAboutDialog(this);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        MenuHelper.addCommonItems(inflater, menu);
        // Kept so the progress methods can swap its action view later.
        refreshItem = menu.findItem(R.id.refresh);
        if (showProgressOnMenu) {			
			showRefreshProgress();
        }        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is set in onCreate, before any key event arrives. With history, goBack and
        // return true; super is skipped, so this press never reaches the default back handling
        // that leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the refresh branch reports the item handled even when webView is null.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.refresh:                
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                // Other items go to MenuHelper first, and super sees only those it declines.
                handled = MenuHelper.handleOptionsItem(this, item);
                if (!handled) {
                    handled = super.onOptionsItemSelected(item);
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
    	ActivityLifecycleHelper.onPause(this);
    	super.onPause();
        // Platforms without a public WebView.onPause simply skip this step.
        invokeWebViewMethod("onPause");
        // Stopped here and restarted in onResume, so cookie syncing runs only while the activity
        // is in the foreground.
        CookieSyncManager.getInstance().stopSync();
    }
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 0:
                // onPrepareDialog runs before each showing of a managed dialog, so the notice is
                // refreshed every time, not only when the dialog is first built.
                AboutDialog.updateAnalyticsNotice(dialog);
                break;
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the WebView history to the same bundle that onCreate later passes to restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBar actionBar = getSupportActionBar();
        // themeId here is the value onCreate resolved, since onCreate always runs before onStart.
        MenuHelper.applyActionBarTheme(actionBar, themeId);
        // Opened here and closed in onStop, so each session spans one visible period of the
        // activity.
        Analytics.startSession(this, "Website");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }
}
