/*
 * Hosts a back-camera screen whose behaviour comes from pluggable layers named by class in the
 * launching intent's "layers" extra. onCreate builds the views, creates the layers and keeps them
 * sorted by z-index, attaches and starts them, and binds the camera once the CAMERA permission is
 * granted. Each analysis frame goes through the layers in z order until one returns true, and is
 * then closed. Back presses and pause/resume are passed on in the same order. A layer ends the
 * screen through finishWithResult.
 */
package utils.mobile.integrations.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.resources.StringIds;
import app.base.ToolbarActivity;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import utils.mobile.integrations.camera.layers.Layer;

public class CameraActivity extends ToolbarActivity implements CameraHost, ImageAnalysis.Analyzer {

    private PreviewView            mPreviewView;
    private ImageAnalysis        mImageAnalysis;
    private ImageCapture            mImageCapture;
    private FrameLayout                    mContainer;
    /**
     * Kept in ascending z-index order. analyze and onDestroy lock on this list so a frame is never
     * handled while layers are being destroyed and cleared.
     */
    private final ArrayList<Layer> mLayers      = new ArrayList<>();

    /**
     * Inserts before the first layer with a strictly higher z-index, so equal z-indexes keep their
     * load order. Example: z-indexes [0, 1, 1, 3] and a new layer with z 1 gives i = 3 and the
     * list [0, 1, 1, 1(new), 3].
     */
    private void addLayerSorted(Layer layer)
    {
        int i = 0;
        for (Layer l : mLayers) {
            if (l.getZIndex() > layer.getZIndex()) {
                break;
            }

            i++;
        }

        mLayers.add(i, layer);
    }

    /**
     * Each name must be the class name of a Layer with an accessible no-argument constructor,
     * because it is created by reflection.
     */
    private void loadLayers()
    {
        String[] layerNames = getIntent().getStringArrayExtra("layers");

        // Null entries are skipped.
        for (String name : layerNames) {
            if (name != null) {
                try {
                    Layer layer = (Layer) Class.forName(name).newInstance();

                    addLayerSorted(layer);

                } catch (Throwable e) {
                    // Any failure, such as an unknown class, a class that is not a Layer, or a
                    // constructor that cannot be called, is rethrown and stops onCreate.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The views must exist before the layers are loaded, because onCreate attaches the layers
     * right after this and they add their overlays to mContainer.
     */
    private void setupLayers()
    {
        setupViews();

        loadLayers();
    }

    private void startCamera()
    {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main thread, so binding and the surface provider setup happen
        // on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                // Does not block, because the listener only runs once the future has completed.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview          = new Preview.Builder().build();

                CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
                selectorBuilder.requireLensFacing(CameraSelector.LENS_FACING_BACK);
                CameraSelector cameraSelector = selectorBuilder.build();

                Size previewSize = null;

                // The last layer in the list, the one with the highest z-index, decides the size,
                // even when it returns null.
                for (Layer layer : mLayers) {
                    previewSize = layer.getPreviewSize();
                }

                ImageAnalysis.Builder builder = new ImageAnalysis.Builder();

                builder.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());
                // Frames that arrive while one is still being analyzed are dropped and only the
                // newest is kept, so a slow layer does not build up a queue.
                builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);

                if (previewSize != null) {
                    builder.setTargetResolution(previewSize);
                }

                mImageAnalysis = builder.build();
                // Runs on its own single-thread executor, so a layer that blocks in handleFrame
                // holds up only analysis and not the UI.
                mImageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor(), this);

                mImageCapture = new ImageCapture.Builder().build();

                preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

                // Clears any earlier bindings so that calling startCamera again does not bind the
                // use cases twice.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageAnalysis, mImageCapture);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void setupViews()
    {
        mContainer = new FrameLayout(this);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mContainer);

        mPreviewView = new PreviewView(this);
        mPreviewView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                  FrameLayout.LayoutParams.MATCH_PARENT));
        mContainer.addView(mPreviewView);
    }

    @Override
    public void finishWithResult(int resultCode, Intent data)
    {
        setResult(resultCode, data);

        finish();
    }

    /**
     * A layer returning true stops the frame from reaching the layers after it.
     */
    @Override
    public void analyze(ImageProxy image) {
        synchronized (mLayers) {
            for (Layer layer : mLayers) {
                boolean done = layer.handleFrame(image);

                if (done) {
                    break;
                }
            }
        }

        // The frame must be closed in every case, or CameraX delivers no further analysis frames.
        image.close();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FrameLayout getOverlayContainer() {
        return mContainer;
    }

    /**
     * The first layer that returns true consumes the press. Otherwise the default back behaviour
     * runs.
     */
    @Override
    public void onBackPressed()
    {
        for (Layer layer : mLayers) {
            boolean done = layer.handleBackPress();

            if (done) {
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Order matters: the views and layers are set up, then every layer is attached, then every
     * layer is started, and only then is the camera bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");

        if (title == null) {
            // Falls back to the default camera title when the intent gives none.
            title = getResources().getString(StringIds.camera);
        }

        setTitle(title);

        addDefaultBackButton();

        setupLayers();

        for (Layer layer : mLayers) {
            layer.attach(this);
        }

        for (Layer layer : mLayers) {
            layer.start();
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // The request code 100 is the same value that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 100);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Holds the same lock as analyze, so a frame in progress finishes before its layers are
        // destroyed.
        synchronized (mLayers) {
            for (Layer layer : mLayers) {
                layer.destroy();
            }

            mLayers.clear();
        }

        mContainer.removeAllViews();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        for (Layer layer : mLayers) {
            layer.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An empty result array, as from a cancelled request, counts as denied: the screen
            // ends with RESULT_CANCELED.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        for (Layer layer : mLayers) {
            layer.onResume();
        }
    }
}
