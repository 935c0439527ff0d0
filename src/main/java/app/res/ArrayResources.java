/*
 * Array resource ids held as int fields. Only log_level_lbls is a blank final set in the static
 * block; the other fields are constants that the compiler inlines into callers.
 */
package app.res;

public final class ArrayResources
{
	public final static int log_level_lbls;
	
	public final static int maps_compass_directions = 0x7f030004;
	public final static int maps_full_compass_directions = 0x7f030005;
	public final static int pref_log_level_lbls = 0x7f030006;
	public final static int pref_log_level_vals = 0x7f030007;
	public final static int pref_track_providers_lbls = 0x7f03000a;
	public final static int pref_track_providers_values = 0x7f03000b;
	public final static int utils_pref_ui_font_size_lbls = 0x7f03000c;
	public final static int utils_pref_ui_font_size_vals = 0x7f03000d;
	public final static int utils_pref_ui_theme_lbls = 0x7f03000e;
	public final static int utils_pref_ui_theme_vals = 0x7f03000f;

	// assigned here, so this id is not a compile-time constant
	static
	{
		// 0x7f030003 sits just below maps_compass_directions (0x7f030004), so no other field here
		// shares it.
		log_level_lbls = 0x7f030003;
	}
}
