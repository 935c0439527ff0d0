package mlkit.barcode;

import androidx.annotation.RecentlyNonNull;

import c.b.e.a.c.i;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.vision.barcode.internal.e_2;

public  class BarcodeScanning {

    /**
     * Fails fast with this message on null options, before any client lookup.
     */
    public static BarcodeScanner getClient(@RecentlyNonNull BarcodeScannerOptions options) {
        Preconditions.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
        return i.c().a(e_2.class).a(options);
    }

}
