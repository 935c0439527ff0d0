/*
 * Scans barcodes in camera frames. Only a code whose box falls inside the overlay's target band,
 * and that gives the same value in two detections in a row, is returned as the "SCAN_RESULT" extra
 * with RESULT_OK. Only one frame is processed at a time: handleFrame blocks the analysis thread
 * until the scanner task completes or 2 seconds pass, and the task's listeners reset the done
 * flag. destroy wakes any waiting thread before it closes and clears the scanner.
 */
package utils.mobile.integrations.camera.layers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

import mlkit.barcode.BarcodeScanner;
import mlkit.barcode.BarcodeScannerOptions;
import mlkit.barcode.BarcodeScanning;
import mlkit.barcode.BarcodeWrapper;

import utils.mobile.integrations.camera.CameraHost;
import utils.mobile.integrations.camera.layers.barcode.overlay.OverlayView;

public class BarcodeLayer extends BaseLayer {

    private OverlayView overlay;

    private BarcodeScanner detector;

    /**
     * True while a frame is being processed, and stays true once a result has been returned, so
     * later frames are skipped.
     */
    private boolean done;
    private boolean found;

    private float               lastWidth, lastHeight;
    /**
     * Rotation of the frames, in degrees. It is read from the frame whenever the frame width
     * changes.
     */
    private int                     rotation = -1;
    /**
     * Value from the previous accepted detection, used to require two matching reads.
     */
    private String              lastValue;

    /**
     * Maps a box from image pixels to overlay pixels. At 90 or 270 degrees the image axes are
     * swapped. Example: a 1920x1080 frame at 90 degrees on a 1080x2340 overlay gives widthRatio
     * 1080/1080 = 1 and heightRatio 2340/1920 = 1.21875, so top 400 becomes 487.
     */
    private void scaleRect(Rect rect, float width, float height, int rotation)
    {
        float widthRatio, heightRatio;

        if (rotation == 0 || rotation == 180) {
            widthRatio  = (float) overlay.getWidth() / width;
            heightRatio = (float) overlay.getHeight() / height;

        } else {
            widthRatio  = (float) overlay.getWidth() / height;
            heightRatio = (float) overlay.getHeight() / width;
        }

        rect.left   = (int) (rect.left * widthRatio);
        rect.top    = (int) (rect.top * heightRatio);
        rect.right  = (int) (rect.right * widthRatio);
        rect.bottom = (int) (rect.bottom * heightRatio);
    }

    private void returnResult(final String value)
    {
        Intent intent = new Intent();

        intent.putExtra("SCAN_RESULT", value);

        host.finishWithResult(Activity.RESULT_OK, intent);
    }

    @Override
    public Size getPreviewSize()
    {
        return new Size(1080, 1920);
    }

    @Override
    public boolean handleFrame(ImageProxy frame)
    {
        // Skips the frame while another is still being processed or after a result was found. It
        // returns false so the later layers still get the frame.
        if (done) {
            return false;
        }


        done = true;

        Image mediaImage = frame.getImage();
        InputImage image;

        // lastWidth starts at 0, so the first frame always records the size and rotation. After
        // that they are re-read only when the width changes.
        if (((int) lastWidth) != frame.getWidth()) {
            lastWidth  = frame.getWidth();
            lastHeight = frame.getHeight();
            rotation = frame.getImageInfo().getRotationDegrees();
        }

        // Builds the input from the frame's media image, so the frame must stay open until the
        // scanner has finished.
        image = InputImage.fromMediaImage(mediaImage, rotation);

        Task<List<BarcodeWrapper>> result = detector.process(image);

        result.addOnSuccessListener(list -> {
            if (list.size() > 0) {
                for (BarcodeWrapper barcode : list) {
                    Rect rect = barcode.getBoundingBox();

                    scaleRect(rect, lastWidth, lastHeight, rotation);

                    if (overlay.isInsideFrame(rect)) {
                        String value = barcode.getRawValue();

                        // A value is accepted only once it was read in two frames in a row
                        if (lastValue != null && lastValue.equals(value)) {
                            returnResult(value);

                            found = true;
                        } else {
                            lastValue = value;
                        }

                        // Only the first box inside the frame is considered in each detection.
                        return;
                    }
                }

                // No box was inside the frame, so a pending first read is dropped. An empty result
                // list keeps lastValue.
                lastValue = null;
            }
        });

        result.addOnCompleteListener((task) -> {
            // Lets the next frame through unless a result was found.
            done = found;

            // Takes a local copy because destroy can set detector to null at the same time.
            BarcodeScanner lock = detector;

            if (lock != null) {
                synchronized (lock) {
                    if (detector != null) {
                        detector.notifyAll();
                    }
                }
            }
        });

        // Hold the frame until the detector has finished with it
        BarcodeScanner lock = detector;

        if (lock != null) {
            synchronized (lock) {
                if (detector != null) {
                    try {
                        // Gives up after 2 seconds even if the task has not completed, so analysis
                        // cannot stall forever.
                        detector.wait(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        // Never consumes the frame.
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Wakes a thread waiting in handleFrame before the scanner is closed and cleared.
        synchronized (detector) {
            detector.notifyAll();

            detector.close();
            detector = null;
        }
    }

    @Override
    public void attach(CameraHost host) {
        super.attach(host);

        BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();

        // Barcode format flags to detect
        builder.setBarcodeFormats(1, 2048, 256, 512, 1024, 2, 4, 64, 32);

        // The scanner must exist before handleFrame runs, and attach runs before the camera is
        // bound.
        detector = BarcodeScanning.getClient(builder.build());

        overlay = new OverlayView(host.getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Adds the overlay to the host's container, above the preview view.
        host.getOverlayContainer().addView(overlay);
    }

    @Override
    public int getZIndex()
    {
        return 1;
    }
}
