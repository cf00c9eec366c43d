package com.search.location.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.search.location.utils.PreferenceUtils;

public class AppConfig extends PreferenceUtils {

    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            // A null or empty version name is returned as "". A failed package lookup also leaves
            // "".
            if (versionName == null || versionName.length() <= 0) return "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Returned unchanged if the package lookup throws.
        int versionCode = 1;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static boolean getIsHuawei() {
        // Defaults to true until a value has been stored.
        return getBoolean("Ishuawei", true);
    }

    public static void setIsHuawei(boolean isHuawei) {
        putBoolean("Ishuawei", isHuawei);
    }

    public static void setReadHomeTip(boolean readTip) {
        putBoolean("readTip", readTip);
    }

    public static boolean getReadHomeTip() {
        return getBoolean("readTip", false);
    }

    public static void setAgreeStatus(boolean agree) {
        putBoolean("agree", agree);
    }

    public static boolean getAgreeStatus() {
        return getBoolean("agree", false);
    }

    public static void setUser(String account) {
        // A null account is ignored, so any earlier stored account stays in place.
        if (account == null) return;
        putString("account", account);
    }

    public static String getUser() {
        // Null until an account has been stored.
        return getString("account", null);
    }

    public static boolean isUploadLocation() {
        // Location upload defaults to on until it is switched off.
        return getBoolean("upload", true);
    }

    public static void setUploadLocation(boolean upload) {
        putBoolean("upload", upload);
    }

    public static void saveAccessToken(String accessToken) {
        putString("accessToken", accessToken);
    }

    public static String getAccessToken() {
        return getString("accessToken", null);
    }

    public static void saveXAccessToken(String xAccessToken) {
        putString("xAccessToken", xAccessToken);
    }

    public static String getXAccessToken() {
        return getString("xAccessToken", null);
    }

}
