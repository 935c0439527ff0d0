// Plain stand-in of an absent map SDK class: measures label text by its length; makes textures that hold nothing.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.gl.LabelTexture;
import com.google.android.m4b.maps.model.TextStyle;

public class LabelMeasurer {
    private static final float CHAR_WIDTH = 10f;

    public float measureWidth(String text, LabelPaint paint, TextStyle style, float scale) {
        return text.length() * CHAR_WIDTH * scale;
    }

    public float[] getCharacterOffsets(String text, LabelPaint paint, TextStyle style, float scale,
            boolean widths) {
        float[] offsets = new float[text.length() + 1];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = i * CHAR_WIDTH * scale;
        }
        return offsets;
    }

    public LabelTexture getTexture(String text, LabelPaint paint, TextStyle style, float width, int color,
            int backgroundColor, int flags) {
        return null;
    }

    public LabelTexture createTexture(GlState glState, String text, LabelPaint paint, TextStyle style, float width,
            int color, int backgroundColor, int flags) {
        return new LabelTexture(width, CHAR_WIDTH);
    }
}
