/*
 * Read-only view over a BarcodeSource that forwards the bounding box, raw value and value type,
 * and normalizes the format.
 */
package mlkit.barcode;

import android.graphics.Rect;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.vision.barcode.internal.BarcodeSource;

public class BarcodeWrapper {
    private final BarcodeSource delegate;

    public BarcodeWrapper(BarcodeSource delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @RecentlyNullable
    public Rect getBoundingBox() {
        return delegate.getBoundingBox();
    }

    @RecentlyNullable
    public String getRawValue() {
        return delegate.getRawValue();
    }

    public int getFormat() {
        int format =delegate.getFormat();
        // Out-of-range formats become -1: 0 and 8192 map to -1, while 1, 4096 and any negative
        // value pass through unchanged.
        if (format == 0 || format > 4096) {
            format = -1;
        }
        return format;
    }

    public int getValueType() {
        return delegate.getValueType();
    }
}
