/*
 * Animation resource ids held as int fields. Most fields are compile-time constants whose value is
 * written at the declaration. The sixteen fields declared without a value are blank finals that
 * the static block below assigns. Together the 53 fields cover every value from 0x7f010000 to
 * 0x7f010034 exactly once, so a new id must not reuse any of these values.
 */
package app.res;

public final class AnimRes
{
	/**
	 * Blank final: it has no value until the static block runs, so it cannot serve as a switch
	 * case label or an annotation argument, and reading it from another class first initializes
	 * AnimRes.
	 */
	public final static int activity_anim_fade_in;
	public final static int activity_anim_activity_in;
	public final static int activity_anim_activity_out;
	public final static int anim_fade_in;
	public final static int anim_fade_out;
	public final static int activity_anim_fade_out;
	public final static int activity_anim_activity_in_back;
	public final static int activity_anim_activity_out_back;
	/**
	 * Constant: the compiler copies this value into every class that reads it, so changing it here
	 * only reaches callers after they are recompiled.
	 */
	public final static int abc_fade_in = 0x7f010000;
	public final static int abc_fade_out = 0x7f010001;
	public final static int abc_grow_fade_in_from_bottom = 0x7f010002;
	public final static int abc_popup_enter = 0x7f010003;
	public final static int abc_popup_exit = 0x7f010004;
	public final static int abc_shrink_fade_out_from_bottom = 0x7f010005;
	public final static int abc_slide_in_bottom = 0x7f010006;
	public final static int abc_slide_in_top = 0x7f010007;
	public final static int abc_slide_out_bottom = 0x7f010008;
	public final static int abc_slide_out_top = 0x7f010009;
	public final static int abc_tooltip_enter = 0x7f01000a;
	public final static int abc_tooltip_exit = 0x7f01000b;
	public final static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010014;
	public final static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010015;
	public final static int btn_checkbox_to_checked_icon_null_animation = 0x7f010016;
	public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010017;
	public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010018;
	public final static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010019;
	public final static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001a;
	public final static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001b;
	public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001c;
	public final static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001d;
	public final static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001e;
	public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001f;
	public final static int design_bottom_sheet_slide_in = 0x7f010020;
	public final static int design_bottom_sheet_slide_out = 0x7f010021;
	public final static int design_snackbar_in = 0x7f010022;
	public final static int design_snackbar_out = 0x7f010023;
	public final static int fade_and_slide_in_from_top = 0x7f010024;
	public final static int fade_and_slide_out_to_top = 0x7f010025;
	public final static int fragment_close_enter = 0x7f010026;
	public final static int fragment_close_exit = 0x7f010027;
	public final static int fragment_fade_enter = 0x7f010028;
	public final static int fragment_fade_exit = 0x7f010029;
	public final static int fragment_fast_out_extra_slow_in = 0x7f01002a;
	public final static int fragment_open_enter = 0x7f01002b;
	public final static int fragment_open_exit = 0x7f01002c;
	/**
	 * Second group of blank finals; the static block gives them 0x7f01002d to 0x7f010034, the
	 * values just after fragment_open_exit (0x7f01002c).
	 */
	public final static int rotate_180_down;
	public final static int rotate_180_up;
	public final static int slide_in_from_bottom;
	public final static int slide_in_from_left;
	public final static int slide_in_from_right;
	public final static int slide_out_to_bottom;
	public final static int slide_out_to_left;
	public final static int slide_out_to_right;

	// assigned here, so these ids are not compile-time constants
	static
	{
		// Values are assigned in ascending order from 0x7f01000c to 0x7f010013, filling the run
		// between abc_tooltip_exit (0x7f01000b) and the first btn_checkbox id (0x7f010014). This
		// differs from the declaration order, which Java allows because each blank final is
		// assigned exactly once.
		activity_anim_activity_in = 0x7f01000c;
		activity_anim_activity_in_back = 0x7f01000d;
		activity_anim_activity_out = 0x7f01000e;
		activity_anim_activity_out_back = 0x7f01000f;
		activity_anim_fade_in = 0x7f010010;
		activity_anim_fade_out = 0x7f010011;
		anim_fade_in = 0x7f010012;
		anim_fade_out = 0x7f010013;
		rotate_180_down = 0x7f01002d;
		rotate_180_up = 0x7f01002e;
		slide_in_from_bottom = 0x7f01002f;
		slide_in_from_left = 0x7f010030;
		slide_in_from_right = 0x7f010031;
		slide_out_to_bottom = 0x7f010032;
		slide_out_to_left = 0x7f010033;
		slide_out_to_right = 0x7f010034;
	}
}
