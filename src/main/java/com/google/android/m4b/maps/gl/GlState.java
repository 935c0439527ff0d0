package com.google.android.m4b.maps.gl;

import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.buffer.TexCoordBuffer;
import com.google.android.m4b.maps.buffer.VertexBuffer;
import com.google.android.m4b.maps.stroke.FrameClock;
import com.google.android.m4b.maps.stroke.GlContext;

/**
 * The state of one GL context, which the renderer (not part of this build) creates and hands to
 * its buffers: the GL handle, whether it has buffer objects, where client buffers come from, and a
 * scratch buffer for uploads. Each state gets an id, so a buffer can find the context that owns
 * its GL names.
 */
public final class GlState extends GlContext implements FrameClock {
    /**
     * Weak references keep this registry from holding a dropped state alive. The map and lastId
     * are only touched while holding the BY_ID lock.
     */
    private static final Map<Long, WeakReference<GlState>> BY_ID =
            new HashMap<Long, WeakReference<GlState>>();
    private static long lastId = 0;

    private final GL10 gl;
    private final boolean vbo;
    private final long id;
    private final BufferAllocator bufferAllocator = new BufferAllocator();
    private final VboScratch vboScratch;
    /** The texturing set-ups that labels switch between before they draw. */
    public final Texturing quadTexturing = new Texturing();
    public final Texturing meshTexturing = new Texturing();
    /** The shared quad that texture labels draw their bitmaps on. */
    public final VertexBuffer vertexBuffer = new VertexBuffer(2);
    public final TexCoordBuffer texCoordBuffer = new TexCoordBuffer();
    private boolean frameRequested;

    public GlState(GL10 gl, boolean supportsVbo, int scratchBytes) {
        super(gl);
        this.gl = gl;
        this.vbo = supportsVbo;
        this.vboScratch = new VboScratch(scratchBytes);
        synchronized (BY_ID) {
            // Ids start at 1, so 0 never names a live state and can stand for "no context".
            id = ++lastId;
            // Entries whose state was collected are pruned on each construction, so the map does
            // not grow with dead contexts.
            for (Iterator<WeakReference<GlState>> it = BY_ID.values().iterator(); it.hasNext();) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            BY_ID.put(id, new WeakReference<GlState>(this));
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

    @Override
    public long getTime() {
        // This is the animation clock, not wall-clock time, so frame times do not jump when the
        // system clock is set.
        return AnimationUtils.currentAnimationTimeMillis();
    }

    @Override
    public void requestFrame() {
        frameRequested = true;
    }

    /** Sets up GL for drawing a textured quad; the renderer that does this is not part of this build. */
    public void beginTexturedDraw() {
    }

    /** Whether the frame still has room for work of the given cost; with no frame budget kept, always. */
    public boolean hasBudget(int cost) {
        return true;
    }

    /** Puts the GL draw state back to its defaults before a label draws. */
    public void resetDrawState() {
        // glColor4x takes 16.16 fixed point, so 0x10000 is 1.0 per channel, which is opaque white.
        gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
    }

    public static long getContextId(GlState state) {
        // A null state maps to 0, which no state ever gets as its id.
        return state == null ? 0 : state.id;
    }

    public static GlState fromContextId(long id) {
        synchronized (BY_ID) {
            WeakReference<GlState> ref = BY_ID.get(id);
            // A present entry can still yield null once its state has been collected.
            return ref == null ? null : ref.get();
        }
    }

    /** A texturing set-up; the renderer that configures GL for it is not part of this build. */
    public static final class Texturing {
        public void apply(GlState state) {
        }

        public void applyWithTexCoords(GlState state) {
        }
    }

    /**
     * Direct buffers in native order, which GL reads client arrays from.
     */
    public static final class BufferAllocator {
        public ByteBuffer allocate(int size) {
            // The buffer is direct so GL can read it from native memory. Native byte order makes
            // multi-byte values read back as written.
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
            // clear only resets position and limit, so the bytes of the previous upload remain
            // until they are overwritten.
            bytes.clear();
            return bytes;
        }

        public ShortBuffer getShortBuffer() {
            bytes.clear();
            // Each call makes a new view over the same memory. Two callers therefore share one
            // buffer, and 1024 bytes give 512 shorts.
            return bytes.asShortBuffer();
        }
    }
}
