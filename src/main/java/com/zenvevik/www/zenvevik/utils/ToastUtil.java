/*
 * Shows a short toast from any thread. On the main thread it shows at once; otherwise it is posted
 * to a main-looper handler.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示。可在任意线程调用(工作线程、网络回调)，提示在主线程显示
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToast(Context context, final String msg) {
        // The application context outlives the activity that asked for the toast.
        final Context appContext = context.getApplicationContext();
        // Matching loopers means the caller already runs on the main thread, where the toast can
        // be shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
