package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class OutcomeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new OutcomeVerifier();

    private OutcomeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return TileProtos.Status.StatusCode.forNumber(number) != null;
    }
}
