// Plain stand-in of an absent map SDK class: the services a map or panorama view is built with.
package com.google.android.m4b.maps.streetview;

public final class PanoramaDependencies {
}
