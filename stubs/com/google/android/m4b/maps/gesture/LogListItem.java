// Plain stand-in of an absent map SDK class: something on the map that can be picked by a touch.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.model.FeatureSource;

public interface LogListItem {
    int computeCost(float x, float y, Viewport viewport);

    float getPriority();

    Object getContent();

    IntVector3 getAnchor();

    FeatureSource getSource();

    boolean adjustForViewport(Viewport viewport);

    boolean isClickable();

    int distanceTo(float x, float y, Camera camera);

    void retain();

    void release();
}
