// Plain stand-in of an absent map SDK class: builds "Name{key=value, ...}" strings for toString().
package com.google.android.m4b.maps.util;

public final class ToStringHelper {
  private final StringBuilder text;
  private String separator = "";

  private ToStringHelper(Object instance) {
    text = new StringBuilder(instance.getClass().getSimpleName()).append('{');
  }

  public static ToStringHelper of(Object instance) {
    return new ToStringHelper(instance);
  }

  public ToStringHelper add(String name, Object value) {
    text.append(separator).append(name).append('=').append(value);
    separator = ", ";
    return this;
  }

  @Override
  public String toString() {
    return text.toString() + '}';
  }
}
