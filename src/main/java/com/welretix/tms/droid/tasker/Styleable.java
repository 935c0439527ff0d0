package com.welretix.tms.droid.tasker;

/**
 * The styleable arrays and attribute indexes the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Styleable
{
    public static final int[] CollapsibleView = R.styleable.CollapsibleView;
    public static final int CollapsibleView_InnerPadding = R.styleable.CollapsibleView_InnerPadding;
    public static final int CollapsibleView_Title = R.styleable.CollapsibleView_Title;
    public static final int[] ImageViewButton = R.styleable.ImageViewButton;
    public static final int ImageViewButton_ButtonImage = R.styleable.ImageViewButton_ButtonImage;
    public static final int ImageViewButton_PressedImage = R.styleable.ImageViewButton_PressedImage;
    public static final int[] LinearLayoutContainer = R.styleable.LinearLayoutContainer;
    public static final int LinearLayoutContainer_DontSafeClick = R.styleable.LinearLayoutContainer_DontSafeClick;
    public static final int LinearLayoutContainer_PressedBackgroundColor = R.styleable.LinearLayoutContainer_PressedBackgroundColor;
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
    public static final int[] TextViewTypeFaced = R.styleable.TextViewTypeFaced;
    public static final int TextViewTypeFaced_BgImage = R.styleable.TextViewTypeFaced_BgImage;
    public static final int TextViewTypeFaced_PressedBgImage = R.styleable.TextViewTypeFaced_PressedBgImage;
    public static final int TextViewTypeFaced_PressedColor = R.styleable.TextViewTypeFaced_PressedColor;
    public static final int TextViewTypeFaced_SelectAble = R.styleable.TextViewTypeFaced_SelectAble;
    public static final int TextViewTypeFaced_TypeFace = R.styleable.TextViewTypeFaced_TypeFace;
    public static final int[] VerticalProgressBar = R.styleable.VerticalProgressBar;
    public static final int VerticalProgressBar_ClipRightSide = R.styleable.VerticalProgressBar_ClipRightSide;
    public static final int VerticalProgressBar_ProgressBarBackground = R.styleable.VerticalProgressBar_ProgressBarBackground;
    public static final int VerticalProgressBar_ProgressBarForeground = R.styleable.VerticalProgressBar_ProgressBarForeground;
}
