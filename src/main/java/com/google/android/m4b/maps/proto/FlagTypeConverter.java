/*
 * Maps a wire number to its MapsApiConfig.RolloutMode constant through forNumber, returning null
 * for any number forNumber does not recognize.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class FlagTypeConverter implements EnumLiteMap {
    FlagTypeConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return MapsApiConfig.RolloutMode.forNumber(number);
    }
}
