// Plain stand-in of an absent map SDK class: where label images come from.
package com.google.android.m4b.maps.render;

public interface TextureSource<T> {
}
