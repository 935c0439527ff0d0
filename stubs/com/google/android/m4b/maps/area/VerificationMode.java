// Plain stand-in of an absent map SDK class: how areas are verified.
package com.google.android.m4b.maps.area;

public enum VerificationMode {
    AREA_VERIFICATION, AREA_VERIFICATION_WITH_REASON
}
