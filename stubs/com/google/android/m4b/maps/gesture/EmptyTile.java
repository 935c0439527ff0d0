// Plain stand-in of an absent map SDK class: a tile overlay with no tiles.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.tile.TileFilter;

public class EmptyTile extends Tile {
    EmptyTile(TileFilter filter) {
        super(filter, filter);
    }
}
