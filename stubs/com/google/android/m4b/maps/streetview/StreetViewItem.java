// Plain stand-in of an absent map SDK class: an item as Street View shows it.
package com.google.android.m4b.maps.streetview;

public class StreetViewItem {
}
