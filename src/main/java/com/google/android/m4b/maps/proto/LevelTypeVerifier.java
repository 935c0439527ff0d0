package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class LevelTypeVerifier implements ax {
    static final ax INSTANCE = new LevelTypeVerifier();

    private LevelTypeVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return Level.Code.forNumber(number) != null;
    }
}
