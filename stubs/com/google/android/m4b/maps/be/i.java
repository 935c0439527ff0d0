// Plain stand-in of an absent map SDK class: a ring of world points.
package com.google.android.m4b.maps.be;

public interface i {
  /** The offset the ring's points are taken relative to. */
  int i();

  /** The ring moved by an offset. */
  i c(int offset);

  /** The ring's bounds. */
  m a();

  /** The ring simplified within a tolerance. */
  i b(float tolerance);
}
