/*
 * Builds, once per instance, a silent notification that shows the app name and the
 * location_background text and opens HomeActivity when tapped. As a ContextWrapper it uses the
 * given context for strings and for the notification manager. The constructor builds the
 * notification immediately, so getNotification returns a ready instance. On Android O and later
 * the notification is tied to a channel that createChannels registers first.
 */
package com.search.location.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.search.location.R;
import com.search.location.activity.HomeActivity;

public class NotificationUtils extends ContextWrapper {
    private NotificationManager mManager;
    private Notification notification;

    public NotificationUtils(Context context) {
        super(context);
        createChannels(context);
    }

    public void createChannels(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        Notification.Builder builder = new Notification.Builder(context);
        // With request code 0 every call resolves to the same PendingIntent for HomeActivity, made
        // mutable by FLAG_MUTABLE.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(getString(R.string.location_background))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})//震动
                .setSound(null);
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //注册通道，重要性
            NotificationChannel channel = new NotificationChannel("searchLocation", getString(R.string.location_background), NotificationManager.IMPORTANCE_HIGH);
            //呼吸灯
            channel.enableLights(false);
            //是否允许震动
            channel.enableVibration(false);
            // Vibration and sound are also switched off on the channel, because from O onward the
            // channel's settings, not the builder's, decide how the notification alerts; Android
            // keeps an existing channel's importance, so changing it here will not affect a
            // channel already created.
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            //注册通知渠道
            getManager().createNotificationChannel(channel);
            //设置渠道id
            builder.setChannelId("searchLocation");//渠道id要统一
        }
        // Calling createChannels again rebuilds and replaces the stored notification.
        notification = builder.build();
    }

    private NotificationManager getManager() {
        // The manager is looked up once and cached.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification getNotification() {
        return notification;
    }
}
