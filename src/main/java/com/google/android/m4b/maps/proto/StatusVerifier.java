package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class StatusVerifier implements ax {
    static final ax INSTANCE = new StatusVerifier();

    private StatusVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return MetaResponse.Status.forNumber(number) != null;
    }
}
