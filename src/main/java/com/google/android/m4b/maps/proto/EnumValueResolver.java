/*
 * Lets the protobuf runtime turn a wire number into a TileProtos.LayerSpec.TileSize constant by
 * passing each lookup to forNumber.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class EnumValueResolver implements EnumLiteMap {
    EnumValueResolver() {
    }

    @Override
    public final EnumLite findValueByNumber(int number) {
        return TileProtos.LayerSpec.TileSize.forNumber(number);
    }
}
