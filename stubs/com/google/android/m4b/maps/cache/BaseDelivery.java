// Plain stand-in of an absent map SDK class: the base of CachingDelivery; it takes each outcome and does nothing with it.
package com.google.android.m4b.maps.cache;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;

abstract class BaseDelivery implements ResponseDelivery {
    @Override
    public void postResponse(Request<?> request, Response<?> response) {
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
    }
}
