package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class EnumValueResolver implements aw {
    EnumValueResolver() {
    }

    @Override
    public final av a(int number) {
        return MapProtos.LayerSpec.TileSize.forNumber(number);
    }
}
