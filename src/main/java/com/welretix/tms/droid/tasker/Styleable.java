package com.welretix.tms.droid.tasker;

/**
 * The styleable arrays and attribute indexes the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Styleable
{
    public static final int[] MainScreenButton = R.styleable.MainScreenButton;
    public static final int MainScreenButton_buttonBackgroundBorderColor = R.styleable.MainScreenButton_buttonBackgroundBorderColor;
    public static final int MainScreenButton_buttonBackgroundColor = R.styleable.MainScreenButton_buttonBackgroundColor;
    public static final int MainScreenButton_buttonLayout = R.styleable.MainScreenButton_buttonLayout;
    public static final int MainScreenButton_image = R.styleable.MainScreenButton_image;
    public static final int MainScreenButton_primaryTextSizeSP = R.styleable.MainScreenButton_primaryTextSizeSP;
    public static final int MainScreenButton_secondaryTextSizeSP = R.styleable.MainScreenButton_secondaryTextSizeSP;
    public static final int MainScreenButton_textPrimary = R.styleable.MainScreenButton_textPrimary;
    public static final int MainScreenButton_textPrimaryColor = R.styleable.MainScreenButton_textPrimaryColor;
    public static final int MainScreenButton_textSecondary = R.styleable.MainScreenButton_textSecondary;
    public static final int MainScreenButton_textSecondaryColor = R.styleable.MainScreenButton_textSecondaryColor;
}
