package mlkit.barcode;

// Marker type taken by the package-private BarcodeScannerOptions constructor.
final class BarcodeScannerRegistrar {
}
