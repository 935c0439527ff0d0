// Plain stand-in of an absent map SDK class: holds one value of a type.
package com.google.android.m4b.maps.common;

public final class Holder<T> {
}
