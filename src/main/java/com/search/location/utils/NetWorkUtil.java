/*
 * Checks current connectivity and, on Android N and later, listens for connectivity changes
 * through a NetWorkBroadcastReceiver that receives the listener and this helper.
 */
package com.search.location.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.search.location.receiver.NetWorkBroadcastReceiver;

/**
 * 描述：网络状态监听工具类
 */
public class NetWorkUtil {
    private NetWorkBroadcastReceiver receiver;
    private Context mContext;

    /**
     * True only when an active network exists, reports connected and is in state CONNECTED; a
     * missing manager or no active network gives false.
     */
    public boolean getNetWorkState(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        }

        return result;
    }

    public void registerReceiver(Context context, NetWorkBroadcastReceiver.NetChangeListener netChangeListener) {
        this.mContext = context;
        // Below Android N nothing is registered and receiver stays null, so unregisterReceiver
        // then unregisters nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFillter = new IntentFilter();
            intentFillter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Each call replaces the receiver field, so only the latest registration can be
            // undone.
            receiver = new NetWorkBroadcastReceiver(netChangeListener, this);
            mContext.registerReceiver(receiver, intentFillter);
        }
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

        if (mContext != null) {
            mContext = null;
        }
    }
}
