// Plain stand-in of an absent map SDK class: the style tiles are rendered in.
package com.google.android.m4b.maps.loader;

public final class RenderStyle {
    public static final RenderStyle DEFAULT = new RenderStyle();
}
