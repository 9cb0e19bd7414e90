/*
 * Reads the app's own version name from the package manager and returns an empty string when the
 * lookup throws.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * @return 当前应用的版本名(如 "1.0.2")，读取失败返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
