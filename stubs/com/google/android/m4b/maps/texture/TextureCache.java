// Plain stand-in of an absent map SDK class: the shared texture cache.
package com.google.android.m4b.maps.texture;

public final class TextureCache {
    private static final TextureCache INSTANCE = new TextureCache();

    public static TextureCache getInstance() {
        return INSTANCE;
    }
}
