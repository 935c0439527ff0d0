package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class PhaseConverter implements EnumLiteMap {
    PhaseConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return TileOptions.Priority.forNumber(number);
    }
}
