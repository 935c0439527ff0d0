// Stand-in for CameraX (androidx.camera): one camera frame handed to an ImageAnalysis analyzer.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable
{
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
