package com.mivorio.dev86290.app252695;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh item's spinner while a page loads. The flag lets onCreateOptionsMenu show it
 * when loading starts before the menu exists.
 */
final class Website127493PageClient extends WebViewClient {
    private final Website127493 website;

    Website127493PageClient(Website127493 website) {
        this.website = website;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        website.showProgressOnMenu = true;
        website.showRefreshProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        website.showProgressOnMenu = false;
        website.hideRefreshProgress();
    }
}
