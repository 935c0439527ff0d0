// Plain stand-in of an absent map SDK class: a label of an indoor building.
package com.google.android.m4b.maps.label;

import com.google.android.m4b.maps.gesture.LayoutContext;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.tile.RuleKey;

public interface IndoorLabel {
    Feature getFeature();

    void setLabelSource(LabelSource source);

    void setLayoutContext(LayoutContext context);

    /** The feature an indoor label shows. */
    interface Feature {
        Object getRule(RuleKey key);

        Shape getBounds();
    }
}
