// Plain stand-in of an absent map SDK class: the store of fetched tiles; it holds none.
package com.google.android.m4b.maps.storage;

public class TileStore extends com.google.android.m4b.maps.ab.q {
}
