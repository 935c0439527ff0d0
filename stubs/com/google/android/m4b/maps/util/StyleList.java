// Plain stand-in of an absent map SDK class: a list of tile styles.
package com.google.android.m4b.maps.util;

import com.google.android.m4b.maps.gesture.TileStyle;

import java.util.ArrayList;
import java.util.Arrays;

public class StyleList extends ArrayList<TileStyle> {
    public static StyleList of(TileStyle[] styles) {
        StyleList list = new StyleList();
        list.addAll(Arrays.asList(styles));
        return list;
    }
}
