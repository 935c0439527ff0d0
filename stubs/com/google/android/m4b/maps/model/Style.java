// Plain stand-in of an absent map SDK class: a feature's style: its strokes and text style.
package com.google.android.m4b.maps.model;

public class Style {
    private final Stroke[] strokes;
    private final TextStyle textStyle;

    public Style(Stroke[] strokes, TextStyle textStyle) {
        this.strokes = strokes;
        this.textStyle = textStyle;
    }

    public int getStrokeCount() {
        return strokes.length;
    }

    public Stroke getStroke(int index) {
        return strokes[index];
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public static final class Stroke {
        private final int color;

        public Stroke(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
