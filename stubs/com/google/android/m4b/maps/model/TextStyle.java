// Plain stand-in of an absent map SDK class: a label's text style.
package com.google.android.m4b.maps.model;

public class TextStyle {
}
