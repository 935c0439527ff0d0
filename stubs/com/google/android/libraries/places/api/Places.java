package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the Google Places SDK entry point (not served by Maven Central): TaskerApp initializes it with the
 * manifest's API key; nothing in the app queries places, so it only keeps the key.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }
}
