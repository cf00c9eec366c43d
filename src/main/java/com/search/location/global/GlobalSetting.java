/*
 * Holds app-wide state in one shared instance: login tokens, user phone, consent and tip flags,
 * the Huawei flag, the current Activity, the last BDLocation, the server's init data and the
 * friend chosen for display. init() loads the AppConfig-backed values into memory, and most
 * setters for those values also pass them to AppConfig; the other fields live only in memory. Tip
 * and SMS-code queries read through the stored InitData and return defaults until setInitData has
 * run.
 */
package com.search.location.global;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.search.location.application.AppConfig;
import com.search.location.application.MyApplication;
import com.search.location.model.FriendListModel;
import com.search.location.model.SubscribeLocationModel;
import com.search.location.model.SysInitModel;

public class GlobalSetting {
    //页面传递的好友数据
    private FriendListModel.FriendData.Item friendModel;

    /**
     * Loaded in init() and saved by setHuawei; isHuawei() also ORs in MyApplication's own check,
     * so this field alone can disagree with it.
     */
    private boolean IsHuawei;
    //jumpingLogin用来判断是否主动跳转登录页
    private boolean jumpingLogin;
    //当前activity
    private Activity currentActivity;

    //保存是否获取过地图数据
    private boolean initMapStatus = false;
    //是否是互相关注的好友
    private boolean locationFriend = false;
    /**
     * Stays null until setInitData is called, so every getter built on it returns false or an
     * empty string before then.
     */
    private SysInitModel.InitData initData;
    private boolean hasPermission;
    //是否阅读过接口返回的主页提示内容
    private boolean readHomeTip;
    private BDLocation location;
    private String userPhone;

    private boolean agreeProtocol;
    private boolean uploadLocation;
    private boolean isStartLocation;
    private String xAccessToken;
    private String accessToken;

    /**
     * Returns the one shared instance, built when the holder class first loads on the first call
     * here; JVM class initialization makes that creation happen once even across threads.
     */
    public static GlobalSetting getInstance() {
        return GlobalSetting.GlobalSettingInstance.instance;
    }

    private static class GlobalSettingInstance {
        private static final GlobalSetting instance = new GlobalSetting();
    }

    /**
     * Copies the seven AppConfig-backed values into memory; until this runs, tokens and phone stay
     * null and the consent, tip, upload and Huawei flags stay false.
     */
    public void init() {
        this.uploadLocation = AppConfig.isUploadLocation();
        this.accessToken = AppConfig.getAccessToken();
        this.xAccessToken = AppConfig.getXAccessToken();
        this.userPhone = AppConfig.getUser();
        this.agreeProtocol = AppConfig.getAgreeStatus();
        this.readHomeTip = AppConfig.getReadHomeTip();
        this.IsHuawei = AppConfig.getIsHuawei();
    }

    public FriendListModel.FriendData.Item getFriendModel() {
        return friendModel;
    }

    public void setFriendModel(FriendListModel.FriendData.Item friendModel) {
        this.friendModel = friendModel;
    }

    /**
     * Creates an empty item if none is held; otherwise it overwrites only these six fields on the
     * existing item and keeps the rest. Viewing the location is always set to true, and a null
     * data argument throws NullPointerException.
     */
    public void setFriendModelData(SubscribeLocationModel.LocationData data) {
        if (friendModel == null) {
            friendModel = new FriendListModel.FriendData.Item();
        }
        friendModel.setUpdateTime(data.getTime());
        friendModel.setAddress(data.getAddress());
        friendModel.setAllowViewLocation(true);
        friendModel.setFriendId(data.getFriendId());
        friendModel.setMark(data.getMark());
        friendModel.setPhone(data.getPhone());
    }

    public boolean isHuawei() {
        // True if either source reports Huawei, so setHuawei(false) cannot make this false while
        // MyApplication.isHuawei() returns true.
        return MyApplication.isHuawei() || IsHuawei;
    }

    public void setHuawei(boolean huawei) {
        IsHuawei = huawei;
        AppConfig.setIsHuawei(huawei);
    }

    public boolean isJumpingLogin() {
        return jumpingLogin;
    }

    public void setJumpingLogin(boolean jumpingLogin) {
        this.jumpingLogin = jumpingLogin;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setInitMapStatus(boolean mapInit) {
        this.initMapStatus = mapInit;
    }

    public boolean getInitMapStatus() {
        return initMapStatus;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setInitData(SysInitModel.InitData initData) {
        this.initData = initData;
    }

    public SysInitModel.InitData getInitData() {
        return initData;
    }

    public boolean isAgree() {
        return agreeProtocol;
    }

    public void setAgreeProtocol(boolean agree) {
        agreeProtocol = agree;
        AppConfig.setAgreeStatus(agree);
    }

    //获取是否要短信验证码
    public boolean isNeedSmsCode() {
        // Before setInitData the server's answer is unknown, so this reports that no SMS code is
        // needed.
        if (this.initData == null) {
            return false;
        }
        return this.initData.isNeetSmsCode();
    }

    public void setHomeStatus(boolean status) {
        this.readHomeTip = status;
        AppConfig.setReadHomeTip(status);
    }

    public boolean getHomeStatus() {
        return this.readHomeTip;
    }

    public String getHomeTips() {
        if (this.initData == null) {
            // Empty string instead of null when init data is missing; a present InitData can still
            // return null here.
            return "";
        }
        return initData.getHomeTips();
    }

    public boolean isShowHomeTips() {
        if (this.initData == null) {
            return false;
        }
        return initData.isHomeTips();
    }

    public boolean isFindTips() {
        if (this.initData == null) {
            return false;
        }
        return initData.isFindTips();
    }

    public String getFindTips() {
        if (this.initData == null) {
            return "";
        }
        return initData.getFindTips();
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Changes only the in-memory value, unlike the token setters; init() reloads the phone from
     * AppConfig.getUser().
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }

    public boolean isLocationFriend() {
        return locationFriend;
    }

    public void setLocationFriend(boolean locationFriend) {
        this.locationFriend = locationFriend;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Updates the cached token and AppConfig together; the xAccessToken value has its own
        // setter and is not touched here.
        AppConfig.saveAccessToken(accessToken);
    }

    public String getxAccessToken() {
        return xAccessToken;
    }

    public void setxAccessToken(String xAccessToken) {
        this.xAccessToken = xAccessToken;
        AppConfig.saveXAccessToken(xAccessToken);
    }

    public boolean isUploadLocation() {
        return uploadLocation;
    }

    public void setUploadLocation(boolean uplaod) {
        this.uploadLocation = uplaod;
        AppConfig.setUploadLocation(uplaod);
    }

    public boolean isStartLocation() {
        return isStartLocation;
    }

    public void setStartLocation(boolean startLocation) {
        isStartLocation = startLocation;
    }
}
