package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Formats play positions, durations and download sizes for the podcast screens.
 */
final class TimeFormatter
{

    private TimeFormatter()
    {
    }

    // Milliseconds as "m:ss", or "h:mm:ss" from one hour on
    static String formatPosition(int millis)
    {
        return formatDuration(millis / 1000);
    }

    static String formatDuration(int seconds)
    {
        if (seconds < 0)
            seconds = 0;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0)
            return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
        return String.format("%d:%02d", minutes, seconds % 60);
    }

    // format takes the two sizes, done and total
    static String formatProgress(Context context, long current, long total, String format)
    {
        return String.format(format, Formatter.formatFileSize(context, current), Formatter.formatFileSize(context, total));
    }

    static String formatBytesProgress(Context context, long current, String format)
    {
        return String.format(format, Formatter.formatFileSize(context, current));
    }

    // Clamps a byte count to the int range a ProgressBar takes
    static int toIntValue(long value)
    {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
