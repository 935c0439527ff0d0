package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class StatusConverter implements aw {
    StatusConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return MetaResponse.Status.forNumber(number);
    }
}
