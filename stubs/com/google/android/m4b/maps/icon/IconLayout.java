// Plain stand-in of an absent map SDK class: an icon's layout.
package com.google.android.m4b.maps.icon;

import com.google.android.m4b.maps.projection.Projection;

public class IconLayout {
    public float getOffset(Projection projection, float scale) {
        return 0f;
    }
}
