// Plain stand-in of an absent map SDK class: told of clicks, long clicks and touches on the map.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.geometry.Point2;

public interface TouchCallback extends com.google.android.m4b.maps.au.ag {
    void onClick(Point2 pt);

    void onTouchStart();

    void onLongClick(Point2 pt);

    void onTouchEnd();
}
