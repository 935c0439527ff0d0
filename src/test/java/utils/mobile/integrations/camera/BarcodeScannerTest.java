package utils.mobile.integrations.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.BaseTestApplication;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The barcode scanner as the flow starts it: CameraIntents' intent opens CameraActivity with the
 * barcode layer, the camera shows a QR code inside the scan window, and the screen returns its
 * text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseTestApplication.class)
public class BarcodeScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("camera.image");
    }

    /** A 400 x 700 camera picture with the code in its middle. */
    private File scene(String text) throws Exception {
        // The picture is 400 x 700 and the code 160 x 160. The code starts at (400 - 160) / 2 =
        // 120 and (700 - 160) / 2 = 270, so it sits centred.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        Bitmap image = Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 160; y++)
                if (code.get(x, y)) image.setPixel(120 + x, 270 + y, Color.BLACK);
        File file = folder.newFile("scene.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void codeInsideTheFrameIsReturnedAsScanResult() throws Exception {
        System.setProperty("camera.image", scene("LOT-2026-0042").getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // Granted beforehand, so the screen opens the camera without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent intent = CameraIntents.createIntent(app);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertEquals("Scan barcode", activity.getTitle().toString());

        View screen = activity.getWindow().getDecorView();
        Bitmap display = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Gives the scan up to 20 seconds of real time.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            // The display draws the screen, the scan window among it.
            screen.draw(new Canvas(display));
            // Frames come from a thread that runs on real time. The short real sleep gives that
            // thread room, while the looper runs what was posted in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The scanned text comes back under the "SCAN_RESULT" extra.
        assertEquals("LOT-2026-0042", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
