package com.google.android.m4b.maps.util;

import android.os.StrictMode;

/**
 * Lets the maps internals touch disk on a thread whose StrictMode policy forbids it, for one
 * call: allowDiskAccess relaxes the policy and returns the old one, restore puts it back.
 */
public final class StrictModeUtil {
    public static final StrictModeUtil INSTANCE = new StrictModeUtil();

    private StrictModeUtil() {
    }

    public StrictMode.ThreadPolicy allowDiskAccess() {
        // Both calls relax the policy. Only the first result is the policy in force before, so
        // that is the one to restore.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        StrictMode.allowThreadDiskWrites();
        return policy;
    }

    /**
     * The policy is per thread, so restore must be called on the thread that called
     * allowDiskAccess.
     */
    public static void restore(StrictMode.ThreadPolicy policy) {
        StrictMode.setThreadPolicy(policy);
    }
}
