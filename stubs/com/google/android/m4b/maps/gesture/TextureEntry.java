// Plain stand-in of an absent map SDK class: a bitmap's sprite and its texture coordinates.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.stroke.BitmapSprite;
import com.google.android.m4b.maps.vertex.VertexBuffer;

public final class TextureEntry {
    public final BitmapSprite sprite;
    public final VertexBuffer texCoords;

    public TextureEntry(BitmapSprite sprite, VertexBuffer texCoords) {
        this.sprite = sprite;
        this.texCoords = texCoords;
    }
}
