package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.ax;

final class ChannelVerifier implements ax {
    static final ax INSTANCE = new ChannelVerifier();

    private ChannelVerifier() {
    }

    @Override // com.google.android.m4b.maps.br.ax
    public boolean a(int number) {
        return Channel.ImageFormat.forNumber(number) != null;
    }
}
