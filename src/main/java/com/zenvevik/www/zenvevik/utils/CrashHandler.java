/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs each uncaught
 * throwable with the thread name and package name, then hands it to the handler that was in place
 * before init. Nothing is caught until init has run.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获:记录崩溃日志，然后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // A second init keeps the handler that was there before the first one.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + (mContext != null ? " (" + mContext.getPackageName() + ")" : ""), ex);
        // With no earlier handler, the throwable is only logged here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
