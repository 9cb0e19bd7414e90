/*
 * Keeps one process-wide stack of the activities passed to addActivity, so code elsewhere can
 * finish a given instance or every open instance of a class. Each finish method first removes the
 * entry and then calls finish only if the activity isn't already finishing. An entry stays on the
 * stack until one of the finish methods removes it.
 */
package com.zenvevik.www.zenvevik.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 管理:记录打开的页面，便于从别的页面关闭它们
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Synchronized so two threads that arrive first at the same time can't create two managers.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity并移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束堆栈里所有该类的Activity
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // activityStack.remove would cause in the middle of the loop. The class must match
                // exactly, so subclasses are left open.
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
