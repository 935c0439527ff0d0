/*
 * Keeps a renderable Marker in step with a MarkerModel. create builds the Marker from the model
 * and registers it through MarkerController. After that, onPropertyChanged copies one changed
 * property, picked by a numeric id, onto the Marker and asks the controller to redraw or
 * invalidate. attach, detach and remove delegate to the controller, and pushPosition copies the
 * Marker's position back into the model. The marker field stays null until create runs, so the
 * members that use it must be called after create.
 */
package com.google.android.m4b.maps.mapview;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.label.Marker;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.streetview.MarkerModel;
import com.google.android.m4b.maps.streetview.MarkerView;

/**
 * A MarkerHolder holds all of the information about a marker for rendering. It synchronizes with
 * MarkerModel in terms of notifications of marker changes.
 */
public final class MarkerHolder implements MarkerView {

  private final MarkerModel model;
  /**
   * MarkerController reads this field directly, for example in addMarker and attachMarker.
   */
  protected Marker marker;
  private final MarkerController controller;

  public MarkerHolder(MarkerModel model, MarkerController controller) {
    this.model = model;
    this.controller = controller;
  }

  /**
   * Updates the anchor of the bitmap.
   */
  private final void updateAnchor() {
    // Anchor fractions of the bitmap size become pixels; e.g. anchor (0.5, 1.0) on a 40x60 bitmap
    // gives (20, 60).
    float anx = model.getAnchorX();
    float any = model.getAnchorY();
    marker.setAnchor(
        Math.round(anx * marker.getBitmap().getWidth()),
        Math.round(any * marker.getBitmap().getHeight()));
    controller.redraw();
  }

  /**
   * Updates the offset of the bitmap.
   */
  private final void updateOffset() {
    // Offset fractions use the same fraction-to-pixel rule as the anchor, measured against the
    // current bitmap's size.
    float offX = model.getOffsetX();
    float offY = model.getOffsetY();
    marker.setOffset(
        Math.round(offX * marker.getBitmap().getWidth()),
        Math.round(offY * marker.getBitmap().getHeight()));
    controller.redraw();
  }

  @Override
  public final void create() {
    // We have a new rendering model
    Bitmap bitmap = model.getBitmap();
    String newId = model.getId();
    LatLng init = model.getLocation();
    float baseScale = model.getBaseScale();
    float ar = model.getAnchorX();
    float ab = model.getAnchorY();
    float ol = model.getOffsetX();
    float ot = model.getOffsetY();
    boolean flat = model.isFlat();
    boolean dr = model.isDraggable();
    boolean hi = model.isHidden();
    float rotation = model.getRotation();
    float alpha = model.getAlphaFactor();
    // The Marker starts at altitude 0, and its anchor is converted to pixels from the model's
    // bitmap in the same way as in updateAnchor.
    Marker newMarker =
      new Marker(new IntVector3(init, 0),  baseScale, bitmap,
          Math.round(ar * bitmap.getWidth()), Math.round(ab * bitmap.getHeight()), null, null);
    newMarker.setId(newId);
    newMarker.setFlat(flat);
    newMarker.setDraggable(dr);
    // The model's hidden flag is inverted to give the Marker's visibility.
    newMarker.setVisible(!hi);
    newMarker.setRotation(rotation);

    newMarker.setOffset(Math.round(ol * bitmap.getWidth()), Math.round(ot * bitmap.getHeight()));
    newMarker.setAlpha(alpha);
    newMarker.setModel(model);
    // marker must be assigned before addMarker, because addMarker reads holder.marker to add it to
    // the overlay manager.
    marker = newMarker;
    controller.addMarker(this);
    controller.redraw();
  }

  @Override
  public final void onPropertyChanged(int propertyID){
    // Ids 0 to 11 select position, bitmap, anchor, visibility, rotation, flatness, draggability,
    // title, alpha, offset, alpha factor and z-index. Any other id throws
    // IllegalArgumentException.
    switch (propertyID){
      case 0:
        LatLng location = model.getPosition();
        marker.setPosition(new IntVector3(location, 0));
        // A position change also invalidates the overlay manager, besides redrawing the view.
        controller.invalidate();
        controller.redraw();
        break;
      case 1:
        // After the bitmap changes, anchor and offset are recomputed, because both are stored in
        // pixels of the bitmap size.
        marker.setBitmap(model.getBitmap());
        controller.redraw();
        updateAnchor();
        updateOffset();
        break;
      case 2:
        updateAnchor();
        break;
      case 3:
        boolean hi = model.isHidden();
        marker.setVisible(!hi);
        controller.redraw();
        break;
      case 4:
        marker.setRotation(model.getRotation());
        controller.redraw();
        break;
      case 5:
        marker.setFlat(model.isFlat());
        break;
      case 6:
        boolean dr = model.isDraggable();
        // When dragging is turned off, detachMarker runs first. It clears the map overlays if the
        // marker is visible and selected.
        if (!dr) {
          controller.detachMarker(this);
        }
        marker.setDraggable(dr);
        controller.redraw();
        controller.invalidate();
        break;
      case 7:
        String title = model.getTitle();
        marker.setTitle(title);
        controller.redraw();
        break;
      case 8:
        marker.setAlpha(model.getAlpha());
        controller.redraw();
        break;
      case 9:
        updateOffset();
        break;
      case 10:
        marker.setAlpha(model.getAlphaFactor());
        controller.redraw();
        break;
      case 11:
        // The model's z-index becomes the Marker's render order.
        marker.setRenderOrder(model.getZIndex());
        controller.redraw();
        break;
      default:
        throw new IllegalArgumentException("Invalid notifyPropertyUpdated("
            + propertyID + ")");
    }
  }

  /**
   * Removes a marker.
   */
  @Override
  public final void remove() {
    controller.removeMarker(marker);
    controller.redraw();
  }

  /**
   * Attaches a marker.
   */
  @Override
  public final void attach() {
    controller.attachMarker(this);
    controller.redraw();
  }

  /**
   * Detaches a marker.
   */
  @Override
  public final void detach() {
    controller.detachMarker(this);
    controller.redraw();
  }

  /**
   * Fetches the current position of the marker and places it in the model
   */
  @Override
  public final void pushPosition() {
    IntVector3 position = marker.getPosition();
    model.setLocation(new LatLng(position.getLatitude(), position.getLongitude()));
  }

  @Override
  public final boolean isLocked() {
    // A marker counts as locked while it is selected; the controller reads that state under the
    // texture label's lock.
    return controller.isLocked(marker);
  }

  public final MarkerModel getModel(){
    return model;
  }

  @Override
  public Rect getBounds() {
    return marker.getBounds();
  }

}
