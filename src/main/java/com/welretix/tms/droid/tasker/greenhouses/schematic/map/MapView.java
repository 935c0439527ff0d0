/*
 * Draws a two-sided schematic map and turns touch input into scrolling, zooming and selection. It
 * has left and right boards with a chip row above each, a middle strip holding two grids and a
 * corridor, and a list of overlay layers. draw() paints each part under its own clip and
 * translation. Touch events go first to the overlay layers, then to a scale detector and a gesture
 * detector. Taps hit-test the grids, corridor, boards and layers in a fixed order, while drags,
 * flings and pinches change three horizontal offsets (left, right, middle) and one vertical
 * offset. clampTranslations derives the allowed range of each offset from the current scale, and
 * scrollContentBy keeps the offsets inside those ranges. setData must run before the view draws or
 * takes touches because it builds every layer and detector, and background threads for fling,
 * repeated zoom and scrollToItem share these fields and stop once touching turns true.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.camera.capture.DisplayUtils;
import app.route.LocationFlags;

import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.GisRepository;
import com.welretix.tms.droid.tasker.gis.db.PestTrap;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.AlphaLevel;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.AlphaLevelGroup;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.AttachableLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.RectSelectionLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.SchematicLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapTheme;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionManager;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BoardLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.ChipRow;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.CorridorLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.Layer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.ScheduleGrid;
import com.welretix.tms.droid.tasker.records.PayloadRecord;

import java.util.ArrayList;

/**
 * Implements BoundsListener so a rectangle selection can report its bounds through
 * onBoundsChanged, and OnTabSelectedListener so tabs whose tag is an AttachableLayer attach it to
 * the map or detach it.
 */
public class MapView extends LinearLayout implements RectSelectionLayer.BoundsListener, TabLayout.OnTabSelectedListener {

    /**
     * Receives only the events that onTouchEvent forwards: those that arrive while no pinch is in
     * progress and that no overlay layer claimed.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The main click handler.
         * <p>
         * Handles:
         * - tapping grid "buttons" on left/right side
         * - selecting an item on the corridor or on the left/right boards
         * - forwarding the tap to the overlay layers
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Gets the touch position relatively to the whole chart (any scale)
            int screenX = (int) (e.getRawX() - MapView.this.screenX);
            int screenY = (int) (e.getRawY() - MapView.this.screenY);
            // Removes the vertical scroll offset so the y value is in row space; with a screen y
            // of 500 and translateY -300, canvasPosY is 800.
            int canvasPosY = (screenY - translateY);

            // Actual position relatively to the table (currently scaled)
            int dataX = screenX - middleX;
            // Each part is hit-tested in its own space, matching the translations in draw: middle
            // content is shifted by middleX, the left board by translateLeftX and the right board
            // by translateRightX.
            int tableX = screenX - translateLeftX;
            int tableX2 = screenX - translateRightX;

            // This is the same truncated value that draw passes, so hit tests use the column
            // spacing that was actually painted.
            int columnSpacing = (int) scale;
            // The grid hit tests run before the locked check, so grid taps still work while the
            // table is locked; no MapItem is passed to them.
            if (leftGrid.hitTest(dataX, canvasPosY, columnSpacing, scaleWidth, null)) {
                return true;
            }

            if (rightGrid.hitTest(dataX, canvasPosY, columnSpacing, scaleWidth, null)) {
                return true;
            }

            /*
             * Nothing else reacts while the table is "locked".
             */
            if (locked) {
                return false;
            }

            // While a selection rectangle is shown, taps do not select items; the selection comes
            // from onBoundsChanged instead.
            if (hasSelectionRect()) {
                return false;
            }

            // One MapItem is shared by the corridor, board and layer hit tests; the first test
            // that reports a hit decides what it holds.
            MapItem foundItem = new MapItem();

            if (corridorLayer.hitTest(dataX, canvasPosY, columnSpacing, scaleWidth, foundItem)) {
                selectionManager.toggleSelection(foundItem);
                return true;
            }

            if (leftBoard.hitTest(tableX, canvasPosY, columnSpacing, scaleWidth, foundItem)) {
                // getSize of the found item indexes both the style labels and the outer names
                // array, and getRow indexes the inner array, so both values must lie within those
                // arrays for the primary data.
                foundItem.setLabel(theme.leftGridStyle.labels[foundItem.getSize()]);
                foundItem.setDescription(theme.primaryData.names[foundItem.getSize()][foundItem.getRow()]);
                selectionManager.toggleSelection(foundItem);
                return true;
            }

            // Mirrors the left-board case, using the right board offset and the secondary data.
            if (rightBoard.hitTest(tableX2, canvasPosY, columnSpacing, scaleWidth, foundItem)) {
                foundItem.setLabel(theme.rightGridStyle.labels[foundItem.getSize()]);
                foundItem.setDescription(theme.secondaryData.names[foundItem.getSize()][foundItem.getRow()]);
                selectionManager.toggleSelection(foundItem);
                return true;
            }

