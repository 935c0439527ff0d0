package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class ChannelConverter implements aw {
    ChannelConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return Channel.ImageFormat.forNumber(number);
    }
}
