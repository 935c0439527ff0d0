// Plain stand-in of an absent map SDK class: a duality group whose labels exclude each other.
package com.google.android.m4b.maps.feature;

public class ExclusiveDualityGroup extends DualityGroup {
}
