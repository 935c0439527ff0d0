/*
 * Moves the map camera for a bay editing step, sharing its cached camera updates through the
 * BayEditContext held by the group. The first applyCamera fits the record's bounds and stores the
 * resulting update as fitUpdate. Later calls either replay that fit or, in heading mode, a focus
 * update built once from the controller's selection and cached as focusUpdate. resetCamera leaves
 * heading mode, drops the cached focus and applies the fit again.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.steps.LayerStep;

public abstract class CameraAnimator extends LayerStep<BayEditContext> implements GoogleMap.CancelableCallback {

  protected boolean followHeading;

  @Override
  public void onActionSelected(ClickableTagButton tag, int actionId) {

    // Only this action id moves the camera; every other action is ignored here.
    if (213451 == actionId) {
      applyCamera();
    }
  }

  @Override
  public boolean handleBack() {
    // Back presses are never consumed by this step.
    return false;
  }

  protected CameraUpdate buildCameraUpdate(Selection slotRange) {

    double heading;
    if (null != slotRange.heading) {
      heading = slotRange.heading.doubleValue();
    }
    else {
      // no stored heading: turn the bearing a quarter left, kept within [0, 360)
      heading = MapGeoUtils.mercatorBearing(slotRange.from, slotRange.to) - 90.0;
      // For example, a bearing of 30 gives -60 and then 300, while a bearing of 120 gives 30.
      if (heading < 0.0) {
        heading += 360.0;
      }
    }

    CameraPosition.Builder cameraPositionBuilder = CameraPosition.builder();
    cameraPositionBuilder.bearing((float)heading);
    cameraPositionBuilder.target(slotRange.target);
    // Zoom is taken from the shared context, so a focus update keeps the zoom that is stored
    // there.
    cameraPositionBuilder.zoom(this.group.getValue().zoom);

    return CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build());
  }

  protected void moveCamera(CameraUpdate update) {
    this.group.getMap()
      .animateCamera(update, null);
  }

  protected void applyCamera() {

    // A null fitUpdate marks the first call; this step is passed as the callback, so the
    // animation's finish or cancel reaches onFinish.
    if (null == this.group.getValue().fitUpdate) {
      BayEditContext context = this.group.getValue();
      context.fitUpdate = this.group.animateToBoundsWithCallback(this.group.getValue().record.bounds, true, this);
    }
    else {

      CameraUpdate update = null;

      if (followHeading) {
        // The focus update is built once and reused, so a later change in the selection is not
        // picked up until resetCamera clears it.
        if (null == this.group.getValue().focusUpdate) {
          Selection slotRange = this.group.getValue().controller.getSelectionSnapshot();
          this.group.getValue().focusUpdate = buildCameraUpdate(slotRange);
        }
        update = this.group.getValue().focusUpdate;
      }
      else {
        update = this.group.getValue().fitUpdate;
      }

      moveCamera(update);
    }
  }

  protected void resetCamera() {
    this.followHeading = false;
    this.group.getValue().focusUpdate = null;
    applyCamera();
  }

  @Override
  public void onCancel() {
    // A cancelled animation is handled exactly like a finished one.
    onFinish();
  }

  @Override
  public void onFinish() {
  }
}
