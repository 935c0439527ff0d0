/*
 * Maps a wire number to its StyleOptions.StyleType constant through forNumber, returning null for
 * any number forNumber does not recognize.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ViewTypeConverter implements EnumLiteMap {
    ViewTypeConverter() {
    }

    @Override
    public EnumLite findValueByNumber(int number) {
        return StyleOptions.StyleType.forNumber(number);
    }
}
