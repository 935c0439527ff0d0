// Plain stand-in of an absent map SDK class: runs renderer tasks.
package com.google.android.m4b.maps.task;

public class TaskDispatcher {
}
