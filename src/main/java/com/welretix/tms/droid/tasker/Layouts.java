package com.welretix.tms.droid.tasker;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Layouts
{
    public static final int divider = R.layout.divider;
    public static final int gallery_screen = R.layout.gallery_screen;
    public static final int gps_wait_fragment = R.layout.gps_wait_fragment;
    public static final int greenhouse_location = R.layout.greenhouse_location;
    public static final int viewfinder_screen = R.layout.viewfinder_screen;
}
