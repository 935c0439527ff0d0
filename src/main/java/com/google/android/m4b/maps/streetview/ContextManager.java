package com.google.android.m4b.maps.streetview;

import android.content.Context;

/**
 * The maps internals' hold on the app context, through which they read their resources. Holds
 * only what the built files call: formatted strings.
 */
public final class ContextManager {
    private final Context context;

    public ContextManager(Context context) {
        this.context = context;
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
