// Plain stand-in of an absent map SDK class: reads and writes a parcelable in a bundle that may be absent.
package com.google.android.m4b.maps.internal;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleUtil {
    private BundleUtil() {
    }

    public static Parcelable getParcelable(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getParcelable(key);
    }

    public static void putParcelable(Bundle bundle, String key, Parcelable value) {
        if (bundle != null) {
            bundle.putParcelable(key, value);
        }
    }
}
