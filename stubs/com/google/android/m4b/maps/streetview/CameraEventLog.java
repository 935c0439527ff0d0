// Plain stand-in of an absent map SDK class: records the camera updates applied.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

public interface CameraEventLog {
    void record(UpdateType updateType);

    void finish();
}
