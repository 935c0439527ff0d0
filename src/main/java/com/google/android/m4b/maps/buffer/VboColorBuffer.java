/*
 * Keeps colors in a GL buffer object when the context supports VBOs, and otherwise uses the
 * client-memory path of ColorBuffer. The first setColorPointer stages the colors in a shared
 * scratch buffer, uploads them and drops the scratch reference; later calls only rebind. contextId
 * records the context last used, so bind deletes the buffer only when called from that same
 * context.
 */
package com.google.android.m4b.maps.buffer;

import android.opengl.GLES20;

import com.google.android.m4b.maps.config.RenderFlags;
import com.google.android.m4b.maps.gl.GlState;

import javax.microedition.khronos.opengles.GL11;

public final class VboColorBuffer extends ColorBuffer {
    private final int[] bufferName = new int[1];
    private volatile long contextId = -1;

    public VboColorBuffer(int capacity) {
        super(capacity);
    }

    public VboColorBuffer(int capacity, boolean fixedSize) {
        super(capacity, true);
    }

    @Override
    public final void bind(GlState glState) {
        // A buffer made in another context is not deleted, only forgotten.
        if (bufferName != null && bufferName[0] != 0) {
            GlState previousGlState = GlState.fromContextId(contextId);
            if (previousGlState == glState && previousGlState != null) {
                GL11 gl = (GL11) previousGlState.getGl();
                gl.glDeleteBuffers(1, bufferName, 0);
            }
            bufferName[0] = 0;
            size = 0;
        }
        contextId = GlState.getContextId(glState);
    }

    @Override
    public final int getMemorySize() {
        // The ByteBuffer is left out because it is either shared scratch or already dropped after
        // upload.
        int bytes = 56;
        if (pool != null) bytes += pool.getAllocatedLength();
        else if (data != null) bytes += 16 + data.length;
        return bytes;
    }

    @Override
    public final void setColorPointer(GlState glState) {
        long contextId = GlState.getContextId(glState);
        this.contextId = contextId;
        if (!glState.supportsVbo()) {
            super.setColorPointer(glState);
            return;
        }

        GL11 gl = (GL11) glState.getGl();
        if (bufferName[0] == 0) {
            if (byteBuffer == null) allocate(glState);
            // With no colors no buffer is made and nothing is pointed at; the next call checks
            // again.
            if (byteBuffer.limit() == 0) return;

            gl.glGenBuffers(1, bufferName, 0);
            gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferName[0]);
            size = byteBuffer.limit();
            gl.glBufferData(GLES20.GL_ARRAY_BUFFER, size, byteBuffer, GL11.GL_STATIC_DRAW);
            byteBuffer = null;
        }

        gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferName[0]);
        // Offset 0 into the bound buffer; unbinding afterwards keeps later client-array pointers
        // from reading it.
        gl.glColorPointer(4, GLES20.GL_UNSIGNED_BYTE, 0, 0);
        gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    protected final void allocate(GlState glState) {
        if (glState.supportsVbo()) {
            int size = 1 * elementCount * 4;
            byteBuffer = glState.getVboScratch().getByteBuffer();
            // Keeps the staged colors when RenderFlags.keepClientData is set.
            finish(size, !RenderFlags.keepClientData);
        } else {
            super.allocate(glState);
        }
    }
}
