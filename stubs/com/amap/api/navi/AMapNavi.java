// Stand-in for the AMap navigation SDK, which is not served: only the key registration the app calls.
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {
    /**
     * Nothing in this app navigates through the SDK, so the key is not needed by anything here.
     */
    public static void setApiKey(Context context, String key) {
    }
}
