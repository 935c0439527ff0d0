// Plain stand-in of an absent map SDK class: a label's icon key.
package com.google.android.m4b.maps.tile;

public interface LabelIcon {
}
