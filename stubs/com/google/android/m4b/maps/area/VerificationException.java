// Plain stand-in of an absent map SDK class: an area verification that failed.
package com.google.android.m4b.maps.area;

public class VerificationException extends Exception {
}
