package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 应用数据(token、storeId、订单号等)的 SharedPreferences 读写。
 * The file is apart from "zenvevik", where SplashActivity keeps the first-run flag, so clearing
 * this one on logout does not bring the guide back.
 */
public class SharePreferenceUtils {

    private static final String SP_NAME = "zenvevik_config";

    private SharePreferenceUtils() {
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有该键时返回null
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    /**
     * @return 保存的值，没有该键时返回false
     */
    public static boolean getBoolean(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 清空并删除本文件(退出登录时)
     */
    public static void deleteSPFile(Context context) {
        getSP(context).edit().clear().commit();
        File file = new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), SP_NAME + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }
}
