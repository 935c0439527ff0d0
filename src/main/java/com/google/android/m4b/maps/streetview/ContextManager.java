package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The maps internals' hold on the app context, through which they read their resources. Holds
 * only what the built files call: the context, formatted strings, drawables, dimensions, the
 * display's size, and the configuration and theme that tiles are prepared for. It holds no offline map data, and nothing but the context to release.
 */
public final class ContextManager {
    private final Context context;

    public ContextManager(Context context) {
        // The context is kept as given, not replaced by the application context.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isOffline() {
        // Always online; no offline map data is kept.
        return false;
    }

    public void release() {
    }

    public Drawable getDrawable(int resId) {
        // Context.getDrawable needs API level 21.
        return context.getDrawable(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        // The resource string is the String.format pattern for formatArgs.
        return context.getString(resId, formatArgs);
    }

    public int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public float getWidth() {
        // Read on every call, so the value follows the current display metrics, for example after
        // a rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public float getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public Configuration getResourceConfig() {
        return context.getResources().getConfiguration();
    }

    public Resources.Theme getStyleConfig() {
        return context.getTheme();
    }

    /** The zoom that tile overlays are made for; no tiles are fetched, so none is set. */
    public int getTileZoom() {
        return 0;
    }

    /** The flags that tile overlays are made with; none are set. */
    public int getTileFlags() {
        return 0;
    }
}
