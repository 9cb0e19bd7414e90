/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;

/**
 * 屏幕信息
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * @return 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
