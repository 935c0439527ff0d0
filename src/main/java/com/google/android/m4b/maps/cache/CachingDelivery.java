package com.google.android.m4b.maps.cache;

import com.google.android.m4b.maps.net.Request;
import com.google.android.m4b.maps.net.RequestError;
import com.google.android.m4b.maps.net.Response;
import com.google.android.m4b.maps.net.ResponseDelivery;

import support.collection.SizeBoundedCache;

/**
 * Passes every outcome on to the wrapped delivery. Successful responses of cacheable requests are
 * also stored in the shared size-bounded cache under the request's cache key.
 */
final class CachingDelivery extends BaseDelivery {
    private final SizeBoundedCache<String, Response<?>> cache;
    private final ResponseDelivery delivery;

    public CachingDelivery(SizeBoundedCache<String, Response<?>> cache, ResponseDelivery delivery) {
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public final void deliverResponse(Request<?> request, Response<?> response) {
        super.deliverResponse(request, response);
        // Failed responses and requests that opt out of caching are never stored. Errors are only
        // forwarded.
        if (request.shouldCache() && response.isSuccess()) {
            this.cache.put(request.getCacheKey(), response);
        }
        this.delivery.deliverResponse(request, response);
    }

    @Override
    public final void deliverResponse(Request<?> request, Response<?> response, Runnable runnable) {
        super.deliverResponse(request, response, runnable);
        if (request.shouldCache() && response.isSuccess()) {
            this.cache.put(request.getCacheKey(), response);
        }
        this.delivery.deliverResponse(request, response, runnable);
    }

    @Override
    public final void deliverError(Request<?> request, RequestError error) {
        super.deliverError(request, error);
        this.delivery.deliverError(request, error);
    }
}
