// Plain stand-in of an absent map SDK class: the lite-mode map view as CopyrightOverlay asks it for its viewport.
package com.google.android.m4b.maps.overlay;

interface ViewportProvider {
  Viewport getViewport();
}
