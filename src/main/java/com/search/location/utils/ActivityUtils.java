/*
 * Keeps a static stack of tracked activities and routes every navigation helper into one
 * startActivity that either finishes or tracks the calling activity. The HashMap overloads copy
 * values into a Bundle and delegate to the Bundle overload, which applies extras, optional flags,
 * an optional request code and an optional transition. The finish helpers remove activities from
 * the stack as they finish them, and returnLoginActivity uses it to close everything after opening
 * the login page. The stack is created lazily by addActivity, so methods that read it without a
 * null check need an activity to have been added first.
 */
package com.search.location.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.search.location.R;
import com.search.location.activity.LoginActivity;
import com.search.location.global.GlobalSetting;
import com.search.location.service.LocationService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * 描述：管理应用程序activity类
 */
public class ActivityUtils {
    /**
     * The most recently added activity is last; each activity appears at most once because
     * addActivity removes before adding.
     */
    private static Stack<Activity> activityStack;

    //传递Bundle数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, boolean isFinish, Bundle bundle, int requestCode, int launchMode, int resId) {
        // isFinish true finishes the caller without tracking it; false pushes it onto the stack so
        // it can be finished later.
        if (isFinish) {
            currentActivity.finish();
        } else {
            addActivity(currentActivity);
        }

        Intent intent = new Intent(currentActivity, cls);

        // The bundle must not be null; an empty one adds no extras.
        if (!bundle.isEmpty()) {
            intent.putExtras(bundle);//添加参数
        }

        // -1 means no launch flags and, below, no request code, as the shorter overloads pass;
        // resId 0 means no transition animation.
        if (launchMode != -1) {
            intent.addFlags(launchMode);
        }

        if (requestCode != -1) {
            currentActivity.startActivityForResult(intent, requestCode);//添加requestCode,跳转
        } else {
            currentActivity.startActivity(intent);
        }

        //设置Activity切换动画
        if (resId != 0) {
            //调用系统函数来设置Actvity切换动画
            currentActivity.overridePendingTransition(resId, R.anim.ani_show_no);
        }

    }

    //传递Bundle数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, boolean isFinish, Bundle bundle, int resId) {
        // The shorter overloads fill in -1 for request code and launch mode, and false for
        // isFinish, wherever they omit them.
        startActivity(currentActivity, cls, isFinish, bundle, -1, -1, resId);
    }

    //传递Bundle数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, Bundle bundle, int requestCode, int resId) {
        startActivity(currentActivity, cls, false, bundle, requestCode, -1, resId);
    }

    //传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, HashMap<String, Object> mHashMap, int resId) {
        startActivity(currentActivity, cls, false, mHashMap, -1, -1, resId);
    }

    //传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, boolean isFinish, HashMap<String, Object> mHashMap, int requestCode, int launchMode, int resId) {
        // Each value is copied by its runtime type; a null value fails every instanceof test and
        // is stored through putSerializable as null, and any other unmatched value must be
        // Serializable or the cast throws ClassCastException.
        Bundle bundle = new Bundle();
        for (String key : mHashMap.keySet()) {
            Object value = mHashMap.get(key);
            //java中的instanceof运算符是用来在运行时指出对象是否是特定类的一个实例
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof ArrayList) {
                bundle.putIntegerArrayList(key, (ArrayList) value);
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        startActivity(currentActivity, cls, isFinish, bundle, requestCode, launchMode, resId);

    }

    //传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, boolean isFinish, HashMap<String, Object> mHashMap, int resId) {
        startActivity(currentActivity, cls, isFinish, mHashMap, -1, -1, resId);
    }

    //传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, HashMap<String, Object> mHashMap, int requestCode, int resId) {
        startActivity(currentActivity, cls, false, mHashMap, requestCode, -1, resId);
    }

    //不传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, boolean isFinish, int resId) {
        // An empty map yields an empty Bundle, so no extras are added.
        HashMap<String, Object> bundle = new HashMap<>();
        startActivity(currentActivity, cls, isFinish, bundle, -1, -1, resId);
    }

    //不传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, int requestCode, int resId) {
        HashMap<String, Object> bundle = new HashMap<>();
        startActivity(currentActivity, cls, false, bundle, requestCode, -1, resId);
    }

    //不传递数据到新页面的跳转
    public static <T> void startActivity(Activity currentActivity, Class<T> cls, int resId) {
        HashMap<String, Object> bundle = new HashMap<>();
        startActivity(currentActivity, cls, false, bundle, -1, -1, resId);
    }

    /**
     * 添加Activity到堆栈
     */
    public static void addActivity(Activity activity) {
        // Creates the stack on first use; the readers without a null check rely on this having
        // run.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        /** 确保添加的Activity在栈中唯一 **/
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public static Activity currentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, so callers need at least
        // one tracked activity.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public static void finishActivity() {
        //该方法从堆栈中移除和参数对象相等的元素，再调用对象（Activity）的finish()方法
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束指定的Activity
     */
    public static void finishActivity(Activity activity) {
        // An activity that is already finishing stays on the stack untouched; otherwise it is
        // removed and finished.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);
            //调用Activity中的finish()方法来结束当前的Activity
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public static void finishActivity(Class<?> cls) {
        // Finishes only the first activity of exactly that class, searching from the bottom;
        // breaking right away also avoids continuing the iteration after finishActivity changed
        // the stack.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * Unlike finishActivity(Class), this finishes every tracked activity of that class and drops
     * null entries, removing through the iterator so the stack can change during the loop.
     */
    public static void finish(Class<?> cls) {
        if (activityStack != null) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (null == activity) {
                    // 空元素直接出栈
                    iterator.remove();
                } else if (activity.getClass().equals(cls)) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 返回至登录页
     */
    public static synchronized void returnLoginActivity() {
        // Does nothing when the login page is already current; synchronized so two callers cannot
        // run the sequence at the same time.
        if(!(GlobalSetting.getInstance().getCurrentActivity() instanceof LoginActivity)) {
            // Because isFinish is true, the current activity is finished and not pushed onto the
            // stack.
            startActivity(GlobalSetting.getInstance().getCurrentActivity(), LoginActivity.class, true, R.anim.ani_right_in);
            Activity currentActivity = GlobalSetting.getInstance().getCurrentActivity();
            // Stopping LocationService runs its onDestroy, which stops location updates and closes
            // the Netty connection.
            currentActivity.stopService(new Intent(currentActivity, LocationService.class));
            if (activityStack != null && !activityStack.isEmpty()) {
                // Going from the top down by index keeps the remaining lower indices valid while
                // finishActivity removes entries.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i) != null) {
                        finishActivity(activityStack.get(i));
                    }
                }
                // Clears whatever remains, such as activities that were already finishing and so
                // were not removed.
                activityStack.clear();
            }
        }
    }

    /**
     * Returns the first tracked activity of exactly that class from the bottom, or null when none
     * matches or the stack was never created.
     */
    public static Activity getActivity(Class<?> cls){
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }

        return null;
    }
}
