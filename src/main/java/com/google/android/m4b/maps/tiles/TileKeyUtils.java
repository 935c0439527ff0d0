package com.google.android.m4b.maps.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Pair;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.an.bf;
import com.google.android.m4b.maps.tile.TileFilter;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class TileKeyUtils {
    private static final String TAG = "a";
    // levelOffsets[i] is the number of tiles on zoom levels 0..i, minus one
    private static final long[] levelOffsets;
    // number of bits needed to hold the largest level offset
    private static final int offsetBits;

    static {
        // Level L holds 4^L tiles, so offsets[0] = 0, offsets[1] = 4 and offsets[2] = 20: the last
        // global index on each level.
        long[] offsets = new long[22];
        long total = 0;
        for (int level = 0; level < 22; level++) {
            total += 1L << (level * 2);
            offsets[level] = total - 1;
        }
        levelOffsets = offsets;
        long largest = levelOffsets[21];
        // Bit length of the largest offset (about 5.86e12), which gives 43. Styled keys put the
        // style hash above these bits.
        if (largest >= 0) {
            long remaining = largest;
            int bits = 0;
            while (remaining != 0) {
                remaining >>= 1;
                bits++;
            }
            offsetBits = bits;
        } else {
            offsetBits = 64;
        }
    }

    private TileKeyUtils() {
    }

    // 64-bit fingerprint: CRC32 of the UTF-8 bytes in the high half, String.hashCode() in the low half
    public static long fingerprint(String str) {
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // The hash is masked to 32 bits so its sign extension cannot overwrite the CRC in the high
        // half.
        return (crc32.getValue() << 32) | (str.hashCode() & 4294967295L);
    }

    // Flips the bitmap vertically and swaps its red and blue channels, in place
    public static Bitmap flipVerticallyAndSwapRedBlue(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[] src = {0.0f, 0.0f, 0.0f, height, width, 0.0f, width, height};
        // Maps each corner to its vertically mirrored corner, e.g. (0,0) to (0,height). The color
        // matrix routes blue into red and red into blue, and keeps green and alpha.
        matrix.setPolyToPoly(src, 0, new float[]{0.0f, height, 0.0f, 0.0f, width, height, width, 0.0f}, 0, 4);
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The canvas writes into the passed bitmap, so a copy is drawn as the source. The bitmap
        // must be mutable.
        Bitmap copy = Bitmap.createBitmap(bitmap);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(copy, matrix, paint);
        return bitmap;
    }

    /*
     * Unstyled tiles pack zoom, x and y directly into a non-negative key; styled tiles
     * set the sign bit and combine the style hash with the tile's index across all levels.
     */
    public static Pair<Long, String> toTileKey(TileFilter tileFilter, ax tileCoord) {
        String styleName;
        ax filteredCoord = tileCoord.a(tileCoord.f().a(tileFilter));
        bf style = filteredCoord.f();
        long key;
        if (style.b()) {
            // Zoom takes 5 bits at 58 and x and y take 29 bits each, so the sign bit stays clear.
            // Example: zoom 3, x 2, y 5 gives (3<<58)|(2<<29)|5.
            key = ((long) (filteredCoord.b() & 31) << 58) | ((long) (filteredCoord.c() & 536870911) << 29) | (filteredCoord.d() & 536870911);
        } else {
            int zoom = filteredCoord.b();
            long levelOffset = zoom == 0 ? 0L : 1 + levelOffsets[zoom - 1];
            // Row-major index within the level plus the tiles on all lower levels. Example: zoom
            // 1, x 1, y 1 gives 1 + 2 + 1 = 4.
            long index = filteredCoord.c() + ((long) filteredCoord.d() << zoom) + levelOffset;
            // The sign bit marks a styled key. Only the hash's low 20 bits stay distinguishable
            // after shifting by 43.
            key = 0x8000000000000000L | ((long) style.hashCode() << offsetBits) | index;
        }
        bf keyStyle = filteredCoord.f();
        if (keyStyle.b()) {
            styleName = null;
        } else {
            styleName = String.valueOf(keyStyle);
        }
        return new Pair<>(Long.valueOf(key), styleName);
    }

    /**
     * Only unstyled keys decode. Any negative (styled) key returns null.
     */
    public static ax fromTileKey(long key) {
        if (key < 0) {
            return null;
        }
        return new ax((int) ((key >> 58) & 31), (int) ((key >> 29) & 536870911), (int) (key & 536870911));
    }
}
