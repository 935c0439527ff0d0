// Plain stand-in of an absent map SDK class: a cache of objects by key, up to its capacity.
package com.google.android.m4b.maps.graphics;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectCache<T> {
    private final Map<Object, T> objects;

    public ObjectCache(final int capacity) {
        this.objects = new LinkedHashMap<Object, T>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, T> eldest) {
                return size() > capacity;
            }
        };
    }

    public void clear() {
        objects.clear();
    }
}
