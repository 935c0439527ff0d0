/*
 * Drives the map camera from three retargetable animations (eased center, eased tilt and
 * overshooting rotation) plus an endless pulse whose value becomes the camera zoom. setTargets
 * restarts only the animations whose target changed, each continuing from its current value. apply
 * samples all four at one animation time and writes them into a CameraState. Both methods hold the
 * controller lock because they read and write the same animation state.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.tile.CameraState;
import com.google.common.base.Objects;
import com.google.android.m4b.maps.util.Preconditions;

import java.util.concurrent.TimeUnit;

public final class CameraAnimationController implements CameraAnimation {
    /**
     * Center, tilt and rotation each take five seconds to reach a new target, and one pulse cycle
     * lasts one second.
     */
    private static final long ANIMATION_DURATION = TimeUnit.SECONDS.toMillis(5);
    private static final long PULSE_DURATION = TimeUnit.SECONDS.toMillis(1);
    private final CameraStateAnimation centerAnimation = new CameraStateAnimation(new DampedInterpolator(0.99f));
    private final IntInterpolator tiltAnimation = new IntInterpolator(new DampedInterpolator(0.99f));
    private final FloatInterpolator rotationAnimation = new FloatInterpolator(new OvershootInterpolator(1.0f));
    private final IntInterpolator pulseAnimation;

    public CameraAnimationController() {
        this.centerAnimation.setDuration(ANIMATION_DURATION);
        this.rotationAnimation.setDuration(ANIMATION_DURATION);
        this.tiltAnimation.setDuration(ANIMATION_DURATION);
        // repeats a linear 0..2 cycle forever
        this.pulseAnimation = new IntInterpolator(new LinearInterpolator());
        // The first setTarget snaps start, end and current to 0, and the second then runs the
        // pulse from 0 to 2.
        this.pulseAnimation.setTarget(0);
        this.pulseAnimation.setTarget(2);
        this.pulseAnimation.setDuration(PULSE_DURATION);
        this.pulseAnimation.setRepeatCount(-1);
        this.pulseAnimation.start();
    }

    @Override
    public final synchronized boolean apply(CameraState camera) {
        // Nothing is written until setTargets has given the center animation a range, so the
        // camera keeps its own state until then.
        if (!this.centerAnimation.isInitialized()) {
            return false;
        }
        Preconditions.checkNotNull(camera);
        // Each animation advances to the current animation time before its value is written.
        long now = AnimationUtils.currentAnimationTimeMillis();
        this.centerAnimation.update(now);
        this.rotationAnimation.update(now);
        this.tiltAnimation.update(now);
        this.pulseAnimation.update(now);
        camera.setState(this.centerAnimation.current, this.rotationAnimation.getCurrent(), this.tiltAnimation.getCurrent());
        camera.setZoom(this.pulseAnimation.getCurrent());
        return true;
    }

    @Override
    public final synchronized void setTargets(CameraState target) {
        if (!this.centerAnimation.isInitialized() || !Objects.equal(target.getCenter(), this.centerAnimation.end)) {
            CameraStateAnimation cameraStateAnimation = this.centerAnimation;
            IntVector3 center = target.getCenter();
            if (center != null) {
                // The first non-null center sets a one-point range, so the camera is placed there
                // with no motion; later centers animate from wherever the center currently is.
                if (!cameraStateAnimation.initialized) {
                    cameraStateAnimation.setRange(center, center);
                } else {
                    cameraStateAnimation.setStart(cameraStateAnimation.current);
                    cameraStateAnimation.setEnd(center);
                }
            }
            // start runs even when the center is null, restarting the clock over the existing
            // range.
            this.centerAnimation.start();
        }
        // Targets are compared exactly, so repeating the same rotation or tilt leaves the running
        // animation alone instead of restarting its five-second run.
        if (!this.rotationAnimation.isInitialized() || target.getRotation() != this.rotationAnimation.getTarget()) {
            this.rotationAnimation.setTarget(target.getRotation());
            this.rotationAnimation.start();
        }
        if (!this.tiltAnimation.isInitialized() || target.getTilt() != this.tiltAnimation.getTarget()) {
            this.tiltAnimation.setTarget(target.getTilt());
            this.tiltAnimation.start();
        }
    }
}
