package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen of the podcast: how an episode that is not cached is played. The list values
 * are the PlayerMode names.
 */
public class PodcastPreferences extends PreferenceActivity
{
    static final String KEY_PLAYER_MODE = "player_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.podcast_preferences);
    }

    static PlayerMode getPlayerMode(Context context)
    {
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PLAYER_MODE, PlayerMode.STREAM.name());
        try
        {
            return PlayerMode.valueOf(mode);
        }
        catch (IllegalArgumentException e)
        {
            return PlayerMode.STREAM;
        }
    }
}
