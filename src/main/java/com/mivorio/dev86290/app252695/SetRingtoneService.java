/*
 * Runs on the IntentService worker thread. onHandleIntent reads the item, folder and type from the
 * intent. copyToSharedStorage streams the source that open returns into a new shared audio file
 * and returns its MediaStore Uri, which then becomes the system default for the type. A missing
 * item, a null Uri or an IOException still ends in a broadcast, ERROR rather than RINGTONE_SET,
 * and either broadcast carries the type.
 */
package com.mivorio.dev86290.app252695;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies an episode's audio file into the shared ringtone, notification or alarm folder,
 * registers it with the MediaStore and makes it the default sound of that type. Broadcasts
 * RINGTONE_SET when done, or ERROR.
 */
public class SetRingtoneService extends IntentService
{
    /**
     * Parcelable AudioItem to copy; when it is absent the service broadcasts ERROR without
     * touching storage.
     */
    static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev86290.app252695.SetRingtoneService.AUDIO_ITEM";
    /**
     * Asset subfolder put before asset URIs; null or empty means the asset root.
     */
    static final String EXTRA_AUDIO_FOLDER = "com.mivorio.dev86290.app252695.SetRingtoneService.AUDIO_FOLDER";
    /**
     * RingtoneManager type, read with TYPE_RINGTONE as default and echoed on the result broadcast.
     */
    static final String EXTRA_RINGTONE_TYPE = "com.mivorio.dev86290.app252695.SetRingtoneService.RINGTONE_TYPE";
    static final String BROADCAST_RINGTONE_SET = "com.mivorio.dev86290.app252695.SetRingtoneService.RINGTONE_SET";
    static final String BROADCAST_ERROR = "com.mivorio.dev86290.app252695.SetRingtoneService.ERROR";

    public SetRingtoneService()
    {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        AudioItem item = (AudioItem) intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Stays ERROR unless the default sound has been set, so every early exit reports ERROR.
        String action = BROADCAST_ERROR;
        try
        {
            if (item != null)
            {
                Uri uri = copyToSharedStorage(item, folder, type);
                if (uri != null)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                    action = BROADCAST_RINGTONE_SET;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Intent result = new Intent(action);
        // A receiver's filter must list every category of the intent, so receivers need DEFAULT in
        // theirs.
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_RINGTONE_TYPE, type);
        sendBroadcast(result);
    }

    // Assets are read from the playlist's asset folder, file paths directly, anything else as a URL
    private InputStream open(AudioItem item, String folder) throws IOException
    {
        String uri = item.getUri();
        // Example: folder "shows" and URI "ep1.mp3" open the asset "shows/ep1.mp3".
        if (item.isAsset())
            return getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri);
        if (uri.startsWith("/"))
            return new FileInputStream(uri);
        // A malformed URL throws MalformedURLException, an IOException, so it also ends as ERROR.
        return new URL(uri).openStream();
    }

    /**
     * From Android 10 the file is written through the MediaStore entry; before, it is written to
     * the public folder and then registered by its path.
     */
    private Uri copyToSharedStorage(AudioItem item, String folder, int type) throws IOException
    {
        // TYPE_NOTIFICATION and TYPE_ALARM pick their own folders; any other type, TYPE_RINGTONE
        // included, uses Ringtones.
        String dirName = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
        // Example: ".../feed/42.mp3" gives "42.mp3"; a URI with no path segment gives null and the
        // fallback name.
        String name = Uri.parse(item.getUri()).getLastPathSegment();
        if (name == null || name.length() == 0)
            name = "episode.mp3";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Only the flag matching the type is true, and IS_MUSIC is false in every case.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        ContentResolver resolver = getContentResolver();
        Uri uri = null;
        File file = null;
        OutputStream out;
        // The source is opened first, so a failing one leaves no entry or file behind.
        InputStream in = open(item, folder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            // Puts the entry in the chosen public folder, under the file name worked out above.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert becomes an IOException and so an ERROR broadcast.
            if (uri == null)
                throw new IOException("MediaStore refused " + name);
            out = resolver.openOutputStream(uri);
        } else
        {
            File dir = Environment.getExternalStoragePublicDirectory(dirName);
            // Creates the folder when it is missing; if mkdirs fails, the copy ends with an
            // IOException.
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Cannot create " + dir);
            file = new File(dir, name);
            out = new FileOutputStream(file);
        }
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        }
        finally
        {
            out.close();
            in.close();
        }
        // file is set only on the pre-Android 10 path, where the entry is registered by its path
        // after the bytes are on disk.
        if (file != null)
        {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // This insert may return null, which makes onHandleIntent report ERROR.
            uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        return uri;
    }
}
