// Plain stand-in of an absent map SDK class: one drawing pass.
package com.google.android.m4b.maps.render;

public class RenderPass {
    private final RenderMode renderMode;
    private final int passIndex;

    public RenderPass(RenderMode renderMode, int passIndex) {
        this.renderMode = renderMode;
        this.passIndex = passIndex;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public int getPassIndex() {
        return passIndex;
    }
}
