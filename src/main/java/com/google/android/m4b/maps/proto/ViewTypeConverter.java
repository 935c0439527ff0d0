package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;

final class ViewTypeConverter implements aw {
    ViewTypeConverter() {
    }

    @Override // com.google.android.m4b.maps.br.aw
    public av a(int number) {
        return ViewSettings.StyleType.forNumber(number);
    }
}
