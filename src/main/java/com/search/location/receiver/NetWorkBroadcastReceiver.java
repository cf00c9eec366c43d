/*
 * Relays connectivity-change broadcasts to a NetChangeListener, passing the connection state that
 * NetWorkUtil reports at each broadcast.
 */
package com.search.location.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.search.location.utils.NetWorkUtil;

/**
 * NetWorkBroadcastReceiver
 * 网络连接对广播接收者
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    private final NetChangeListener listener;
    private final NetWorkUtil netWorkUtil;

    public NetWorkBroadcastReceiver(NetChangeListener context, NetWorkUtil mNetWorkUtil){
        this.listener = context;
        this.netWorkUtil = mNetWorkUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on getAction requires the intent to carry an action; broadcasts with any
        // other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean netWorkState = netWorkUtil.getNetWorkState(context);
            // A null listener is allowed: the state above is still computed but then dropped.
            if (listener != null) {
                listener.onChangeListener(netWorkState);
            }
        }

    }

    public interface NetChangeListener{
        void onChangeListener(boolean status);
    }
}
