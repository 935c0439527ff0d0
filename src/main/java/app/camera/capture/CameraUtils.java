/*
 * Holds static camera and image helpers used around capture. readExifRotation turns a file's EXIF
 * orientation into a clockwise angle, and rotateImageFile re-encodes a JPEG turned by such an
 * angle, overwriting the same file. deviceSupportsZoom briefly opens the default camera to query
 * zoom support.
 */
package app.camera.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraUtils {
  
  /**
   * A missing orientation tag counts as undefined and gives 0; flipped or transposed orientations
   * fall to the default case and throw an unchecked exception.
   */
  public static int readExifRotation(File file) throws IOException {
    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
    String o = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
    int orientation = o == null ? ExifInterface.ORIENTATION_UNDEFINED : Integer.parseInt(o);
    int rotation = 0;

    // Clockwise angle
    switch (orientation) {
    case ExifInterface.ORIENTATION_NORMAL:
    case ExifInterface.ORIENTATION_UNDEFINED:
      rotation = 0;
      break;
    case ExifInterface.ORIENTATION_ROTATE_90:
      rotation = 90;
      break;
    case ExifInterface.ORIENTATION_ROTATE_180:
      rotation = 180;
      break;
    case ExifInterface.ORIENTATION_ROTATE_270:
      rotation = 270;
      break;
    default:
      throw new RuntimeException("Not supported orientation " + orientation);
    }
    
    return rotation;
  }
  
  /**
   * Opens and releases the default camera, so it must not be called while another part of the app
   * holds the camera open.
   */
  public static boolean deviceSupportsZoom() {
    Camera camera = Camera.open();
    boolean res = camera.getParameters().isZoomSupported();
    camera.release();
    return res;
  }
  
  /**
   * Clockwise angle.
   */
  public static void rotateImageFile(File file, int rotation, int jpegQuality) throws IOException { 
    // The whole image is decoded into memory, rotated by a matrix with filtering, then compressed
    // back over the original path at the given quality.
    Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);

    // Recreate the new Bitmap
    Bitmap dst = Bitmap.createBitmap(src,
        0,
        0,
        src.getWidth(),
        src.getHeight(),
        matrix, true);
    
    File newFile = new File(file.getAbsolutePath());
    OutputStream out = new FileOutputStream(newFile);

    if (!dst.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out))
      throw new RuntimeException("Error rotating image " + file);
    out.close();
  }
}
