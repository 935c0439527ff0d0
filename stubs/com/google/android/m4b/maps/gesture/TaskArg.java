// Plain stand-in of an absent map SDK class: an argument of a drawing task.
package com.google.android.m4b.maps.gesture;

public interface TaskArg {
}
