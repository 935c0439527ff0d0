package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class LevelTypeConverter implements aw {
    LevelTypeConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return Level.Code.forNumber(number);
    }
}
