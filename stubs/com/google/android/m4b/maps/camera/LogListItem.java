// Plain stand-in of an absent map SDK class: a list item that holds a camera (LogStore implements it).
package com.google.android.m4b.maps.camera;

public interface LogListItem {
  Camera getDetail();
}
