package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class MapTypeConverter implements EnumLiteMap {
    MapTypeConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return MapOptions.MapType.forNumber(number);
    }
}
