/*
 * Shows one feed entry in a WebView with a centered spinner over it. The factory method stores
 * every value as a fragment argument, so the page can be rebuilt from its arguments alone.
 * onCreateView either loads the entry's link or renders its title, date and content as HTML.
 * LinkWebViewClient reports page loads back through onLoadingStarted and onLoadingFinished.
 */
package com.mivorio.dev86290.app252695;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One entry page: the entry's title, date and content in a WebView, or its link loaded there
 * when the content option is OPEN_LINK_IN_APP. A spinner shows while a page loads.
 */
public class RSSContentFragment extends Fragment {

	/**
	 * Read when the view is created, so a spinner that was showing before the view was rebuilt
	 * shows again.
	 */
	boolean loading = false;
	/**
	 * Null until onCreateView runs. The loading callbacks then do nothing.
	 */
	private ProgressBar progress;

	public static RSSContentFragment newInstance(String title, String link, String content, String pubDate,
			LinkAction contentOptions) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("content", content);
		args.putString("pubDate", pubDate);
		// The option is stored by name and compared by name in onCreateView.
		args.putString("contentOptions", contentOptions.name());
		RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		String link = args.getString("link");
		FrameLayout frame = new FrameLayout(getActivity());
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new LinkWebViewClient(this));
		frame.addView(webView);
		progress = new ProgressBar(getActivity());
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// OPEN_LINK_IN_APP falls back to rendering the content when the entry has no link.
		if (LinkAction.OPEN_LINK_IN_APP.name().equals(args.getString("contentOptions")) && !TextUtils.isEmpty(link)) {
			webView.loadUrl(link);
		} else {
			// The title and date are HTML-escaped, but the content is inserted as markup. A
			// missing title shows as an empty heading.
			String html = "<h3>" + TextUtils.htmlEncode(TextUtils.isEmpty(args.getString("title")) ? "" : args.getString("title")) + "</h3><p><small>"
					+ TextUtils.htmlEncode(args.getString("pubDate")) + "</small></p>" + args.getString("content");
			// The entry link is the base URL, so relative links and images in the content resolve
			// against it.
			webView.loadDataWithBaseURL(link, html, "text/html", "utf-8", null);
		}
		return frame;
	}

	void onLoadingStarted() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	void onLoadingFinished() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
