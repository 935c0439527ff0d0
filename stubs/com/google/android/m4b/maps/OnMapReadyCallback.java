// Stand-in for the m4b maps API (stubs/): called once the map can be used.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
