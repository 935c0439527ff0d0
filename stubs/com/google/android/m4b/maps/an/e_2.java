// Plain stand-in of an absent map SDK class: builds the style filter of a language; the stand-in names no styles.
package com.google.android.m4b.maps.an;

import com.google.android.m4b.maps.tile.bh;

public final class e_2 {
    private String language;

    public e_2 a(String language) {
        this.language = language;
        return this;
    }

    public bh a() {
        return new bh();
    }
}
