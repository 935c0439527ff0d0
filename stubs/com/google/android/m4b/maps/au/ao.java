// Plain stand-in of an absent map SDK class: chooses the EGL configuration the map's GL surface uses.
package com.google.android.m4b.maps.au;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface ao {
  EGLConfig a(EGL10 egl, EGLDisplay display);
}
