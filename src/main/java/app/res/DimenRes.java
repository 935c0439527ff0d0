package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The dimension resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class DimenRes
{
    /**
     * These are resource ids, not sizes. Resolve them through the app resources before using them
     * as a measure in pixels.
     */
    public static final int extra_high_padding = R.dimen.extra_high_padding;
    public static final int mid_padding = R.dimen.mid_padding;
    public static final int mid_text = R.dimen.mid_text;
    public static final int min_h_padding = R.dimen.min_h_padding;
    public static final int min_padding = R.dimen.min_padding;
    public static final int one_dp = R.dimen.one_dp;
    public static final int title_text_size = R.dimen.title_text_size;
}
