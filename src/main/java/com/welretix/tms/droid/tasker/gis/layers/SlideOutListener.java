/*
 * Finishes closing the side panel once its slide-out ends: it clears the animating flag, removes
 * the panel's view from the container, notifies the host and detaches the layer.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.view.animation.Animation;

class SlideOutListener extends SideNavigationLayer.AnimationEndListener {
    final SideNavigationLayer layer;


    public SlideOutListener(SideNavigationLayer layer) {
        layer.super();
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        layer.container.removeView(layer.rootLayout);
        layer.host.notifyPanelClosed();
        layer.host.removeLayer(layer);
    }
}
