// Plain stand-in of an absent map SDK class: builds a "Name{value, ...}" string for toString(), with Guava's MoreObjects.ToStringHelper.
package com.google.android.m4b.maps.z;

import com.google.common.base.MoreObjects;

public final class ae {
  private final MoreObjects.ToStringHelper helper;

  private ae(MoreObjects.ToStringHelper helper) {
    this.helper = helper;
  }

  public static ae a(Object self) {
    return new ae(MoreObjects.toStringHelper(self));
  }

  public ae b(String value) {
    helper.addValue(value);
    return this;
  }

  @Override
  public String toString() {
    return helper.toString();
  }
}
