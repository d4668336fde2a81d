package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the action bar background drawable of a screen style ("list") by resource name. A
 * style without a drawable of that name gives null, and the action bar keeps its theme background.
 */
final class ActionBarListHelper
{

    Drawable lookup(Context context, String style)
    {
        int id = context.getResources().getIdentifier("actionbar_" + style + "_background", "drawable", context.getPackageName());
        return id != 0 ? context.getResources().getDrawable(id) : null;
    }
}
