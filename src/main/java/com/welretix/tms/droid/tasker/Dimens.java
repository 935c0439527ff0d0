package com.welretix.tms.droid.tasker;

/**
 * The dimen resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Dimens
{
    public static final int main_screen_button_border = R.dimen.main_screen_button_border;
}
