/*
 * WebViewClient for an RSSContentFragment. Page start and finish set the fragment's loading flag
 * and notify it. Clicked URLs are routed by scheme to system intents or LinkHelper, and fall back
 * to loading in this view.
 */
package com.mivorio.dev86290.app252695;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {

	final RSSContentFragment fragment;

	LinkWebViewClient(RSSContentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		fragment.loading = false;
		fragment.onLoadingFinished();
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		fragment.loading = true;
		fragment.onLoadingStarted();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Dial, mail, geo and market links go to system activities. If starting the activity
		// throws, the URL loads in the view instead.
		if (url.startsWith("tel:")) {
			try {
				Intent iDial = new Intent("android.intent.action.DIAL", Uri.parse(url));
				fragment.startActivity(iDial);
			} catch (Exception e) {
				view.loadUrl(url);
			}
		} else if (url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("market://")) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				fragment.startActivity(intent);
			} catch (Exception e) {
				view.loadUrl(url);
			}
		} else {
			WebView.HitTestResult hr = view.getHitTestResult();
			// LinkHelper is tried only for a known hit-test type and a non-asset URL. Every other
			// case, and any exception, loads the URL here.
			if (hr != null && hr.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
				try {
					if (!URLUtil.isAssetUrl(url)) {
						try {
							LinkHelper.openLink(view.getContext(), url);
						} catch (ActivityNotFoundException e) {
							view.loadUrl(url);
						}
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
		}
		// Always returns true, so the WebView never navigates by itself; each branch has already
		// loaded or dispatched the URL.
		return true;
	}
}
