package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class PhaseVerifier implements ax {
    static final ax INSTANCE = new PhaseVerifier();

    private PhaseVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return TileOptions.Priority.forNumber(number) != null;
    }
}
