// Plain stand-in of an absent map SDK class: the label placer's settings.
package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.render.LabelPaint;

public class LogListItem {
    public float areaTextSize;
    public float areaTextSizeAtMaxZoom;
    public boolean padAreaLabels;
    public float textOptions;
    public LabelPaint areaLabelOptions;
    public LabelPaint lineLabelOptions;
    public boolean renderFlags;
    public float lineTextSizeMin;
    public float lineTextSizeMax;
    public float lineTextSizeScale;
    public boolean cullByBounds;
}
