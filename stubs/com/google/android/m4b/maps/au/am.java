// Plain stand-in of an absent map SDK class: makes the EGL configurations a chooser picks from.
package com.google.android.m4b.maps.au;

interface am {
}
