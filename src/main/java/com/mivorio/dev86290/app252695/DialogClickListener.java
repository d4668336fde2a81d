/*
 * Clears the podcast screen's showingTrackInfo flag whenever any button of its dialog is clicked,
 * whatever the button index.
 */
package com.mivorio.dev86290.app252695;

import android.content.DialogInterface;

final class DialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Podcast4535 podcast;

    DialogClickListener(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        podcast.showingTrackInfo = false;
    }
}
