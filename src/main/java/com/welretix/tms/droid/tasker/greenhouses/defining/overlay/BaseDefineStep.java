/*
 * Base for defining steps: each one starts with camera heading-following turned on.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

public abstract class BaseDefineStep extends CameraAnimator {

    public BaseDefineStep() {
        followHeading = true;
    }
}