            // Overlay layers get the untranslated view coordinates because draw paints them
            // without any translation; they are tested in the order they were added, and the first
            // one that reports a hit consumes the tap.
            if (layers != null) {
                for (int i = 0; i < layers.length; i++) {
                    if (layers[i].hitTest(screenX, screenY, columnSpacing, scaleWidth, foundItem)) {
                        invalidate();
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * The distances are positive when the finger moves left or up; scrollContentBy subtracts
         * them, so the content follows the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollContentBy((int) distanceX, (int) distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startFling((int) velocityX, (int) velocityY);
            return true;
        }
    }

    /**
     * Runs a fling on a new thread. Each velocity becomes a starting step and a per-frame
     * decrease, and one step is applied every 27 ms until both steps run out or a touch begins.
     * For velocityY -3000, dY starts at 30 and drops by 1 each frame; for velocityX -2000, dX
     * starts at 40 and drops by 2. Horizontal velocity is divided by 50 and vertical by 100, so
     * the same speed moves twice as far sideways.
     */
    private void startFling(final int velocityX, final int velocityY) {
        synchronized (scrollLock) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // touching is set by onTouchEvent on ACTION_DOWN, so a new touch cancels a
                    // fling before it starts or at any later step.
                    if (touching) return;

                    int dY = (int) (-velocityY / 100f);
                    int sY = (int) (dY / 20f);
                    boolean upToDown = dY > 0;
                    // A slow fling such as velocityY -500 gives dY 5 but a step of 0, which is
                    // forced to ±1 so the loop can still count down to zero.
                    if (sY == 0) {
                        sY = upToDown ? 1 : -1;
                    }
                    int dX = (int) (-velocityX / 50f);
                    int sX = (int) (dX / 20f);
                    boolean leftToRight = dX > 0;
                    if (sX == 0) {
                        sX = leftToRight ? 1 : -1;
                    }

                    boolean moving = true;
                    synchronized (scrollLock) {
                        while (moving) {
                            moving = false;

                            if (touching) return;
                            // one scroll step every 27ms while the fling slows down
                            scrollContentBy(dX, dY);
                            // postInvalidate is used because this loop runs off the UI thread.
                            postInvalidate();
                            try {
                                Thread.sleep(27);
                            } catch (InterruptedException nothing) {
                            }

                            // A step only decreases while it keeps its starting sign, and the loop
                            // continues while either axis still has a step left, so one axis can
                            // finish before the other.
                            if (upToDown ? (dY > 0) : (dY < 0)) {
                                moving = true;
                                dY -= sY;
                            }

                            if (leftToRight ? (dX > 0) : (dX < 0)) {
                                moving = true;
                                dX -= sX;
                            }

                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Sets the scaling flag between scale begin and scale end; while it is set, onTouchEvent skips
     * both the overlay layers and the gesture detector.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // applyZoom always returns true, so the detector treats every change as handled and
            // each factor is relative to the previous scale event.
            return applyZoom(detector.getScaleFactor());
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }

    // region Utils

    private void setupLayers() {
        Resources resources = getResources();
        // Horizontal layout is based on the display width rather than the view width, and every x
        // position below is derived from it.
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenCenterX = screenWidth / 2;

        minPadding = resources.getDimensionPixelSize(Dimens.min_padding);
        // The band above topClipped holds only the chip rows; boards and middle content are
        // clipped to start below it.
        topClipped = theme.chipRowStyle.cellHeight + minPadding;

        int partialWidth = theme.leftGridStyle.columnWidth + theme.leftGridStyle.maxWidth;
        labelSpan = partialWidth;
        centerWidth = theme.metrics.corridorWidth;
        // Places the corridor. With no left items it is centred on x = 0, with no right items it
        // is centred on the right screen edge, and otherwise it is centred on the screen. For a
        // width of 1080 and a corridor of 200, these give -100, 980 and 440.
        centerStartX = (leftCount == 0) ? -(centerWidth / 2) :
                (rightCount == 0) ?
                        (screenWidth - centerWidth / 2) :
                        screenCenterX - centerWidth / 2;

        // Used by clampTranslations to offset the middle-strip limits from the board limits.
        middleInset = partialWidth + centerWidth / 2;

        // The left grid sits labelSpan to the left of the corridor, the right grid starts right
        // after it, and the right board starts a further labelSpan away. With a centre start of
        // 440, a corridor of 200 and a span of 150, these are 290, 640 and 790.
        leftGridX = centerStartX - labelSpan;

        rightGridX = centerStartX + centerWidth;
        rightBoardX = rightGridX + labelSpan;

        leftPadding = theme.primaryData.padding;
        rightPadding = theme.secondaryData.padding;

        // The chip rows sit outside the grid edges, shifted outward by each side's padding.
        leftChipRow = new ChipRow(MapItem.TYPE_LEFT, leftGridX - leftPadding, 0, true, theme.scale.ratio, theme.scale.slope, leftCount, theme.chipRowStyle, this);
        rightChipRow = new ChipRow(MapItem.TYPE_RIGHT, rightBoardX + rightPadding, 0, false, theme.scale.ratio, theme.scale.slope, rightCount, theme.chipRowStyle, this);

        leftGrid = new ScheduleGrid(MapItem.TYPE_LEFT, theme.primaryData.rowCount, leftGridX, topClipped, true, theme.scale.slope, theme.scale.ratio, theme.leftGridStyle, theme.primaryData, this);
        corridorLayer = new CorridorLayer(maxRows, centerStartX, topClipped, theme.metrics, this);
        rightGrid = new ScheduleGrid(MapItem.TYPE_RIGHT, theme.secondaryData.rowCount, rightGridX, topClipped, false, theme.scale.slope, theme.scale.ratio, theme.rightGridStyle, theme.secondaryData, this);

        leftSideEnd = leftGridX;
        // With a width of 1080, rightBoardX 790 and a corridor of 200, this is 90;
        // clampTranslations adds it to the right scroll limit.
        rightSideOffset = screenWidth - (rightBoardX + centerWidth);

        leftBoard = new BoardLayer(MapItem.TYPE_LEFT, leftSideEnd, topClipped, leftPadding, true,
                theme.scale.segments,
                theme.scale.slope,
                theme.scale.ratio,
                theme.scale.spacing,
                theme.primaryData,
                this
        );

        // Each grid's selection listener is the one its matching board returns, which links row
        // selection on a grid to that board.
        leftGrid.setSelectionListener(leftBoard.getListener());
        rightBoard = new BoardLayer(MapItem.TYPE_RIGHT, rightBoardX, topClipped, rightPadding, false,
                theme.scale.segments,
                theme.scale.slope,
                theme.scale.ratio,
                theme.scale.spacing,
                theme.secondaryData,
                this
        );
        rightGrid.setSelectionListener(rightBoard.getListener());

        setBackgroundColor(backgroundColor);

        // The detectors are created only here, so onTouchEvent depends on setData having run.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called only on the first draw. It records the view's screen position, used to turn raw touch
     * coordinates into view coordinates, and the canvas size, then recomputes every scroll limit
     * from the new visible height.
     */
    private void updateCanvasSize(Canvas canvas) {
        int [] location = new int[2];
        getLocationOnScreen(location);
        screenX = location[0];
        screenY = location[1];
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        visibleHeight = canvasHeight - topClipped;
        clampTranslations();
    }

    /**
     * Posts a task to the UI thread again and again from a background thread, with a delay that
     * starts at 27 ms and shrinks by 0.4 ms each pass. After about 68 passes the delay reaches
     * zero and posts follow each other without sleeping. The loop ends on a touch or once zoom
     * sits at its minimum, after which ten more posts are queued.
     */
    private void postRepeatedly(final Runnable task) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                float ms = 27;

                while (!touching) {
                    if (ms > 0) {
                        ms -= .4f;
                        try {
                            Thread.sleep((long) ms);
                        } catch (InterruptedException nothing) {
                        }
                    }

                    // Exact comparison works because applyZoom assigns the minimum values
                    // themselves when it clamps.
                    if (scaleWidth == minScaleWidth && scale == minScale) {
                        break;
                    }

                    post(task);
                }

                for (int i = 0; i < 10; i++) {
                    post(task);
                }
            }
        }.start();
    }

    /**
     * Scales the view by a factor. Row height (scaleWidth) and column spacing (scale) are scaled
     * separately, and neither may drop below the minimum set in setData. The vertical offset is
     * rescaled so the same rows stay in view: translateY -300 with scaleWidth 60 and factor 1.05 gives
     * scaleWidth 63 and translateY -315.
     */
    private boolean applyZoom(float factor) {
        // scaleLeftX holds the old translateY and scaleLeftY the old scaleWidth. scaleLeftY is
        // then reused as a flag that becomes 1 when either dimension stays above its minimum.
        float scaleLeftX = translateY;
        int scaleLeftY = scaleWidth;
        scaleWidth = (int) (scaleLeftY * factor);
        scaleLeftX = (int) ((scaleLeftX / scaleLeftY) * scaleWidth);
        scaleLeftY = 0;
        if (scaleWidth < minScaleWidth) {
            scaleWidth = minScaleWidth;
        } else if (scaleWidth > minScaleWidth) {
            scaleLeftY = 1;
        }

        int newScaleLevel;
        // The level depends only on scaleWidth. With limits of 80 and 140, a scaleWidth of 63
        // gives SMALL, 100 gives MEDIUM and 150 gives LARGE.
        if (scaleWidth < smallZoomLimit) {
            newScaleLevel = SCALE_SMALL;
        } else if (scaleWidth < mediumZoomLimit) {
            newScaleLevel = SCALE_MEDIUM;
        } else {
            newScaleLevel = SCALE_LARGE;
        }
        scaleLevel = newScaleLevel;

        // When the middle strip sits at one of its limits, the board offset on that side is
        // rescaled so the same columns stay in view. A translateLeftX of 200 at scale 20 with
        // factor 1.05 becomes 210 at scale 21.
        if (middleX == maxMiddleX) {
            float f = translateLeftX;
            float oldScale = scale;
            scale *= factor;
            setAbsoluteTranslateLeftX((int) ((f / oldScale) * scale));
        } else if (middleX == minMiddleX) {
            float f = translateRightX;
            float oldScale = scale;
            scale *= factor;
            setAbsoluteTranslateRightX((int) ((f / oldScale) * scale));
        } else {
            scale *= factor;
        }

        if (scale < minScale) {
            scale = minScale;
        } else if (scale > minScale) {
            scaleLeftY = 1;
        }

        // Uses the limits from the previous clampTranslations; when the clamp runs next, it
        // recomputes them and pulls the offsets back inside if they shrank.
        setAbsoluteTranslateY((int) scaleLeftX);
        // The clamp is skipped only when both scaleWidth and scale are at their minimums.
        if (scaleLeftY == 1) {
            clampTranslations();
        }
        // The new level is passed to alphaGroup on every zoom step, not only when the level
        // changes.
        alphaGroup.advance(scaleLevel);
        return true;
    }

    /**
     * Recomputes the scroll ranges from the current row height, scale and item counts, then pulls
     * each offset into its range. Vertically, 20 rows at scaleWidth 60 give 1200, so with a
     * visible height of 1000, translateY may go down to -200. The side ranges are tied together
     * and normalised to include 0, and the middle range is derived from them. The vertical range
     * is also recomputed first thing whenever this runs.
     */
    private void clampTranslations() {
        scaledHeight = scaleWidth * maxRows;

        if (scaledHeight > visibleHeight) {
            minTranslateY = (-scaledHeight + visibleHeight);
        } else {
            minTranslateY = 0;
        }
        if (translateY < minTranslateY) {
            translateY = minTranslateY;
        }

        // The left board can move right by its content width minus its start position; 30 items at
        // scale 20 with leftSideEnd 290 and padding 10 give a maxLeftX of 320.
        if (leftCount == 0) {
            maxLeftX = 0;
        } else {
            // This give the left boundary
            maxLeftX = (int) ((leftCount * scale) - leftSideEnd + leftPadding);
        }
        minLeftX = -leftSideEnd;

        // The right range mirrors the left one; 30 items at scale 20 with a rightSideOffset of 90
        // give a minRightX of -510.
        maxRightX = screenWidth - rightBoardX;
        if (rightCount == 0) {
            minRightX = 0;
        } else {
            minRightX = (int) (-(rightCount * scale) + rightSideOffset);
        }

        // minLeftX is raised to minRightX, each side range is widened to include 0, and the right
        // upper limit may not exceed the left one.
        if (minLeftX < minRightX) {
            minLeftX = minRightX;
        }
        if (maxLeftX < 0) {
            maxLeftX = 0;
        }
        if (minLeftX > 0) {
            minLeftX = 0;
        }
        if (translateLeftX < minLeftX) {
            translateLeftX = minLeftX;
        } else if (translateLeftX > maxLeftX) {
            translateLeftX = maxLeftX;
        }

        if (maxRightX > maxLeftX) {
            maxRightX = maxLeftX;
        }

        if (maxRightX < 0) {
            maxRightX = 0;
        }
        if (minRightX > 0) {
            minRightX = 0;
        }
        if (translateRightX < minRightX) {
            translateRightX = minRightX;
        } else if (translateRightX > maxRightX) {
            translateRightX = maxRightX;
        }

        // The middle strip may scroll middleInset past the left lower limit but not below
        // minRightX, and minLeftX is lowered to match. With no items on either side, both middle
        // limits end at 0 and the strip stays fixed.
        minMiddleX = minLeftX - middleInset;
        if (minMiddleX < minRightX) {
            minMiddleX = minRightX;
        }
        if (minMiddleX < minLeftX) {
            minLeftX = minMiddleX;
        }

        if (minMiddleX > 0 || leftCount == 0 || rightCount == 0) {
            minMiddleX = 0;
        }

        // The upper middle limit is maxRightX plus middleInset, capped at maxLeftX, and maxRightX
        // is raised to match.
        maxMiddleX = maxRightX + middleInset;
        if (maxMiddleX > maxLeftX) {
            maxMiddleX = maxLeftX;
        }
        if (maxMiddleX > maxRightX) {
            maxRightX = maxMiddleX;
        }

        if (maxMiddleX < 0 || rightCount == 0) {
            maxMiddleX = 0;
        }
        if (middleX < minMiddleX) {
            middleX = minMiddleX;
        } else if (middleX > maxMiddleX) {
            middleX = maxMiddleX;
        }
    }

    /**
     * Applies one drag step to all four offsets. Vertically, the new value is clamped, and an
     * offset already outside its range snaps to the nearer bound. Horizontally, the left, right
     * and middle offsets are checked in that order. When a tentative value would cross a limit,
     * the offset is left unchanged and a pending flag records which limit was crossed. On the next
     * in-range step, the offset is recomputed from that limit minus dX.
     */
    private void scrollContentBy(int dX, int dY) {
        int currentY = translateY;

        tempTranslateY = currentY - dY;
        if (tempTranslateY > maxTranslateY) {
            translateY = maxTranslateY;
        } else if (tempTranslateY < minTranslateY) {
            translateY = minTranslateY;
        } else if (currentY > maxTranslateY) {
            translateY = maxTranslateY;
        } else if (currentY < minTranslateY) {
            translateY = minTranslateY;
        } else {
            translateY = tempTranslateY;
        }

        tempLeftX = translateLeftX - dX;
        tempRightX = translateRightX - dX;
        tempMiddleX = middleX - dX;

        // For example, with translateLeftX at maxLeftX 320, a dX of -50 gives 370, so
        // pendingMaxLeft is set and 320 is kept; a following dX of 30 restarts the offset at 320 -
        // 30 = 290.
        if (tempLeftX < minLeftX) {
            pendingMinLeft = true;
        } else if (tempLeftX > maxLeftX) {
            pendingMaxLeft = true;
        } else if (rightCount != 0 && tempRightX <= tempLeftX && tempRightX < minLeftX) {
            pendingMinLeft = true;
        } else {
            if (pendingMinLeft) {
                pendingMinLeft = false;
                translateLeftX = minLeftX - dX;
            } else if (pendingMaxLeft) {
                pendingMaxLeft = false;
                translateLeftX = maxLeftX - dX;
            } else {
                translateLeftX = tempLeftX;
            }
            if (translateLeftX < minLeftX) {
                translateLeftX = minLeftX;
            } else if (translateLeftX > maxLeftX) {
                translateLeftX = maxLeftX;
            }
        }

        if (tempRightX < minRightX) {
            pendingMinRight = true;
        } else if (tempRightX > maxRightX) {
            pendingMaxRight = true;
        } else if (leftCount != 0 && tempLeftX >= tempRightX && tempLeftX > maxRightX) {
            pendingMaxRight = true;
        } else {
            if (pendingMinRight) {
                pendingMinRight = false;
                translateRightX = minRightX - dX;
            } else if (pendingMaxRight) {
                pendingMaxRight = false;
                translateRightX = maxRightX - dX;
            } else {
                translateRightX = tempRightX;
            }
            if (translateRightX < minRightX) {
                translateRightX = minRightX;
            } else if (translateRightX > maxRightX) {
                translateRightX = maxRightX;
            }
        }

        // Integer.MIN_VALUE means no restart is needed.
        int restartX = Integer.MIN_VALUE;
        // The middle block runs last and can override a side result. At the lower limit,
        // translateLeftX is set to the limit; at the upper limit, translateRightX is. This happens
        // only when the opposite side has items.
        if (tempMiddleX <= minMiddleX) {
            if (rightCount != 0) {
                pendingMinMiddle = true;
                middleX = minMiddleX;
                translateLeftX = minMiddleX;
            }
        } else if (tempMiddleX >= maxMiddleX) {
            if (leftCount != 0) {
                pendingMaxMiddle = true;
                middleX = maxMiddleX;
                translateRightX = maxMiddleX;
            }
        } else if (tempLeftX >= tempMiddleX && tempLeftX > maxMiddleX) {
            // Left board is dragged outside max limit
            pendingMaxMiddle = true;
        } else if (tempRightX <= tempMiddleX && tempRightX < minMiddleX) {
            // Right board is dragged outside min limit
            pendingMinMiddle = true;
        } else {
            // After a middle limit was hit, all three offsets restart together from that limit
            // minus dX, so both boards line up with the middle strip again.
            if (pendingMaxMiddle) {
                pendingMaxMiddle = false;
                restartX = maxMiddleX;
            } else if (pendingMinMiddle) {
                pendingMinMiddle = false;
                restartX = minMiddleX;
            } else {
                middleX = tempMiddleX;
            }
            if (restartX != Integer.MIN_VALUE) {
                restartX = restartX - dX;
                middleX = restartX;
                translateLeftX = restartX;
                translateRightX = restartX;
            }

            if (middleX < minMiddleX) {
                middleX = minMiddleX;
            } else if (middleX > maxMiddleX) {
                middleX = maxMiddleX;
            }
        }
    }

    /**
     * Used by applyZoom. Clamps the value to the left range and then keeps it from falling below
     * middleX.
     */
    private void setAbsoluteTranslateLeftX(int x) {
        translateLeftX = x;
        if (translateLeftX < minLeftX) {
            translateLeftX = minLeftX;
        } else if (translateLeftX > maxLeftX) {
            translateLeftX = maxLeftX;
        }
        if (translateLeftX < middleX) {
            translateLeftX = middleX;
        }
    }

    /**
     * Mirror of setAbsoluteTranslateLeftX: clamps to the right range and keeps the value from
     * rising above middleX.
     */
    private void setAbsoluteTranslateRightX(int x) {
        translateRightX = x;
        if (translateRightX < minRightX) {
            translateRightX = minRightX;
        } else if (translateRightX > maxRightX) {
            translateRightX = maxRightX;
        }
        if (translateRightX > middleX) {
            translateRightX = middleX;
        }
    }

    /**
     * Sets translateY directly, with the same clamping as a vertical scroll step. An offset
     * already out of range is pulled to the nearer bound even if y is valid.
     */
    private void setAbsoluteTranslateY(int y) {
        tempTranslateY = y;
        if (tempTranslateY > maxTranslateY) {
            translateY = maxTranslateY;
        } else if (tempTranslateY < minTranslateY) {
            translateY = minTranslateY;
        } else if (translateY > maxTranslateY) {
            translateY = maxTranslateY;
        } else if (translateY < minTranslateY) {
            translateY = minTranslateY;
        } else {
            translateY = tempTranslateY;
        }
    }

    // endregion

    public static int SCALE_SMALL = 1, SCALE_MEDIUM = 2, SCALE_LARGE = 3;
    // Scale levels at which the zoom-driven layers show: labels when zoomed out, lines from the
    // middle level, cells and post icons at the largest.
    public static final int FADE_DURATION = 1, LINE_LEVEL = 2, CELL_LEVEL = 3, MAX_ZOOM = 3;

    // region properties

    private final int backgroundColor = Color.WHITE;
    /**
     * Updated by applyZoom and passed to every draw call; it starts at the smallest level because
     * setData starts at the minimum row height.
     */
    private int scaleLevel = SCALE_SMALL;
    /**
     * Set by setData; onSingleTapUp reads its labels and names to fill in the tapped item.
     */
    public MapTheme theme;

    private final SchematicMapActivity activity;

    private ScheduleGrid leftGrid, rightGrid;
    private BoardLayer leftBoard, rightBoard;
    private ChipRow leftChipRow, rightChipRow;
    private CorridorLayer corridorLayer;
    private final SelectionManager selectionManager;
    private final AlphaLevelGroup alphaGroup;
    /**
     * Null until the first addLayer; each add or remove replaces it with a new array. Later layers
     * are drawn on top of earlier ones and are hit-tested after them.
     */
    private SchematicLayer[] layers;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Drawable horizontalShadow, leftShadow, rightShadow;

    private int leftPadding, rightPadding, labelSpan;
    private int centerWidth, centerStartX, middleInset;
    private int leftGridX, rightGridX, rightBoardX;
    private int canvasWidth, canvasHeight, screenCenterX, screenWidth;
    private int topClipped, visibleHeight;
    private int scaleWidth, minScaleWidth;
    /**
     * translateY applies to everything below the chip band; translateLeftX applies to the left
     * chip row and board, translateRightX to the right ones, and middleX to the grids and
     * corridor.
     */
    private int translateY, translateLeftX, translateRightX, middleX;
    /**
     * maxTranslateY is never assigned after initialisation, so content can scroll up but its top
     * never moves below topClipped.
     */
    private int maxTranslateY = 0, minTranslateY, tempTranslateY;
    private int maxLeftX, minLeftX, tempLeftX, maxRightX, minRightX, tempRightX;
    private int maxMiddleX, minMiddleX, tempMiddleX;
    private int scaledHeight;
    private int leftSideEnd, rightSideOffset;
    private int maxRows, leftCount, rightCount, shadowSize;
    /**
     * Stay -1 until the first draw records the view's position on screen.
     */
    private int screenY = -1, screenX = -1;

    private RectSelectionLayer selectionLayer;

    private float scale, minScale;

    /**
     * Each flag records that a side or the middle strip was held at a limit, so the next in-range
     * step restarts from that limit.
     */
    private boolean pendingMinLeft, pendingMaxLeft;
    private boolean pendingMinRight, pendingMaxRight;
    private boolean pendingMinMiddle, pendingMaxMiddle;

    private int smallZoomLimit, mediumZoomLimit, minPadding;

    /**
     * touching is read by the fling, repeated-zoom and scrollToItem threads as their stop signal.
     */
    private boolean scaling;
    private boolean firstDraw = true;
    private boolean touching;
    private boolean locked;

    /**
     * zoomLock lets only one scrollToItem animation run at a time; scrollLock is held by a fling
     * thread while it steps.
     */
    private final Object zoomLock = new Object();
    private final Object scrollLock = new Object();

    /**
     * Both tasks run on the UI thread through post; each call shrinks by 8 percent or grows by 5
     * percent and then redraws.
     */
    private final Runnable zoomOutTask = new Runnable() {
        @Override
        public void run() {
            applyZoom(0.92f);
            invalidate();
        }
    };
    private final Runnable zoomInTask = new Runnable() {
        @Override
        public void run() {
            applyZoom(1.05f);
            invalidate();
        }
    };

    /**
     * -1 until isPestTrapLocation first runs, then 1 or 0 for the rest of the view's life.
     */
    private int categoryCache = -1;

    // endregion

    // region Public methods

    public MapView(Context context, SchematicMapActivity activity) {
        // Builds only the selection and alpha state; setData must follow before the view can draw
        // or handle touches.
        super(context);
        this.activity = activity;

        selectionManager = new SelectionManager();
        alphaGroup = new AlphaLevelGroup();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * specifies a new listener to be notified on selection state changes
     *
     * @param listener the new listener
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionManager.addListener(listener);
    }

    /**
     * removes a listener previously registered by using {@link #addSelectionListener(SelectionListener)}
     *
     * @param listener the listener
     */
    public void removeSelectionListener(SelectionListener listener) {
        selectionManager.removeListener(listener);
    }

    /**
     * asks the {@link SchematicMapActivity} to add a button
     *
     * @param labelRes label resource of the button
     * @param iconRes  icon resource of the button
     * @param listener the click listener to use for the button
     */
    public void addButton(int labelRes, int iconRes, View.OnClickListener listener) {
        activity.showReportButton(labelRes, iconRes, listener);
    }

    /**
     * alters currently displayed selection on the board
     *
     * @param items the new elements
     * @see #clearSelection
     */
    public void setSelection(ArrayList<MapItem> items) {
        selectionManager.setSelection(items);
    }

    /**
     * clears current selection
     */
    public void clearSelection() {
        selectionManager.clearSelection();
    }

    /**
     * clears all selections on left and right side
     */
    public void clearGridSelections() {
        leftGrid.clearSelection();
        rightGrid.clearSelection();
    }

    /**
     * @param id board ID
     * @return the board layer with the given ID, or null
     */
    public BoardLayer findBoard(int id) {
        // The left board is checked first, so if both boards share an id, the left one is
        // returned.
        return leftBoard.boardId == id ? leftBoard : rightBoard.boardId == id ? rightBoard : null;
    }

    /**
     * @param item used for determining the vertical index of the grid
     * @return the label of the grid with the corresponding table type of the item
     */
    public String getLabel(MapItem item) {
        // Only TYPE_LEFT selects the left grid; any other type uses the right one.
        ScheduleGrid grid = (item.getType() == MapItem.TYPE_LEFT ?
                leftGrid : rightGrid);
        return grid.getLabel(item.getSize());
    }

    /**
     * @param item used for determining the vertical index of the grid
     * @return the row labels of the grid with the corresponding table type of the item
     */
    public String[] getValues(MapItem item) {
        ScheduleGrid grid = (item.getType() == MapItem.TYPE_LEFT ?
                leftGrid : rightGrid);
        return grid.getValues(item.getSize());
    }

    /**
     * @param value number to look for in the row names
     * @param side  the side of the board
     *              - {@link LocationFlags.Side#LEFT}
     *              - any other value for the right side
     * @return the running index of the first name containing the value, or the value itself if none does
     */
    public int findPostIndex(int value, int side) {
        // Scans names row by row with a running counter and skips null rows without advancing it.
        // For names {{"12","13"}, null, {"7"}}, a value of 7 returns 2 and a value of 3 returns 1.
        String[][] names = side == LocationFlags.Side.LEFT.getBits() ?
                theme.primaryData.names : theme.secondaryData.names;

        String prefix = String.valueOf(value);

        int point = 0;

        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }

            for (int j = 0; j < names[i].length; j++, point++) {
                // This is a substring match, so a value of 1 also matches "10" or "21"; the first
                // match in scan order wins.
                if (names[i][j].indexOf(prefix) != -1) {
                    return point;
                }
            }
        }

        return value;
    }

