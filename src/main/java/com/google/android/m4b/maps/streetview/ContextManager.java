package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The maps internals' hold on the app context, through which they read their resources. Holds
 * only what the built files call: the context, formatted strings, drawables, dimensions and the
 * display's size. It holds no offline map data, and nothing but the context to release.
 */
public final class ContextManager {
    private final Context context;

    public ContextManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isOffline() {
        return false;
    }

    public void release() {
    }

    public Drawable getDrawable(int resId) {
        return context.getDrawable(resId);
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
