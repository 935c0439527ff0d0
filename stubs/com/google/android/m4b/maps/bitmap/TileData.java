// Plain stand-in of an absent map SDK class: a panorama tile's data.
package com.google.android.m4b.maps.bitmap;

final class TileData {
}
