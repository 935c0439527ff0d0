package com.google.android.m4b.maps.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The state of one GL context, which the renderer (not part of this build) creates and hands to
 * its buffers: the GL handle, whether it has buffer objects, where client buffers come from, and a
 * scratch buffer for uploads. Each state gets an id, so a buffer can find the context that owns
 * its GL names.
 */
public final class GlState {
    private static final Map<Long, GlState> BY_ID = new HashMap<Long, GlState>();
    private static long lastId = 0;

    private final GL10 gl;
    private final boolean vbo;
    private final long id;
    private final BufferAllocator bufferAllocator = new BufferAllocator();
    private final VboScratch vboScratch;

    public GlState(GL10 gl, boolean supportsVbo, int scratchBytes) {
        this.gl = gl;
        this.vbo = supportsVbo;
        this.vboScratch = new VboScratch(scratchBytes);
        synchronized (BY_ID) {
            id = ++lastId;
            BY_ID.put(id, this);
        }
    }

    public GL10 getGl() {
        return gl;
    }

    public boolean supportsVbo() {
        return vbo;
    }

    public BufferAllocator getBufferAllocator() {
        return bufferAllocator;
    }

    public VboScratch getVboScratch() {
        return vboScratch;
    }

    public static long getContextId(GlState state) {
        return state == null ? 0 : state.id;
    }

    public static GlState fromContextId(long id) {
        synchronized (BY_ID) {
            return BY_ID.get(id);
        }
    }

    /**
     * Direct buffers in native order, which GL reads client arrays from.
     */
    public static final class BufferAllocator {
        public ByteBuffer allocate(int size) {
            return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
    }

    /**
     * One direct buffer that each upload to a buffer object fills and GL copies from; handed out
     * cleared.
     */
    public static final class VboScratch {
        private final ByteBuffer bytes;

        VboScratch(int size) {
            bytes = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }

        public ByteBuffer getByteBuffer() {
            bytes.clear();
            return bytes;
        }

        public ShortBuffer getShortBuffer() {
            bytes.clear();
            return bytes.asShortBuffer();
        }
    }
}
