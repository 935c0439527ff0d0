/*
 * Draws a map vertex handle as a View in a layer over the map. It keeps its own latitude and
 * longitude, turns them into a screen position through the host projection, and reports taps and
 * drags to a Listener by index. The caller feeds touches through onTouch rather than the View's
 * own touch handling, and uses hitTest to find which handle a point belongs to. setSelected brings
 * the handle to the front and starts an animation that draw advances frame by frame. The selected
 * handle shows one icon above it, which is the tap target for selection, and a grip below and to
 * the left that drags it.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;

public class HandleView extends View {

    public interface Listener {
        public void onSelect(int index);
        public void onMove(LatLng latLng, int index);
    }

    private final MapHost layerHost;

    private int index;
    private double latitude, longitude;
    private int screenX, screenY;

    private final Paint bodyPaint, linePaint, ringPaint, iconPaint;
    private final Bitmap bitmapA, bitmapB;
    /**
     * diameter is four radii, and stepX and stepY split diameter and radius into ten animation
     * steps. Example: radius 20 gives diameter 80, stepX 8 and stepY 2. With width 4, innerRadius
     * is 18, so the ring's stroke stays inside the body.
     */
    private final int radius, diameter, stepX, stepY, innerRadius;
    private final Listener listener;

    private boolean selected;
    private boolean dragging;
    private boolean moving;
    private boolean needsRedraw;
    private long lastTouchTime;
    /**
     * Positive offsets mean the icon slide still has steps left; they are measured in pixels from
     * the icons' resting spots.
     */
    private int animOffsetX, animOffsetY;

    @SuppressWarnings("UnusedDeclaration")
    public HandleView(MapHost layerHost, int index, int radius, int width,
                      FrameLayout.LayoutParams params, Paint bodyPaint, Paint linePaint, Paint ringPaint,
                      Paint iconPaint, Bitmap bitmapA, Bitmap bitmapB, Listener listener) {
        super(layerHost.getHostActivity());

        this.layerHost = layerHost;
        this.index = index;

        this.bodyPaint = bodyPaint;
        this.linePaint = linePaint;
        this.ringPaint = ringPaint;
        this.iconPaint = iconPaint;

        this.bitmapA = bitmapA;
        this.bitmapB = bitmapB;

        this.radius = radius;
        this.diameter = radius * 4;
        this.stepX = diameter / 10;
        this.stepY = radius / 10;
        this.innerRadius = radius - width / 2;

        setLayoutParams(params);

        this.listener = listener;
    }

    public void attach(LatLng latLng, ViewGroup layer) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // The position is computed before the view is added, so it appears at the right screen
        // spot on first layout.
        updatePosition();

        if (layer != null) {
            layer.addView(this);
            invalidate();
        }
    }

    public void startAnimation() {
        dragging = true;
        animOffsetX = animOffsetY = 1;
        invalidate();
    }

    public boolean hitTest(int eventX, int eventY) {
        // A selected handle widens the box to cover its icons. Example: radius 20, diameter 80 and
        // screenX 100 accept x from 20 to 160, while an unselected handle accepts 100 to 140.
        if (selected)
            return (screenX - diameter < eventX) && (eventX < screenX + radius * 3) &&
                    (screenY - diameter < eventY) && (eventY < screenY + radius * 3);
        else
            return (screenX < eventX) && (eventX < screenX + radius * 2) &&
                    (screenY < eventY) && (eventY < screenY + radius * 2);
    }

    public void updatePosition() {
        Projection projection = layerHost.getProjection();
        // With no projection yet, such as before the map is ready, the last screen position is
        // kept.
        if (projection == null)
            return;
        Point pt = projection.toScreenLocation(new LatLng(latitude, longitude));
        // screenX and screenY are the top-left corner, one radius up and left of the point's
        // screen location.
        screenX = pt.x - radius;
        screenY = pt.y - radius;
        setX(screenX);
        setY(screenY);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // While the handle is being dragged the filled body is left out and only the ring or
        // outline is drawn.
        if (!moving)
            canvas.drawCircle(radius, radius, radius, bodyPaint);

        if (selected) {
            canvas.drawCircle(radius, radius, innerRadius, ringPaint);

            canvas.drawBitmap(bitmapA, 0, - diameter + animOffsetX, iconPaint);
            canvas.drawBitmap(bitmapB, - diameter + animOffsetX, radius - animOffsetY, iconPaint);
            canvas.drawLine(- diameter + radius + animOffsetX, radius + radius - animOffsetY, radius, radius, linePaint);

            // When not dragging, each frame shrinks the offsets toward zero, so the icons slide
            // out from the handle to their resting spots. Example: X starts at diameter 80 and
            // reaches 0 after ten steps of 8. Any positive offset marks another frame.
            if (animOffsetX > 0) {
                if (dragging) {
                    animOffsetX += stepX;
                    if (animOffsetY > diameter) {
                        animOffsetX = 0;
                        selected = false;
                    }
                }
                else
                    animOffsetX -= stepX;
                needsRedraw = true;
            }

            if (animOffsetY > 0) {
                if (dragging) {
                    animOffsetY += stepY;
                    // While dragging, the Y offset grows until it passes the radius, which resets
                    // it and ends the selected drawing.
                    if (animOffsetY > radius) {
                        animOffsetY = 0;
                        selected = false;
                    }
                }
                else
                    animOffsetY -= stepY;
                needsRedraw = true;
            }

            if (needsRedraw)
                invalidate();
        }
        else
            canvas.drawCircle(radius, radius, innerRadius, linePaint);
    }

    public void onTouch(int action, int eventX, int eventY) {

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A press on the top icon records the time for tap detection, and a press in the
                // band below the handle starts a drag.
                if ((screenX < eventX) && (eventX < screenX + radius * 2) &&
                        (screenY - diameter < eventY) && (eventY < screenY - diameter + radius * 2))
                    lastTouchTime = System.currentTimeMillis();
                else if ((screenX - diameter < eventX) && (eventX < screenX + diameter + radius * 2) &&
                        (screenY + radius < eventY) && (eventY < screenY + radius * 3))
                    moving = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!moving)
                    break;

                // The finger holds the grip, so the handle's center is placed one diameter right
                // and one radius up from it. Example: finger at (100,300) with radius 20 gives
                // center (180,280) and top-left (160,260).
                eventX += diameter;
                eventY -= radius;
                screenX = eventX - radius;
                screenY = eventY - radius;

                LatLng latLng = layerHost.getProjection().fromScreenLocation(new Point(eventX, eventY));
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                setX(screenX);
                setY(screenY);
                listener.onMove(latLng, index);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A release within 500 ms of a press on the top icon, still over that icon,
                // selects the handle; this break skips the redraw below.
                if (System.currentTimeMillis() - lastTouchTime < 500) {
                    if ((screenX < eventX) && (eventX < screenX + radius * 2) &&
                            (screenY - diameter < eventY) && (eventY < screenY - diameter + radius * 2))
                        listener.onSelect(index);
                    break;
                }
                else if (moving)
                    moving = false;
                else
                    break;
                invalidate();
                break;
        }
    }

    public int getIndex() {
        return index;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(ViewGroup layer) {
        // Removing and re-adding the view puts it last in the layer, so it draws above sibling
        // handles. Setting the offsets to their full sizes starts the slide-out in draw.
        layer.removeView(this);
        layer.addView(this);
        selected = true;
        dragging = false;
        animOffsetX = diameter;
        animOffsetY = radius;
        moving = false;
        invalidate();
    }
}
