package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class PhaseConverter implements aw {
    PhaseConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return TileOptions.Priority.forNumber(number);
    }
}
