/*
 * Defines the LogSource constants, each pairing a numeric code with a location string, that the
 * NFC screen and tag handler pass to Logger.
 */
package com.welretix.tms.droid.tasker.nfc;

import app.format.LogSource;

public class NfcLogTags {

    public static final LogSource scanResumeTag = new LogSource(3100, "BarcodeScannerActivity.onResume");
    public static final LogSource writeTag = new LogSource(3101, "BarcodeScannerActivity.writeToNfc");
    public static final LogSource barcodeTag = new LogSource(3102, "BarcodeScannerActivity.onBarcodeScanned");
    public static final LogSource helperTag = new LogSource(3110, "NfcBarcodeTagActivityHelper.onNewTag");
}
