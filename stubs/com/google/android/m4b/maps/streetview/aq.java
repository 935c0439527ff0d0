// Plain stand-in of an absent map SDK class: the styled map view's hold on the app context: the context, and the configuration, theme and tile size tiles are prepared for.
package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class aq {
    private final Context context;

    public aq(Context context) {
        this.context = context;
    }

    public Context c() {
        return context;
    }

    public Configuration e() {
        return context.getResources().getConfiguration();
    }

    public Resources.Theme g() {
        return context.getTheme();
    }

    /** The width tile overlays are made for; no tiles are fetched, so none is set. */
    public int h() {
        return 0;
    }

    /** The height tile overlays are made for; none is set. */
    public int i() {
        return 0;
    }
}
