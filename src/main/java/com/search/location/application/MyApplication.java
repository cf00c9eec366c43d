/*
 * Sets up process-wide static state once at startup: the application context, the notification
 * helper, settings read from manifest meta-data and, only when the user has agreed, the map SDK
 * and a LocationClient. It counts started activities to tell when the app moves between foreground
 * and background. When the last activity stops, a running client is switched to foreground
 * location with the helper's notification, and when an activity starts again that mode is turned
 * off. The static getters return null, false or 0 until onCreate has run.
 */
package com.search.location.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.search.location.global.GlobalSetting;
import com.search.location.utils.NotificationUtils;

public class MyApplication extends Application {

    private static Context mContext;
    private static NotificationUtils mNotificationUtils;
    /**
     * Filled from manifest meta-data in onCreate; a key that is absent reads as null, false or 0,
     * and all of them keep those defaults if the package lookup throws.
     */
    private static String API_URL, WX_APPID, APP_KEY, NETTY_HOST, AES_KEY;
    private static boolean IS_VIVO, IS_HUAWEI, REPLACE_NAME;
    private static int NETTY_PORT;

    /**
     * Stays null until onCreate finds agreement or setlocationClient is called, so the lifecycle
     * callbacks check it for null first.
     */
    private static LocationClient locationClient;
    /**
     * Activities started and not yet stopped. Going from screen A to B starts B (count 2) before A
     * stops (count 1), so moving inside the app never reaches 0.
     */
    private int activityCount = 0;

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;

            // A change from 0 to 1 means the app has just come to the foreground.
            if (activityCount == 1) {
                // The client must exist, a token must be held and the client must already be
                // running; otherwise nothing changes.
                if (locationClient != null && GlobalSetting.getInstance().getAccessToken() != null && locationClient.isStarted())
                    locationClient.disableLocInForeground(true);

            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;

            // A change from 1 to 0 means no activity is visible, so location is handed over to
            // foreground mode with the helper's notification.
            if (activityCount == 0) {
                if (locationClient != null && GlobalSetting.getInstance().getAccessToken() != null && locationClient.isStarted())
                    locationClient.enableLocInForeground(1, getNotificationUtils().getNotification());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static String getAesKey() {
        return AES_KEY;
    }

    public static String getNettyHost() {
        return NETTY_HOST;
    }

    public static int getNettyPort() {
        return NETTY_PORT;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getApiUrl() {
        return API_URL;
    }

    public static String getWxAppid() {
        return WX_APPID;
    }

    public static boolean isIsVivo() {
        return IS_VIVO;
    }

    public static boolean isHuawei() {
        return IS_HUAWEI;
    }

    public static boolean isReplaceName() {
        return REPLACE_NAME;
    }

    public static Context getContext() {
        return mContext;
    }

    public static NotificationUtils getNotificationUtils() {
        return mNotificationUtils;
    }

    public static LocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Builds the client that onCreate skips when isAgree is false, replacing any earlier one; it
     * needs onCreate to have stored the context first.
     */
    public static void setlocationClient() {
        locationClient = new LocationClient(getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before anything else, so counting covers the very first activity.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        mContext = getApplicationContext();
        AppConfig.initialize(this);

        // GlobalSetting has to be initialised before isAgree is read just below.
        GlobalSetting.getInstance().init();

        if (GlobalSetting.getInstance().isAgree()) {

            // The SDK is only touched after agreement; until then the client stays null.
            SDKInitializer.initialize(this);

            // All SDK coordinates then use CoordType.BD09LL.
            SDKInitializer.setCoordType(CoordType.BD09LL);

            locationClient = new LocationClient(this);
        }

        // Built whether or not the user agreed, because onActivityStopped calls getNotification on
        // it. It is ready before any activity starts.
        mNotificationUtils = new NotificationUtils(this);

        try {
            // GET_META_DATA is required; without it the platform leaves metaData null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            API_URL = appInfo.metaData.getString("API_URL");
            WX_APPID = appInfo.metaData.getString("WX_APPID");
            APP_KEY = appInfo.metaData.getString("APP_KEY");
            NETTY_HOST = appInfo.metaData.getString("NETTY_HOST");
            NETTY_PORT = appInfo.metaData.getInt("NETTY_PORT");
            AES_KEY = appInfo.metaData.getString("AES_KEY");
            IS_VIVO = appInfo.metaData.getBoolean("IS_VIVO");
            IS_HUAWEI = appInfo.metaData.getBoolean("IS_HUAWEI");
            REPLACE_NAME = appInfo.metaData.getBoolean("REPLACE_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex here, before onCreate, makes classes in the extra dex files loadable
        // during startup.
        MultiDex.install(base);
    }
}
