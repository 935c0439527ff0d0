/*
 * Measures cached Volley responses by the size of their result, so the cache limit counts bytes
 * for bitmaps, strings and byte arrays.
 */
package com.google.android.m4b.maps.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Response;

final class ValueSizer extends LruCache<String, Response<?>> {
    ValueSizer(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(String key, Response<?> value) {
        Object result = value.result;
        if (result instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) result;
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else if (result instanceof String) {
            // Uses the platform default charset, so non-ASCII text can count as more bytes than it
            // has characters.
            return ((String) result).getBytes().length;
        } else {
            if (result instanceof byte[]) {
                return ((byte[]) result).length;
            }
            // Any other result type makes sizeOf throw, which makes the cache insert fail.
            String obj = String.valueOf(value.result);
            throw new IllegalStateException(new StringBuilder((String.valueOf(obj).length() + 52)).append("LruCache does not have a sizeOf implementation for: ").append(obj).toString());
        }
    }
}
