/*
 * What a layer can use from the screen that hosts it: a Context, the container for its overlay
 * views, and a way to end the screen with a result.
 */
package utils.mobile.integrations.camera;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

public interface CameraHost {

    void finishWithResult(int resultCode, Intent intent);

    Context getContext();
    FrameLayout getOverlayContainer();
}
