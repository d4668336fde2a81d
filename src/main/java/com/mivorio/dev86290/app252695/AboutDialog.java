package com.mivorio.dev86290.app252695;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialog {

    /**
     * Builds an Mivorio-styled about dialog.
     *
     * @return the about dialog
     */
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The layout and the dialog builder both use this themed context so the dialog style
        // reaches the inflated views, while strings and package info still come from the plain
        // context.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version);
        if (appVersionTextView != null) {
            String appVersion = getAppVersion(context);
            // The format resource is parsed as HTML so its markup renders; if the version lookup
            // fails, the format is filled with an empty version.
            appVersionTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, appVersion)));
        }
        TextView developerTextView = (TextView) view.findViewById(R.id.app_developer);
        if (developerTextView != null) {
            // Without a link movement method, the anchor in the HTML credit would render but not
            // respond to taps.
            developerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            developerTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b><a href=\"http://www.appmaker.example\">Sample Apps LLC</a></b>")));
            developerTextView.setVisibility(View.VISIBLE);
        }
        TextView buildVersionTextView = (TextView) view.findViewById(R.id.build_version);
        if (buildVersionTextView != null) {
            buildVersionTextView.setText(context.getString(R.string.about_dialog_build_version, "4.5.2/331"));
        }

        TextView copyrightTextView = (TextView) view.findViewById(R.id.copyright);
        if (copyrightTextView != null) {
            copyrightTextView.setText(context.getString(R.string.about_dialog_copyright, "2015"));
        }
        View aboutSeparator = view.findViewById(R.id.about_separator);
        if (aboutSeparator != null) {
            aboutSeparator.setVisibility(View.VISIBLE);
        }
        View aboutMivorio = view.findViewById(R.id.about_mivorio);
        if (aboutMivorio != null) {
            aboutMivorio.setVisibility(View.GONE);
        }

        View mivorioLogo = view.findViewById(R.id.mivorio_logo);
        if (mivorioLogo != null) {
            mivorioLogo.setVisibility(View.GONE);
        }

        View mivorioBanner = view.findViewById(R.id.mivorio_banner);
        if (mivorioBanner != null) {
            mivorioBanner.setVisibility(View.GONE);
        }

        TextView customTextView = (TextView) view.findViewById(R.id.custom_text);
        if (customTextView != null) {
            customTextView.setVisibility(View.GONE);
        }
        AboutCustomText.load();

        View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            // Set once, from the analytics setting at build time.
            analyticsNotice.setVisibility(Analytics.isEnabled(context) ? View.VISIBLE : View.GONE);
        }

        Analytics.trackEvent("About Dialog", "Shown", null);

        return new AlertDialog.Builder(themedContext)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
    }

    /**
     * Updates the visibility of the analytics notice in the dialog.
     *
     * @param dialog the dialog to update
     */
    static void updateAnalyticsNotice(Dialog dialog) {
        // Unlike the build path, this checks availability first; when analytics is unavailable the
        // notice keeps whatever visibility it had.
        if (Analytics.isAvailable()) {
            View analyticsNotice = dialog.findViewById(R.id.analytics_notice);
            if (analyticsNotice != null) {
                analyticsNotice.setVisibility(Analytics.isEnabled(dialog.getContext()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reads versionName from this app's own package info and returns an empty string if the
     * package lookup throws NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore the exception
        }
        return appVersion;
    }
}
