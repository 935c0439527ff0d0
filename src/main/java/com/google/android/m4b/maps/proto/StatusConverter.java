/*
 * Maps a wire number to its MetaResponse.Status constant through forNumber; for example, 100 gives
 * GENERAL_ERROR and 3 gives null.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class StatusConverter implements EnumLiteMap {
    StatusConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return MetaResponse.Status.forNumber(number);
    }
}
