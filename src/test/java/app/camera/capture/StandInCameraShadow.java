package app.camera.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the camera device behind android.hardware.Camera (this host has none): focusing
 * always succeeds, and a picture is the image file that the system property "camera.image" names,
 * as a JPEG whose EXIF orientation is the rotation the parameters ask for, as a camera that leaves
 * the pixels unturned writes it.
 */
@Implements(Camera.class)
public class StandInCameraShadow extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        // The result is posted rather than called inline, so it arrives only when the test idles
        // the main looper.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        // The picture is built before posting, so a read failure throws in the caller of
        // takePicture. The parameters are read as they stand at the time of the shot.
        final byte[] picture = picture(camera.getParameters());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            // The raw callback is never called. The shutter callback runs before the jpeg
            // callback.
            if (jpeg != null) jpeg.onPictureTaken(picture, camera);
        });
    }

    private static byte[] picture(Camera.Parameters parameters) {
        try {
            // The file is read again on every shot. If it can't be decoded the bitmap is null, and
            // the failure is rethrown below with the path.
            Bitmap bitmap = BitmapFactory.decodeFile(System.getProperty("camera.image"));
            File file = File.createTempFile("picture", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, parameters.getJpegQuality(), out);
            }
            // The "rotation" parameter is a string. When it is absent it counts as 0. Any value
            // other than 90, 180 or 270 is written as normal orientation, and a non-number fails
            // in parseInt.
            String rotation = parameters.get("rotation");
            int degrees = rotation != null ? Integer.parseInt(rotation) : 0;
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(
                    degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : degrees == 270 ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_NORMAL));
            // saveAttributes rewrites the file, which is why the bytes are read only after it.
            exif.saveAttributes();
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.delete();
            return bytes;
        } catch (Exception e) {
            throw new IllegalStateException("The camera stand-in can't read " + System.getProperty("camera.image"), e);
        }
    }
}
