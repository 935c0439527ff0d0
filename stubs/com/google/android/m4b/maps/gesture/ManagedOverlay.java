// Plain stand-in of an absent map SDK class: an overlay whose items share the map's label.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.Viewport;

import java.util.List;

public abstract class ManagedOverlay extends AbstractOverlay implements LogTags {
    protected final LabelManager labelManager;

    protected ManagedOverlay(TextureLabel label) {
        this.labelManager = new LabelManager(label);
    }

    public abstract void collectItemsAt(List<PlacedLabel> matches, float screenX, float screenY, Camera camera,
            int layerLevel);

    @Override
    public int getCostPenalty() {
        return 0;
    }

    @Override
    public boolean isVisible(LogListItem label) {
        return true;
    }

    @Override
    public void collectLabels(List<PlacedLabel> labels, float x, float y, Viewport viewport, int threshold) {
        collectItemsAt(labels, x, y, (Camera) viewport, threshold);
    }

    /** The label the overlay's items show their info in. */
    public static final class LabelManager {
        private final TextureLabel label;

        LabelManager(TextureLabel label) {
            this.label = label;
        }

        public void refresh() {
        }
    }
}
