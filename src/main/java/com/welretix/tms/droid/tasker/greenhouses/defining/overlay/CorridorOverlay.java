/*
 * Draws one greenhouse corridor on a map canvas and keeps two map markers at its ends. refresh,
 * run by the constructor and by setIndex, sets visibility from the model's post range and lets
 * computeEndpoints fill the corner points and outline that buildPaths and the label drawing read,
 * so paths must be rebuilt after each refresh. setPrimary and setSecondary install OverlaySide
 * label settings. draw then shows a dashed placeholder, a one-side view or a two-side view,
 * depending on which sides are set.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.geo.Line;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MarkerHolder;

import java.util.List;

public class CorridorOverlay {
	/**
	 * Corridor index; the bays' number positions at index and at index±1 define the corner points.
	 */
	protected int index;
	/**
	 * True when index is below the second value of model.getPostRange(); gates the start-side path
	 * and labels.
	 */
	protected boolean startVisible;
	/**
	 * True when index is above the first value of that range; gates the end-side path and labels.
	 */
	protected boolean endVisible;

	protected Context context;
	protected GreenhouseLayer model;
	protected GoogleMap map;

	/**
	 * Set by computeEndpoints: startPoint and lineEndPoint lie at the first and last bay on one
	 * side, secondStartPoint and secondEndPoint on the other.
	 */
	protected Point startPoint;
	protected Point secondStartPoint;
	protected Point lineEndPoint;
	protected Point secondEndPoint;
	/**
	 * Null until setPrimary gets both formats; buildPaths sets both paths and setPrimary clears
	 * both, so secondaryPath is non-null whenever primaryPath is.
	 */
	protected Path primaryPath;
	protected Path secondaryPath;
	protected Path outline;

	protected OverlaySide primarySide;
	protected OverlaySide secondarySide;

	protected MarkerHolder<BayMarkerDrawable> startLabel;
	protected MarkerHolder<BayMarkerDrawable> endLabel;


	public CorridorOverlay(Context context, GreenhouseLayer model, GoogleMap map, int index) {
		this.index = index;
		this.context = context;
		this.model = model;
		this.map = map;

		this.outline = new Path();

		refresh();
	}

	/**
	 * An active primary side fills primaryPath when the start side is visible; otherwise
	 * secondaryPath is filled when the end side is visible. Labels follow in both cases.
	 */
	private void drawPrimary(Canvas canvas, Paint paint, TextPaint textPaint) {

		if (primarySide.active) {
			if (startVisible) {
				canvas.drawPath(primaryPath, paint);
			}
		} else {
			if (endVisible) {
				if (secondaryPath != null) {
					canvas.drawPath(secondaryPath, paint);
				}
			}
		}

		drawLabels(primarySide, paint, textPaint, canvas);
	}

	/**
	 * Both paths are washed in translucent white, then one is filled blue and outlined:
	 * primaryPath when secondarySide is active, secondaryPath when it is not.
	 */
	private void drawSecondary(Canvas canvas, Paint paint, TextPaint textPaint) {
		paint.setColor(context.getResources().getColor(ColorRes.app_white_transparent80));
		canvas.drawPath(primaryPath, paint);

		if (secondaryPath != null) {
			canvas.drawPath(secondaryPath, paint);
		}

		Path selectedPath = (secondarySide.active ? primaryPath : secondaryPath);

		// Draw selected
		if (selectedPath != null) {
			paint.setColor(context.getResources().getColor(ColorRes.app_blue_transparent40));
			canvas.drawPath(selectedPath, paint);
			paint.setColor(context.getResources().getColor(ColorRes.corridor_text_background));
			// The style is left as STROKE here; drawLabel switches back to FILL before drawing
			// label backgrounds.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(context.getResources().getDimensionPixelOffset(Dimens.lines_selection_border_width));
			canvas.drawPath(selectedPath, paint);
		}

		paint.setColor(context.getResources().getColor(ColorRes.corridor_text_background));

		drawLabels(secondarySide, paint, textPaint, canvas);
	}
	/**
	 * Builds one line from the first bay's start position at index, and one from the last bay's
	 * end position, toward the index+1 and index-1 positions. The point at height/2 on each line
	 * becomes a corner. outline is rebuilt through start, lineEnd, secondEnd and secondStart, and
	 * the two start corners are returned for the markers. An empty bay list makes bays.get(0)
	 * throw.
	 */
	protected Point[] computeEndpoints() {

		List<GreenhouseLayer.Bay> bays = model.getBays();

		GreenhouseLayer.Bay firstBay = bays.get(0);
		GreenhouseLayer.Bay lastBay = bays.get(bays.size() - 1);

		LatLng firstPoint = firstBay.getNumberPosition(index, true);
		LatLng lastPoint = lastBay.getNumberPosition(index, false);

		Point first = model.toPoint(firstPoint);
		Point last = model.toPoint(lastPoint);

		Point firstPlus1 = model.toPoint(firstBay.getNumberPosition(index + 1, true));
		Point firstMinus1 = model.toPoint(firstBay.getNumberPosition(index - 1, true));
		Point lastPlus1 = model.toPoint(lastBay.getNumberPosition(index + 1, false));
		Point lastMinus1 = model.toPoint(lastBay.getNumberPosition(index - 1, false));

		Line line1 = new Line(first, firstPlus1);
		Line line2 = new Line(first, firstMinus1);
		Line line3 = new Line(last, lastPlus1);
		Line line4 = new Line(last, lastMinus1);

		int height = context.getResources().getDimensionPixelOffset(Dimens.line_corridor_height);

		outline.reset();

		startPoint = line1.pointAt(height / 2);
		outline.moveTo(startPoint.x, startPoint.y);

		lineEndPoint = line3.pointAt(height / 2);
		outline.lineTo(lineEndPoint.x, lineEndPoint.y);

		secondEndPoint = line4.pointAt(height / 2);

		outline.lineTo(secondEndPoint.x, secondEndPoint.y);

		secondStartPoint = line2.pointAt(height / 2);

		outline.lineTo(secondStartPoint.x, secondStartPoint.y);
		outline.lineTo(startPoint.x, startPoint.y);

		return new Point[]{startPoint, secondStartPoint};
	}

	/**
	 * Needs the corners from computeEndpoints. On the primary side a bay adds its topStart/topEnd
	 * when its end number is at least index; otherwise it adds a segment laid along the bearing
	 * from the start corner. The secondary side uses bottomStart/bottomEnd when the bay's count is
	 * below index. With spacing 3, for example, generated bay i = 2 spans distances 6 to 9 from
	 * the start corner.
	 */
	protected void buildPaths() {
		List<GreenhouseLayer.Bay> bays = model.getBays();

		LatLng start = model.toLatLng(startPoint);
		LatLng end = model.toLatLng(lineEndPoint);

		double angle = MapGeoUtils.bearing(start, end);

		primaryPath = new Path();
		primaryPath.moveTo(startPoint.x, startPoint.y);

		for (int i = 0; i < bays.size(); i++) {
			GreenhouseLayer.Bay next = bays.get(i);

			Point first, last;
			if (next.getEndNumber() >= index) {
				first = model.toPoint(next.topStart);
				last = model.toPoint(next.topEnd);
			} else {
				first = model.toPoint(MapGeoUtils.destinationPoint(start, i * model.mapScale.getSpacing(), angle));
				last = model.toPoint(MapGeoUtils.destinationPoint(start, (i + 1) * model.mapScale.getSpacing(), angle));
			}

			primaryPath.lineTo(first.x, first.y);

			primaryPath.lineTo(last.x, last.y);
		}

		primaryPath.lineTo(lineEndPoint.x, lineEndPoint.y);
		primaryPath.lineTo(startPoint.x, startPoint.y);


		// Secondary path

		start = model.toLatLng(secondStartPoint);
		end = model.toLatLng(secondEndPoint);

		angle = MapGeoUtils.bearing(start, end);

		secondaryPath = new Path();
		secondaryPath.moveTo(secondStartPoint.x, secondStartPoint.y);

		for (int i = 0; i < bays.size(); i++) {
			GreenhouseLayer.Bay next = bays.get(i);

			Point first, last;

			if (next.getCount() < index) {
				first = model.toPoint(next.bottomStart);
				last = model.toPoint(next.bottomEnd);
			} else {
				first = model.toPoint(MapGeoUtils.destinationPoint(start, i * model.mapScale.getSpacing(), angle));
				last = model.toPoint(MapGeoUtils.destinationPoint(start, (i + 1) * model.mapScale.getSpacing(), angle));

			}

			secondaryPath.lineTo(first.x, first.y);
			secondaryPath.lineTo(last.x, last.y);
		}

		secondaryPath.lineTo(secondEndPoint.x, secondEndPoint.y);
		secondaryPath.lineTo(secondStartPoint.x, secondStartPoint.y);
	}

	/**
	 * The radius dimension doubled gives the drawable size. The drawable is rendered once into the
	 * icon bitmap and anchored at its centre, so the marker sits on pos.
	 */
	protected MarkerHolder<BayMarkerDrawable> createMarker(LatLng pos) {
		int size = context.getResources().getDimensionPixelOffset(Dimens.line_corridor_marker_radius);
		BayMarkerDrawable markerDrawable = new BayMarkerDrawable(context, 1, size * 2,
				ColorRes.corridor_text_color, ColorRes.corridor_text_background, null, -1, null, null);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.flat(false);
		markerOptions.draggable(false);
		markerOptions.anchor(.5f, .5f);
		markerOptions.position(pos);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerDrawable.render()));

		Marker marker = map.addMarker(markerOptions);

		return new MarkerHolder<>(markerDrawable, marker);
	}

	/**
	 * Without a primary path, the outline is filled with the selection colour and traced with
	 * white dashes of equal dash and gap. With one, it gets the divider colour and the one- or
	 * two-side view on top, chosen by whether a secondary side exists.
	 */
	public void draw(Canvas canvas) {
		Paint paint = new Paint();

		boolean isAvailable = hasPrimaryPath();
		paint.setColor(context.getResources().getColor(isAvailable ? ColorRes.divider_color
				: ColorRes.bay_selection_color));
		paint.setStyle(Paint.Style.FILL);

		canvas.drawPath(outline, paint);

		if (!isAvailable) {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(context.getResources().getDimensionPixelOffset(Dimens.bay_dash_width));
			int dash = context.getResources().getDimensionPixelOffset(Dimens.bay_dash_length);
			paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));

			canvas.drawPath(outline, paint);
		} else {
			paint.setColor(context.getResources().getColor(ColorRes.app_blue_transparent40));
			paint.setStyle(Paint.Style.FILL);

			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(context.getResources().getDimensionPixelSize(Dimens.divider_text_size));
			Typeface regular = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + context.getResources().getString(StringIds.roboto_regular) + ".ttf");
			textPaint.setTypeface(regular);

			if (secondarySide == null) {
				drawPrimary(canvas, paint, textPaint);
			} else {
				drawSecondary(canvas, paint, textPaint);
			}
		}
	}

	/**
	 * Start-side labels need startVisible and sit at startPoint (first label text) and
	 * lineEndPoint (number after count). End-side labels also need a secondary path and use the
	 * reversed start segment, so they are offset the opposite way. draw only passes a side that is
	 * set.
	 */
	public void drawLabels(OverlaySide optSide, Paint paint, TextPaint textPaint, Canvas canvas) {
		paint.setColor(context.getResources().getColor(ColorRes.corridor_text_background));

		Line axis = new Line(model.axisSegment);
		Line pathLine = new Line(model.startSegment);

		if (startVisible) {
			drawLabel(context, canvas, axis, pathLine, startPoint,
					optSide.primaryLabel.getText(), paint, textPaint);

			drawLabel(context, canvas, axis, pathLine, lineEndPoint,
					optSide.primaryLabel.format(optSide.count), paint, textPaint);
		}

		if (endVisible && secondaryPath != null) {
			axis = new Line(model.axisSegment);
			pathLine = new Line(model.startSegment.reversed());

			drawLabel(context, canvas, axis, pathLine, secondStartPoint,
					optSide.secondaryLabel.getText(), paint, textPaint);

			drawLabel(context, canvas, axis, pathLine, secondEndPoint,
					optSide.secondaryLabel.format(optSide.count), paint, textPaint);
		}
	}

	/**
	 * Centres a pill-shaped background one text height from origin along pathLine. Its straight
	 * edges span the text width plus padding, at height/2 plus padding on either side, and its
	 * quadratic ends bend through control points at radius along the axis. With width 40, text
	 * size 12 and padding 4, the corners sit at 24 and the control points at (40 + 24 + 8) / 2 =
	 * 36.
	 */
	protected void drawLabel(Context context, Canvas canvas,
	                         Line axis, Line pathLine, Point origin, String text,
	                         Paint paint, TextPaint textPaint) {

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		int width = Math.abs(bounds.right - bounds.left);
		int height = Math.abs(bounds.bottom - bounds.top);
		int textSize = context.getResources().getDimensionPixelSize(Dimens.divider_text_size);

		int textPadding = context.getResources().getDimensionPixelOffset(Dimens.divider_text_padding);
		Point middle = pathLine.translatedTo(origin).pointAt(height);

		Line axisLine = axis.translatedTo(middle);
		Line crossLine = pathLine.translatedTo(middle);

		Point textStart = axisLine.pointAt(-width / 2);
		Point textEnd = axisLine.pointAt(width / 2);

		Point backStart = axisLine.pointAt(-(width / 2 + textPadding));
		Point backEnd = axisLine.pointAt(width / 2 + textPadding);

		Line backStartLine = crossLine.translatedTo(backStart);
		Line backEndLine = crossLine.translatedTo(backEnd);

		Point backStartBottom = backStartLine.pointAt(-(height / 2 + textPadding));
		Point backEndBottom = backEndLine.pointAt(-(height / 2 + textPadding));

		Point backStartTop = backStartLine.pointAt((height / 2 + textPadding));
		Point backEndTop = backEndLine.pointAt((height / 2 + textPadding));


		int radius = (width + textSize * 2 + textPadding * 2) / 2;
		Point supportStart = axisLine.pointAt(-radius);
		Point supportEnd = axisLine.pointAt(radius);

		Path path = new Path();
		path.moveTo(backStartTop.x, backStartTop.y);

		path.lineTo(backEndTop.x, backEndTop.y);
		path.quadTo(supportEnd.x, supportEnd.y, backEndBottom.x, backEndBottom.y);

		path.lineTo(backStartBottom.x, backStartBottom.y);
		path.quadTo(supportStart.x, supportStart.y, backStartTop.x, backStartTop.y);

		textPaint.setTextAlign(Paint.Align.CENTER);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		Path textPath = new Path();
		textPath.moveTo(textStart.x, textStart.y);
		textPath.lineTo(textEnd.x, textEnd.y);

		canvas.drawTextOnPath(text, textPath, 0, height / 2, textPaint);
	}

	/**
	 * The snapshot holds the same OverlaySide objects, so later label or active changes show
	 * through it.
	 */
	public OverlayState getState() {
		return new OverlayState(primarySide, secondarySide, index);
	}

	public boolean isEndVisible() {
		return endVisible;
	}

	public boolean isStartVisible() {
		return startVisible;
	}

	/**
	 * A null in either format clears the side and both paths, which sends draw to the dashed
	 * placeholder, and shows the markers. Otherwise both labels start with step 1 and reverse
	 * true, count is the bay count, paths are built, and the markers are hidden because labels are
	 * drawn on the canvas.
	 */
	public void setPrimary(NumberedFormat start, NumberedFormat end, boolean left) {
		if (start == null || end == null) {
			primarySide = null;
			primaryPath = null;
			secondaryPath = null;

			startLabel.getMarker().setVisible(true);
			endLabel.getMarker().setVisible(true);

		} else {
			primarySide = new OverlaySide(left,
					new SideLabel(start, 1, true),
					new SideLabel(end, 1, true),
					model.bays.size());
			buildPaths();

			startLabel.getMarker().setVisible(false);
			endLabel.getMarker().setVisible(false);
		}
	}

	/**
	 * count is the bays times the map scale's count, for example 4 bays at a count of 3 gives 12.
	 * Without a secondary path the end label uses a fixed "1" format. No paths are rebuilt here.
	 */
	public void setSecondary(NumberedFormat start, NumberedFormat end, boolean left) {
		if (start == null || end == null) {
			secondarySide = null;
		} else {
			secondarySide = new OverlaySide(left,
					new SideLabel(start, 1, true),
					secondaryPath != null
							? new SideLabel(end, 1, true)
							: new SideLabel(new NumberedFormat("1"), 1, true),
					model.bays.size() * model.mapScale.getCount());
		}
	}

	public boolean hasPrimaryPath() {
		return primaryPath != null;
	}

	public void clearMarkers() {
		startLabel.remove();
		endLabel.remove();
	}

	/**
	 * Applies to the secondary side when present, otherwise the primary one; with neither set,
	 * side is null and this throws.
	 */
	public void setReversed(boolean reversed) {
		OverlaySide side = (secondarySide == null ? primarySide : secondarySide);
		side.setReversed(reversed);
	}

	/**
	 * Paths are rebuilt only when a primary side exists, since buildPaths reads the corners
	 * refresh has just recomputed.
	 */
	public void setIndex(int index) {
		this.index = index;
		refresh();
		if (primarySide != null) {
			buildPaths();
		}
	}

	/**
	 * Requires a primary side from setPrimary; otherwise this throws NullPointerException.
	 */
	public void setPrimaryActive(boolean isActive) {
		primarySide.active = isActive;
	}

	/**
	 * Requires a secondary side from setSecondary; otherwise this throws NullPointerException.
	 */
	public void setSecondaryActive(boolean isActive) {
		secondarySide.active = isActive;
	}

	/**
	 * For a post range of [0, 5], index 3 shows both sides, index 0 hides the end side and index 5
	 * hides the start side. The first call creates both markers and later calls move them. Markers
	 * show only when both sides are visible.
	 */
	protected void refresh() {
		int range[] = model.getPostRange();
		startVisible = (index < range[1]);
		endVisible = (index > range[0]);

		Point[] points = computeEndpoints();
		startLabel = updateMarker(points[0], startLabel);
		endLabel = updateMarker(points[1], endLabel);

		startLabel.getMarker().setVisible(startVisible && endVisible);
		endLabel.getMarker().setVisible(startVisible && endVisible);
	}

	public void setPrimaryLabel(NumberedFormat name, int step) {
		primarySide.setLabel(name, step);
	}

	public void setSecondaryLabel(NumberedFormat name, int step) {
		secondarySide.setLabel(name, step);
	}

	protected MarkerHolder<BayMarkerDrawable> updateMarker(Point point,
														   MarkerHolder<BayMarkerDrawable> markerHolder) {

		LatLng pos = model.toLatLng(point);

		if (markerHolder == null) {
			markerHolder = createMarker(pos);
		} else {
			markerHolder.getMarker().setPosition(pos);
		}

		return markerHolder;

	}

	/**
	 * active picks which of the two labels currentLabel returns, and setReversed and setLabel
	 * change only that label.
	 */
	public static class OverlaySide {
		public boolean active;

		public SideLabel primaryLabel;
		public SideLabel secondaryLabel;

		public int count;


		public OverlaySide(boolean active, SideLabel primaryLabel, SideLabel secondaryLabel, int count) {
			this.active = active;

			this.primaryLabel = primaryLabel;
			this.secondaryLabel = secondaryLabel;
			this.count = count;
		}

		public SideLabel currentLabel() {
			return active ? primaryLabel : secondaryLabel;
		}

		public void setReversed(boolean reversed) {
			SideLabel current = currentLabel();
			if (current != null) {
				current.reverse = reversed;
			}
		}

		public void setLabel(NumberedFormat name, int step) {
			SideLabel current = currentLabel();
			if (current != null) {
				current.text = name;
				current.step = step;
			}
		}
	}

	public static class OverlayState {
		public OverlaySide primary;
		public OverlaySide secondary;
		public int bayIndex;

		public OverlayState(OverlaySide primary, OverlaySide secondary, int bayIndex) {
			this.primary = primary;
			this.secondary = secondary;
			this.bayIndex = bayIndex;
		}
	}

	public static class SideLabel {
		public NumberedFormat text;	// Number format of the first label
		public int step;					// distance between consecutive numbers
		public boolean reverse;					// true when numbers go up towards end of index



		public SideLabel(NumberedFormat text, int step, boolean reverse) {
			this.text = text;
			this.step = step;
			this.reverse = reverse;
		}

		public String getText() {
			return text.toString();
		}

		/**
		 * With first number 5, step 1 and count 10, reverse gives 5 + 9 = 14 and otherwise 5 - 9 =
		 * -4, which is passed to formatNumber.
		 */
		public String format(int count) {
			return text.formatNumber(text.getNumber() + (reverse ? +1 : -1) * (count - 1) *  step);
		}
	}
}
