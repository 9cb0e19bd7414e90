/*
 * Starts activities by class. One method also finishes the caller right away, and another does so
 * after a delay posted to the main thread.
 */
package com.zenvevik.www.zenvevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * Bound to the main looper, so runnables posted from a Timer or worker thread run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private IntentUtils() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 跳转并关闭当前页面
     */
    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // The caller finishes after the new page starts, so pressing back there does not return
        // here.
        activity.finish();
    }

    /**
     * 延时跳转并关闭当前页面。可在任意线程调用(如 Timer)，跳转在主线程执行
     *
     * @param delayMillis 延时(毫秒)
     */
    public static void startActivityAndFinishAndDelay(final Activity activity, final Class<?> cls, long delayMillis) {
        // The runnable holds the activity and class until the delay has passed.
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityAndFinish(activity, cls);
            }
        }, delayMillis);
    }
}
