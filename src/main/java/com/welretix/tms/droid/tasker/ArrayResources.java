package com.welretix.tms.droid.tasker;

/**
 * Resource ids for string arrays; each _lbls array pairs by index with its _vals array.
 */
public final class ArrayResources {
    /** GPS compass point labels */
    public static final int gps_compass_points_8_long = 2130903040;
    /**
     * 8 point compass labels, long and short forms.
     */
    public static final int gps_compass_points_8_short = 2130903041;

    /** Maps labels */
    public static final int maps_compass_directions = 2130903044;
    public static final int maps_full_compass_directions = 2130903045;

    /** Log level labels */
    public static final int log_level_lbls = 2130903043;

    /** Advanced menu */
    public static final int items_advanced_menu = 2130903042;

    /** Settings labels */
    public static final int utils_pref_ui_font_size_lbls = 2130903052;
    /**
     * Labels and values must stay the same length, since a choice's label and stored value share
     * an index.
     */
    public static final int utils_pref_ui_font_size_vals = 2130903053;
    public static final int utils_pref_ui_theme_lbls = 2130903054;
    public static final int utils_pref_ui_theme_vals = 2130903055;

    /** Log Level setting labels */
    public static final int pref_log_level_lbls = 2130903046;
    /**
     * Log level choice labels and stored values, matched by index.
     */
    public static final int pref_log_level_vals = 2130903047;

    /** Map Area Unit setting labels */
    public static final int pref_map_area_unit_lbls = 2130903048;
    /**
     * Map area unit labels and values, matched by index.
     */
    public static final int pref_map_area_unit_vals = 2130903049;

    /** Track Providers setting labels */
    public static final int pref_track_providers_lbls = 2130903050;
    /**
     * Track provider labels and values, matched by index.
     */
    public static final int pref_track_providers_values = 2130903051;
}
