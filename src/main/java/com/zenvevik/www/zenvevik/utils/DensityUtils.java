/*
 * Converts dp to whole pixels using the screen density.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px(四舍五入)，如密度 2.0 时 110dp → 220px
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 15dp at density 1.5 gives 22.5 + 0.5,
        // which becomes 23.
        return (int) (dp * density + 0.5f);
    }
}
