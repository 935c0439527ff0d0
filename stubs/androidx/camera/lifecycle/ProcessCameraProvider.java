// Stand-in for CameraX's ProcessCameraProvider and, behind it, the camera device. This host has no camera: an
// ImageAnalysis bound to a started lifecycle gets its frames from the image file that the system property
// "camera.image" names, decoded once and handed over as the luminance (Y) plane of a YUV_420_888 image, upright
// (rotation 0), about ten frames a second, each after the analyzer closed the one before. Without the property the
// camera delivers no frames. Preview and ImageCapture are bound and stay idle.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider
{
    public static final String IMAGE_PROPERTY = "camera.image";

    private static ProcessCameraProvider instance;

    private final List<FrameSource> sources = new ArrayList<>();

    private ProcessCameraProvider()
    {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context)
    {
        // The future is complete before it is returned. In CameraX it completes once the camera
        // has been initialised.
        return CallbackToFutureAdapter.getFuture(completer -> {
            synchronized (ProcessCameraProvider.class) {
                if (instance == null) {
                    instance = new ProcessCameraProvider();
                }
                completer.set(instance);
            }
            return "ProcessCameraProvider";
        });
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
    {
        String path = System.getProperty(IMAGE_PROPERTY);

        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && path != null) {
                FrameSource source = new FrameSource(owner.getLifecycle(), (ImageAnalysis) useCase, path);

                synchronized (sources) {
                    sources.add(source);
                }

                owner.getLifecycle().addObserver((LifecycleEventObserver) (src, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unbind(source);
                    }
                });

                source.start();
            }
        }
    }

    public void unbindAll()
    {
        synchronized (sources) {
            for (FrameSource source : sources) {
                source.finish();
            }

            sources.clear();
        }
    }

    private void unbind(FrameSource source)
    {
        synchronized (sources) {
            source.finish();
            sources.remove(source);
        }
    }

    /** Reads the image file and feeds one frame at a time to the analyzer. */
    private static final class FrameSource extends Thread
    {
        private final Lifecycle     lifecycle;
        private final ImageAnalysis analysis;
        private final String        path;

        private volatile boolean running = true;

        FrameSource(Lifecycle lifecycle, ImageAnalysis analysis, String path)
        {
            super("camera-stand-in");
            setDaemon(true);

            this.lifecycle = lifecycle;
            this.analysis  = analysis;
            this.path      = path;
        }

        void finish()
        {
            running = false;
            interrupt();
        }

        @Override
        public void run()
        {
            Bitmap bitmap;

            try {
                byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                return;
            }

            if (bitmap == null) {
                return;
            }

            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            byte[] luminance = new byte[width * height];

            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                luminance[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
            }

            long timestamp = 0;

            while (running) {
                try {
                    Thread.sleep(100);

                    Executor executor = analysis.getExecutor();
                    ImageAnalysis.Analyzer analyzer = analysis.getAnalyzer();

                    if (executor == null || analyzer == null
                            || !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        continue;
                    }

                    // Timestamps start at zero and run 100 ms apart in nanoseconds: 100 000 000,
                    // then 200 000 000, and so on. They are not sensor time as in CameraX.
                    Frame frame = new Frame(luminance, width, height, timestamp += 100_000_000L);

                    executor.execute(() -> analyzer.analyze(frame));

                    frame.awaitClose();
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // The analyzer's executor was shut down.
                    return;
                }
            }
        }
    }

    /** One frame: a YUV_420_888 image whose only filled plane is Y. */
    private static final class Frame extends Image implements ImageProxy, ImageInfo
    {
        private final int    width, height;
        private final long   timestamp;
        private final Plane[] planes;

        private boolean closed;

        Frame(byte[] luminance, int width, int height, long timestamp)
        {
            this.width     = width;
            this.height    = height;
            this.timestamp = timestamp;

            // U and V are all 128, so every frame carries no colour. A real camera frame carries
            // the scene's colour.
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);

            planes = new Plane[] {
                    new BytePlane(ByteBuffer.wrap(luminance.clone()), width, 1),
                    new BytePlane(ByteBuffer.wrap(chroma), (width + 1) / 2, 1),
                    new BytePlane(ByteBuffer.wrap(chroma.clone()), (width + 1) / 2, 1)
            };
        }

        @Override
        public Image getImage()
        {
            return this;
        }

        @Override
        public ImageInfo getImageInfo()
        {
            return this;
        }

        @Override
        public int getRotationDegrees()
        {
            return 0;
        }

        @Override
        public int getFormat()
        {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth()
        {
            return width;
        }

        @Override
        public int getHeight()
        {
            return height;
        }

        @Override
        public long getTimestamp()
        {
            return timestamp;
        }

        @Override
        public int getTransform()
        {
            return 0;
        }

        @Override
        public int getScalingMode()
        {
            return 0;
        }

        @Override
        public Plane[] getPlanes()
        {
            return planes;
        }

        @Override
        public synchronized void close()
        {
            closed = true;
            notifyAll();
        }

        synchronized void awaitClose() throws InterruptedException
        {
            while (!closed) {
                wait();
            }
        }
    }

    private static final class BytePlane extends Image.Plane
    {
        private final ByteBuffer buffer;
        private final int        rowStride, pixelStride;

        BytePlane(ByteBuffer buffer, int rowStride, int pixelStride)
        {
            this.buffer      = buffer;
            this.rowStride   = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride()
        {
            return rowStride;
        }

        @Override
        public int getPixelStride()
        {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer()
        {
            return buffer;
        }
    }
}
