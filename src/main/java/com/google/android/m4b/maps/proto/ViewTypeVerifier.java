package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class ViewTypeVerifier implements ax {
    static final ax INSTANCE = new ViewTypeVerifier();

    private ViewTypeVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return ViewSettings.StyleType.forNumber(number) != null;
    }
}
