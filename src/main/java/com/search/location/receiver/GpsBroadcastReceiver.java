/*
 * Forwards location-provider change broadcasts to a GpsListener, reporting whether GPS is on as
 * GpsUtils reports it.
 */
package com.search.location.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.search.location.utils.GpsUtils;

/**
 * 类描述：GPS广播接收者
 */
public class GpsBroadcastReceiver extends BroadcastReceiver {

    private String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;
    private GpsListener gpsListener;
    private GpsUtils gpsUtils;

    public GpsBroadcastReceiver(GpsListener listener, GpsUtils utils){
        this.gpsListener = listener;
        this.gpsUtils = utils;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // matches treats GPS_ACTION as a regular expression, and getAction must be non-null here.
        if (intent.getAction().matches(GPS_ACTION)){
            if (gpsListener != null){
                // The state is read fresh from the context on each broadcast, not from the intent.
                gpsListener.gpsSwitchState(gpsUtils.getGpsStatus(context));
            }
        }
    }

    public interface GpsListener{
        void gpsSwitchState(boolean gpsIsOpen);
    }

}
