/*
 * Converts dp to px with the system display density, rounding to nearest: 10 dp at density 2.75
 * gives 28.
 */
package com.dravetix.position.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
