/*
 * Runs the app's main screen: a two-page pager holding a location fragment and a friends fragment,
 * switched by a radio group, plus a side drawer whose entries open the protocol, permission,
 * unread-message and about screens, or log out or close the account. Location fixes arrive as
 * EventBus BDLocation events. The first fix starts the user-info and system-init requests, and
 * each fix is then filtered by distance before both fragments receive it. Every network call
 * follows one pattern: build a JSON body, call ApiClient on the io scheduler, handle the reply on
 * the main thread, and show a toast for server errors. Logout and account closure both clear the
 * two tokens in GlobalSetting and open LoginActivity.
 */
package com.search.location.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.search.location.R;
import com.search.location.adapter.HomePagerAdapter;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.base.BaseFragment;
import com.search.location.constant.Constant;
import com.search.location.event.ShowHomeTipEvent;
import com.search.location.fragment.FriendsFragment;
import com.search.location.fragment.NomapLocationFragment;
import com.search.location.global.GlobalSetting;
import com.search.location.model.FriendLocationModel;
import com.search.location.model.FriendNotHandleCountModel;
import com.search.location.model.SubscribeLocationModel;
import com.search.location.model.SysInitModel;
import com.search.location.model.UserCloseModel;
import com.search.location.model.UserInfoModel;
import com.search.location.network.ApiClient;
import com.search.location.service.LocationService;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.MapUtils;
import com.search.location.utils.NettyUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.AgreementTipDialog;
import com.search.location.view.CloseUserDialog;
import com.search.location.view.CommDialog;
import com.search.location.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.layout_drawer)
    DrawerLayout drawerLayout;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.view_unread)
    View viewUnread;


    private NomapLocationFragment locationFragment;
    private FriendsFragment friendsFragment;
    /**
     * Last fix shown to the fragments. It is replaced while it is still null, when the first-fix
     * setup runs, or when a new fix is at least 20.0 away by MapUtils.getDistance.
     */
    private BDLocation lastLocation;
    /**
     * Kept in a field so that the no-permission dialog's own buttons can dismiss it; each call to
     * showNoPermissionDialog overwrites it with a new dialog.
     */
    private CommDialog dialog;
    private boolean hasShowTips;
    /**
     * Set to true when updateLocationMessage starts the one-off setup, or when showHomeTip runs;
     * initSystem's error callback sets it back to false so that the next fix tries again.
     */
    private boolean initData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        super.initView();
        friendsFragment = new FriendsFragment();
        locationFragment = new NomapLocationFragment();
        // The location fragment's located callback is wired straight to the friends fragment's
        // setMeLocation, so the friends page gets the same own position the map page reports.
        locationFragment.setLocatedListener((friendsFragment::setMeLocation));

        // Order matters: index 0 must be the location fragment and index 1 the friends fragment,
        // to match the setCurrentItem calls in the radio listener.
        List<BaseFragment> list = new ArrayList<>();
        list.add(locationFragment);
        list.add(friendsFragment);

        HomePagerAdapter pageAdapter = new HomePagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pageAdapter);

        // With only two pages and a limit of 2, the pager keeps both fragments attached, so the
        // direct calls on locationFragment and friendsFragment from the event handlers reach pages
        // that exist.
        viewPager.setOffscreenPageLimit(2);
        radioGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_location:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.radio_friends:
                    viewPager.setCurrentItem(1, true);
                    // The friends list is reloaded every time that tab is picked, and the
                    // no-permission prompt appears again each time while permission is still
                    // missing.
                    friendsFragment.onRefresh();

                    if (!GlobalSetting.getInstance().isHasPermission()) {
                        showNoPermissionDialog();
                    }

                    break;
            }
        }));


        //如果没有权限，则提示
        if (!GlobalSetting.getInstance().isHasPermission()) {
            showNoPermissionDialog();
        } else if(GlobalSetting.getInstance().isShowHomeTips() && !GlobalSetting.getInstance().getHomeStatus() && GlobalSetting.getInstance().getInitMapStatus()){
                new AgreementTipDialog(this)
                        .withContent(GlobalSetting.getInstance().getHomeTips())
                        .setOnClickBottomListener(new AgreementTipDialog.OnClickBottomListener() {
                            @Override
                            public void onUseClick() {
                                checkPermission();
                            }

                            @Override
                            public void onCloseClick() {
                                // Closing the agreement tip ends the whole process, not just this
                                // activity.
                                System.exit(0);
                            }
                        }).show();
        }
    }

    @Override
    protected void initData() {
        // Sends the subscribeLocation request built in unSubscribeLocation; only a successful
        // reply sets the locationFriend flag to false.
        unSubscribeLocation();
    }

    /**
     * 取消订阅位置
     */
    private void unSubscribeLocation() {
        JSONObject object = new JSONObject();
        try {
            object.put("friendId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),object.toString());
        // A network error is ignored, so the locationFriend flag keeps its old value; a
        // server-side failure only shows a toast.
        ApiClient.getApi().subscribeLocation(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SubscribeLocationModel>() {
                    @Override
                    protected void MyCallBack(SubscribeLocationModel response) {
                        if (response.isSucceeded()) {
                            GlobalSetting.getInstance().setLocationFriend(false);
                        } else {
                            ToastUtils.showErrorToast(response.getStatusCode(), response.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                    }
                });
    }

    /**
     * 没有权限时提示对话框
     */
    private void showNoPermissionDialog() {
        dialog = new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(getString(R.string.no_permission_tip))
                .withPositiveText(getString(R.string.request_permission))
                .withNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        // The permission check starts before the dialog closes.
                        checkPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        // Declining still calls connectNettyClient, passing null where initSystem
                        // passes the current fix.
                        NettyUtils.connectNettyClient(null);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, for example after returning from
        // UnReadMsgActivity, so the unread dot reflects requests handled there.
        reqNotHandleCount();
    }

    /**
     * 系统初始化
     */
    private void initSystem(BDLocation location) {
        // Called from the first location event, and again from the next one after a network failure.
        // The location fields come from that event.
        JSONObject object = new JSONObject();
        try {
            object.put("appKey", MyApplication.getAppKey());
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            object.put("province",location.getProvince());
            object.put("city",location.getCity());
            object.put("area",location.getDistrict());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),object.toString());
        ApiClient.getApi().sysInit(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SysInitModel>() {
                    @Override
                    protected void MyCallBack(SysInitModel response) {
                        if (response.isSucceeded()) {
                            // The init data is stored first. The client is then connected with
                            // this fix only if an access token is present, and the location
                            // fragment's bottom view is updated only when home tips are off.
                            GlobalSetting.getInstance().setInitData(response.getData());
                            if (GlobalSetting.getInstance().getAccessToken() != null) {
                                NettyUtils.connectNettyClient(location);
                            }
                            if (!GlobalSetting.getInstance().isShowHomeTips()) {
                                locationFragment.setbuttomVisibility();
                            }
                        } else {
                            // A server-reported failure only shows a toast; unlike a network error
                            // it leaves initData true, so updateLocationMessage does not run the
                            // setup again.
                            ToastUtils.showErrorToast(response.getStatusCode(), response.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        // A failed request leaves the setup undone, so the next location runs it again.
                        initData = false;
                    }
                });
    }


    /**
     * 获取个人信息
     */
    private void reqUserInfo() {
        JSONObject object = new JSONObject();
        try {
            // The position comes from GlobalSetting, not from the incoming event, so the request
            // carries whatever location GlobalSetting holds when the first fix is handled.
            object.put("latitude", GlobalSetting.getInstance().getLocation().getLatitude());
            object.put("longitude", GlobalSetting.getInstance().getLocation().getLongitude());
            object.put("province", GlobalSetting.getInstance().getLocation().getProvince());
            object.put("city", GlobalSetting.getInstance().getLocation().getCity());
            object.put("area", GlobalSetting.getInstance().getLocation().getDistrict());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),object.toString());
        ApiClient.getApi().userInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<UserInfoModel>() {
                    @Override
                    protected void MyCallBack(UserInfoModel response) {
                        if (response.isSucceeded()) {
                            // The drawer's account label is filled only here, once per setup run.
                            tvAccount.setText(response.getData().getAccount());
                        } else {
                            ToastUtils.showErrorToast(response.getStatusCode(), response.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                    }
                });
    }

    /**
     * 好友请求未处理数量
     */
    private void reqNotHandleCount() {
        ApiClient.getApi().friendNotHandleCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendNotHandleCountModel>() {
                    @Override
                    protected void MyCallBack(FriendNotHandleCountModel response) {
                        if (response.isSucceeded()) {
                            // Any count above zero shows the dot and any other value hides it: 3
                            // shows it, 0 hides it.
                            if (response.getData().getCount() > 0) {
                                viewUnread.setVisibility(View.VISIBLE);
                            } else {
                                viewUnread.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showErrorToast(response.getStatusCode(), response.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                    }
                });
    }

    @OnClick({R.id.img_menu, R.id.tv_user_protocol, R.id.tv_user_privacy, R.id.tv_permission_setting, R.id.tv_close_account, R.id.tv_logout, R.id.tv_unread_msg, R.id.tv_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu://菜单
                // Opens the drawer that is anchored on the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.tv_user_protocol:// 用户协议
                // The protocol type goes to ActivityUtils.startActivity under the key "type"; the
                // agreement and privacy entries differ only in that value.
                ActivityUtils.startActivity(this, ProtocolActivity.class, new HashMap<String, Object>() {{
                    put("type", ProtocolType.agreement);
                }}, R.anim.ani_up_in);
                break;
            case R.id.tv_user_privacy:// 用户隐私
                ActivityUtils.startActivity(this, ProtocolActivity.class, new HashMap<String, Object>() {{
                    put("type", ProtocolType.privacy);
                }}, R.anim.ani_up_in);
                break;
            case R.id.tv_permission_setting:// 权限设置
                ActivityUtils.startActivity(this, PermissionSettingActivity.class, R.anim.ani_right_in);
                break;
            case R.id.tv_close_account:// 注销账号
                showCloseAccountDialog();
                break;
            case R.id.tv_logout:// 退出
                showLogoutDialog();
                break;
            case R.id.tv_unread_msg://好友提醒
                ActivityUtils.startActivity(this, UnReadMsgActivity.class, R.anim.ani_right_in);
                break;
            case R.id.tv_about:
                ActivityUtils.startActivity(this, AboutActivity.class, R.anim.ani_right_in);
                break;
        }
    }

    /**
     * 提示注销账户
     */
    private void showCloseAccountDialog() {
        new CloseUserDialog(this)
                .setOnClickBottomListener(password -> closeAccount(password))
                .show();
    }

    /**
     * 注销用户
     */
    private void closeAccount(String password) {
        // An empty password is refused locally with the password hint toast, and no request is
        // sent.
        if (password.isEmpty()) {
            ToastUtils.showToast(getString(R.string.login_password_hint));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),object.toString());
        ApiClient.getApi().userClose(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<UserCloseModel>() {
                    @Override
                    protected void MyCallBack(UserCloseModel response) {
                        if (response.isSucceeded()) {
                            // On success both tokens are cleared, LocationService is stopped and
                            // LoginActivity is opened before the success toast. The home status is
                            // left as it is here, whereas logout resets it.
                            GlobalSetting.getInstance().setAccessToken(null);
                            GlobalSetting.getInstance().setxAccessToken(null);
                            stopService(new Intent(HomeActivity.this, LocationService.class));
                            ActivityUtils.startActivity(HomeActivity.this, LoginActivity.class, true, R.anim.ani_right_in);
                            ToastUtils.showToast(getString(R.string.close_account_success));
                        } else {
                            ToastUtils.showErrorToast(response.getStatusCode(), response.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        // Any error reported to this callback shows the generic failure toast;
                        // server rejections take the MyCallBack branch instead.
                        ToastUtils.showToast(getString(R.string.close_account_fail));
                    }
                });

    }

    /**
     * 退出账号提示框
     */
    private void showLogoutDialog() {
        new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(getString(R.string.exit_confirm))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        logout();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).show();
    }

    /**
     * 退出账号
     */
    private void logout() {
        // Sends no request, resets the home status along with both tokens, and does not call
        // stopService.
        GlobalSetting.getInstance().setAccessToken(null);
        GlobalSetting.getInstance().setxAccessToken(null);
        GlobalSetting.getInstance().setHomeStatus(false);
        ActivityUtils.startActivity(this, LoginActivity.class, true, R.anim.ani_up_in);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this activity, so state
        // such as initData and lastLocation survives. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFriendLocation(FriendLocationModel model) {
        // A pushed friend location passes null as the last argument, whereas subscribeLocation
        // passes the friend's phone.
        locationFragment.onHandleFriendLocation(model.getData().getLatitude(), model.getData().getLongitude(), model.getData().getAddress(), model.getData().getTime(),null);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_blue)
                .init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationMessage(BDLocation event) {
        // The first location runs the one-off setup. If showHomeTip already set initData, this
        // block is skipped, and the first fix becomes lastLocation through the check below.
        if (!initData) {
            // reqUserInfo reads GlobalSetting's location, initSystem uses this event, and
            // lastLocation is seeded with the same event, so the distance check below then keeps
            // it.
            reqUserInfo();
            initSystem(event);
            initData = true;
            lastLocation = event;
        }
        // 移动超过20米才更新位置
        if (lastLocation == null || MapUtils.getDistance(lastLocation, event) >= 20.0){
            // Example: if the new fix is 15 away, the old fix is kept, so the fragments still get
            // the old position and address while setMeLocation gets the new event's time; at 25
            // away the new fix replaces it.
            lastLocation = event;
        }

        // The check above has set lastLocation by now, even when initData was set before any
        // location arrived.
        if (lastLocation != null) {
            locationFragment.locationCurrent(lastLocation,null,null);
            friendsFragment.setMeLocation(lastLocation.getAddrStr(), event.getTime());
        }
    }

    /**
     * 选择地图，显示好友位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeLocation(SubscribeLocationModel.LocationData data) {
        // Checking the radio button fires its listener, which moves the pager to page 0 before the
        // friend's position is drawn.
        radioGroup.check(R.id.radio_location);
        locationFragment.setFriendInfo();
        locationFragment.onHandleFriendLocation(data.getLatitude(), data.getLongitude(), data.getAddress(), data.getTime(),data.getPhone());
    }

    /**
     * 显示首页提示框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeTip(ShowHomeTipEvent event) {
        initData = true;
        // Right after the tip is shown, the init-map status is set to true, so a later event with
        // that status still true takes the else branch: it sets the home status and calls
        // setbuttomVisibility.
        if(GlobalSetting.getInstance().isShowHomeTips() && !GlobalSetting.getInstance().getInitMapStatus()){
            new AgreementTipDialog(this)
                    .withContent(GlobalSetting.getInstance().getHomeTips())
                    .setOnClickBottomListener(new AgreementTipDialog.OnClickBottomListener() {
                        @Override
                        public void onUseClick() {
                            checkPermission();
                        }

                        @Override
                        public void onCloseClick() {
                            System.exit(0);
                        }
                    }).show();
            GlobalSetting.getInstance().setInitMapStatus(true);
        }else {
            GlobalSetting.getInstance().setHomeStatus(true);
            locationFragment.setbuttomVisibility();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. locateFriendCode refreshes the friend
        // subscription, and searchLocationCode reruns the place search.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.locateFriendCode:// 订阅好友位置
                    friendsFragment.subscribeLocation();
                    break;
                case Constant.searchLocationCode:// 搜索地点
                    locationFragment.searchLocation();
                    break;
            }
        }
    }

}
