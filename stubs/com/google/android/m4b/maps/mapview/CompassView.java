// Plain stand-in of an absent map SDK class: the map's compass button.
package com.google.android.m4b.maps.mapview;

public class CompassView {
    Compass compass;

    /** The compass that handles the button's clicks. */
    public interface Compass {
        boolean handleClick();
    }
}
