/*
 * Stores in the app's shared preferences whether the display is low-bit. Opening the file and
 * writing it run under a StrictMode policy that permits disk access and is restored afterwards.
 * hasLowBitDisplay tells whether the flag was ever saved, while isLowBitDisplay reads an absent
 * flag as false.
 */
package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.google.android.m4b.maps.util.StrictModeUtil;

final class DisplayPreferences {
    private final SharedPreferences preferences;

    DisplayPreferences(Context context) {
        StrictMode.ThreadPolicy policy = StrictModeUtil.INSTANCE.allowDiskAccess();
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            this.preferences = context.getSharedPreferences("com.google.maps.api.android.lib6.impl.PREFERENCES_FILE", 0);
        } finally {
            StrictModeUtil.restore(policy);
        }
    }

    public final void setLowBitDisplay(boolean isLowBit) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("IsLowBitDisplay", isLowBit);
        StrictMode.ThreadPolicy policy = StrictModeUtil.INSTANCE.allowDiskAccess();
        try {
            // commit writes to disk synchronously, so the relaxed policy is restored in finally
            // even if the write throws.
            edit.commit();
        } finally {
            StrictModeUtil.restore(policy);
        }
    }

    public final boolean hasLowBitDisplay() {
        return this.preferences.contains("IsLowBitDisplay");
    }

    public final boolean isLowBitDisplay() {
        return this.preferences.getBoolean("IsLowBitDisplay", false);
    }
}
