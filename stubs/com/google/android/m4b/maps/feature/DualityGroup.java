// Plain stand-in of an absent map SDK class: a group of features of which one label is shown.
package com.google.android.m4b.maps.feature;

public class DualityGroup {
    public static final DualityGroup NONE = new DualityGroup();
}
