// Plain stand-in of an absent map SDK class: the map types and their registry.
package com.google.android.m4b.maps.maptype;

import com.google.android.m4b.maps.feature.MapMode;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.render.MapTypeInfo;

public class MapTypeProvider {
    private final Registry registry = new Registry();

    public Registry getRegistry() {
        return registry;
    }

    public static class Registry {
        public MapTypeInfo lookup(CameraPosition position, MapMode mode) {
            return new MapTypeInfo(0);
        }
    }
}
