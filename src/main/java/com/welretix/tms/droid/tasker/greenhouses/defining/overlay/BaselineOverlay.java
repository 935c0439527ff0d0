/*
 * Builds three hidden map markers for a baseline between two geographic points: a symbol image at
 * the segment's screen midpoint and two text labels, one for the bay count and one for the
 * distance, placed on opposite sides of the symbol. The constructor converts both endpoints to
 * screen pixels with the map projection and does all layout in pixels, and createMarker converts
 * each pixel position back to a LatLng. setLabelsVisible stores the flag that updateVisibility
 * checks, so the labels follow edit mode only after they have been made visible. removeMarkers
 * takes all three markers off the map.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.BitmapLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.ImageOverlay;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MarkerHolder;
import com.welretix.tms.droid.tasker.gis.layers.overlay.TextOverlay;

import app.geo.Direction;
import app.geo.Line;

public class BaselineOverlay {

  private GoogleMap map;

  private Line baselineSegment;

  private boolean visible;

  private int bayCount;

  MarkerHolder<ImageOverlay> baySymbol;

  private MarkerHolder<TextOverlay> bayLabel;

  private MarkerHolder<TextOverlay> distanceLabel;

  public BaselineOverlay(Context context, GoogleMap map, LatLng begin, LatLng end, int symNum, double bayLength) {

    // Screen points come from the projection at construction time, so every marker position
    // reflects the camera as it was when this object was built.
    this.baselineSegment = new Line(map.getProjection().toScreenLocation(begin), map.getProjection().toScreenLocation(end));
    this.map = map;

    double distance = MapGeoUtils.distanceMeters(begin, end);

    // Partial bays are dropped, for example 47.5 m with a bay length of 10 gives 4 bays; a zero
    // bay length with a nonzero distance gives positive infinity, which the cast turns into
    // Integer.MAX_VALUE.
    this.bayCount = (int)Math.floor(distance / bayLength);

    Point symMid = this.baselineSegment.midpoint();

    ImageOverlay symOlay = new ImageOverlay(context, DrawableResources.ic_switch);
    Marker symMark = createMarker(symOlay, symMid);
    // No method of this class shows the symbol; the visibility methods only toggle the two label
    // markers.
    symMark.setVisible(false);
    // The symbol carries an Amount.Increase of symNum, while both labels carry
    // Amount.NoChange.INSTANCE, so code reading marker tags can tell them apart.
    symMark.setTag(new Amount.Increase(symNum));
    this.baySymbol = new MarkerHolder<ImageOverlay>(symOlay, symMark);

    Line oppositeDir = this.baselineSegment.mirroredFrom(symMid);

    Line bottomHalf = null;
    Line topHalf = null;

    // topHalf is whichever of the mirrored line and its reverse does not report Direction.down,
    // and bottomHalf is the other, so the two labels are measured out along opposite directions
    // from the symbol.
    if (Direction.down == oppositeDir.getVerticalDirection()) {
      bottomHalf = oppositeDir;
      topHalf = oppositeDir.reversed();
    }
    else {
      topHalf = oppositeDir;
      bottomHalf = topHalf.reversed();
    }

    String bayText = context.getResources().getString(StringIds.baseline_bays, this.bayCount);
    String distanceText = context.getResources().getString(StringIds.baseline_distance, distance);

    TextPaint textPaint = new TextPaint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(context.getResources().getDimensionPixelSize(Dimens.baseline_text_size));
    // The font file name comes from a string resource and is loaded from assets as
    // fonts/<name>.ttf.
    textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(StringIds.roboto_regular) + ".ttf"));

    Rect bayBounds = new Rect();
    Rect distanceBounds = new Rect();

    textPaint.getTextBounds(bayText, 0, bayText.length(), bayBounds);
    textPaint.getTextBounds(distanceText, 0, distanceText.length(), distanceBounds);

    // Half the text width or the full text height, whichever is larger; for bounds 80 px wide and
    // 20 px high this gives max(40, 20) = 40.
    int bayTextDiameter = Math.max(((bayBounds.right - bayBounds.left) / 2), bayBounds.bottom - bayBounds.top);
    int distanceTextDiameter = Math.max(((distanceBounds.right - distanceBounds.left) / 2), distanceBounds.bottom - distanceBounds.top);

    // bay count goes on the upper side of the symbol, distance on the lower side
    int radius = symOlay.getSize().x / 2 + bayTextDiameter;
    // With a symbol 48 px wide and a bay text value of 40, the bay label sits 24 + 40 = 64 px
    // along topHalf, clear of the symbol.
    Point bayTextPos = topHalf.pointAt(radius);

    // The distance label is offset by the symbol's height, not its width, plus its own text value.
    radius = symOlay.getSize().y / 2 + distanceTextDiameter;
    Point distanceTextPos = bottomHalf.pointAt(radius);

    TextOverlay bayTextOverlay = new TextOverlay(context, bayText, textPaint, bayBounds);
    TextOverlay distanceTextOverlay = new TextOverlay(context, distanceText, textPaint, distanceBounds);

    Marker bayTextMark = createMarker(bayTextOverlay, bayTextPos);
    bayTextMark.setTag(Amount.NoChange.INSTANCE);

    Marker distanceTextMark = createMarker(distanceTextOverlay, distanceTextPos);
    distanceTextMark.setTag(Amount.NoChange.INSTANCE);

    this.bayLabel = new MarkerHolder<TextOverlay>(bayTextOverlay, bayTextMark);
    this.distanceLabel = new MarkerHolder<TextOverlay>(distanceTextOverlay, distanceTextMark);
  }

  /**
   * Converts a pixel position to a LatLng with the current projection and adds a hidden,
   * non-draggable marker whose icon is the overlay's rendered bitmap, centred on that point; the
   * returned marker is already on the map.
   */
  protected Marker createMarker(BitmapLayer overlay, Point pos) {

    LatLng latLng = this.map.getProjection()
      .fromScreenLocation(pos);

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.flat(false);
    markerOptions.draggable(false);
    markerOptions.anchor(0.5f, 0.5f);
    markerOptions.position(latLng);
    markerOptions.visible(false);
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(overlay.render()));

    return map.addMarker(markerOptions);
  }

  public int getBayCount() {
    return this.bayCount;
  }

  public void removeMarkers() {
    this.baySymbol.remove();
    this.bayLabel.remove();
    this.distanceLabel.remove();
  }

  /**
   * Does nothing until setLabelsVisible(true) has been called; after that both labels follow
   * editMode, and the symbol is left as it is.
   */
  public void updateVisibility(boolean editMode) {
    if (this.visible) {
      this.bayLabel.getMarker().setVisible(editMode);
      this.distanceLabel.getMarker().setVisible(editMode);
    }
  }

  /**
   * Stores the flag that updateVisibility reads and applies it to both labels at once.
   */
  public void setLabelsVisible(boolean visible) {
    this.visible = visible;
    this.bayLabel.getMarker().setVisible(visible);
    this.distanceLabel.getMarker().setVisible(visible);
  }


}
