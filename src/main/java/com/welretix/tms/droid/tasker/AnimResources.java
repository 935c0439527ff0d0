package com.welretix.tms.droid.tasker;

/**
 * Resource ids for animation files; the values must match the generated resource table, so change
 * them only together with it.
 */
public final class AnimResources {
    /** Fade In */
    public static final int anim_fade_in = 2130771986;
    /**
     * The abc_ and design_ ids name the support and material library animations with the same
     * effect, kept beside the app's own.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int design_snackbar_in = 2130772002;
    public static final int abc_tooltip_enter = 2130771978;
    /** Fade Out */
    public static final int anim_fade_out = 2130771987;
    /**
     * Library variants of the fade out above.
     */
    public static final int abc_fade_out = 2130771969;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int design_snackbar_out = 2130772003;
    /** Bottom sheet slide in / out */
    public static final int design_bottom_sheet_slide_in = 2130772000;
    /**
     * Both halves of the bottom sheet transition; use them as a pair so enter and exit match.
     */
    public static final int design_bottom_sheet_slide_out = 2130772001;
    /** Slide in from left */
    public static final int slide_in_from_left = 2130772016;
    /**
     * Slide in from bottom or top, from the support library.
     */
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    /** Slide out to left */
    public static final int slide_out_to_left = 2130772019;
    /**
     * Slide out to bottom or top, from the support library.
     */
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    /** Slide in from right */
    public static final int slide_in_from_right = 2130772017;
    /** Slide out to right */
    public static final int slide_out_to_right = 2130772020;
    /** Slide in from bottom */
    public static final int slide_in_from_bottom = 2130772015;
    /** Slide out to bottom */
    public static final int slide_out_to_bottom = 2130772018;
    /** Popup enter */
    public static final int abc_popup_enter = 2130771971;
    /** Popup exit */
    public static final int abc_popup_exit = 2130771972;
    /** Grow and fade in from bottom */
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    /** Shrink and fade out from bottom */
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    /**
     * Top edge pair: one fades and slides out upward, the other fades and slides in from above.
     */
    public static final int fade_and_slide_out_to_top = 2130772005;
    public static final int fade_and_slide_in_from_top = 2130772004;

    /** Rotation of 180 degrees */
    public static final int rotate_180_down = 2130772013;

    /** Rotation of 180 degrees */
    public static final int rotate_180_up = 2130772014;

    /** Fragment transitions */
    public static final int fragment_close_enter = 2130772006;

    /**
     * Fragment transitions come as enter/exit pairs; pick both halves of the same kind.
     */
    public static final int fragment_close_exit = 2130772007;

    public static final int fragment_fade_enter = 2130772008;

    public static final int fragment_fade_exit = 2130772009;

    public static final int fragment_fast_out_extra_slow_in = 2130772010;

    public static final int fragment_open_enter = 2130772011;

    public static final int fragment_open_exit = 2130772012;

    /**
     * Check box and radio button state animations
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771988;
    /**
     * Each id animates one part of a check box or radio button drawable during a state change.
     */
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771989;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771990;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771991;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771992;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771993;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771994;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771995;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771996;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771997;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771998;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771999;


    // A C T I V I T Y   T R A N S I T I O N S
    public static final int activity_anim_activity_in = 2130771980;
    /**
     * The _back variants go with navigating backwards; the plain ones with going forward.
     */
    public static final int activity_anim_activity_in_back = 2130771981;
    public static final int activity_anim_activity_out = 2130771982;
    public static final int activity_anim_activity_out_back = 2130771983;
    public static final int activity_anim_fade_in = 2130771984;
    public static final int activity_anim_fade_out = 2130771985;
    /** Advanced menu fragment: fade in / out (read as animators by the framework fragments) */
    public static final int fragment_anim_in = R.anim.fragment_anim_in;
    public static final int fragment_anim_out = R.anim.fragment_anim_out;
}
