/*
 * Maps a wire number to its ScaleOptions.ImageFormat constant through forNumber, returning null
 * for any number forNumber does not recognize.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ChannelConverter implements EnumLiteMap {
    ChannelConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return ScaleOptions.ImageFormat.forNumber(number);
    }
}
