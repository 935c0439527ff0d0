// Plain stand-in of an absent map SDK class: sends requests to the map server and hears of a refused key or quota.
package com.google.android.m4b.maps.net;

public interface DataRequestDispatcher {
    void addDataRequest(DataRequest request);

    void onQuotaFailure();
}
