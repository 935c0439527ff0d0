// Plain stand-in of an absent map SDK class: label sizes and switches.
package com.google.android.m4b.maps.source;

public class LabelParams {
    public float minScale;
    public float maxScale;
    public float fadeScale;
    public boolean textEnabled;
    public boolean fadeEnabled;
}
