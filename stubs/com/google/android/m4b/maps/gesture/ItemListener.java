// Plain stand-in of an absent map SDK class: hears about presses and drags of overlay items.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.overlay.OverlayItem;

public interface ItemListener {
    void onItemPressed(OverlayItem item);

    void onItemDragged(OverlayItem item);

    void onItemReleased(OverlayItem item);
}
