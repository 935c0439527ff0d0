/*
 * Draws an adjustable selection rectangle on a map canvas; the user moves it by its body or
 * resizes it by any of its four corner handles. containsPoint drives it. ACTION_DOWN picks one
 * drag target and records the touch point. Each ACTION_MOVE shifts edges by the delta from the
 * previous point and clamps them to the given width and height. ACTION_UP clears the drag state
 * and reports the bounds to the listener. draw reads the same edge fields and drag flags, so a
 * redraw after each move shows the current shape and which part is held. Corner drags can leave
 * the rectangle inverted, and both the hit test and the reported bounds cope with that.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SizeScheme;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;

public class RectSelectionLayer extends SchematicLayer {
    /**
     * Built from the fill, stroke and handle paints only; the two selected-state paints are not
     * handed to it, and createOverlay returns this same instance on every call.
     */
    public final FadeAnimator controller;
    /**
     * Taken once from the map view in the constructor; containsPoint clamps with its own width and
     * height parameters, which hide these fields.
     */
    private final int width;
    private final int height;
    /**
     * Half the side of the square touch area around each corner, and also the radius of each drawn
     * handle circle.
     */
    private final int handleRadius;
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Used in place of strokePaint while the body is being dragged.
     */
    private final Paint selectedStrokePaint;
    private final Paint handleFillPaint;
    private final Paint handleStrokePaint;
    /**
     * Ring paint for the one corner handle currently being dragged.
     */
    private final Paint selectedHandlePaint;
    /**
     * Edges in canvas coordinates; they are not kept ordered, so after corner drags left can
     * exceed right or top can exceed bottom.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private BoundsListener boundsListener;
    /**
     * A single ACTION_DOWN sets at most one of these flags, and ACTION_UP clears them all.
     */
    private boolean topLeftDragged;
    private boolean bottomLeftDragged;
    private boolean bottomRightDragged;
    private boolean topRightDragged;
    private boolean bodyDragged;
    /**
     * Touch point of the last consumed event; each ACTION_MOVE measures its delta from here, so
     * the ACTION_DOWN that starts a drag must pass through containsPoint first.
     */
    private int lastTouchX;
    private int lastTouchY;

    public RectSelectionLayer(final MapView mapView, final SizeScheme scheme) {
        // Read once here; a view that has not yet been laid out reports 0 for both.
        height = mapView.getHeight();
        width = mapView.getWidth();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(scheme.fillColor);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(scheme.strokeWidth);
        strokePaint.setColor(scheme.strokeColor);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setStrokeWidth(scheme.strokeWidth);
        selectedStrokePaint.setColor(scheme.selectedStrokeColor);

        handleFillPaint = new Paint();
        handleFillPaint.setStyle(Paint.Style.FILL);
        handleFillPaint.setAntiAlias(true);
        handleFillPaint.setColor(scheme.handleFillColor);

        handleStrokePaint = new Paint();
        handleStrokePaint.setStyle(Paint.Style.STROKE);
        handleStrokePaint.setAntiAlias(true);
        handleStrokePaint.setStrokeWidth(scheme.strokeWidth);
        handleStrokePaint.setColor(scheme.handleStrokeColor);

        selectedHandlePaint = new Paint();
        selectedHandlePaint.setStyle(Paint.Style.STROKE);
        selectedHandlePaint.setAntiAlias(true);
        selectedHandlePaint.setStrokeWidth(scheme.strokeWidth);
        selectedHandlePaint.setColor(scheme.selectedStrokeColor);

        handleRadius = scheme.handleRadius;

        controller = new FadeAnimator(mapView, true, fillPaint, strokePaint, handleFillPaint, handleStrokePaint);

        // Starting square of 200 units a side with its top-left corner at (200, 200).
        left = 200;
        top = 200;
        right = 400;
        bottom = 400;
    }

    @Override
    public void reload() {

    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null stops
     * notifications.
     */
    public void setBoundsListener(BoundsListener listener) {
        this.boundsListener = listener;
    }

    /**
     * Reports the edges ordered so that left <= right and top <= bottom. Each axis copies the
     * stored pair, then swaps it when the stored far edge is the smaller one; for example left 400
     * and right 150 is reported as left 150, right 400. A near edge equal to Integer.MAX_VALUE
     * takes the other branch, which sets the pair to MAX_VALUE and MIN_VALUE before the same swap
     * test.
     */
    private void notifyBoundsChanged() {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (this.left < Integer.MAX_VALUE) {
            left = this.left;
            right = this.right;
        } else {
            left = Integer.MAX_VALUE;
            right = Integer.MIN_VALUE;
        }
        if (this.right < left) {
            left = this.right;
            right = this.left;
        }
        if (this.top < Integer.MAX_VALUE) {
            top = this.top;
            bottom = this.bottom;
        } else {
            top = Integer.MAX_VALUE;
            bottom = Integer.MIN_VALUE;
        }
        if (this.bottom < top) {
            top = this.bottom;
            bottom = this.top;
        }
        if (boundsListener != null) {
            boundsListener.onBoundsChanged(left, top, right, bottom);
        }
    }

    /**
     * Fill is drawn before outline so the stroke stays on top. While the body is dragged, only the
     * rectangle is drawn, with the selected stroke and no handles. Otherwise each corner gets a
     * filled circle, and its ring uses the selected paint only for the corner being dragged. Only
     * the stored edges and drag flags decide the output.
     */
    @Override
    public void draw(int mapHeight, int mapWidth, Canvas c, int CellWidth) {
        if (bodyDragged) {
            c.drawRect(left, top, right, bottom, fillPaint);
            c.drawRect(left, top, right, bottom, selectedStrokePaint);
        } else {
            c.drawRect(left, top, right, bottom, fillPaint);
            c.drawRect(left, top, right, bottom, strokePaint);

            if (topLeftDragged) {
                c.drawCircle(left, top, handleRadius, handleFillPaint);
                c.drawCircle(left, top, handleRadius, selectedHandlePaint);
            } else {
                c.drawCircle(left, top, handleRadius, handleFillPaint);
                c.drawCircle(left, top, handleRadius, handleStrokePaint);
            }
            if (bottomLeftDragged) {
                c.drawCircle(left, bottom, handleRadius, handleFillPaint);
                c.drawCircle(left, bottom, handleRadius, selectedHandlePaint);
            } else {
                c.drawCircle(left, bottom, handleRadius, handleFillPaint);
                c.drawCircle(left, bottom, handleRadius, handleStrokePaint);
            }
            if (bottomRightDragged) {
                c.drawCircle(right, bottom, handleRadius, handleFillPaint);
                c.drawCircle(right, bottom, handleRadius, selectedHandlePaint);
            } else {
                c.drawCircle(right, bottom, handleRadius, handleFillPaint);
                c.drawCircle(right, bottom, handleRadius, handleStrokePaint);
            }
            if (topRightDragged) {
                c.drawCircle(right, top, handleRadius, handleFillPaint);
                c.drawCircle(right, top, handleRadius, selectedHandlePaint);
            } else {
                c.drawCircle(right, top, handleRadius, handleFillPaint);
                c.drawCircle(right, top, handleRadius, handleStrokePaint);
            }
        }
    }

    /**
     * Handles one touch event and returns true only when the layer consumes it: an ACTION_DOWN
     * that hits a handle or the body, or an ACTION_MOVE while a drag flag is set. ACTION_UP and
     * other actions return false, and only consumed events update lastTouchX and lastTouchY.
     * Inside this method width and height are the parameters, which hide the fields of the same
     * names, so all clamping uses the caller's values.
     */
    @Override
    public boolean containsPoint(int x, int y, int width, int height, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Each handle's touch area is an open square of side 2 * handleRadius centred on the
            // corner, with radius 20 and corner (200, 200) accepting x and y from 181 to 219.
            // Corners are tested top-left, bottom-left, bottom-right, top-right, so where areas
            // overlap on a small rectangle the earlier corner wins.
            if (left - handleRadius < x && x < left + handleRadius && top - handleRadius < y && y < top + handleRadius) {
                topLeftDragged = true;
            } else if (left - handleRadius < x && x < left + handleRadius && bottom - handleRadius < y && y < bottom + handleRadius) {
                bottomLeftDragged = true;
            } else if (right - handleRadius < x && x < right + handleRadius && bottom - handleRadius < y && y < bottom + handleRadius) {
                bottomRightDragged = true;
            } else if (right - handleRadius < x && x < right + handleRadius && top - handleRadius < y && y < top + handleRadius) {
                topRightDragged = true;
            } else if ((left < x && x < right) && (top < y && y < bottom) || (left > x && x > right) && (top < y && y < bottom) || (left > x && x > right) && (top > y && y > bottom) || (left < x && x < right) && (top > y && y > bottom)) {
                bodyDragged = true;
            } else {
                // A miss returns before the last touch point is updated.
                return false;
            }

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves all four edges by the same delta, then pushes the rectangle back inside [0,
            // width] x [0, height] while keeping its size. Both edges of each pair are tested,
            // because in an inverted rectangle top or left is the larger one.
            if (bodyDragged) {
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                left += deltaX;
                right += deltaX;

                top += deltaY;
                bottom += deltaY;

                // A low edge below 0 shifts the whole pair by the overshoot: top -10 and bottom
                // 190 become top 0 and bottom 200.
                if (top < 0) {
                    bottom -= top;
                    top = 0;
                }
                if (bottom < 0) {
                    top -= bottom;
                    bottom = 0;
                }
                if (left < 0) {
                    right -= left;
                    left = 0;
                }
                if (right < 0) {
                    left -= right;
                    right = 0;
                }

                // An edge past the limit is set to the limit and its partner keeps the signed
                // distance: with height 1000, top 900 and bottom 1100 give diff 200 and end as top
                // 800, bottom 1000.
                if (top > height) {
                    int diff = top - bottom;
                    top = height;
                    bottom = height - diff;
                }
                if (bottom > height) {
                    int diff = bottom - top;
                    bottom = height;
                    top = height - diff;
                }
                if (left > width) {
                    int diff = left - right;
                    left = width;
                    right = width - diff;
                }
                if (right > width) {
                    int diff = right - left;
                    right = width;
                    left = width - diff;
                }
            } else if (topLeftDragged) {
                // Corner drags move only the two edges meeting at that corner and clamp each into
                // its range on its own. A corner can therefore cross the opposite edge and leave
                // the rectangle inverted, which the body hit test and the reported bounds handle.
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                left += deltaX;
                top += deltaY;

                if (top < 0) {
                    top = 0;
                }
                if (top > height) {
                    top = height;
                }

                if (left < 0) {
                    left = 0;
                }
                if (left > width) {
                    left = width;
                }
            } else if (bottomLeftDragged) {
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                left += deltaX;
                bottom += deltaY;
                if (bottom < 0) {
                    bottom = 0;
                }
                if (bottom > height) {
                    bottom = height;
                }

                if (left < 0) {
                    left = 0;
                }
                if (left > width) {
                    left = width;
                }
            } else if (bottomRightDragged) {
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                right += deltaX;
                bottom += deltaY;

                if (bottom < 0) {
                    bottom = 0;
                }
                if (bottom > height) {
                    bottom = height;
                }

                if (right < 0) {
                    right = 0;
                }
                if (right > width) {
                    right = width;
                }
            } else if (topRightDragged) {
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                right += deltaX;
                top += deltaY;

                if (top < 0) {
                    top = 0;
                }
                if (top > height) {
                    top = height;
                }

                if (right < 0) {
                    right = 0;
                }
                if (right > width) {
                    right = width;
                }
            } else {
                // A move with no drag in progress, such as one after a down that missed, is not
                // consumed.
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Flags are cleared first, so a redraw after this shows the normal outline and
            // handles. Bounds are reported on every ACTION_UP that reaches this method, whether or
            // not anything was dragged.
            resetDragFlags();
            notifyBoundsChanged();
            return false;
        } else {
            return false;
        }

        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    private void resetDragFlags() {
        topLeftDragged = false;
        bottomLeftDragged = false;
        bottomRightDragged = false;
        topRightDragged = false;
        bodyDragged = false;
    }

    /**
     * Only detaches the listener; the rectangle's edges and drag flags stay as they are.
     */
    @Override
    public void clear() {
        boundsListener = null;
    }

    /**
     * Sets the fade direction on the shared controller and returns it, so repeated calls
     * reconfigure one instance rather than creating new ones.
     */
    @Override
    public FadeAnimator createOverlay(boolean fadeIn) {
        controller.setFadeIn(fadeIn);
        return controller;
    }

    /**
     * Receives the rectangle with left <= right and top <= bottom, once per ACTION_UP passed to
     * containsPoint, on the thread that called it.
     */
    public interface BoundsListener {
        void onBoundsChanged(int left, int top, int right, int bottom);
    }
}
