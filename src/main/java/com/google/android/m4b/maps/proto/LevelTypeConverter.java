/*
 * Maps a wire number to its Level.Code constant through forNumber, returning null for any number
 * forNumber does not recognize.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class LevelTypeConverter implements EnumLiteMap {
    LevelTypeConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return Level.Code.forNumber(number);
    }
}
