package app.camera.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.format.Logger;
import app.res.StringIds;

import com.welretix.droid.log.AndroidLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo capture as the flow's camera screen drives it: preview on a surface, focus, picture to a
 * file, turned upright by its EXIF rotation, refused when storage is short.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StandInCameraShadow.class)
public class CameraControllerTest {

    /**
     * Holds the scene picture and every photo a test writes, and is deleted after each test, so no
     * file carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private FrameLayout container;
    /**
     * Stays null until the listener reports a saved picture, so a null after the looper is idled
     * means no save was reported.
     */
    private String saved;
    /**
     * Stays null unless the controller reports an error through the listener.
     */
    private String error;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The logger is set up before any controller is built, at WARN level.
        AndroidLogger.init(activity.getApplication(), "test", Logger.WARN, "http://127.0.0.1:9/log", () -> null);
        container = new FrameLayout(activity);
        activity.setContentView(container);

        // A 40 x 20 landscape picture: red left half, blue right half.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                image.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
        File file = folder.newFile("scene.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red and blue halves survive exactly; PNG ignores the quality
            // value.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A JVM-wide property, so tearDown must clear it or it leaks into later tests in the same
        // run.
        System.setProperty("camera.image", file.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.image");
    }

    private CameraController startCamera() {
        CameraController controller = new CameraController(new CameraController.CaptureListener() {
            @Override
            public void onPictureSaved() {
                saved = "saved";
            }

            @Override
            public void onError(String text) {
                error = text;
            }
        }, container);
        // Matches the 40 x 20 scene, so the saved picture can be checked pixel by pixel.
        controller.setPictureWidth(40);
        controller.setPictureHeight(20);
        controller.setJpegQuality(95);
        controller.initPreview();

        // The window system hands the new surface to its holder's callbacks.
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Each callback gets surfaceCreated before surfaceChanged, the order the window system
        // uses, here for a 480 x 800 surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        // The surface change starts the preview.
        assertTrue(controller.isPreviewing());
        return controller;
    }

    @Test
    public void pictureIsFocusedSavedAndTurnedUpright() throws Exception {
        // Total, free and available blocks are all 1000, so the storage check passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        CameraController controller = startCamera();
        // The phone held upright: the orientation sensor reports 0, the picture is rotated 90 degrees.
        controller.updateRotation(0);

        File photo = new File(folder.getRoot(), "photo.jpg");
        controller.captureWithFocus(photo, StorageType.INTERNAL);
        // Runs the work posted to the main thread, so the listener has fired before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error);
        assertEquals("saved", saved);
        assertFalse(controller.isCapturing());
        Bitmap picture = BitmapFactory.decodeFile(photo.getAbsolutePath());
        // Turned a quarter clockwise: 20 wide, 40 high, the red half now on top.
        assertEquals(20, picture.getWidth());
        assertEquals(40, picture.getHeight());
        // Point (10, 5) lies in the top half and (10, 35) in the bottom half of the 20 x 40
        // picture.
        assertTrue(Color.red(picture.getPixel(10, 5)) > 200);
        assertTrue(Color.blue(picture.getPixel(10, 35)) > 200);
    }

    @Test
    public void pictureThatCannotBeWrittenIsReportedAsNotSaved() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        CameraController controller = startCamera();

        // The photo's folder is gone (the card was taken out), so the picture can't be written.
        File photo = new File(new File(folder.getRoot(), "gone"), "photo.jpg");
        controller.captureWithFocus(photo, StorageType.INTERNAL);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(saved);
        assertTrue(error != null);
        assertFalse(controller.isCapturing());
    }

    @Test
    public void pictureIsRefusedWhenStorageIsShort() throws Exception {
        // No free or available blocks, so the capture is refused before any file is written.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        CameraController controller = startCamera();

        File photo = new File(folder.getRoot(), "photo.jpg");
        controller.captureWithFocus(photo, StorageType.INTERNAL);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(saved);
        assertEquals(activity.getString(StringIds.utils_insufficientInternalMemory_error), error);
        // A refused capture leaves no partial file behind.
        assertFalse(photo.exists());
        assertFalse(controller.isCapturing());
    }
}