    /**
     * @return the current "locked" state of the table
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @return whether or not a rectangular selection "object" is currently displayed
     */
    public boolean hasSelectionRect() {
        return selectionLayer != null;
    }

    /**
     * toggles the "locked" state of the table
     *
     * @return the new locked state
     */
    public boolean toggleLocked() {
        // Locking only blocks corridor, board and overlay taps in onSingleTapUp; grid taps and
        // scrolling still work.
        return (locked = !locked);
    }

    /**
     * leaves the "locked" (edit) state
     */
    public void exitEditMode() {
        locked = false;
    }

    /**
     * a row header of the given side was tapped; its selection state changed, so redraw
     */
    public void onRowTapped(int side, int index) {
        invalidate();
    }

    /**
     * Takes all sizes, limits and counts from the theme, then rebuilds every layer. maxRows is the
     * larger of the two row counts. The row height and column spacing start at their minimums, so
     * the map opens fully zoomed out and applyZoom cannot go below that.
     */
    public void setData(MapTheme theme) {
        this.theme = theme;
        int largeZoomLimit = theme.metrics.largeZoomLimit;
        smallZoomLimit = theme.metrics.smallZoomLimit;
        mediumZoomLimit = theme.metrics.mediumZoomLimit;
        shadowSize = theme.metrics.shadowSize;

        maxRows = (theme.primaryData.rowCount > theme.secondaryData.rowCount) ?
                theme.primaryData.rowCount : theme.secondaryData.rowCount;

        leftCount = theme.primaryData.getMaxTotal();
        rightCount = theme.secondaryData.getMaxTotal();

        scaleWidth = minScaleWidth = theme.scale.width;
        scale = minScale = theme.scale.spacing;

        horizontalShadow = getResources().getDrawable(DrawableResources.shadow_horizontal_scrolling);
        leftShadow = getResources().getDrawable(DrawableResources.shadow_vertical_left);
        rightShadow = getResources().getDrawable(DrawableResources.shadow_vertical_right);

        setupLayers();
    }

