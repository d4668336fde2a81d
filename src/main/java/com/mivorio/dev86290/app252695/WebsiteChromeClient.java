package com.mivorio.dev86290.app252695;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled flag, not remembered.
 */
class WebsiteChromeClient extends WebChromeClient {
    private final boolean geolocationEnabled;

    WebsiteChromeClient(boolean geolocationEnabled) {
        this.geolocationEnabled = geolocationEnabled;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, geolocationEnabled, false);
    }
}
