// Plain stand-in of an absent map SDK class: an error thrown again from inside a listener call.
package com.google.android.m4b.maps.errors;

public final class WrappedError extends Error {
    public WrappedError(Error cause) {
        super(cause);
    }
}
