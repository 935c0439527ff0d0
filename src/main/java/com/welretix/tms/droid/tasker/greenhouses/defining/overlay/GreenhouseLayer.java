/*
 * Divides a greenhouse outline into bays along one chosen edge and draws them, with a baseline and
 * post-count labels, on a map overlay canvas. The constructor copies the outline and calls
 * buildBays, which cuts the edge between the two indexed vertices into span-wide steps and
 * projects each step across the outline to the opposite side. Each inner Bay keeps its corners in
 * map coordinates and its outline in screen pixels, and it counts how many posts fit in its depth.
 * Range, numbering and selection methods change which bays are selected and how they are numbered,
 * and draw renders the current state. The numbering calls such as setPrimaryActive,
 * setPrimaryLabel and previewRange need a CorridorOverlay, which showNumbering creates and
 * clearNumbering removes.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLng;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.BoundsLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import app.bay.BaselinePoint;
import app.bay.GutterSpec;
import app.geo.Line;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GreenhouseLayer extends BoundsLayer {
    /**
     * getSpan gives the width of one bay along the indexed edge, and getSpacing gives the step
     * between posts across a bay's depth.
     */
    protected GutterSpec mapScale;
    /**
     * A closed outline: the first and last entries are the same point, and replaceVertex keeps
     * them equal.
     */
    protected List<LatLng> latLngs;
    /**
     * Screen positions of latLngs, computed when the layer is built; replaceVertex does not update
     * them.
     */
    protected List<Point> points;
    /**
     * Two vertex positions in latLngs: entry 0 is where the bays start and entry 1 is where they
     * end along the edge.
     */
    protected List<Integer> indices;
    protected List<Bay> bays;
    protected CorridorOverlay numbering;
    protected BayDashOverlay selection;
    protected Path linePath;
    protected Point startPoint, endPoint;
    protected Line axisSegment;
    protected Line startSegment;

    /**
     * Pads the bounds around the vertices, copies them so later vertex edits do not touch the
     * caller's list, and builds the bays before the first draw.
     */
    public GreenhouseLayer(Context context, GutterSpec mapScale, Projection projection, List<LatLng> vertices, List<Integer> indices) {
        super(context, projection, paddedBounds(context, vertices, projection, Dimens.greenhouse_padding));
        this.mapScale = mapScale;
        this.latLngs = new ArrayList<>();

        this.latLngs.addAll(vertices);
        this.indices = indices;
        this.points = toPoints(latLngs);
        this.linePath = new Path();

        buildBays();
    }

    /**
     * Clears the canvas first because the overlay is redrawn in full each time. Bay fills are
     * skipped while the numbering overlay shows a secondary side. The second fill pass paints the
     * translucent bays over the white baseline.
     */
    @Override
    protected void draw(Canvas canvas) {
        Paint p = new Paint();

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        p.setStyle(Paint.Style.FILL);

        if (numbering == null || numbering.secondarySide == null) {
            for (Bay bay : bays) {
                int colorResource = bay.isSelected() ? ColorRes.app_blue_transparent40 : ColorRes.app_white_transparent80;
                p.setColor(context.getResources().getColor(colorResource));
                bay.draw(canvas, p);
            }
        }

        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(context.getResources().getDimensionPixelOffset(Dimens.greenhouse_baseline_width));
        canvas.drawPath(linePath, p);
        p.setStyle(Paint.Style.FILL);

        if (numbering == null || numbering.secondarySide == null) {
            for (Bay bay : bays) {
                int colorResource = bay.isSelected() ? ColorRes.app_blue_transparent40 : ColorRes.app_white_transparent80;
                p.setColor(context.getResources().getColor(colorResource));
                bay.draw(canvas, p);
            }
        }

        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);

        // When a primary numbering path exists, the overlay draws alone and no post label or
        // selection dash is drawn.
        if (numbering != null && numbering.hasPrimaryPath()) {
            numbering.draw(canvas);
        } else {
            if (this.numbering == null && this.selection == null) {
                // Draws a label only when the selected bays all share one number. For a
                // single-label bay with number 14, count is 1 and end is 14, so the label reads 14
                // - 1 + 1 = 14.
                Bay singleBay = findSingleActiveBay();
                if (singleBay != null) {
                    int firstPost = singleBay.getCount();
                    int lastPost = singleBay.getEndNumber();
                    drawPostNumber(canvas, p, singleBay, firstPost, lastPost);
                }
            } else {
                if (numbering != null) {
                    numbering.draw(canvas);
                    // Labels against the first bay, using the smallest count and the largest end
                    // number across all bays.
                    int[] postRange = getPostRange();
                    Bay firstBay = this.bays.get(0);
                    int firstPost = postRange[0];
                    int lastPost = postRange[1];
                    drawPostNumber(canvas, p, firstBay, firstPost, lastPost);
                }
            }

            BayDashOverlay selOverlay = this.selection;
            if (selOverlay != null) {
                selOverlay.draw(context, canvas);
            }
        }
    }

    /**
     * Replaces in place so that vertex positions referenced by indices stay valid. The list size
     * does not change, so the index check below sees the same last position.
     */
    protected void replaceVertex(int index, LatLng point) {
        this.latLngs.remove(index);
        this.latLngs.add(index, point);

        // the outline is closed: the first and the last vertex are the same point
        if (index == 0) {
            this.latLngs.remove(this.latLngs.size() - 1);
            this.latLngs.add(point);
        } else if (index == latLngs.size() - 1) {
            this.latLngs.remove(0);
            this.latLngs.add(0, point);
        }
    }

    /**
     * Returns every bay to its unnumbered geometry and default post count. Bay positions are not
     * rebuilt from edited vertices.
     */
    public void recalculateBays() {
        for (int i = 0; i < this.bays.size(); i++) {
            Bay b = this.bays.get(i);
            b.reset();
        }
    }

    public void deselectAllBays() {
        for (int i = 0; i < this.bays.size(); i++) {
            Bay b = this.bays.get(i);
            b.setSelected(false);
        }
    }

    /**
     * Post numbers here are one-based bay positions, and firstPost must be at least 1 because
     * bays.get(firstPost - 1) is read before the range check. Every bay in the range is selected
     * and every bay outside it is cleared. The result carries the shared bay number, or -1 if the
     * numbers differ, together with the shared setNumber mode, or null if the modes differ.
     */
    public RangeState getRangeState(int firstPost, int lastPost) {
        int firstIndex = firstPost, lastIndex = lastPost;
        // A range past the last bay returns -1 with no change to the selection.
        if (lastIndex > bays.size()) {
            return new RangeState(-1, false);
        }
        int
                singleNumberedBayIndex = bays.get(firstIndex - 1).number;

        // Negates singleLabel so that the flag matches the singleLabelMode argument passed to
        // setNumber.
        Boolean singleLabeledBayMode = !bays.get(firstIndex - 1).singleLabel;
        firstIndex--;
        lastIndex--;

        if ((firstIndex >= 0) && (lastIndex < bays.size())) {
            for (int i = firstIndex; i <= lastIndex; i++) {
                Bay b = bays.get(i);
                b.setSelected(true);
                // For numbers 12, 12, 13, the third bay turns the result into -1, and it stays -1
                // from then on.
                if (singleNumberedBayIndex > 0 && b.number != singleNumberedBayIndex)
                    singleNumberedBayIndex = -1;
                if (singleLabeledBayMode != null && !singleLabeledBayMode.equals(!b.singleLabel)) {
                    singleLabeledBayMode = null;
                }
            }
            for (int i = 0; i < firstIndex; i++) {
                bays.get(i).setSelected(false);
            }

            for (int i = lastIndex + 1; i < bays.size(); i++) {
                bays.get(i).setSelected(false);
            }
        }

        return new RangeState(singleNumberedBayIndex, singleLabeledBayMode);
    }

    /**
     * These calls go straight to numbering, so showNumbering must have run first.
     */
    public void setNamingReversed(boolean reversed) {
        this.numbering.setReversed(reversed);
    }

    /**
     * Reuses an existing overlay and only moves its start index.
     */
    public void showNumbering(int index, GoogleMap map) {
        if (numbering == null) {
            numbering = new CorridorOverlay(context, this, map, index);
        } else {
            numbering.setIndex(index);
        }
    }

    /**
     * Uses one-based, inclusive positions and gives every bay in the range the same startIndex. A
     * range outside the bays is ignored without notice.
     */
    public void assignNumbers(int firstPost, int lastPost, int startIndex, boolean singleLabelMode) {
        firstPost--;
        lastPost--;

        if ((firstPost >= 0) && (lastPost < bays.size())) {
            for (int i = firstPost; i <= lastPost; i++) {
                Bay b = bays.get(i);
                b.setNumber(startIndex, singleLabelMode);
            }
        }
    }

    /**
     * bayIndex is zero-based, unlike the post ranges. The previously dashed bay is deselected
     * first, so at most one bay is selected through this path.
     */
    public void selectBay(int bayIndex) {
        Bay bay = bays.get(bayIndex);
        if (this.selection == null) {
            this.selection = new BayDashOverlay(bayIndex, bay);
        } else {
            this.selection.bay.setSelected(false);
            this.selection.setBay(bayIndex, bay);
        }
        bay.setSelected(true);
    }

    public void setPrimaryActive(boolean primaryOn) {
        this.numbering.setPrimaryActive(primaryOn);
    }

    public void setSecondaryActive(boolean secondaryOn) {
        this.numbering.setSecondaryActive(secondaryOn);
    }

    public void setPrimaryLabel(NumberedFormat format, int step) {
        this.numbering.setPrimaryLabel(format, step);
    }

    /**
     * headwall picks which indexed vertex moves, and forward picks the direction. The moved vertex
     * and its next neighbour around the outline are both moved distance bays along the edge
     * bearing, which keeps the far wall parallel.
     */
    public List<LatLng> shiftVertices(int distance, boolean forward, boolean headwall) {
        int vA = indices.get(0), vB = indices.get(1);
        if (!headwall) {
            vA = indices.get(1);
            vB = indices.get(0);
        }

        LatLng pA = latLngs.get(vA), pB = latLngs.get(vB);
        double bearing = forward ? MapGeoUtils.bearing(pA, pB) : MapGeoUtils.bearing(pB, pA);
        // distance counts bays, so 2 bays with a span of 4 moves the wall by 8.
        double offset = distance * this.mapScale.getSpan();
        LatLng parallelPB = MapGeoUtils.destinationPoint(pB, offset, bearing);

        int vC = new CircularIndexIterator(points.size(), vB, vA).next();
        LatLng pC = latLngs.get(vC);
        LatLng parallelPC = MapGeoUtils.destinationPoint(pC, offset, bearing);

        replaceVertex(vB, parallelPB);
        replaceVertex(vC, parallelPC);

        // Returns the layer's own vertex list. The bays are not rebuilt here.
        return latLngs;
    }

    public void previewRange(NumberedFormat from, NumberedFormat to, boolean active) {
        this.numbering.setSecondary(from, to, active);
    }

    /**
     * Fixes the range in the numbering overlay. The dashed bay stays selected if either end is
     * missing and is deselected once both ends are given.
     */
    public void commitRange(NumberedFormat from, NumberedFormat to, boolean primaryActive) {
        this.numbering.setPrimary(from, to, primaryActive);
        if (this.selection != null) {
            if (from == null || to == null) {
                this.bays.get(this.selection.bayIndex).setSelected(true);
            } else {
                this.bays.get(this.selection.bayIndex).setSelected(false);
            }
        }
    }

    public void setSecondaryLabel(NumberedFormat format, int step) {
        this.numbering.setSecondaryLabel(format, step);
    }

    /**
     * Returns false when no numbering overlay exists; otherwise it reports the overlay's
     * end-visibility flag.
     */
    public boolean isNumberingStarted() {
        return this.numbering != null ? this.numbering.isEndVisible() : false;
    }

    public boolean isNumberingFinished() {
        return this.numbering != null ? this.numbering.isStartVisible() : false;
    }

    /**
     * One bay between two division points. The base corners lie on the indexed edge and the outer
     * corners on the opposite side. The top and bottom corners mark the part currently drawn,
     * which setNumber trims to the assigned post count.
     */
    public class Bay {
        protected LatLng baseStart, baseEnd;
        protected LatLng outerStart, outerEnd;
        protected LatLng topStart, topEnd;
        protected LatLng bottomStart, bottomEnd;
        protected LatLng midpoint;
        protected Path outline;
        /**
         * defaultNumber is the post count that fits the full depth, and number is the count or
         * number assigned later.
         */
        protected int defaultNumber, number;
        protected double depth;
        protected boolean selected;
        protected boolean singleLabel;

        /**
         * Takes the depth as the shorter of the two side lengths, so posts always fit on both
         * sides. The default number is read after reset has computed it.
         */
        public Bay(LatLng baseStart, LatLng baseEnd, LatLng outerStart, LatLng outerEnd) {
            this.baseStart = baseStart;
            this.baseEnd = baseEnd;
            this.outerStart = outerStart;
            this.outerEnd = outerEnd;
            double bearing = MapGeoUtils.bearing(baseStart, baseEnd);
            // Places the midpoint half a span from baseStart, not halfway to baseEnd, so it is
            // off-centre for a narrower last bay.
            this.midpoint = MapGeoUtils.destinationPoint(baseStart, mapScale.getSpan() / 2.0, bearing);
            this.depth = Math.min(MapGeoUtils.distanceMeters(baseStart, outerStart), MapGeoUtils.distanceMeters(baseEnd, outerEnd));
            outline = new Path();
            reset();
            defaultNumber = number;
        }

        /**
         * Copies the map-space state and rebuilds the pixel outline against the enclosing layer's
         * projection.
         */
        protected Bay(Bay other) {
            this.baseStart = other.baseStart;
            this.baseEnd = other.baseEnd;
            this.outerStart = other.outerStart;
            this.outerEnd = other.outerEnd;

            this.topStart = other.topStart;
            this.topEnd = other.topEnd;
            this.bottomStart = other.bottomStart;
            this.bottomEnd = other.bottomEnd;
            this.midpoint = other.midpoint;
            this.defaultNumber = other.defaultNumber;
            this.number = other.number;
            this.selected = other.selected;
            this.depth = other.depth;
            this.singleLabel = other.singleLabel;

            outline = new Path();
            updateOutline();
        }

        /**
         * Shortens both edges by the gap width in pixels at their end, so neighbouring bays are
         * drawn with a gap between them.
         */
        protected void updateOutline() {
            outline.reset();
            final int width = context.getResources().getDimensionPixelOffset(Dimens.bays_gap_width);
            Line bs0 = new Line(GreenhouseLayer.this.toPoint(bottomStart), GreenhouseLayer.this.toPoint(bottomEnd));
            Line ts0 = new Line(GreenhouseLayer.this.toPoint(topStart), GreenhouseLayer.this.toPoint(topEnd));

            Line bs = new Line(bs0.getStart(), bs0.pointAt(bs0.getLength() - width));
            Line ts = new Line(ts0.getStart(), ts0.pointAt(ts0.getLength() - width));

            outline.moveTo(bs.getStart().x, bs.getStart().y);
            outline.lineTo(bs.getEnd().x, bs.getEnd().y);
            outline.lineTo(ts.getEnd().x, ts.getEnd().y);
            outline.lineTo(ts.getStart().x, ts.getStart().y);
            outline.lineTo(bs.getStart().x, bs.getStart().y);
        }

        public void draw(Canvas canvas, Paint p) {
            canvas.drawPath(outline, p);
        }

        /**
         * Gives the assigned number in single-label state and otherwise the default count.
         */
        public int getEndNumber() {
            int endNo = this.defaultNumber;
            if (this.singleLabel) {
                endNo = this.number;
            }
            return endNo;
        }

        /**
         * For default 14 and number 10 set in range mode, count is 14 - 10 + 1 = 5 and
         * getEndNumber is 14, so the label shows 14 - 5 + 1 = 10.
         */
        public int getCount() {
            int count;
            if (this.singleLabel) {
                count = 1;
            } else {
                count = this.defaultNumber - this.number + 1;
            }
            return count;
        }

        public int getStartNumber() {
            return number;
        }

        public int getDefaultNumber() {
            return defaultNumber;
        }

        /**
         * order is one-based: post 1 sits on the base corner and post 3 is two spacings toward the
         * outer corner.
         */
        public LatLng getNumberPosition(int order, boolean start) {
            LatLng p0 = start ? baseStart : baseEnd;
            LatLng p1 = start ? outerStart : outerEnd;
            double bearing = MapGeoUtils.bearing(p0, p1);
            return MapGeoUtils.destinationPoint(p0, (order - 1) * mapScale.getSpacing(), bearing);
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isSingleLabel() {
            return singleLabel;
        }

        public void reset() {
            // For a depth of 7.3 and a spacing of 0.5, this gives floor(14.6) = 14 posts.
            number = (int) Math.floor(depth / mapScale.getSpacing());

            topStart = outerStart;
            topEnd = outerEnd;
            bottomStart = baseStart;
            bottomEnd = baseEnd;

            singleLabel = true;
            updateOutline();
        }

        /**
         * A true singleLabelMode stores singleLabel as false. In that mode the outer edge stays
         * fixed and the bottom edge moves by spacing × (number - defaultNumber) along the
         * outer-to-base bearing. Otherwise the base edge stays fixed and the top edge lies number
         * spacings from it toward the outer side.
         */
        public void setNumber(int number, boolean singleLabelMode) {
            this.number = number;
            this.singleLabel = !singleLabelMode;

            if (singleLabelMode) {
                double offset = number - defaultNumber;

                topStart = outerStart;
                topEnd = outerEnd;

                double bearing = MapGeoUtils.bearing(topStart, baseStart);
                bottomStart = MapGeoUtils.destinationPoint(baseStart, mapScale.getSpacing() * offset, bearing);

                bearing = MapGeoUtils.bearing(outerEnd, baseEnd);
                bottomEnd = MapGeoUtils.destinationPoint(baseEnd, mapScale.getSpacing() * offset, bearing);
            } else {
                bottomStart = baseStart;
                bottomEnd = baseEnd;

                double offset = number;

                double bearing = MapGeoUtils.bearing(bottomStart, outerStart);
                topStart = MapGeoUtils.destinationPoint(bottomStart, mapScale.getSpacing() * offset, bearing);

                bearing = MapGeoUtils.bearing(bottomEnd, outerEnd);
                topEnd = MapGeoUtils.destinationPoint(bottomEnd, mapScale.getSpacing() * offset, bearing);
            }
            updateOutline();
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Anchors the baseline at the first bay's base corner, with a Mercator bearing toward the last
     * bay's end corner.
     */
    public BaselinePoint getFirstEdge() {
        LatLng p0 = this.bays.get(0).baseStart, p1 = this.bays.get(this.bays.size() - 1).baseEnd;
        float bearing = (float) MapGeoUtils.mercatorBearing(p0, p1);
        return new BaselinePoint(p0.latitude, p0.longitude, bearing);
    }

    public List<Bay> getBays() {
        return bays;
    }

    public Bay getFirstBay() {
        return bays.get(0);
    }

    public CorridorOverlay.OverlayState getNumberingState() {
        return this.numbering.getState();
    }

    public Integer getNumberingStart() {
        return this.numbering == null ? null : this.numbering.index;
    }

    /**
     * Throws when there are no bays.
     */
    public int[] getPostRange() {
        int minIndex = bays.get(0).getCount();
        int maxIndex = bays.get(0).getEndNumber();
        for (int i = 1; i < bays.size(); i++) {
            Bay bay = bays.get(i);
            minIndex = Math.min(minIndex, bay.getCount());
            maxIndex = Math.max(maxIndex, bay.getEndNumber());
        }

        return new int[]{minIndex, maxIndex};
    }

    /**
     * Builds two parallel screen segments that bound the label strip. They run from the position
     * of post startNo to that of post endNo + 1, offset along the baseStart-to-edge-end axis by
     * its length plus one and two digit widths.
     */
    protected Line[] computeLabelSegments(Bay bay, int startNo, int endNo) {
        Point mp = toPoint(bay.baseStart);
        Point tp = toPoint(this.latLngs.get(this.indices.get(1)));

        Line axis = new Line(mp, tp);
        int labelDigitWidth = context.getResources().getDimensionPixelOffset(Dimens.posts_number_display_width);

        Line offset, offsetBig, label, labelBig;
        offset = new Line(axis.getStart(), axis.pointAt(axis.getLength() + labelDigitWidth));
        offsetBig = new Line(axis.getStart(), axis.pointAt(axis.getLength() + labelDigitWidth * 2));
        label = offset.translatedTo(toPoint(bay.getNumberPosition(startNo, true)));
        labelBig = offsetBig.translatedTo(toPoint(bay.getNumberPosition(startNo, true)));

        Line labelEnd, labelBigEnd;
        labelEnd = label.translatedTo(toPoint(bay.getNumberPosition(endNo + 1, true)));
        labelBigEnd = labelBig.translatedTo(toPoint(bay.getNumberPosition(endNo + 1, true)));

        return new Line[]{
                new Line(label.getEnd(), labelEnd.getEnd()),
                new Line(labelBig.getEnd(), labelBigEnd.getEnd())
        };
    }

    /**
     * Draws a six-sided badge with pointed ends between the two segments, then writes the post
     * count centred inside it. Both corners are cut back by the corner width.
     */
    private void drawPostNumber(Canvas canvas, Paint p, Bay bay, int numberStart, int numberEnd) {
        int digitWidth = context.getResources().getDimensionPixelOffset(Dimens.posts_number_display_corner_width);

        Line[] sp = computeLabelSegments(bay, numberStart, numberEnd);
        Point s0 = sp[0].pointAt(digitWidth);
        Point s1 = sp[1].pointAt(digitWidth);
        Point s2 = sp[1].pointAt(sp[1].getLength() - digitWidth);
        Point s3 = sp[0].pointAt(sp[0].getLength() - digitWidth);

        Line offsetStart = new Line(sp[1].getStart(), sp[0].getStart());
        Line offsetEnd = new Line(sp[1].getEnd(), sp[0].getEnd());

        int labelWidth = (int) (new Line(s1, s2).getLength());
        int labelHeight = (int) (offsetStart.getLength());

        Point s01 = offsetStart.midpoint();
        Point s32 = offsetEnd.midpoint();

        Path labelPath = new Path();
        labelPath.moveTo(s01.x, s01.y);
        labelPath.lineTo(s1.x, s1.y);
        labelPath.lineTo(s2.x, s2.y);
        labelPath.lineTo(s32.x, s32.y);
        labelPath.lineTo(s3.x, s3.y);
        labelPath.lineTo(s0.x, s0.y);
        labelPath.lineTo(s01.x, s01.y);

        p.setColor(context.getResources().getColor(ColorRes.post_number_background_color));
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(labelPath, p);

        TextPaint paint = new TextPaint();
        // Loads the typeface from the assets on every call.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(StringIds.roboto_regular) + ".ttf"));
        paint.setColor(Color.WHITE);
        paint.setTextSize(context.getResources().getDimensionPixelSize(Dimens.posts_number_text_size));
        Rect bounds = new Rect();
        // The text shows numberEnd - numberStart + 1 followed by the posts string.
        String text = (numberEnd - numberStart + 1) + " " + context.getResources().getString(StringIds.posts);

        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = Math.abs(bounds.left - bounds.right);
        int textHeight = Math.abs(bounds.top - bounds.bottom);

        // shrink the text until it fits into the label
        while ((textWidth > labelWidth || textHeight > labelHeight)) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = Math.abs(bounds.left - bounds.right);
            textHeight = Math.abs(bounds.top - bounds.bottom);
        }
        // Centres the text along the outer segment and between the two segments.
        int textOptStart = (int) ((sp[1].getLength() - textWidth) / 2.0);
        int textTopOffset = (labelHeight - textHeight) / 2;
        Line textSegment = new Line(offsetStart.pointAt(textTopOffset), offsetEnd.pointAt(textTopOffset));

        Path textPath = new Path();

        Point s4 = textSegment.pointAt(textOptStart);
        Point s5 = textSegment.pointAt(textOptStart + textWidth);
        textPath.moveTo(s4.x, s4.y);
        textPath.lineTo(s5.x, s5.y);

        canvas.drawTextOnPath(text, textPath, 0, 0, paint);
    }

    /**
     * Returns the last selected bay if every selected bay has the same number, and null if none
     * are selected or their numbers differ.
     */
    protected Bay findSingleActiveBay() {
        Set<Integer> activeBays = new HashSet<>();
        Bay singleBay = null;

        for (Bay bay : bays) {
            if (bay.isSelected()) {
                activeBays.add(bay.number);
                singleBay = bay;
            }
        }

        if (activeBays.size() == 1) {
            return singleBay;
        } else {
            return null;
        }
    }

    /**
     * Finds the bay count as floor(edge length / span). A 25 m edge with a span of 4 gives 6 bays:
     * five inner division points at 4 to 20 m, and a last bay 5 m wide. The vertex after each edge
     * end becomes the first and last opposite corner, and each inner division point is cast across
     * to the opposite side to find its match.
     */
    public void buildBays() {
        LatLng p0, p1;
        p0 = latLngs.get(indices.get(0));
        p1 = latLngs.get(indices.get(1));
        Point centerPoint = toPoint(p1);

        int centerNumber = (int) Math.floor(MapGeoUtils.distanceMeters(p0, p1) / mapScale.getSpan());
        double bearing = MapGeoUtils.bearing(p0, p1);

        List<LatLng> top = new ArrayList<>(centerNumber + 1);
        List<LatLng> bottom = new ArrayList<>(centerNumber + 1);

        List<Line> baseline = new ArrayList<>();

        int currentIndex, nextIndex;
        currentIndex = indices.get(1);
        // Collects the opposite side as the run of outline edges from the end vertex around to the
        // start vertex.
        CircularIndexIterator bi = new CircularIndexIterator(points.size() - 1, indices.get(1), indices.get(0));

        while (currentIndex != indices.get(0)) {
            nextIndex = bi.next();
            baseline.add(new Line(points.get(currentIndex), points.get(nextIndex)));
            currentIndex = nextIndex;
        }

        top.add(p0);
        CircularIndexIterator ti = new CircularIndexIterator(points.size() - 1, indices.get(0), indices.get(1));
        currentIndex = ti.next();
        bottom.add(latLngs.get(currentIndex));

        // Casts a line from the division point through the edge end, tries it forward then
        // backward against each opposite-side section, and takes the first hit.
        for (int i = 1; i < centerNumber; i++) {
            LatLng currentAnchor = MapGeoUtils.destinationPoint(p0, i * mapScale.getSpan(), bearing);
            top.add(currentAnchor);

            // project the division point across the outline in both directions
            Line projLine = new Line(toPoint(currentAnchor), centerPoint).projectFromStart();
            Line backProj = projLine.reversed();
            Point snapPoint = null;
            for (Line section : baseline) {
                snapPoint = projLine.intersection(section);
                if (snapPoint == null) {
                    snapPoint = backProj.intersection(section);
                }
                if (snapPoint != null) {
                    break;
                }
            }

            // A point that hits nothing adds no entry, so later bays pair with shifted opposite
            // corners.
            if (snapPoint != null) {
                bottom.add(toLatLng(snapPoint));
            }
        }

        top.add(p1);

        ti = new CircularIndexIterator(points.size() - 1, indices.get(1), indices.get(0));
        currentIndex = ti.next();
        bottom.add(latLngs.get(currentIndex));

        bays = new ArrayList<>(centerNumber);
        for (int i = 1; i <= centerNumber; i++) {
            // Creates bays only while an opposite corner exists for position i. updateEndpoints
            // below needs at least one bay.
            if (bottom.size() > i) {
                bays.add(new Bay(top.get(i - 1), top.get(i), bottom.get(i - 1), bottom.get(i)));
            }
        }

        updateEndpoints();
    }

    /**
     * Recomputes the pixel baseline from the first bay's start to the last bay's end, and the
     * segment from the start up the first bay's side.
     */
    private void updateEndpoints() {
        this.linePath.reset();

        startPoint = toPoint(bays.get(0).baseStart);
        endPoint = toPoint(bays.get(bays.size() - 1).baseEnd);

        this.linePath.moveTo(startPoint.x, startPoint.y);
        this.linePath.lineTo(endPoint.x, endPoint.y);

        this.axisSegment = new Line(startPoint, endPoint);

        Point initialPost = toPoint(bays.get(0).topStart);
        this.startSegment = new Line(startPoint, initialPost);
    }

    public static class RangeState {
        public int number;
        public Boolean flag;

        public RangeState(int number, Boolean flag) {
            this.number = number;
            this.flag = flag;
        }
    }

    public BayDashOverlay.DashStyle getSelectedAnchor() {
        return selection != null ? selection.getStyle() : null;
    }

    public int getSelectedIndex() {
        return selection == null ? -1 : selection.bayIndex;
    }

    /**
     * Deep-copies the bays against this layer's projection, but shares the vertex and index lists
     * and the numbering and selection overlays with the source. The bounds are padded to include
     * every bay corner.
     */
    protected GreenhouseLayer(GreenhouseLayer other) {
        super(other.context, other.projection, paddedBounds(other.context, other.collectVertices(), other.projection, Dimens.greenhouse_padding));
        this.mapScale = other.mapScale;
        this.latLngs = other.latLngs;
        this.indices = other.indices;
        this.points = toPoints(this.latLngs);
        bays = new ArrayList<>(other.getBays().size());
        this.numbering = other.numbering;
        this.selection = other.selection;

        for (Bay bay : other.bays) {
            this.bays.add(new Bay(bay));
        }

        linePath = new Path();
        updateEndpoints();
    }

    /**
     * Returns the outline vertices followed by four drawn corners for each bay, for use when
     * computing bounds.
     */
    protected List<LatLng> collectVertices() {
        List<LatLng> vertices = new LinkedList<>();
        vertices.addAll(this.latLngs);
        for (int i = 0; i < bays.size(); i++) {
            Bay bay = bays.get(i);

            vertices.add(bay.topStart);
            vertices.add(bay.topEnd);
            vertices.add(bay.bottomStart);
            vertices.add(bay.bottomEnd);
        }
        return vertices;
    }

    /**
     * Clears the overlay markers before dropping the overlay, and deselects the dashed bay before
     * dropping the selection.
     */
    public void clearNumbering() {
        if (numbering != null) {
            numbering.clearMarkers();
            numbering = null;
        }

        if (this.selection != null) {
            this.selection.bay.setSelected(false);
            this.selection = null;
        }
    }
}
