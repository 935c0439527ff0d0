/*
 * A shared, stateless check that accepts a number only when ScaleOptions.ImageFormat.forNumber
 * finds a constant for it; callers use INSTANCE because the constructor is private.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class ChannelVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new ChannelVerifier();

    private ChannelVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return ScaleOptions.ImageFormat.forNumber(number) != null;
    }
}
