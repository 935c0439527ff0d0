/*
 * Wraps a Volley response delivery so that successful, cacheable responses are also stored in an
 * LruCache under the request's cache key before being passed on.
 */
package com.google.android.m4b.maps.cache;

import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;

final class CachingDelivery extends BaseDelivery {
    private final LruCache<String, Response<?>> cache;
    private final ResponseDelivery delivery;

    public CachingDelivery(LruCache<String, Response<?>> cache, ResponseDelivery delivery) {
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public final void postResponse(Request<?> request, Response<?> response) {
        super.postResponse(request, response);
        // Only successful responses whose request allows caching are stored, and a later success
        // for the same key replaces the earlier entry.
        if (request.shouldCache() && response.isSuccess()) {
            this.cache.put(request.getCacheKey(), response);
        }
        this.delivery.postResponse(request, response);
    }

    @Override
    public final void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
        if (request.shouldCache() && response.isSuccess()) {
            this.cache.put(request.getCacheKey(), response);
        }
        // The runnable goes to the wrapped delivery unchanged.
        this.delivery.postResponse(request, response, runnable);
    }

    @Override
    public final void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
        // Errors are forwarded but never cached.
        this.delivery.postError(request, error);
    }
}
