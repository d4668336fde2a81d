/*
 * When its dialog is cancelled, clears the podcast screen's showingTrackInfo flag so the track
 * info no longer counts as shown.
 */
package com.mivorio.dev86290.app252695;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Podcast4535 podcast;

    DialogCancelListener(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        podcast.showingTrackInfo = false;
    }
}
