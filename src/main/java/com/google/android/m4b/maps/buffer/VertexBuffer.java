package com.google.android.m4b.maps.buffer;

import android.opengl.GLES20;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gl.GlState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL11;

/**
 * Interleaved vertices in one GL buffer: three floats for position, optionally followed by two
 * texture floats.
 */
public class VertexBuffer {
    private ByteBuffer data;
    private final int[] bufferName = new int[1];
    private int vertexCount;
    private boolean dirty = false;
    private final boolean hasTexCoords;
    private int stride;

    public VertexBuffer(int fields) {
        // Bit 8 marks vertices that carry texture coordinates.
        this.hasTexCoords = (fields & 8) != 0;
        // 12 bytes for x, y, z; 20 with the texture pair at byte offset 12.
        this.stride = 12;
        if (hasTexCoords) stride += 8;
    }

    public final int getVertexCount() {
        return vertexCount;
    }

    public final void bind(GlState glState) {
        GL11 gl = (GL11) glState.getGl();
        if (bufferName[0] == 0) {
            gl = (GL11) glState.getGl();
            gl.glGenBuffers(1, bufferName, 0);
            gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferName[0]);
        } else {
            gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferName[0]);
        }
        // Uploads again only after setData or addVertex. Rewinding lets GL read from the start,
        // and the whole capacity is sent.
        if (dirty) {
            ((Buffer) data).rewind();
            gl.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity(), data, GL11.GL_STATIC_DRAW);
            dirty = false;
        }
        gl.glVertexPointer(3, GLES20.GL_FLOAT, stride, 0);
        if (hasTexCoords) gl.glTexCoordPointer(2, GLES20.GL_FLOAT, stride, 12);
        gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void setData(ByteBuffer data) {
        this.data = data;
        this.dirty = true;
        // Vertex count comes from capacity: 200 bytes at stride 20 gives 10, and leftover bytes
        // are ignored.
        this.vertexCount = data.capacity() / stride;
    }

    /**
     * Makes room for vertexCount more vertices beyond those already added.
     */
    public final void reserve(int vertexCount) {
        int needed = (this.vertexCount + vertexCount) * stride;
        if (data == null || data.capacity() < needed) {
            ByteBuffer grown = ByteBuffer.allocateDirect(needed).order(ByteOrder.nativeOrder());
            if (data != null) {
                ((Buffer) data).position(0).limit(this.vertexCount * stride);
                grown.put(data);
            }
            data = grown;
        }
    }

    /**
     * Adds a vertex after those already added and returns its index; a texture pair, when the
     * vertices carry one, is left at 0.
     */
    public final int addVertex(float x, float y, float z) {
        reserve(1);
        ((Buffer) data).position(vertexCount * stride);
        data.putFloat(x).putFloat(y).putFloat(z);
        dirty = true;
        return vertexCount++;
    }

    /**
     * Adds a vertex whose x and y are in units of unitSize.
     */
    public final int addVertex(float x, float y, float z, float unitSize) {
        return addVertex(x / unitSize, y / unitSize, z);
    }

    public final int addVertex(Point2 point, int unitSize) {
        return addVertex(point.getX(), point.getY(), 0.0f, unitSize);
    }

    public void releaseData(GlState glState) {
        deleteBuffer(glState);
        data = null;
        dirty = false;
    }

    public final void release(GlState glState) {
        deleteBuffer(glState);
    }

    public final void deleteBuffer(GlState glState) {
        if (bufferName[0] != 0) {
            // With a null glState the name is forgotten without any GL call.
            if (glState != null) {
                GL11 gl = (GL11) glState.getGl();
                gl.glDeleteBuffers(1, bufferName, 0);
            }
            bufferName[0] = 0;
            // Only position and limit are reset; the bytes stay.
            if (data != null) {
                ((Buffer) data).clear();
                dirty = true;
            }
        }
    }
}
