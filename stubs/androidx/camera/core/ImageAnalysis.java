// Stand-in for CameraX (androidx.camera): the analysis use case; the stand-in camera (ProcessCameraProvider) hands
// its frames to the analyzer on the analyzer's executor, one at a time.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase
{
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER   = 1;

    public interface Analyzer
    {
        void analyze(ImageProxy image);
    }

    /**
     * Kept only. Frames report rotation 0 and the image file's size, whatever is set here. CameraX
     * instead takes these into account.
     */
    private final int  targetRotation;
    private final int  backpressureStrategy;
    private final Size targetResolution;

    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(Builder builder)
    {
        targetRotation       = builder.targetRotation;
        backpressureStrategy = builder.backpressureStrategy;
        targetResolution     = builder.targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer)
    {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    public synchronized Executor getExecutor()
    {
        return executor;
    }

    public synchronized Analyzer getAnalyzer()
    {
        return analyzer;
    }

    public int getTargetRotation()
    {
        return targetRotation;
    }

    public int getBackpressureStrategy()
    {
        return backpressureStrategy;
    }

    public Size getTargetResolution()
    {
        return targetResolution;
    }

    public static final class Builder
    {
        private int  targetRotation;
        private int  backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;
        private Size targetResolution;

        public Builder setTargetRotation(int rotation)
        {
            targetRotation = rotation;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy)
        {
            backpressureStrategy = strategy;
            return this;
        }

        public Builder setTargetResolution(Size resolution)
        {
            targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build()
        {
            return new ImageAnalysis(this);
        }
    }
}
