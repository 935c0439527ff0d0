/*
 * Draws indices from a GL element buffer when VBOs are supported, and otherwise falls back to
 * IndexBuffer's client-memory draw. The first draw copies the indices into the shared scratch
 * ShortBuffer, uploads them with glBufferData and drops the scratch reference. Later draws bind
 * the buffer and draw from offset 0. contextId records the last context, and bind deletes the
 * buffer only when called with that same context.
 */
package com.google.android.m4b.maps.buffer;

import android.opengl.GLES20;

import com.google.android.m4b.maps.config.RenderFlags;
import com.google.android.m4b.maps.gl.GlState;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL11;

public final class VboIndexBuffer extends IndexBuffer {
    private final int[] bufferName = new int[1];
    private volatile long contextId = -1;

    public VboIndexBuffer(int capacity) {
        super(capacity);
    }

    public VboIndexBuffer(int capacity, boolean fixedSize) {
        super(capacity, true);
    }

    @Override
    public final void flush(GlState glState) {
        super.flush(glState);
        // super.flush calls the overridden bind, which already zeroes the name; this zeroes it
        // again.
        if (bufferName != null) {
            bufferName[0] = 0;
        }
    }

    @Override
    public final void draw(GlState glState, int mode) {
        long contextId = GlState.getContextId(glState);
        this.contextId = contextId;
        if (!glState.supportsVbo()) {
            super.draw(glState, mode);
            return;
        }

        GL11 gl = (GL11) glState.getGl();
        if (bufferName[0] == 0) {
            if (shortBuffer == null) allocate(glState);
            // An empty buffer makes no GL object and draws nothing.
            if (shortBuffer.limit() == 0) return;

            gl.glGenBuffers(1, bufferName, 0);
            gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferName[0]);
            // Two bytes per index, with the limit set to count by allocate, so exactly this
            // buffer's indices are uploaded.
            byteSize = shortBuffer.limit() * 2;
            gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, byteSize, shortBuffer,
                    GLES20.GL_STATIC_DRAW);
            shortBuffer = null;
        }

        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferName[0]);
        gl.glDrawElements(mode, count, GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbinding keeps later client-side index draws from reading this buffer.
        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public final void bind(GlState glState) {
        // Buffer names from another context are only forgotten, never deleted there.
        if (bufferName != null && bufferName[0] != 0) {
            GlState previousGlState =
                    GlState.fromContextId(contextId);
            if (previousGlState == glState && previousGlState != null) {
                GL11 gl = (GL11) previousGlState.getGl();
                gl.glDeleteBuffers(1, bufferName, 0);
            }
            bufferName[0] = 0;
            byteSize = 0;
        }
        contextId = GlState.getContextId(glState);
    }

    @Override
    public final int getMemorySize() {
        int bytes = 56;
        if (pool != null) bytes += pool.getAllocatedLength() * 2;
        else if (indices != null) bytes += 16 + indices.length * 2;
        return bytes;
    }

    @Override
    protected final void allocate(GlState glState) {
        if (glState.supportsVbo()) {
            // The scratch buffer is shared, so its limit is set to count below; glBufferData then
            // sizes the upload from that limit.
            shortBuffer = glState.getVboScratch().getShortBuffer();
            if (pool == null) {
                shortBuffer.put(indices, 0, count);
            } else {
                syncPool();
                pool.writeTo(shortBuffer);
            }
            ((Buffer) shortBuffer).limit(count);
            ((Buffer) shortBuffer).position(0);
            // Without RenderFlags.keepClientData the staged indices are freed; with it they stay
            // in memory.
            if (!RenderFlags.keepClientData) {
                if (pool != null) {
                    pool.release();
                    pool = null;
                }
                indices = null;
            }
        } else {
            super.allocate(glState);
        }
    }
}
