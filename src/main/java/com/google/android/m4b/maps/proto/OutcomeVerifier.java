package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class OutcomeVerifier implements ax {
    static final ax INSTANCE = new OutcomeVerifier();

    private OutcomeVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return Result.Outcome.StatusCode.forNumber(number) != null;
    }
}
