// Plain stand-in of an absent map SDK class: a Street View panorama; no panorama is shown, its view stays empty.
package com.google.android.m4b.maps.streetview;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.StreetViewPanoramaOptions;
import com.google.android.m4b.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.m4b.maps.internal.OnPanoramaReadyCallback;

import java.util.ArrayList;
import java.util.List;

final class StreetViewPanoramaDelegate implements IStreetViewPanoramaDelegate {
    private final View view;
    private final List<OnPanoramaReadyCallback> readyCallbacks = new ArrayList<>();

    private StreetViewPanoramaDelegate(View view) {
        this.view = view;
    }

    static StreetViewPanoramaDelegate create(StreetViewPanoramaOptions options, boolean offline,
            ContextManager contextManager, PanoramaDependencies dependencies) {
        return new StreetViewPanoramaDelegate(new FrameLayout(contextManager.getContext()));
    }

    void onCreate(Bundle savedInstanceState) {
    }

    View getView() {
        return view;
    }

    void addReadyCallback(OnPanoramaReadyCallback callback) {
        readyCallbacks.add(callback);
    }

    void onResume() {
    }

    void onPause() {
    }

    boolean isDestroyable() {
        return true;
    }

    void onDestroy() {
    }

    void onSaveInstanceState(Bundle outState) {
    }
}
