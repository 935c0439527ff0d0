/*
 * Checks that CameraAnimationController moves the camera's rotation to a new target over time.
 * Targets of 0 and then 90 are set through one CameraState. A camera applied once before and once
 * after six simulated seconds ends at 90 within 0.01.
 */
package com.google.android.m4b.maps.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.tile.CameraState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraAnimationControllerTest {

  @Test
  public void rotationMovesToTheNewTargetOverTime() {
    CameraAnimationController controller = new CameraAnimationController();
    CameraState target = new CameraState();
    target.setState(new IntVector3(), 0f, 0);
    controller.setTargets(target);
    target.setState(new IntVector3(), 90f, 0);
    controller.setTargets(target);

    CameraState camera = new CameraState();
    // The first apply happens before the looper's clock moves; the second reads the state once the
    // animation has had its full time.
    controller.apply(camera);
    // The animations run for five seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    controller.apply(camera);
    assertEquals(90f, camera.getRotation(), 0.01f);
  }
}
