/*
 * A shared, stateless check that accepts a number only when StyleOptions.StyleType.forNumber finds
 * a constant for it; callers use INSTANCE because the constructor is private.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class ViewTypeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new ViewTypeVerifier();

    private ViewTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return StyleOptions.StyleType.forNumber(number) != null;
    }
}
