// Stand-in for CameraX (androidx.camera): the metadata of one camera frame, as CameraActivity's layers read it.
package androidx.camera.core;

public interface ImageInfo
{
    int getRotationDegrees();
}
