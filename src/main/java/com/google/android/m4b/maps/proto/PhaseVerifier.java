package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class PhaseVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new PhaseVerifier();

    private PhaseVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        return TileOptions.Priority.forNumber(number) != null;
    }
}
