package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class FlagTypeConverter implements aw {
    FlagTypeConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return MapsApiConfig.RolloutMode.forNumber(number);
    }
}
