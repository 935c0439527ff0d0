package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class FlagTypeVerifier implements ax {
    static final ax INSTANCE = new FlagTypeVerifier();

    private FlagTypeVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return MapsApiConfig.RolloutMode.forNumber(number) != null;
    }
}
