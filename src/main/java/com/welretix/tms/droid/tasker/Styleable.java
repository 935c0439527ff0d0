package com.welretix.tms.droid.tasker;

/**
 * The styleable arrays and attribute indexes the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Styleable
{
    /**
     * Each int[] is the attribute set passed to obtainStyledAttributes. The Name_Attr ints are
     * indexes into the TypedArray returned for that same array, so use an index only with its own
     * array. Index values come from R and follow the array's order there, not this file's. Adding
     * an attribute to a declare-styleable needs a matching field here before code can name it.
     */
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
    /**
     * SectionedView and TextViewTypeFaced both have SelectAble and PressedColor, and the same
     * attribute name gives a different index in each array, so never mix them.
     */
    public static final int[] SectionedView = R.styleable.SectionedView;
    public static final int SectionedView_ContentBorderColor = R.styleable.SectionedView_ContentBorderColor;
    public static final int SectionedView_DeSelectIcon = R.styleable.SectionedView_DeSelectIcon;
    public static final int SectionedView_DeSelectIconPressed = R.styleable.SectionedView_DeSelectIconPressed;
    public static final int SectionedView_DrawContentBorder = R.styleable.SectionedView_DrawContentBorder;
    public static final int SectionedView_IconSize = R.styleable.SectionedView_IconSize;
    public static final int SectionedView_IconsColor = R.styleable.SectionedView_IconsColor;
    public static final int SectionedView_ImageId = R.styleable.SectionedView_ImageId;
    public static final int SectionedView_PaddingSV = R.styleable.SectionedView_PaddingSV;
    public static final int SectionedView_PressedColor = R.styleable.SectionedView_PressedColor;
    public static final int SectionedView_SelectAble = R.styleable.SectionedView_SelectAble;
    public static final int SectionedView_SetCollapseIconAtEdge = R.styleable.SectionedView_SetCollapseIconAtEdge;
    public static final int SectionedView_TextColor = R.styleable.SectionedView_TextColor;
    public static final int SectionedView_TextSize = R.styleable.SectionedView_TextSize;
    public static final int SectionedView_Title = R.styleable.SectionedView_Title;
    public static final int SectionedView_TitleBackGroundColor = R.styleable.SectionedView_TitleBackGroundColor;
    public static final int SectionedView_TypeFaceSV = R.styleable.SectionedView_TypeFaceSV;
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
