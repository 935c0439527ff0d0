package com.google.android.m4b.maps.util;

import android.util.Log;

/**
 * Log level checks and error logging of the maps internals.
 */
public final class Log2 {
    private static final String TAG = "MapsApi";

    private Log2() {
    }

    /**
     * Whether messages of the level (android.util.Log's levels, 5 = WARN) are logged for the tag.
     */
    public static boolean isLoggable(String tag, int level) {
        // This checks the given tag, not TAG.
        return Log.isLoggable(tag, level);
    }

    /**
     * Logs an error that the app's developer should see, under the maps API's own tag.
     */
    public static void logError(String message) {
        // Logged at ERROR without any isLoggable check.
        Log.e(TAG, message);
    }
}
