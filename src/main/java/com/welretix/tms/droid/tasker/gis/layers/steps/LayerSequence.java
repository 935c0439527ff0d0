package com.welretix.tms.droid.tasker.gis.layers.steps;

import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.gis.layers.AbstractMapLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;

import java.util.List;

/**
 * Map layer that runs a list of steps in order, sharing one value of type T; every event is
 * delegated to the step at index, which must stay within the list while events arrive.
 */
public abstract class LayerSequence<T> extends AbstractMapLayer implements ViewActionListener {

    protected int index;

    protected T data;
    protected List<LayerStep<T>> layers;

    /**
     * The list must not be empty: startCurrent and every delegating method call layers.get(index)
     * with index starting at 0.
     */
    public LayerSequence(List<LayerStep<T>> layers) {
        this.layers = layers;
        index = 0;
        for (LayerStep<T> l : layers) {
            l.setGroup(this);
        }
    }

    @Override
    public void onActionSelected(ClickableTagButton button, int requestCode) {
        layers.get(index).onActionSelected(button, requestCode);
    }

    public ClickableTagButton createView(final int labelRes, final int iconRes, final int requestCode) {
        return host.addActionButton(labelRes, iconRes, requestCode, this);
    }

    protected abstract T createValue();

    public int getIndex() {
        return index;
    }

    public T getValue() {
        return data;
    }

    public GoogleMap getMap() {
        return map;
    }

    public MapHost getHost() {
        return host;
    }

    @Override
    public void release() {
        for (LayerStep<T> s : layers) {
            s.release();
        }
        super.release();
    }

    public int getLayerCount() {
        return layers.size();
    }

    public FrameLayout getFrameLayout() {
        return container;
    }

    public void startCurrent() {
        layers.get(index).start();
    }

    /**
     * Index is incremented even when no step follows, so after the last step index equals the size
     * and delegating methods (the camera move and isVisible aside) would throw until previous() moves back.
     */
    public boolean next() {
        if (++index < layers.size()) {
            layers.get(index).start();
            return true;
        }
        return false;
    }

    /**
     * The bounds check lets previous() recover after next() ran past the end; in that case no step
     * gets onExit, and the last step gets onEnter rather than start.
     */
    public boolean previous() {
        if (index > 0) {
            if (index < layers.size()) {
                layers.get(index).onExit();
            }
            layers.get(--index).onEnter();
            return true;
        }
        return false;
    }

    public abstract void postToMap(final Runnable runnable);

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return layers.get(index).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCameraMove() {
        // past the last step (its summary open) the map still moves, as the summary's save refreshes it
        if (index < layers.size()) {
            layers.get(index).onCameraMove();
        }
    }


    @Override
    public boolean onGroundOverlayClick(GroundOverlay overlay) {
        return layers.get(index).onGroundOverlayClick(overlay);
    }

    /**
     * The shared value is created only once the map is ready, then the first step starts, so steps
     * can rely on both map and value from start().
     */
    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        data = createValue();
        startCurrent();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return layers.get(index).onMarkerClick(marker);
    }

    /**
     * Visibility is decided by the current step's handleBack result; past the last step it is false.
     */
    @Override
    public boolean isVisible() {
        // past the last step (its summary open) no step shows, as the summary's save refreshes the map
        return index < layers.size() && layers.get(index).handleBack();
    }
}
