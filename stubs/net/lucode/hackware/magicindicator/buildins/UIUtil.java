/*
 * Replacement of the MagicIndicator class net.lucode.hackware.magicindicator.buildins.UIUtil,
 * which no registry serves: written from its callers only.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/**
 * Unit conversion.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /** Converts dp to whole pixels, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
