// Plain stand-in of an absent map SDK class: the registry of label icons; holds none.
package com.google.android.m4b.maps.icon;

import com.google.android.m4b.maps.tile.LabelIcon;

import java.util.HashMap;
import java.util.Map;

public final class IconRegistry {
    private static final IconRegistry INSTANCE = new IconRegistry();
    private final Map<LabelIcon, IconLayout> icons = new HashMap<LabelIcon, IconLayout>();

    public static IconRegistry getInstance() {
        return INSTANCE;
    }

    public IconLayout findIcon(LabelIcon icon) {
        return icons.get(icon);
    }
}
