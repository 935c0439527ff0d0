// Stand-in for CameraX (androidx.camera): the still capture use case (bound, never asked for a picture).
package androidx.camera.core;

public final class ImageCapture extends UseCase
{
    ImageCapture()
    {
    }

    public static final class Builder
    {
        public ImageCapture build()
        {
            return new ImageCapture();
        }
    }
}
