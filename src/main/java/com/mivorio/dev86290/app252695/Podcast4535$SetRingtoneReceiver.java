/*
 * Registered by Podcast4535.onStart for the ringtone service's RINGTONE_SET and ERROR actions.
 * onReceive has an empty body, so these broadcasts change nothing on screen.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4535$SetRingtoneReceiver extends BroadcastReceiver
{

    final Podcast4535 activity;

    public Podcast4535$SetRingtoneReceiver(Podcast4535 podcast4535)
    {
        super();
        activity = podcast4535;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
