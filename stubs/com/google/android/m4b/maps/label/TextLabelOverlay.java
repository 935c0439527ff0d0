// Plain stand-in of an absent map SDK class: the compact, text-only label overlay.
package com.google.android.m4b.maps.label;

import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.tile.LabelPosition;
import com.google.android.m4b.maps.tile.LabelStyle;
import com.google.android.m4b.maps.tile.TileElement;

public class TextLabelOverlay extends LabelOverlay {
    TextLabelOverlay(TileElement feature, LabelSource labelSource, String text, LabelPosition anchor,
            LabelPosition pendingAnchor, float width, float height, boolean animated, boolean scaleWithMap,
            LabelImage icon, LabelImage shadow, Slot[] slots, LabelStyle style, boolean fadeEnabled) {
        super(feature, labelSource, text, anchor, pendingAnchor, width, height, animated, scaleWithMap, icon, shadow,
                slots, style, fadeEnabled);
    }
}
