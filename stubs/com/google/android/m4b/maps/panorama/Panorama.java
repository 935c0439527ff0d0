// Plain stand-in of an absent map SDK class: a panorama whose tiles are decoded.
package com.google.android.m4b.maps.panorama;

public final class Panorama {
}
