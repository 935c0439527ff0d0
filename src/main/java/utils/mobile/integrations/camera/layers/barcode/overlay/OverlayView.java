/*
 * Draws the scan target over the preview: it dims the whole view except a centred rectangle and
 * draws corner marks on that rectangle. The paths are rebuilt whenever the canvas width changes.
 * isInsideFrame uses limits computed from the same rectangle to decide whether a box counts as
 * inside.
 */
package utils.mobile.integrations.camera.layers.barcode.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import app.camera.capture.DisplayUtils;

public class OverlayView extends View {

    private final Paint dimPaint   = new Paint();
    private final Paint framePaint;
    private Rect frameRect;
    /**
     * Starts at 0, so the first draw with a non-zero width builds the paths.
     */
    private int lastWidth;

    private Path dimPath, framePath;

    /**
     * Vertical bounds, a little wider than the frame, used by isInsideFrame.
     */
    private int topLimit, bottomLimit;

    private void buildPaths(int width, int height)
    {
        lastWidth = width;

        // The frame is 7/8 of the width with a height of 5/8 of that, centred. Example: 1080x2340
        // gives 945x590 at left 67, top 875, right 1012, bottom 1465, with limits 787 and 1611 and
        // corner length 147.
        int frameWidth  = width * 7 / 8;
        int frameHeight = frameWidth * 5 / 8;

        int left  = (width - frameWidth) / 2;
        int right = (width + frameWidth) / 2;

        int top     = (height - frameHeight) / 2;
        int bottom  = (height + frameHeight) / 2;

        dimPath = new Path();

        // With even-odd filling the inner rectangle becomes a hole, so only the area around the
        // frame is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);

        dimPath.addRect(0, 0, width, height, Path.Direction.CW);
        dimPath.addRect(left, top, right, bottom, Path.Direction.CW);

        dimPath.close();

        frameRect.left   = left;
        frameRect.top    = top;
        frameRect.right  = right;
        frameRect.bottom = bottom;

        // Allows 10% of the top and bottom coordinates as tolerance.
        topLimit    = (int) (top * 0.9f);
        bottomLimit = (int) (bottom * 1.1f);

        // Each corner mark is a quarter of the frame height along both edges.
        int sideHeight = frameHeight / 4;

        framePath = new Path();

        framePath.moveTo(left, top + sideHeight);
        framePath.lineTo(left, top);
        framePath.lineTo(left + sideHeight, top);
        framePath.moveTo(left, bottom - sideHeight);
        framePath.lineTo(left, bottom);
        framePath.lineTo(left + sideHeight, bottom);
        framePath.moveTo(right, top + sideHeight);
        framePath.lineTo(right, top);
        framePath.lineTo(right - sideHeight, top);
        framePath.moveTo(right, bottom - sideHeight);
        framePath.lineTo(right, bottom);
        framePath.lineTo(right - sideHeight, bottom);
    }

    /**
     * Checks the vertical position only, using strict bounds.
     */
    public boolean isInsideFrame(Rect rect)
    {
        return topLimit < rect.top && rect.bottom < bottomLimit;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (lastWidth != canvas.getWidth()) {
            buildPaths(canvas.getWidth(), canvas.getHeight());
        }

        canvas.drawPath(dimPath, dimPaint);
        canvas.drawPath(framePath, framePaint);
    }

    public OverlayView(Context context)
    {
        super(context);

        dimPaint.setColor(Color.BLACK);
        dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dimPaint.setAntiAlias(true);
        // Alpha 130 out of 255 gives a partly transparent dimming.
        dimPaint.setAlpha(130);

        framePaint = new Paint();

        framePaint.setStrokeWidth(DisplayUtils.dpToPx(3.0F));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeMiter(DisplayUtils.dpToPx(3.0F));
        framePaint.setStrokeCap(Paint.Cap.ROUND);

        frameRect = new Rect();

        setBackgroundColor(Color.TRANSPARENT);
    }
}
