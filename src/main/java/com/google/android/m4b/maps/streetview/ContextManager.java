package com.google.android.m4b.maps.streetview;

import android.content.Context;

/**
 * The maps internals' hold on the app context, through which they read their resources. Holds
 * only what the built files call: formatted strings, dimensions and the display's size.
 */
public final class ContextManager {
    private final Context context;

    public ContextManager(Context context) {
        this.context = context;
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public float getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public float getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
