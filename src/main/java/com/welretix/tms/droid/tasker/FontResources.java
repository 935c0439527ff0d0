/*
 * Holds fixed integer resource ids for font resources, in two groups of three weights, so other
 * code can refer to fonts by constant.
 */
package com.welretix.tms.droid.tasker;

public final class FontResources {
    /** Roboto font - light */
    public static final int roboto_light = 2131296259;

    /** Roboto font - medium */
    public static final int roboto_medium = 2131296260;

    /** Roboto font - regular */
    public static final int roboto_regular = 2131296261;
    /**
     * A second group of ids with the same three weight names, each value distinct from the group
     * above.
     */
    public static final int font_roboto_light = 2131296256;
    public static final int font_roboto_medium = 2131296257;
    public static final int font_roboto_regular = 2131296258;
}
