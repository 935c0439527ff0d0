// Plain stand-in of an absent map SDK class: a runtime exception thrown again from inside a listener call.
package com.google.android.m4b.maps.errors;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(RuntimeException cause) {
        super(cause);
    }
}
