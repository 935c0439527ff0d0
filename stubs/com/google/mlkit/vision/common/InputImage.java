// Stand-in for ML Kit's InputImage (ML Kit needs native code that doesn't run on the JVM): a camera image with the
// rotation that makes it upright.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage
{
    private final Image image;
    private final int   rotationDegrees;

    private InputImage(Image image, int rotationDegrees)
    {
        this.image           = image;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees)
    {
        // Unlike ML Kit, this also takes -90, 360 and such.
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation: " + rotationDegrees);
        }

        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage()
    {
        return image;
    }

    public int getRotationDegrees()
    {
        return rotationDegrees;
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }
}
