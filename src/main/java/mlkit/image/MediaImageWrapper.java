/*
 * Package-private holder of an android.media.Image; getPlanes asks the image for its planes on
 * every call.
 */
package mlkit.image;

import android.media.Image;

final class MediaImageWrapper {
    private final Image image;

    MediaImageWrapper(Image image) {
        this.image = image;
    }

    final Image.Plane[] getPlanes() {
        return this.image.getPlanes();
    }

    final Image getImage() {
        return this.image;
    }
}
