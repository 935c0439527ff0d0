/*
 * Drives a single device camera through a SurfaceView preview, from opening the camera to saving a
 * captured JPEG. initPreview adds the surface, and its callback opens the camera, applies quality,
 * picture size, focus and scene settings, sizes and starts the preview, and releases the camera
 * when the surface goes away. While the preview runs, an orientation listener keeps the picture
 * rotation in step with the device. captureWithFocus optionally autofocuses, then takes the
 * picture; the picture callback checks free space, writes the file, fixes EXIF rotation and
 * reports success or error to a CaptureListener. The capturing and previewing flags are shared by
 * all of these paths and gate rotation updates and preview start/stop.
 */
package app.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TableLayout;

import app.format.Logger;
import app.format.NumberFormats;
import app.res.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraController {

  private OrientationEventListener orientationListener;
  /**
   * Last rotation pushed to the camera; -1 matches no computed value, so the first orientation
   * event always applies one.
   */
  private int lastRotation = -1;
  /**
   * True from takePicture until the save result is reported; updateRotation does nothing while it
   * is set.
   */
  private boolean capturing = false;
  private boolean previewing = false;

  /**
   * Requested picture size, read when the surface is created and used to warn when a captured
   * picture is larger.
   */
  private int pictureWidth;
  private int pictureHeight;
  
  private ViewGroup container;
  private boolean previewAttached;
  
  private Camera camera;
  
  /**
   * JPEG quality used both for the camera and for re-encoding a rotated file.
   */
  private int jpegQuality;
  
  private Context context;

  private CaptureListener listener;

  /**
   * Opens the camera when the surface exists, configures the preview when its size is known, and
   * releases the camera when it is destroyed.
   */
  private class SurfaceCallback implements SurfaceHolder.Callback {

    /**
     * The quality and picture size come from the setters, so setJpegQuality, setPictureWidth and
     * setPictureHeight must be called before the surface is created.
     */
    @SuppressWarnings("deprecation")
    public void surfaceCreated(SurfaceHolder holder) {
      // Open the camera and apply the picture parameters.
      camera = Camera.open();
      
      // All settings are collected on one Parameters object and sent in a single applyParameters
      // call at the end.
      Parameters p = camera.getParameters();
      p.setJpegQuality(jpegQuality);
      
      // Only used for the debug listing of supported picture sizes.
      List<Camera.Size> supportedSizes = camera.getParameters().getSupportedPictureSizes();
      p.setPictureSize(pictureWidth, pictureHeight);

      // Set autofocus mode to auto or macro if any.
      List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
      if (supportedFocusModes != null) {
        // Macro focus is preferred over plain auto focus; with neither, the device default stays.
        if (supportedFocusModes.contains(Parameters.FOCUS_MODE_MACRO))
          p.setFocusMode(Parameters.FOCUS_MODE_MACRO);
        else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO))
          p.setFocusMode(Parameters.FOCUS_MODE_AUTO);
      }
      
      // Scene mode
      List<String> supportedSceneModes = p.getSupportedSceneModes();
      if (supportedSceneModes != null) {
        // Steady-photo scene mode is chosen when the device lists it.
        if (supportedSceneModes.contains(Parameters.SCENE_MODE_STEADYPHOTO))
          p.setSceneMode(Parameters.SCENE_MODE_STEADYPHOTO);
        else
          supportedSceneModes.contains(Parameters.SCENE_MODE_AUTO);
      }
      
      if (Logger.isDebugEnabled()) {
        int pictW = p.getPictureSize().width;
        int pictH = p.getPictureSize().height;
        int q = p.getJpegQuality();
        String focusMode = p.getFocusMode();
        String sceneMode = p.getSceneMode();
        Logger.debug(LogTags.surfaceCreatedError, 
          "CAMERA_PARAMS [" +
          "PICT_SIZE=" + pictW + "x" + pictH +
          ",JPEG_Q=" + q + 
          ",FOCUS_MODE=" + focusMode +
          ",SCENE_MODE=" + sceneMode + "]");
        
        StringBuilder sceneModesTxt = new StringBuilder("SCENE_MODES: ");
        // Each mode is followed by a comma, and the trailing one is removed after the loop.
        if (supportedSceneModes != null && supportedSceneModes.size() > 0) {
          for (int i = 0; i < supportedSceneModes.size(); i++) {
            sceneModesTxt.append(supportedSceneModes.get(i));
            sceneModesTxt.append(",");
          }
          sceneModesTxt.deleteCharAt(sceneModesTxt.length() - 1);
        } else {
          sceneModesTxt.append("N/A");
        }
        Logger.debug(LogTags.surfaceCreatedError, sceneModesTxt.toString());
        
        
        StringBuilder sizesTxt = new StringBuilder("PICTURE_SIZES: ");

        if (supportedSizes != null) {
          for (int i = 0; i < supportedSizes.size(); i++) {
            Camera.Size s = supportedSizes.get(i);
            sizesTxt.append(s.width);
            sizesTxt.append("x");
            sizesTxt.append(s.height);
            sizesTxt.append(",");
          }
          sizesTxt.deleteCharAt(sizesTxt.length() - 1);
        } else {
          sizesTxt.append("N/A");
        }
        Logger.debug(LogTags.surfaceCreatedError, sizesTxt.toString());
      }
      
      applyParameters(p);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
      // Nothing to release when the camera was never opened or was already released.
      if (camera == null) return;
      
      // The preview is stopped before release so the previewing flag and the orientation listener
      // are reset too.
      stopPreview();
      camera.release();
      // Nulled so later surfaceChanged calls return early instead of using a released camera.
      camera = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // The camera may already be released.
      if (camera == null) return;
      
      // Stop the view first.
      stopPreview();
      
      // Set the camera orientation and parameters.
      int rotation = 90; // portrait
      // The display is always rotated 90 degrees, so the preview is laid out for portrait.
      camera.setDisplayOrientation(rotation);
      Logger.trace(LogTags.surfaceChangedError, "Set display orientation to " + rotation);
      
      Camera.Parameters parameters = camera.getParameters();
      // When no supported size fits the surface, the camera keeps its current preview size.
      Size bestSize = chooseBestPreviewSize(width, height);

      if (bestSize != null) {
        parameters.setPreviewSize(bestSize.width, bestSize.height);
      }
      applyParameters(parameters);

      try {
        // A surface that cannot be attached ends the setup with an unchecked exception after
        // logging.
        camera.setPreviewDisplay(holder);
      } catch (IOException e) {
        String msg = "Unable to set camera preview display to " + holder;
        Logger.error(LogTags.surfaceChangedError, msg, e);
        throw new RuntimeException(msg, e);
      }
      // Start the preview.
      startPreview();
    }
  };

  /**
   * Feeds device orientation at UI sensor rate into updateRotation while the preview runs.
   */
  private class OrientationHandler extends OrientationEventListener {
    private OrientationHandler() {
      super(context, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onOrientationChanged(int orientation) {
      // -1 is the listener's unknown orientation, reported for example when the device lies flat,
      // and is ignored.
      if (orientation != -1)
        updateRotation(orientation);
    }
  }

  /**
   * Handles the JPEG bytes of one capture, saving them to the given file and reporting the
   * outcome.
   */
  private class PictureHandler implements PictureCallback {
    private File file;
    private StorageType storage;

    private PictureHandler(File file, StorageType storage) {
      this.file = file;
      this.storage = storage;
    }

    public void onPictureTaken(byte[] image, Camera camera) {
      try {
        
        // On this one device model the preview is stopped explicitly through the camera; the
        // previewing flag was already cleared by takePicture.
        if (Build.MODEL.equals("GT-I9300")) {
          Logger.debug(LogTags.pictureTakenError, "Manual stopPreview call for " + Build.MODEL);
          CameraController.this.camera.stopPreview();      
        }
        
        long availBytes = StorageUtils.getAvailableSpace(storage);
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With bounds-only decoding the decoder allocates no pixels, returns null and fills
        // outWidth and outHeight, so the size check below uses those.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
        
        if (bmp != null) {
          if (bmp.getHeight() > pictureHeight || bmp.getWidth() > pictureWidth) {
            Logger.warn(LogTags.pictureTakenError, "Picture size is larger than required: " +
                bmp.getWidth() + "x" + bmp.getHeight());
          }
        } else {
          if (opts.outHeight > pictureHeight || opts.outWidth > pictureWidth) {
            Logger.warn(LogTags.pictureTakenError, "Picture size is larger than required (opts): " + opts.outWidth + "x" + opts.outHeight);
          }
        }
        
        // The check compares free space with the compressed JPEG size; for example 2 MB free and a
        // 3 MB image raise an IOException with a localized message.
        if (availBytes < image.length) {
          String msg = "";
          // Internal storage gets a fixed message; for external storage the needed size, formatted
          // by formatBytes, is inserted into the message.
          if (storage == StorageType.INTERNAL) {
            msg = context.getResources().getString(StringIds.utils_insufficientInternalMemory_error);
          } else {
            String fileLenTxt = NumberFormats.formatBytes(image.length,1, true);
            msg = context.getResources().getString(
                StringIds.utils_insufficientExternalMemory_error, fileLenTxt);
          }

          throw new IOException(msg);
        }

        saveImage(image, file);
        notifyPictureSaved();
      } catch (IOException e) {
        Logger.warn(LogTags.pictureTakenError, e);
        notifyError(e.getMessage());
      } catch (Exception e) {
        // In case any non IO exceptions occur during capturing,
        // prevent exception from being thrown - log and notify user instead.
        Logger.error(LogTags.pictureTakenError, e);
        notifyError(e.getMessage());
      }

    }
  }

  /**
   * Takes the picture once focus succeeds; on failure no picture is taken and the capturing flag
   * is cleared.
   */
  private class AutoFocusHandler implements AutoFocusCallback {
    private File file;
    private StorageType storage;

    private AutoFocusHandler(File file, StorageType storage) {
      this.file = file;
      this.storage = storage;
    }

    public void onAutoFocus(boolean success, Camera camera) {
      if (success)
        takePicture(file, storage);
      else
        capturing = false;
    }
  };

  public interface CaptureListener {
    void onPictureSaved();
    void onError(String text);
  }

  /**
   * The context for resources and the orientation listener is taken from the container.
   */
  public CameraController(CaptureListener listener, ViewGroup container) {
    this.listener = listener;
    this.context = container.getContext();
    this.container = container;
  }

  private void swapSize(Camera.Size s) {
    int tmp = s.width;
    s.width = s.height;
    s.height = tmp;
  }

  /**
   * Picks the supported preview size with the largest area that fits inside the surface. In
   * portrait, landscape sizes are swapped in place before the fit test, and a chosen size is
   * swapped again before it is kept. Example: for a 720x1280 surface, 1920x1080 becomes 1080x1920
   * and fails the width test, while 640x480 becomes 480x640, fits, and is kept as 640x480.
   */
  private Camera.Size chooseBestPreviewSize(int width, int height) {
    Parameters params = camera.getParameters();
    boolean doSwapSize = false;
    boolean isPortrait = width < height;

    Camera.Size bestSize = null;

    for (Camera.Size availSize : params.getSupportedPreviewSizes()) {
      if (isPortrait && availSize.width > availSize.height) {
        swapSize(availSize);
        doSwapSize = true;
      }

      if (availSize.width <= width && availSize.height <= height) {
        if (bestSize == null) {
          bestSize = availSize;
          if (doSwapSize)
            swapSize(availSize);
        } else if (availSize.width * availSize.height > bestSize.width * bestSize.height) {
          bestSize = availSize;
          if (doSwapSize)
            swapSize(availSize);
        }
      }
    }
    return bestSize;
  }

  /**
   * Changes zoom by one step, doing nothing without a camera, without zoom support, or at either
   * end of the range (0 or getMaxZoom).
   */
  private void zoomBy(int step) {
    if (camera == null) return;
    
    Parameters params = camera.getParameters();
    if (!params.isZoomSupported()) return;
    
    int zoom = params.getZoom();

    if (step < 0 && zoom <= 0)
      return;
    
    if (step > 0 && zoom >= params.getMaxZoom())
      return;

    // Smooth zoom is driven by the camera itself; otherwise the zoom value is set and applied
    // directly.
    if (params.isSmoothZoomSupported()) {
      camera.startSmoothZoom(zoom + step);
    } else {
      params.setZoom(zoom + step);
      applyParameters(params);
    }
  }

  public void zoomIn() {
    zoomBy(1);
  }

  public void zoomOut() {
    zoomBy(-1);
  }
  
  
  /**
   * Write failures are logged and rethrown unchecked, so the EXIF rotation step runs only on a
   * fully written file.
   */
  private void saveImage(byte[] image, File file) {
    try {
      OutputStream out = new FileOutputStream(file);
      out.write(image);
      out.close();
      
      Logger.trace(LogTags.saveImageError, "Image captured to " + file + " size:" + file.length());
    } catch (IOException e) {
      Logger.error(LogTags.saveImageError, "Error saving captured image to " + file, e);
      throw new RuntimeException("Error saving captured image to " + file, e);
    }

    // The EXIF rotation is read only after the file is fully written; a rotation above 0
    // re-encodes the file upright. Rotation errors are only logged, so the unrotated file stays.
    int rotation = 0;
    try {
      rotation = CameraUtils.readExifRotation(file);
      
      if (rotation > 0) {
        CameraUtils.rotateImageFile(file, rotation, jpegQuality);
        Logger.trace(LogTags.saveImageError, "Image " + file + " rotated for " + rotation + " deg, size:" + file.length());
      }
      
    } catch (IOException e) {
      Logger.error(LogTags.saveImageError, "Error rotating image " + file + " for " + rotation + " deg", e);
    }
  }

  /**
   * Sets capturing so sensor changes cannot alter the rotation mid-capture; the camera stops its
   * preview when taking a picture, so previewing is cleared to match.
   */
  private void takePicture(File file, StorageType storage) {
    capturing = true;
    previewing = false;
    orientationListener.disable();
    // Only the JPEG callback is given; shutter and raw callbacks are null.
    camera.takePicture(null, null, new PictureHandler(file, storage));
  }

  /**
   * Autofocuses first when auto or macro focus is supported, otherwise captures at once; if the
   * parameters cannot be read, the capture also goes ahead without focusing.
   */
  public void captureWithFocus(final File file, StorageType storage) {
    List<String> supportedFocusModes = null;
    
    try {
      supportedFocusModes = camera.getParameters().getSupportedFocusModes();
    } catch (Exception e) {
      
      Logger.warn(LogTags.captureError, "Failed to obtain camera parameters: " + e.getMessage());
    }

    if (supportedFocusModes != null &&
        (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO) ||
            supportedFocusModes.contains(Parameters.FOCUS_MODE_MACRO))) {
      camera.autoFocus(new AutoFocusHandler(file, storage));
    } else {
      takePicture(file, storage);
    }
  }

  public int getPictureWidth() {
    return pictureWidth;
  }

  public boolean isCapturing() {
    return capturing;
  }
  
  public boolean isPreviewing() {
    return previewing;
  }

  /**
   * Maps a device orientation in degrees to the picture rotation, rounding to the nearest quarter
   * turn and adding 90 for portrait. Example: 100 gives (145/90)*90 = 90, plus 90 = 180; 350 gives
   * 360 + 90 = 450, mod 360 = 90.
   */
  protected void updateRotation(int orientation) {
    if (capturing) return;
    
    // Round to the nearest quarter turn and add 90 degrees for the portrait display.
    int rotation = ((orientation + 45) / 90 * 90 + 90) % 360;

    // The camera is updated only when the rounded rotation changes, not on every sensor event.
    if (lastRotation != rotation) {
      lastRotation = rotation;

      Camera.Parameters params = camera.getParameters();
      params.setRotation(rotation);
      applyParameters(params);
      
      Logger.trace(LogTags.orientationChangedError, "Set camera rotation to " + rotation);
    }
  }

  /**
   * The capturing flag is cleared before the listener is called, so the listener may start a new
   * capture.
   */
  protected void notifyError(String text) {
    capturing = false;
    listener.onError(text);
  }

  protected void notifyPictureSaved() {
    capturing = false;
    listener.onPictureSaved();
  }

  public void initPreview() {
    // Guards against adding a second SurfaceView; the surface callbacks then drive camera open,
    // preview and release.
    if (!previewAttached) {
      previewAttached = true;

      SurfaceView surface = new SurfaceView(container.getContext());
      surface.setLayoutParams(new TableLayout.LayoutParams(
          TableLayout.LayoutParams.MATCH_PARENT,
          TableLayout.LayoutParams.MATCH_PARENT));
      container.addView(surface);
      SurfaceHolder holder = surface.getHolder();
      holder.addCallback(new SurfaceCallback());
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  public void setJpegQuality(int jpegQuality) {
    this.jpegQuality = jpegQuality;
  }
  
  /**
   * Returns true only when this call started the preview. The orientation listener is created on
   * first use and runs only while the preview is on.
   */
  public boolean startPreview() {
    // Start preview:
    
    if (!previewing) {
      if (orientationListener == null)
        orientationListener = new OrientationHandler();

      orientationListener.enable();
      Logger.trace(LogTags.previewStartError, "Starting preview");
      camera.startPreview();
      previewing = true;
      
      return true;
    }
    Logger.trace(LogTags.previewStartError, "Preview already started");
    return false;
  }
  
  /**
   * Returns true only when this call stopped the preview; the orientation listener is turned off
   * with it.
   */
  public boolean stopPreview() {
    // Stop preview:
    
    if (previewing) {
      orientationListener.disable();
      Logger.trace(LogTags.previewStopError, "Stopping preview");
      camera.stopPreview();
      previewing = false;
      
      return true;
    }
    Logger.trace(LogTags.previewStopError, "Preview already stopped");
    return false;
  }

  /**
   * Rejected parameters throw a RuntimeException, which is logged with the flattened parameters
   * and not rethrown, so the caller carries on.
   */
  private void applyParameters(Camera.Parameters params) {
    try {
      camera.setParameters(params);
    } catch (RuntimeException e) {
      Logger.error(LogTags.setParametersError, "Error setting camera parameters " + params.flatten(), e);
    }
  }

  public void setPictureWidth(int width) {
    this.pictureWidth = width;
  }

  public void setPictureHeight(int height) {
    this.pictureHeight = height;
  }
}
