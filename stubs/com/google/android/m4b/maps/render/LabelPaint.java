// Plain stand-in of an absent map SDK class: the paint a label's text is drawn with.
package com.google.android.m4b.maps.render;

public class LabelPaint {
}
