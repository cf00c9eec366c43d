/*
 * Wraps one private SharedPreferences file with static boolean and string reads and writes.
 * initialize stores the file in a static field, so any getter or setter called before it throws
 * NullPointerException.
 */
package com.search.location.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences 读写工具，AppConfig 继承它。
 * initialize 必须在任何读写之前调用（MyApplication.onCreate 中调用）。
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "location_config";

    private static SharedPreferences sharedPreferences;

    public static void initialize(Context context) {
        // The application context is used so the static field does not hold an Activity.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, while the in-memory value is visible to
        // getBoolean at once.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
