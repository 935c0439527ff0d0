// Plain stand-in of an absent map SDK class: the kind of a drawing task.
package com.google.android.m4b.maps.gesture;

public enum TaskType {
    DEFAULT
}
