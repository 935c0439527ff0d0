// Plain stand-in of an absent map SDK class: a label candidate: a feature, its source and its priority.
package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.feature.Feature;

public interface LogTags {
    Feature getFeature();

    LabelSource getSource();

    int getPriority();
}
