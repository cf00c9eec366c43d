/*
 * Owns the app's single static Netty TCP client and translates between location data and the
 * server's encrypted JSON messages. connectNettyClient replaces any existing client and, once
 * connected, uploads the given fix; sendMessage then pushes later fixes over the same client.
 * Incoming messages are decrypted, sorted by their type field and reposted as model objects on
 * EventBus. Every outgoing packet, heartbeats included, is Gson JSON passed through
 * EncryUtils.Encrypt with MyApplication's key.
 */
package com.search.location.utils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseNettyModel;
import com.search.location.global.GlobalSetting;
import com.search.location.model.ApplyLocationNoticeModel;
import com.search.location.model.FriendApplyNoticeModel;
import com.search.location.model.FriendLocationModel;
import com.search.location.model.HeartBeatModel;
import com.search.location.model.PayNoticeModel;
import com.search.location.model.ToDoNoticeModel;
import com.search.location.model.UserLocationModel;
import com.search.location.netty.client.NettyTcpClient;
import com.search.location.netty.client.listener.NettyClientListener;
import com.search.location.netty.client.status.ConnectState;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：客户端与服务端交互
 */
public class NettyUtils {
    /**
     * One Gson instance is shared by all encoding and decoding.
     */
    private static final Gson gson = new Gson();
    /**
     * Null until the first connectNettyClient call; sendMessage needs it to be set.
     */
    private static NettyTcpClient mNettyTcpClient;

    public static void connectNettyClient(BDLocation bdLocation) {
        // Each call closes the previous client, then builds a new one and overwrites the static
        // reference.
        disconnect();
        // Reconnects up to Integer.MAX_VALUE times with interval 1 and sends heartbeats at
        // interval 30; heartBeatData is evaluated once here, so heartbeats keep the access token
        // that was current when this client was built.
        mNettyTcpClient = new NettyTcpClient.Builder()
                .setHost(MyApplication.getNettyHost())
                .setTcpPort(MyApplication.getNettyPort())
                .setMaxReconnectTimes(Integer.MAX_VALUE)
                .setReconnectIntervalTime(1)
                .setSendheartBeat(true)
                .setHeartBeatInterval(30)
                .setHeartBeatData(heartBeatData())
                .setIndex(0)
                .build();

        //客户端连接服务端
        mNettyTcpClient.connect();
        // The listener captures bdLocation, so each successful connection this client reports
        // uploads that same fix, not the latest one.
        mNettyTcpClient.setListener(new NettyClientListener<String>() {
            @Override
            public void onMessageResponseClient(String msg, int index) {
                handleNettyMessage(msg);
            }

            @Override
            public void onClientStatusConnectChanged(int statusCode, int index) {
                //1：连接成功
                if (statusCode == ConnectState.STATUS_CONNECT_SUCCESS) {
                    //如果用户已登陆，上传用户当前位置
                    if(GlobalSetting.getInstance().getAccessToken() != null && bdLocation != null) {
                        mNettyTcpClient.sendMsgToServer(userLocationData(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr()));
                    }
                }
            }
        });
    }

    public static void disconnect() {
        // Does nothing before any client exists; the disconnected client stays referenced until
        // the next connect replaces it.
        if (mNettyTcpClient != null)
            mNettyTcpClient.disconnect();
    }

    /**
     * Requires an earlier connectNettyClient call, because mNettyTcpClient is used here without a
     * null check.
     */
    public static void sendMessage(double lat, double lon, String address) {
        mNettyTcpClient.sendMsgToServer(userLocationData(lat, lon, address));
    }

    //创建与服务端连接的心跳数据包
    public static String heartBeatData(){
        // The heartbeat carries the current access token and type "heartbeat", which
        // handleNettyMessage also recognises on the way in.
        HeartBeatModel heartBeatModel = new HeartBeatModel();
        heartBeatModel.setAuthorization(GlobalSetting.getInstance().getAccessToken());
        heartBeatModel.setType("heartbeat");

        return EncryUtils.Encrypt(gson.toJson(heartBeatModel),MyApplication.getAesKey());
    }

    //创建用户位置数据包
    public static String userLocationData(double lat, double lon, String address){
        // Packet type "user_location" wraps latitude, longitude and address together with the
        // access token.
        UserLocationModel.Location location = new UserLocationModel.Location(lat,lon,address);

        UserLocationModel userLocationModel = new UserLocationModel();
        userLocationModel.setAuthorization(GlobalSetting.getInstance().getAccessToken());
        userLocationModel.setType("user_location");
        userLocationModel.setData(location);

        return EncryUtils.Encrypt(gson.toJson(userLocationModel),MyApplication.getAesKey());
    }

    //处理服务端消息
    public static void handleNettyMessage(String msg){
        // The text is parsed twice: first into BaseNettyModel only to read its type, then into the
        // concrete model for that type.
        msg = EncryUtils.Decrypt(msg,MyApplication.getAesKey());
        BaseNettyModel baseNettyModel = gson.fromJson(msg,BaseNettyModel.class);
        // Types not listed below are ignored.
        switch(baseNettyModel.getType()){
            case "friend_location":
                // Friend locations are dropped unless GlobalSetting has friend locating switched
                // on.
                if(GlobalSetting.getInstance().isLocationFriend()) {
                    //好友位置通知
                    FriendLocationModel friendLocationModel = gson.fromJson(msg, FriendLocationModel.class);
                    EventBus.getDefault().post(friendLocationModel);
                }
                break;
            case "paid_notice":
                //订单支付通知
                PayNoticeModel payNoticeModel = gson.fromJson(msg, PayNoticeModel.class);
                EventBus.getDefault().post(payNoticeModel);
                break;
            case "apply_notice":
                //好友申请通知
                FriendApplyNoticeModel friendApplyNoticeModel = gson.fromJson(msg, FriendApplyNoticeModel.class);
                EventBus.getDefault().post(friendApplyNoticeModel);
                break;
            case "todo_notice":
                //待办通知
                ToDoNoticeModel toDoNoticeModel = gson.fromJson(msg, ToDoNoticeModel.class);
                EventBus.getDefault().post(toDoNoticeModel);
                break;
            case "view_notice":
                //申请查看位置请求通知
                ApplyLocationNoticeModel applyLocationNoticeModel = gson.fromJson(msg, ApplyLocationNoticeModel.class);
                EventBus.getDefault().post(applyLocationNoticeModel);
                break;
            // Heartbeat replies are posted too, as HeartBeatModel events.
            case "heartbeat":
                HeartBeatModel heartBeatModel = gson.fromJson(msg, HeartBeatModel.class);
                EventBus.getDefault().post(heartBeatModel);
                break;
        }
    }
}
