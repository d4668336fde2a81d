/*
 * Appends each session or event string to a static list under a lock and logs it; isEnabled and
 * isAvailable always return true.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service (not rebuilt): records sessions and events in memory and in
 * the log, sends nothing, and is always enabled.
 */
final class Analytics {
    private static final String TAG = "Analytics";
    static final List<String> sessions = new ArrayList<String>();
    static final List<String> events = new ArrayList<String>();

    static void initialize(Activity activity) {
        Log.d(TAG, "initialize " + activity.getLocalClassName());
    }

    static void startSession(Activity activity) {
        startSession(activity, activity.getLocalClassName());
    }

    static void startSession(Activity activity, String name) {
        record(sessions, "start " + name);
    }

    static void endSession(Activity activity) {
        record(sessions, "end " + activity.getLocalClassName());
    }

    static void trackEvent(String category, String action, String label) {
        record(events, category + "/" + action + "/" + label);
    }

    static void logEvent(String category, String action, String label) {
        record(events, category + "/" + action + "/" + label);
    }

    static void logEvent(String name) {
        record(events, name);
    }

    static void trackScreen(Activity activity, String name) {
        record(events, "screen " + name);
    }

    static boolean isEnabled(Context context) {
        return true;
    }

    static boolean isAvailable() {
        return true;
    }

    private static synchronized void record(List<String> list, String entry) {
        list.add(entry);
        Log.d(TAG, entry);
    }
}
