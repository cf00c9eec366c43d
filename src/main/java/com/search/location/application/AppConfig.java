/*
 * Static accessors for app-wide settings. The version name and version code come from the package
 * manager for the running package. Every other getter and setter reads or writes a single value
 * through the inherited preference helpers, under a key from Constant. Defaults differ by key:
 * getIsHuawei and isUploadLocation default to true, the read-tip and agree flags default to false,
 * and the account and both tokens read as null until they are saved.
 */
package com.search.location.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.search.location.constant.Constant;
import com.search.location.utils.PreferenceUtils;

public class AppConfig extends PreferenceUtils {

    /**
     * Returns an empty string, never null: the local starts as "", a missing or empty versionName
     * is turned into "", and a failed lookup is printed and swallowed.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            if (versionName == null || versionName.length() <= 0) return "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Falls back to 1 when the package lookup throws.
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
        return getBoolean(Constant.IsHuaweikey, true);
    }

    public static void setIsHuawei(boolean isHuawei) {
        putBoolean(Constant.IsHuaweikey, isHuawei);
    }

    public static void setReadHomeTip(boolean readTip) {
        putBoolean(Constant.ReadTipKey, readTip);
    }

    public static boolean getReadHomeTip() {
        return getBoolean(Constant.ReadTipKey, false);
    }

    public static void setAgreeStatus(boolean agree) {
        putBoolean(Constant.AgreeKey, agree);
    }

    public static boolean getAgreeStatus() {
        return getBoolean(Constant.AgreeKey, false);
    }

    public static void setUser(String account) {
        // A null account is dropped, so a stored account can't be replaced with null, whereas the
        // two token setters forward whatever they get.
        if (account == null) return;
        putString(Constant.AccountKey, account);
    }

    public static String getUser() {
        return getString(Constant.AccountKey, null);
    }

    public static boolean isUploadLocation() {
        return getBoolean(Constant.UploadKey, true);
    }

    public static void setUploadLocation(boolean upload) {
        putBoolean(Constant.UploadKey, upload);
    }

    public static void saveAccessToken(String accessToken) {
        putString(Constant.AccessTokenKey, accessToken);
    }

    public static String getAccessToken() {
        return getString(Constant.AccessTokenKey, null);
    }

    public static void saveXAccessToken(String xAccessToken) {
        putString(Constant.xAccessTokenKey, xAccessToken);
    }

    public static String getXAccessToken() {
        return getString(Constant.xAccessTokenKey, null);
    }

}
