// Plain stand-in of an absent map SDK class: checks that view calls come on the thread that may make them; the plain one lets every thread.
package com.google.android.m4b.maps.util;

public final class DisplayOptions {
    public static final DisplayOptions DEFAULT = new DisplayOptions();

    public void checkThread() {
    }
}
