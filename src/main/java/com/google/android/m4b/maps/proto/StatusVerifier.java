/*
 * A shared, stateless check that accepts a number only when MetaResponse.Status.forNumber finds a
 * constant for it; callers use INSTANCE because the constructor is private.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class StatusVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new StatusVerifier();

    private StatusVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return MetaResponse.Status.forNumber(number) != null;
    }
}
