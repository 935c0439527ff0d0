/*
 * Adapts a ColorBuffer to ByteChunkConsumer, so pool.writeTo passes each chunk to writeBytes,
 * which appends it to the buffer's ByteBuffer.
 */
package com.google.android.m4b.maps.buffer;

import com.google.android.m4b.maps.pool.ByteChunkConsumer;

final class ColorBufferWriter implements ByteChunkConsumer {
    private final ColorBuffer buffer;

    ColorBufferWriter(ColorBuffer colorBuffer) {
        buffer = colorBuffer;
    }

    @Override
    public final void accept(byte[] source, int bytes) {
        buffer.writeBytes(source, bytes);
    }
}
