// Stand-in for CameraX's camera-view: the view a preview is shown in. The stand-in camera shows no live picture,
// so the view stays a plain black frame.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout
{
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context)
    {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider()
    {
        return surfaceProvider;
    }
}
