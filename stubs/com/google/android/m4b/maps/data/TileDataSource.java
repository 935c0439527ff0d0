// Plain stand-in of an absent map SDK class: where tiles come from.
package com.google.android.m4b.maps.data;

public interface TileDataSource {
}
