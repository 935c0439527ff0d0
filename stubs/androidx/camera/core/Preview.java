// Stand-in for CameraX (androidx.camera): the preview use case. The stand-in camera draws no preview; the
// surface provider is only kept.
package androidx.camera.core;

public final class Preview extends UseCase
{
    public interface SurfaceProvider
    {
    }

    private SurfaceProvider surfaceProvider;

    Preview()
    {
    }

    public void setSurfaceProvider(SurfaceProvider provider)
    {
        surfaceProvider = provider;
    }

    public SurfaceProvider getSurfaceProvider()
    {
        return surfaceProvider;
    }

    public static final class Builder
    {
        public Preview build()
        {
            return new Preview();
        }
    }
}
