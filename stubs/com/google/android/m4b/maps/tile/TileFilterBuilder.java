// Plain stand-in of an absent map SDK class: builds the style filter of a map style; the stand-in names no styles.
package com.google.android.m4b.maps.tile;

public final class TileFilterBuilder {
    private String style;

    public TileFilterBuilder setStyle(String style) {
        this.style = style;
        return this;
    }

    public TileFilter build() {
        return new TileFilter();
    }
}
