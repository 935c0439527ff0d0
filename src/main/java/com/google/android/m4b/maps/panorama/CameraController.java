package com.google.android.m4b.maps.panorama;

import com.google.android.m4b.maps.common.Holder;
import com.google.android.m4b.maps.geometry.SphereMath;
import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

/**
 * A controller for the StreetView camera.
 */
public interface CameraController {
  /**
   * Returns an updated camera state.
   *
   * @param cameraNow The current camera state.
   * @param scene The panorama scene.
   * @param timeMsNow The current time.
   * @param percentComplete Percentage of transition completed.
   * @return The camera state to use.
   */
  public StreetViewPanoramaCamera
      updateCamera(
          StreetViewPanoramaCamera cameraNow,
          Holder<SphereMath> scene,
          int timeMsNow,
          double percentComplete);

  /**
   * Returns whether an animation is currently in progress.
   */
  boolean isAnimating();
}
