// Plain stand-in of an absent map SDK class: a label at a point; with no renderer no such label is made.
package com.google.android.m4b.maps.label;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.feature.AreaFeature;
import com.google.android.m4b.maps.feature.PointFeature;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.graphics.ObjectCache;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.labels.LogListItem;
import com.google.android.m4b.maps.model.Style;
import com.google.android.m4b.maps.render.LabelCache;
import com.google.android.m4b.maps.tile.TileElement;

public class PointLabel extends LabelBase {
    private boolean selected;

    protected PointLabel(TileElement feature, LabelSource source, Style style, boolean early) {
        super(feature, source, style, -1f, -1f, 0, early, false);
    }

    public static PointLabel create(PointFeature feature, LabelSource source, boolean early, Viewport viewport,
            ObjectCache<Bitmap> bitmaps, LabelCache labelCache, LogListItem config) {
        return null;
    }

    public static PointLabel createDiagonal(AreaFeature feature, int textIndex, LabelSource source,
            IntVector3 begin, IntVector3 end, boolean early, LogListItem config, Viewport viewport,
            ObjectCache<Bitmap> bitmaps) {
        return null;
    }

    public boolean isSelected() {
        return selected;
    }
}
