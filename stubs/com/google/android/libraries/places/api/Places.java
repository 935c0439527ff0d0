// Stand-in for Google Places (stubs/): Places is a Google service that can't be had here. createClient gives a
// client that searches a small JSON places file named by the setting "places_file" in the default preferences
// (see PlacesClient); like the real one it needs initialize first.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    /** The setting that names the places file. */
    public static final String PLACES_FILE_SETTING = "places_file";

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        // Unlike Places, this stub never checks or uses the key.
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        String file = PreferenceManager.getDefaultSharedPreferences(context).getString(PLACES_FILE_SETTING, null);
        return new PlacesClient(file);
    }
}
