package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Theme, action bar and the options items every screen shares. The common items hold About,
 * which opens dialog 0 of the screen.
 */
final class MenuHelper
{

    private MenuHelper()
    {
    }

    // The screen's theme resource from the manifest, or 0 when it has none
    static int getThemeId(Activity activity)
    {
        try
        {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.getThemeResource();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }

    // upEnabled is true on screens below a top screen
    static void setupActionBar(ActionBar actionBar, boolean upEnabled, Drawable background)
    {
        actionBar.setDisplayHomeAsUpEnabled(upEnabled);
        actionBar.setHomeButtonEnabled(upEnabled);
        if (background != null)
            actionBar.setBackgroundDrawable(background);
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int themeId)
    {
        if (themeId != 0)
            activity.getTheme().applyStyle(themeId, true);
        applyActionBarTheme(actionBar, themeId);
    }

    static void applyActionBarTheme(ActionBar actionBar, int themeId)
    {
        if (actionBar != null && themeId != 0)
            actionBar.getThemedContext().getTheme().applyStyle(themeId, true);
    }

    static void addCommonItems(MenuInflater inflater, Menu menu)
    {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /**
     * Handles the common items and the up button; false for any other item.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.about:
            activity.showDialog(0);
            return true;

        case android.R.id.home:
            activity.finish();
            return true;

        default:
            return false;
        }
    }

    static String getAppName(Context context, int themeId)
    {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // The label resource of an activity of this package; negative when it has none
    static int resolveTitleResId(Context context, String className)
    {
        try
        {
            int labelRes = context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), className), 0).labelRes;
            return labelRes != 0 ? labelRes : -1;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return -1;
        }
    }

    static String getTitle(Context context, int titleResId)
    {
        return context.getString(titleResId);
    }

    static void setActionBarTitle(ActionBar actionBar, String title)
    {
        actionBar.setTitle(title);
    }
}
