/*
 * A shared, stateless check that accepts a number only when Level.Code.forNumber finds a constant
 * for it; callers use INSTANCE because the constructor is private.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class LevelTypeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new LevelTypeVerifier();

    private LevelTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return Level.Code.forNumber(number) != null;
    }
}
