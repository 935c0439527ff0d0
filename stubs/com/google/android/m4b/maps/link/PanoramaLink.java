// Plain stand-in of an absent map SDK class: a link from one panorama to a neighbouring one.
package com.google.android.m4b.maps.link;

public final class PanoramaLink {
}
