// Plain stand-in of an absent map SDK class: the terrain providers by source; knows none, so every height is flat.
package com.google.android.m4b.maps.terrain;

public final class TerrainRegistry {
    private static final TerrainRegistry INSTANCE = new TerrainRegistry();

    public static TerrainRegistry getInstance() {
        return INSTANCE;
    }

    public TerrainProvider getProvider(String id) {
        return new TerrainProvider();
    }
}
