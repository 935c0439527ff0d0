package com.google.android.m4b.maps.config;

/**
 * Switches of the maps rendering.
 */
public final class RenderFlags {
    /**
     * When set, buffers keep their client-side data after the upload to a GL buffer object, so it
     * can be uploaded again; off by default to save memory.
     */
    public static boolean keepClientData = false;

    /**
     * Holds only static switches and is never instantiated.
     */
    private RenderFlags() {
    }
}
