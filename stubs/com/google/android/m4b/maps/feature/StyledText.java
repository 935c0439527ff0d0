// Plain stand-in of an absent map SDK class: text made of styled runs.
package com.google.android.m4b.maps.feature;

import com.google.android.m4b.maps.model.LabelData;

public interface StyledText extends LabelData {
    int getRunCount();

    TextRun getRun(int index);
}
