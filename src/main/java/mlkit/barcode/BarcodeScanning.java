/*
 * getClient rejects null options with a NullPointerException carrying the message. It then gets
 * BarcodeScannerFactory from the MlKitContext instance and has it build a scanner from the
 * options.
 */
package mlkit.barcode;

import androidx.annotation.RecentlyNonNull;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerFactory;

public  class BarcodeScanning {

    public static BarcodeScanner getClient(@RecentlyNonNull BarcodeScannerOptions options) {
        Preconditions.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
        return MlKitContext.getInstance().get(BarcodeScannerFactory.class).create(options);
    }

}
