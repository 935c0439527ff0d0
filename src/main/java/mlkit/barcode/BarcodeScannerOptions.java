/*
 * Immutable scanner settings: a bitmask of barcode formats plus an optional executor, created
 * through Builder. Options are compared by value, so two sets with the same formats and equal
 * executors are equal and hash alike.
 */
package mlkit.barcode;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public  class BarcodeScannerOptions {

    private final int formats;
    @Nullable
    private final Executor executor;
    BarcodeScannerOptions(int formats, Executor executor, BarcodeScannerRegistrar registrar) {
        this.formats = formats;
        this.executor = executor;
    }

    public final int getFormats() {
        return this.formats;
    }

    @RecentlyNullable
    public final Executor getExecutor() {
        return this.executor;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof BarcodeScannerOptions)) {
            return false;
        } else {
            BarcodeScannerOptions that = (BarcodeScannerOptions) other;
            return this.formats == that.formats && Objects.equal(this.executor, that.executor);
        }
    }

    @Override
    public int hashCode() {
        // Boxes formats and combines it with the executor, matching equals so that equal options
        // share a hash.
        return Objects.hashCode(new Object[]{this.formats, this.executor});
    }

    public static  class Builder {
        private int formats;
        @Nullable
        private Executor executor;

        public Builder() {
            // 0 means no format bits are set until setBarcodeFormats is called.
            this.formats = 0;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(this.formats, this.executor, null);
        }

        public Builder setBarcodeFormats(int format, @RecentlyNonNull int... moreFormats) {
            // This is an assignment, not an OR, so each call replaces earlier formats:
            // setBarcodeFormats(1, 2, 4) gives 7, and a later setBarcodeFormats(8) leaves 8.
            this.formats = format;
            if (moreFormats != null) {
                int length = moreFormats.length;
                for (int i = 0; i < length; ++i) {
                    this.formats |= moreFormats[i];
                }
            }
            return this;
        }
    }
}
