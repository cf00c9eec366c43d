/*
 * Runs the Baidu location client as a started Android service and turns each usable fix into app
 * state, a system init request and live uploads. onCreate seeds lastLocation from GlobalSetting,
 * then configures and starts the shared LocationClient with MyLocationListener attached, and every
 * fix then flows through onReceiveLocation. While GlobalSetting reports the map as not
 * initialised, each fix calls initSystem, whose successful response opens the NettyUtils long
 * connection for a logged-in user. After that, moved coordinates are pushed over that connection.
 * onDestroy takes these down in turn: listener, client, pending requests, then the connection.
 */
package com.search.location.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.search.location.application.MyApplication;
import com.search.location.event.ShowHomeTipEvent;
import com.search.location.global.GlobalSetting;
import com.search.location.model.SysInitModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.NettyUtils;
import com.search.location.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LocationService extends Service {
    private LocationClient locationClient;
    private MyLocationListener locationListener;
    /**
     * Reference fix for movement detection and for the sys init request; it starts as null when
     * GlobalSetting holds no location.
     */
    private BDLocation lastLocation;
    // Sys init requests in flight; their answers are dropped once the service is destroyed.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Seeding from the stored location lets a restarted service go straight to movement
        // detection once map init is done, instead of treating its first fix as the initial one.
        lastLocation = GlobalSetting.getInstance().getLocation();
        // The client instance comes from MyApplication; this service configures, starts and stops
        // it but does not create it.
        locationClient = MyApplication.getLocationClient();
        initLocationOption();
    }

    /**
     * Keeps the superclass's default restart behaviour.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initLocationOption() {
        LocationClientOption locationOption = new LocationClientOption();
        locationListener = new MyLocationListener();
        // The listener is registered before start() so it is in place for the first fix; onDestroy
        // unregisters this same instance.
        locationClient.registerLocationListener(locationListener);
        //设置定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标类型
        locationOption.setCoorType("bd09ll");
        //设置定位周期，单位毫秒
        locationOption.setScanSpan(5000);
        //是否需要地址信息，默认为无地址
        locationOption.setIsNeedAddress(true);
        //是否需要设备方向结果
        locationOption.setNeedDeviceDirect(false);
        //是否当GPS有效时按照1S1次频率输出GPS结果
        locationOption.setLocationNotify(false);
        locationOption.setIgnoreKillProcess(true);
        //是否需要位置语义化结果，位置语义化结果可以在BDLocation.getLocationDescribe中得到。结果类似于“在北京天安门附近”
        locationOption.setIsNeedLocationDescribe(true);
        //是否需要POI结果
        locationOption.setIsNeedLocationPoiList(false);
        //是否收集crash信息，默认收集，即参数为false
        locationOption.SetIgnoreCacheException(false);
        //是否开启gps进行定位
        locationOption.setOpenGps(true);
        // Options take effect only once applied with setLocOption; with a 5000 ms scan span the
        // listener is called about every five seconds.
        locationClient.setLocOption(locationOption);
        //开始定位
        locationClient.start();
        // Records in GlobalSetting that positioning has been started.
        GlobalSetting.getInstance().setStartLocation(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving fixes, stop the client, drop pending sys init responses
        // so a late success cannot open a new connection, then close the long connection.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        subscriptions.unsubscribe();
        NettyUtils.disconnect();
    }

    /**
     * Non-static inner class because it reads and writes the service's lastLocation and
     * subscriptions.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes without an address string are dropped entirely: they neither update
            // GlobalSetting nor reach EventBus subscribers.
            if (location == null) return;
            if (location.getAddrStr() == null) return;
            // This branch runs on every fix until GlobalSetting's init map status is true, so
            // initSystem is re-sent about every five seconds while it stays false, for example
            // when home status is false and the callback only posts the home tip.
            if (lastLocation == null || !GlobalSetting.getInstance().getInitMapStatus()) {
                // On the first fix lastLocation becomes that fix; otherwise it takes
                // GlobalSetting's location, which here still holds the previous fix because
                // setLocation runs only at the end of this method.
                lastLocation = lastLocation == null ? location : GlobalSetting.getInstance().getLocation();
                //初始化系统数据
                initSystem(lastLocation);
            } else if ((location.getLatitude() != lastLocation.getLatitude() || location.getLongitude() != lastLocation.getLongitude()) && GlobalSetting.getInstance().isUploadLocation()) {
                // Coordinates are compared exactly, so any change in either value counts as
                // movement, e.g. latitude 39.90 to 39.9001 uploads when GlobalSetting allows
                // uploading.
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // lastLocation advances only when movement is detected, even for a logged-out
                // user, so the next comparison is against the last moved fix.
                lastLocation = location;
                //如果用户已登录，上传用户当前位置
                if(GlobalSetting.getInstance().getAccessToken() != null) {
                    NettyUtils.sendMessage(lat,lon, location.getAddrStr());
                }
            }
            // Every fix that passed the address check is stored, whichever branch ran.
            GlobalSetting.getInstance().setLocation(location);
            // Subscribers of logged-in users receive the raw BDLocation object as the event.
            if (GlobalSetting.getInstance().getAccessToken() != null)
                EventBus.getDefault().post(location);
        }

        //初始化系统数据
        private void initSystem(BDLocation location) {
            // The request body is the app key plus the given fix's coordinates, province, city and
            // district.
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("appKey", MyApplication.getAppKey());
                paramJson.put("latitude", location.getLatitude());
                paramJson.put("longitude", location.getLongitude());
                paramJson.put("province", location.getProvince());
                paramJson.put("city", location.getCity());
                paramJson.put("area", location.getDistrict());
            } catch (JSONException e) {
                // A JSONException is only logged; the request is still sent with whichever fields
                // were added before it.
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramJson.toString());
            // The network call runs on the IO scheduler and the callback on the main thread;
            // keeping the subscription lets onDestroy cancel it.
            subscriptions.add(ApiClient.getApi().sysInit(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<SysInitModel>() {
                        @Override
                        protected void MyCallBack(SysInitModel sysInitModel) {
                            // On success the init data is stored and Netty connected for a
                            // logged-in user; init is marked complete only when home status is
                            // true, otherwise the home tip event is posted and the next fix runs
                            // initSystem again.
                            if (sysInitModel.isSucceeded()) {
                                GlobalSetting.getInstance().setInitData(sysInitModel.getData());
                                //如果用户已登陆，连接长连接客户端
                                if(GlobalSetting.getInstance().getAccessToken() != null) {
                                    NettyUtils.connectNettyClient(location);
                                }
                                //判断是否展示首页提示
                                if (!GlobalSetting.getInstance().getHomeStatus()) {
                                    EventBus.getDefault().post(ShowHomeTipEvent.getShowHomeTipEvent());
                                } else {
                                    GlobalSetting.getInstance().setInitMapStatus(true);
                                }
                            } else {
                                // A non-success status shows an error toast and leaves init
                                // incomplete, so the request repeats on the next fix.
                                ToastUtils.showErrorToast(sysInitModel.getStatusCode(), sysInitModel.getErrors());
                            }
                        }

                        // Transport errors get no handling here beyond MySubcriber.onError, which
                        // logs the user out on 401.
                        @Override
                        protected void ErrorCallBack(Throwable e) {
                        }

                    }));
        }
    }

}
