// Plain stand-in of an absent map SDK class: a tile overlay's drawing task, kept as given.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.util.StyleList;

public class RenderTask {
    private final RenderPassType type;
    private final StyleList styles;
    private final StyleList fallbackStyles;

    public RenderTask(RenderPassType type, StyleList styles, StyleList fallbackStyles) {
        this.type = type;
        this.styles = styles;
        this.fallbackStyles = fallbackStyles;
    }

    public RenderPassType getType() {
        return type;
    }
}
