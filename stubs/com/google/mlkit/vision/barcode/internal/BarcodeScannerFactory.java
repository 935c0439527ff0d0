// Stand-in for ML Kit's internal barcode scanner factory (ML Kit needs native code that doesn't run on the JVM):
// the scanners it makes hand each image's luminance to the zxing decoder (com.google.zxing:core) and report the
// barcodes found, with ML Kit's format numbers and their boxes in upright image pixels.
package com.google.mlkit.vision.barcode.internal;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mlkit.barcode.BarcodeScanner;
import mlkit.barcode.BarcodeScannerOptions;
import mlkit.barcode.BarcodeWrapper;

public class BarcodeScannerFactory
{
    /** ML Kit's format numbers, bit by bit from 1 (CODE_128) to 4096 (AZTEC). */
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC
    };

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public BarcodeScanner create(BarcodeScannerOptions options)
    {
        return new ZxingScanner(options);
    }

    static int formatNumber(BarcodeFormat format)
    {
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                return 1 << i;
            }
        }

        return -1;
    }

    static int valueType(Result result)
    {
        // Never gives 12, ML Kit's driver licence type, which zxing does not parse.
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK:   return 1;
            case EMAIL_ADDRESS: return 2;
            case ISBN:          return 3;
            case TEL:           return 4;
            case PRODUCT:       return 5;
            case SMS:           return 6;
            case TEXT:          return 7;
            case URI:           return 8;
            case WIFI:          return 9;
            case GEO:           return 10;
            case CALENDAR:      return 11;
            default:            return 0;
        }
    }

    private static final class ZxingScanner implements BarcodeScanner
    {
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        private final Executor                    executor;

        private volatile boolean closed;

        ZxingScanner(BarcodeScannerOptions options)
        {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);

            for (int i = 0; i < FORMATS.length; i++) {
                // No format set means all formats.
                if (options.getFormats() == 0 || (options.getFormats() & (1 << i)) != 0) {
                    formats.add(FORMATS[i]);
                }
            }

            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            executor = options.getExecutor() != null ? options.getExecutor() : worker;
        }

        @Override
        public Task<List<BarcodeWrapper>> process(InputImage image)
        {
            if (closed) {
                // ML Kit fails a closed detector's task with an MlKitException, not
                // IllegalStateException.
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }

            // The luminance is copied now: the caller may close the image once the task is done.
            return Tasks.call(executor, () -> decode(uprightLuminance(image)));
        }

        private List<BarcodeWrapper> decode(PlanarYUVLuminanceSource source)
        {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);

            List<BarcodeWrapper> barcodes = new ArrayList<>();

            try {
                Result[] results = new GenericMultipleBarcodeReader(reader)
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);

                for (Result result : results) {
                    barcodes.add(new BarcodeWrapper(new BarcodeSource(box(result), result.getText(),
                                                                     formatNumber(result.getBarcodeFormat()),
                                                                     valueType(result))));
                }
            } catch (NotFoundException e) {
                // No barcode in this image.
            }

            return barcodes;
        }

        @Override
        public void close()
        {
            closed = true;
        }
    }

    private static Rect box(Result result)
    {
        ResultPoint[] points = result.getResultPoints();

        if (points == null || points.length == 0) {
            return null;
        }

        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;

        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }

            left   = Math.min(left, p.getX());
            top    = Math.min(top, p.getY());
            right  = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }

        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /** The Y plane of the image, turned by its rotation so that it is upright. */
    private static PlanarYUVLuminanceSource uprightLuminance(InputImage input)
    {
        Image image = input.getMediaImage();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();

        int width = image.getWidth(), height = image.getHeight();
        int rowStride = plane.getRowStride(), pixelStride = plane.getPixelStride();

        byte[] y = new byte[width * height];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * rowStride + col * pixelStride);
            }
        }

        int rotation = ((input.getRotationDegrees() % 360) + 360) % 360;

        if (rotation == 0) {
            return new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
        }

        boolean swap = rotation == 90 || rotation == 270;
        int outWidth = swap ? height : width, outHeight = swap ? width : height;

        byte[] out = new byte[y.length];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int x2, y2;

                if (rotation == 90) {
                    x2 = height - 1 - row;
                    y2 = col;
                } else if (rotation == 180) {
                    x2 = width - 1 - col;
                    y2 = height - 1 - row;
                } else {
                    x2 = row;
                    y2 = width - 1 - col;
                }

                out[y2 * outWidth + x2] = y[row * width + col];
            }
        }

        return new PlanarYUVLuminanceSource(out, outWidth, outHeight, 0, 0, outWidth, outHeight, false);
    }
}
