/*
 * Watches location provider changes and reports whether GPS or network location is enabled.
 * registerReceiver stores the context and registers a GpsBroadcastReceiver for
 * PROVIDERS_CHANGED_ACTION, handing it the listener and this helper; unregisterReceiver must be
 * called on the same instance because it uses the stored context and receiver.
 */
package com.search.location.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.search.location.receiver.GpsBroadcastReceiver;

/**
 * gps状态监听工具类
 */
public class GpsUtils {
    private GpsBroadcastReceiver receiver;
    private String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;
    private Context mContext;

    public void registerReceiver(Context context, GpsBroadcastReceiver.GpsListener gpsListener) {
        this.mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GPS_ACTION);
        // Each call creates a new receiver and overwrites the field, so only the latest
        // registration can be undone by unregisterReceiver.
        receiver = new GpsBroadcastReceiver(gpsListener, this);
        mContext.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    public boolean getGpsStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        //通过GPS卫星定位，定位级别可以精确到街( 通过24颗卫星定位，在室外和空旷的地方定位准确、速度快)
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        /*
         * 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。
         * 主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
         */
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is enabled, e.g. GPS off but network location on still returns
        // true.
        return gps || network;
    }
}
