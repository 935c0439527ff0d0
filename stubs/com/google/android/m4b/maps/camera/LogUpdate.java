// Plain stand-in of an absent map SDK class: the update that LogStore.withUploader takes; LogStore only names it.
package com.google.android.m4b.maps.camera;

public interface LogUpdate {
}
