/*
 * Keeps a process-wide stack of activities so that a multi-page flow can be closed at once. Pages
 * call addActivity as they open and killActivity to close one page, and killAllActivity or
 * finishAll finishes every page still registered and empties the stack.
 */
package com.my.qukanbing.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：流程中的页面入栈，流程结束时一并关闭。
 */
public class AppManager {

    /**
     * Static and created lazily by the first addActivity, so the kill methods check it for null.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 结束栈中所有Activity
     */
    public void killAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            // Skips pages that are already finishing so finish is not called twice on them; the
            // clear afterwards drops every reference, finished or not.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 结束栈中所有Activity
     */
    public static void finishAll() {
        getInstance().killAllActivity();
    }
}
