// Plain stand-in of an absent map SDK class: a check run on a click.
package com.google.android.m4b.maps.gesture;

public interface Checker {
    boolean check();
}