    public int getTopClipped() {
        return topClipped;
    }

    /**
     * @return the user-request sample position (if any)
     */
    public MapItem getCurrentPostInfo() {
        return activity.currentItem;
    }

    /**
     * @return the user-request sample positions (if any)
     */
    public ArrayList<MapItem> getCurrentPostInfos() {
        return activity.currentItems;
    }

    public float getGutterHeightFactor() {
        return theme.scale.ratio;
    }

    public float getGuttersPerBayFactor() {
        return theme.scale.slope;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * canvasWidth and canvasHeight are set on the first draw, so the view must have drawn once
     * before this is called.
     */
    public Bitmap getScreenShot() {
        Bitmap b = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        return b;
    }

    /**
     * The right clip edge moves with middleX, so the right board area grows or shrinks as the
     * middle strip scrolls; getLeftSideXEndClipped works the same way for the left side.
     */
    public int getRightSideXStartClipped() {
        return rightBoardX + middleX;
    }

    public int getTranslateLeftX() {
        return translateLeftX;
    }

    public int getTranslateRightX() {
        return translateRightX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public SchematicMapActivity getSchematicMapActivity() {
        return activity;
    }

    public TabLayout.OnTabSelectedListener getTabSelectedListener() {
        return this;
    }

    public int getLeftSideXEndClipped() {
        return leftSideEnd + middleX;
    }

    public GutterConnectedGreenhouseSpecV1 getGreenhouseSpec() {
        return activity.getSpec();
    }

    public String getGreenhouseLocationCode() {
        return activity.getLocation().getCode();
    }

    public String getGreenhouseCode() {
        return activity.getLocation().getCode();
    }

    public GisLocation getLocationWithSeason() {
        return activity.getLocation();
    }

    public PayloadRecord getGreenhouseLocationBridged() {
        return activity.getRecord();
    }

    /**
     * The repository is queried only on the first call; the result is kept in categoryCache from
     * then on.
     */
    public boolean isPestTrapLocation() {
        if (categoryCache == -1) {
            categoryCache = GisRepository.findCrop(getGreenhouseLocationBridged().category, PestTrap.codes()) != null ?
                    1 : 0;
        }

        return categoryCache == 1;
    }

    /**
     * Animates the map to the given row on the given side; stops when the user touches the map.
     *
     * @param side  the side of the board
     *              - {@link MapItem#TYPE_LEFT}
     *              - any other value for the right side
     * @param index the row index to scroll to
     */
    public void scrollToItem(int side, final int index) {
        {
            // Runs on a new thread under zoomLock. It first zooms in until the row height reaches
            // 1.3 times the medium limit, posting a zoom-in every 21 ms. It then moves the middle
            // strip and both boards toward one side and scrolls toward the row, one frame every 27
            // ms, until both targets are reached or a touch begins.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    synchronized (zoomLock) {

                        // Zoom in first
                        if (scaleWidth < mediumZoomLimit) {
                            while (!touching) {
                                if (scaleWidth >= mediumZoomLimit * 1.3f) {
                                    break;
                                }
                                post(zoomInTask);

                                try {
                                    Thread.sleep(21);
                                } catch (InterruptedException x) {
                                }
                            }
                        }

                        // The per-frame step starts at 15 dp. Because p is an int, adding t
                        // truncates the fraction, so p stays the same until t reaches 1, after
                        // about 18 frames. After that, p grows by the whole part of t each frame.
                        int p = DisplayUtils.dpToPx(15f);

                        // Jump to Y
                        int targetTranslateY = -scaleWidth * index + minPadding;
                        int currentTranslateY = translateY;

                        boolean type = MapItem.TYPE_LEFT == side, matched;
                        matched = true;

                        // The target is one pixel inside the middle limit: maxMiddleX - 1 for
                        // TYPE_LEFT and minMiddleX + 1 for any other side.
                        int targetX = type ? maxMiddleX - 1 : minMiddleX + 1;

                        float t = 0.1f;

                        // matched turns false only on a frame where middleX already equals the
                        // target and no vertical change is made, so the loop ends only when both
                        // targets are met.
                        while (!touching && matched) {
                            if (!type) {
                                // middleX and both board offsets move together by the current step
                                // and snap to the target if they would pass it; these assignments
                                // bypass the scroll limits.
                                if (middleX <= targetX) {
                                    if (middleX < targetX) {
                                        middleX = targetX;
                                        translateRightX = middleX;
                                        translateLeftX = middleX;
                                        matched = true;
                                    } else {
                                        matched = false;
                                    }
                                } else {
                                    middleX -= p;
                                    translateRightX = middleX;
                                    translateLeftX = middleX;
                                    matched = true;
                                }
                            } else {
                                if (middleX >= targetX) {
                                    if (middleX > targetX) {
                                        middleX = targetX;
                                        translateRightX = middleX;
                                        translateLeftX = middleX;
                                        matched = true;
                                    } else {
                                        matched = false;
                                    }
                                } else {
                                    middleX += p;
                                    translateRightX = middleX;
                                    translateLeftX = middleX;
                                    matched = true;
                                }
                            }

                            // Moving to a lower offset, meaning a later row, is done in growing
                            // steps; a target above the current offset is reached in a single
                            // jump.
                            if (currentTranslateY > targetTranslateY) {
                                currentTranslateY -= p;
                                setAbsoluteTranslateY(currentTranslateY);
                                matched = true;
                            } else if (currentTranslateY < targetTranslateY) {
                                currentTranslateY = targetTranslateY;
                                setAbsoluteTranslateY(targetTranslateY);
                                matched = true;
                            }
                            // postInvalidate is needed because this runs off the UI thread.
                            postInvalidate();
                            try {
                                Thread.sleep(27);
                            } catch (InterruptedException x) {
                            }

                            t += 0.05f;
                            p += t;
                        }
                    }
                }
            }.start();
        }
    }

    // region Selection level

    /**
     * displays a selection rectangle in the current view, if there is none
     *
     * @see #hideSelectionRect
     */
    public void showSelectionRect() {
        // The new rectangle reports its bounds to onBoundsChanged and is added through addLayer,
        // so its fade-in starts if it has one.
        if (selectionLayer == null) {
            selectionLayer = new RectSelectionLayer(this, theme.metrics);
            selectionLayer.setBoundsListener(this);
            addLayer(selectionLayer);
        }
        // else there's already a floating selection rectangle displayed
    }

    /**
     * disposes the existing selection rectangle, unless no such selection rectangle exists
     *
     * @see #showSelectionRect
     */
    public void hideSelectionRect() {
        // The field is cleared at once, so hasSelectionRect turns false and taps work again while
        // the layer stays in the list until its fade-out ends.
        if (selectionLayer != null) {
            fadeOutLayer(selectionLayer);
            selectionLayer = null;
        }
    }

    /**
     * asks the activity to display the post editor
     */
    public void openPostEditor(String action, String fullText, int type, int size, String label,
                               int row, String description, int count) {
        activity.showFlowMetrics(action, fullText, type, size, label, row, description, count);
    }

    /**
     * asks the activity to display a list of items
     *
     * @param action   the action to display
     * @param fullText full text of the action
     * @param items    the list of items
     */
    public void openPostList(String action, String fullText, ArrayList<MapItem> items) {
        activity.showDataList(action, fullText, items);
    }

    // endregion

    // region Layer level

    /**
     * Adds a new overlay layer and starts its fade-in, if it has one.
     *
     * @param layer the layer to add
     */
    public void addLayer(SchematicLayer layer) {
        // The first layer gets a new one-slot array; later ones copy the list into an array one
        // longer, with the new layer last, so it is drawn on top and hit-tested last.
        if (layers == null) {
            layers = new SchematicLayer[1];
            layers[0] = layer;
        } else {
            synchronized (layers) {
                SchematicLayer[] newLayers = new SchematicLayer[layers.length + 1];
                System.arraycopy(layers, 0, newLayers, 0, layers.length);
                newLayers[layers.length] = layer;
                layers = newLayers;
            }
        }

        FadeAnimator overlay = layer.createOverlay(true);
        if (overlay != null) {
            overlay.start();
        }

        invalidate();
    }

    /**
     * removes the specified layer from layer list, after its fade-out if it has one
     *
     * @param overlay the target layer to remove
     */
    public void fadeOutLayer(SchematicLayer overlay) {
        // When the layer has a fade-out, the layer is removed only when the fade finishes, and the
        // listener then clears itself; otherwise it is removed at once.
        FadeAnimator localOverlay = overlay.createOverlay(false);
        if (localOverlay != null) {
            localOverlay.setListener(new FadeAnimator.FadeListener() {
                @Override
                public void onFadeFinished() {
                    removeLayer(overlay);
                    localOverlay.setListener(null);
                }
            });
            localOverlay.start();
        } else {
            removeLayer(overlay);
        }
    }

    /**
     * removes the specified layer from layer list at once
     *
     * @param overlay the target layer to remove
     */
    public void removeLayer(SchematicLayer overlay) {
        // Does nothing if there is no list or the layer is not in it. Otherwise it builds an array
        // one shorter that keeps the other layers in order; removing the last layer leaves an
        // empty array, not null.
        if (layers == null) {
            return;
        }

        synchronized (layers) {
            int i = 0;
            boolean found = false;
            for (; i < layers.length; i++) {
                if (layers[i] == overlay) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            SchematicLayer[] newLayers = new SchematicLayer[layers.length - 1];
            i = 0;
            int j = 0;
            while (i < layers.length) {
                if (layers[i] != overlay) {
                    newLayers[j++] = layers[i];
                }
                ++i;
            }
            layers = newLayers;
        }
        invalidate();
    }

    /**
     * Requires at least one earlier addLayer, since the list starts out null.
     */
    public void clearLayers() {
        for (int i = 0; i < layers.length; i++) {
            layers[i].clear();
        }
    }

    /**
     * Same precondition as clearLayers.
     */
    public void reloadLayers() {
        for (int i = 0; i < layers.length; i++) {
            layers[i].reload();
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        // The view's position on screen and the canvas size are read only on this first draw.
        if (firstDraw) {
            firstDraw = false;
            updateCanvasSize(c);
        }

        int columnSpacing = (int) scale;

        // To the left
        c.save();
        // The paint order is: chip rows in the top band, boards below it, shadows, then the middle
        // strip, then overlays. The left chip row is clipped to the left side and to the height of
        // the band.
        c.clipRect(0
                , 0
                , getLeftSideXEndClipped()
                , topClipped);
        // Chip rows are translated horizontally only, so they stay in the top band while the
        // boards scroll vertically beneath them.
        c.translate(translateLeftX, 0);
        leftChipRow.draw(columnSpacing, scaleWidth, c, scaleLevel);
        c.restore();

        // To the right
        c.save();
        c.clipRect(getRightSideXStartClipped()
                , 0
                , screenWidth
                , topClipped);
        c.translate(translateRightX, 0);
        rightChipRow.draw(columnSpacing, scaleWidth, c, scaleLevel);
        c.restore();

        // To the left
        c.save();
        c.clipRect(0
                , topClipped
                , getLeftSideXEndClipped()
                , canvasHeight);
        // Each board uses its own horizontal offset plus the shared translateY.
        c.translate(translateLeftX, translateY);
        leftBoard.draw(columnSpacing, scaleWidth, c, scaleLevel);
        c.restore();

        // To the right
        c.save();
        c.clipRect(getRightSideXStartClipped()
                , topClipped
                , screenWidth
                , canvasHeight);
        c.translate(translateRightX, translateY);
        rightBoard.draw(columnSpacing, scaleWidth, c, scaleLevel);
        c.restore();

        // horizontal shadows
        if (translateY < 0) {
            if (rightCount > 0) {
                horizontalShadow.setBounds(getRightSideXStartClipped() - rightPadding, topClipped, canvasWidth, topClipped + shadowSize);
                horizontalShadow.draw(c);
            }

            if (leftCount > 0) {
                horizontalShadow.setBounds(0, topClipped, getLeftSideXEndClipped() + leftPadding, topClipped + shadowSize);
                horizontalShadow.draw(c);
            }
        }

        // At most one side shadow is drawn, at the clip edge of the side whose middle limit has
        // been reached. It stops at the end of the rows when they are shorter than the canvas.
        if (translateLeftX != 0 && middleX >= maxMiddleX) {
            int bottom = scaledHeight <= canvasHeight ? topClipped + scaledHeight : canvasHeight;
            leftShadow.setBounds(getLeftSideXEndClipped() - shadowSize, topClipped, getLeftSideXEndClipped(), bottom);
            leftShadow.draw(c);
        } else if (translateRightX != 0 && middleX <= minMiddleX) {
            int bottom = scaledHeight <= canvasHeight ? topClipped + scaledHeight : canvasHeight;
            rightShadow.setBounds(getRightSideXStartClipped(), topClipped, getRightSideXStartClipped() + shadowSize, bottom);
            rightShadow.draw(c);
        }

        // middle content
        c.save();
        // The middle strip is drawn over the full width after the boards, so it covers them
        // wherever they overlap.
        c.clipRect(0, topClipped, screenWidth, canvasHeight);
        c.translate(middleX, translateY);
        leftGrid.draw(columnSpacing, scaleWidth, c, scaleLevel);
        corridorLayer.draw(columnSpacing, scaleWidth, c, scaleLevel);
        rightGrid.draw(columnSpacing, scaleWidth, c, scaleLevel);
        c.restore();

        // Overlays are drawn without translation, which matches the untranslated coordinates they
        // receive in hit tests and containsPoint.
        if (layers != null) {
            c.save();
            for (int i = 0; i < layers.length; i++) {
                layers[i].draw(columnSpacing, scaleWidth, c, scaleLevel);
            }
            c.restore();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tabHost) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabHost) {
        // Tabs whose tag is not an AttachableLayer are ignored; reselecting a tab does nothing.
        if (tabHost.getTag() instanceof AttachableLayer) {
            ((AttachableLayer) tabHost.getTag()).detach(this);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabHost) {
        if (tabHost.getTag() instanceof AttachableLayer) {
            ((AttachableLayer) tabHost.getTag()).attach(this);
        }
    }

    public void addAlphaLevel(AlphaLevel level) {
        alphaGroup.addLevel(level);
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        // Converts the rectangle into each board's content space by subtracting that side's
        // horizontal offset and translateY. A left edge of 400 with translateLeftX -100 becomes
        // 500 on the left board.
        int offsetY = translateY;
        int leftOffsetX = translateLeftX;
        int rightOffsetX = translateRightX;

        int leftMinX = left - leftOffsetX, leftMaxX = right - leftOffsetX;
        int minY = top - offsetY, maxY = bottom - offsetY;
        int rightMinX = left - rightOffsetX, rightMaxX = right - rightOffsetX;

        ArrayList<MapItem> items = new ArrayList<>();

        int columnSpacing = (int) scale;
        // The left board is searched only when the right board's collectHits returns false; the
        // items collected then replace the selection.
        if (!rightBoard.collectHits(rightMinX, minY, rightMaxX, maxY, columnSpacing, scaleWidth, items)) {
            leftBoard.collectHits(leftMinX, minY, leftMaxX, maxY, columnSpacing, scaleWidth, items);
        }
        selectionManager.restoreSelection(items);
    }

    // endregion

    // endregion

    // region EventHandlers

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touching is the signal the fling, repeated-zoom and scrollToItem threads check to stop.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }

        // The scale detector sees every event, even while a pinch suppresses the overlays and the
        // gesture detector.
        scaleDetector.onTouchEvent(event);

        if (!scaling) {
            if (layers != null) {
                // Raw coordinates minus the view's screen position give view coordinates; the
                // first layer whose containsPoint returns true takes the event, and the gesture
                // detector does not see it.
                int touchX = (int) (event.getRawX() - screenX), touchY = (int) (event.getRawY() - screenY);
                int scale = (int) this.scale;
                for (int i = 0; i < layers.length; i++) {
                    if (layers[i].containsPoint(touchX, touchY, scale, scaleWidth, event.getAction())) {
                        invalidate();
                        return true;
                    }
                }
            }
            gestureDetector.onTouchEvent(event);
        }
        // Every event triggers a redraw and is reported as handled, so the view keeps receiving
        // the rest of each gesture after ACTION_DOWN.
        invalidate();
        return true;
    }

    /**
     * Repeats zoomOutTask with a shrinking delay until the user touches the map or both zoom
     * values reach their minimums.
     */
    public void zoomOut() {
        postRepeatedly(zoomOutTask);
    }

    // endregion
}
