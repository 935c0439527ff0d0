/*
 * Holds fixed integer resource ids for menu resources, one constant per menu, which callers pass
 * wherever a menu resource id is expected.
 */
package com.welretix.tms.droid.tasker;

public final class MenuResources {
    public static final int menu_actionbar = 2131623946;
    public static final int alerts_statusbar_item = 2131623937;
    public static final int sync_statusbar_item = 2131623948;

    /** Alerts sort menu */
    public static final int alerts_sort_menu = 2131623936;

    /** Data Store screen menu */
    public static final int data_store_menu = 2131623938;

    public static final int image_list_ctx_menu = 2131623939;

    public static final int image_list_menu = 2131623940;

    public static final int map_menu = 2131623945;

    public static final int image_stats_menu = 2131623941;

    /** Log list menu */
    public static final int log_list_menu = 2131623942;

    /** Main screen menu */
    public static final int main_menu = 2131623943;

    /**
     * Has its own id, separate from main_menu; the constants do not say which callers use which of
     * the two.
     */
    public static final int main_menu_nt = 2131623944;

    /** Nav drawer menu */
    public static final int nav_drawer = 2131623947;
}
