/*
 * A shared, stateless check that accepts a number only when MapsApiConfig.RolloutMode.forNumber
 * finds a constant for it; callers use INSTANCE because the constructor is private.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class FlagTypeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new FlagTypeVerifier();

    private FlagTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return MapsApiConfig.RolloutMode.forNumber(number) != null;
    }
}
