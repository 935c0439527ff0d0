package com.welretix.tms.droid.tasker;

/**
 * Resource ids for plural strings, whose wording is chosen by a count.
 */
public final class PluralResources {
    /** Interval minutes ago */
    public static final int biobest_interval_minutes_ago = 2131755008;

    /** Days ago - (timestamp) */
    public static final int days_ago = 2131755009;

    /** Days ago - (interval) */
    public static final int interval_days_ago = 2131755010;

    /** Hours ago - (interval) */
    public static final int interval_hours_ago = 2131755011;

    /** Minutes ago - (interval) */
    public static final int interval_minutes_ago = 2131755012;

    /** Home screen button title */
    public static final int main_buttons_new_tasks = 2131755014;
    /**
     * Home screen button title for forms.
     */
    public static final int main_buttons_forms = 2131755013;

    /** Home screen button title */
    public static final int main_buttons_plot_visits = 2131755015;

    /** Drawer menu item */
    public static final int nav_field_reports = 2131755016;
}
