package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class MapTypeConverter implements aw {
    MapTypeConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return MapOptions.MapType.forNumber(number);
    }
}
