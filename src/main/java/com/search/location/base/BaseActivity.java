/*
 * Abstract base for screens that need network, GPS and location permission. onCreate sets the
 * layout from getLayoutId, registers network and GPS receivers that report back to this activity,
 * binds views and then calls the initImmersionBar, initView and initData hooks. A single blocking
 * dialog is shown while network or GPS is off. checkNet on every resume, the receiver callbacks
 * and the permission results show or hide that dialog and start or stop LocationService. While
 * started, the activity listens on EventBus for friend and location requests and sends the user's
 * answer to the server.
 */
package com.search.location.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.search.location.R;
import com.search.location.event.RefreshFriendListEvent;
import com.search.location.global.GlobalSetting;
import com.search.location.model.ApplyLocationNoticeModel;
import com.search.location.model.FriendApplyNoticeModel;
import com.search.location.model.FriendHandleModel;
import com.search.location.network.ApiClient;
import com.search.location.receiver.GpsBroadcastReceiver;
import com.search.location.receiver.NetWorkBroadcastReceiver;
import com.search.location.service.LocationService;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.GpsUtils;
import com.search.location.utils.NetWorkUtil;
import com.search.location.utils.PermissionUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.CommDialog;
import com.search.location.view.PermissionDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The GPS receiver calls gpsSwitchState, the network receiver calls onChangeListener, and
 * PermissionUtils calls startLocation or cancelLocation.
 */
public abstract class BaseActivity extends AppCompatActivity implements GpsBroadcastReceiver.GpsListener, NetWorkBroadcastReceiver.NetChangeListener, PermissionUtils.locationListener {

    /**
     * Last known states, readable by subclasses: networkOpen is set only in checkNet, while
     * gpsOpen is set by checkGps, gpsSwitchState and onChangeListener.
     */
    protected boolean gpsOpen, networkOpen;
    private NetWorkUtil netWorkUtil;
    private GpsUtils gpsUtils;
    protected PermissionUtils permissionUtils;
    /**
     * At most one dialog exists. showRequestDialog does nothing while one is up, so if the network
     * goes off and then GPS does, the no-network text stays until hideRequestDialog clears it.
     */
    private PermissionDialog requestDialog;

    /**
     * The array used for the permission check and for results coming back from a settings screen.
     */
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());

        gpsUtils = new GpsUtils();
        netWorkUtil = new NetWorkUtil();
        // Both receivers get this activity as context and listener; onDestroy unregisters them.
        netWorkUtil.registerReceiver(this, this);
        gpsUtils.registerReceiver(this, this);
        permissionUtils = new PermissionUtils();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Bound after setContentView so the views exist, and before initView so subclasses can use
        // the bound fields.
        ButterKnife.bind(this);

        initImmersionBar();
        initView();
        initData();

        // Recorded only after the subclass hooks have run.
        GlobalSetting.getInstance().setCurrentActivity(this);
    }

    protected abstract int getLayoutId();

    /**
     * Default blue status bar; subclasses override it to change it.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_blue)
                .init();
    }

    protected void initView() {

    }

    protected void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a settings screen opened by the dialog checks
        // both conditions again.
        checkNet();
        GlobalSetting.getInstance().setJumpingLogin(false);
    }

    @Override
    protected void onStart() {
        // Registration is paired with onStop, so a stopped activity shows no request dialogs.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Handled on the main thread because it builds a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFriendApplyEvent(FriendApplyNoticeModel model) {
        showFriendApply(model);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFriendApplyLocationEvent(ApplyLocationNoticeModel model) {
        showApplyLocationDialog(model);
    }

    private void showApplyLocationDialog(ApplyLocationNoticeModel model) {
        new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(model.getData().getPhone() + getString(R.string.apply_location_tip))
                .withNegativeText(getString(R.string.refuse))
                .withPositiveText(getString(R.string.agree))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        handleFriendApply(model.getData().getTodoid(), true);
                    }

                    @Override
                    public void onNegativeClick() {
                        handleFriendApply(model.getData().getTodoid(), false);
                    }
                }).show();
    }

    private void showFriendApply(FriendApplyNoticeModel model) {
        new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(model.getData().getPhone() + getString(R.string.apply_you_friend))
                .withNegativeText(getString(R.string.refuse))
                .withPositiveText(getString(R.string.agree))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        handleFriendApply(model.getData().getTodoid(), true);
                    }

                    @Override
                    public void onNegativeClick() {
                        handleFriendApply(model.getData().getTodoid(), false);
                    }
                }).show();
    }

    private void handleFriendApply(String todoId, boolean agree) {
        JSONObject object = new JSONObject();
        try {
            object.put("todoId", todoId);
            object.put("isAgreed", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is OkHttp 3's create(MediaType, String) overload, with the media type first.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        ApiClient.getApi()
                .friendHandle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendHandleModel>() {
                    @Override
                    protected void MyCallBack(FriendHandleModel model) {
                        if (model.isSucceeded()) {
                            if (agree) {
                                EventBus.getDefault().post(new RefreshFriendListEvent());
                            }
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {

                    }
                });
    }

    @Override
    public void gpsSwitchState(boolean gpsOpen) {
        this.gpsOpen = gpsOpen;
        // Only GPS is tested here. Turning GPS off shows the GPS text unless another dialog is
        // already up.
        if (gpsOpen) {
            // The no-network dialog stays while the network is still off.
            if (netWorkUtil.getNetWorkState(this)) hideRequestDialog();
        } else showRequestDialog(this.getString(R.string.open_gps_tip), Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * The reference is cleared so the next showRequestDialog builds a fresh dialog with its own
     * text and action.
     */
    private void hideRequestDialog() {
        if (requestDialog != null) requestDialog.dismiss();
        requestDialog = null;
    }

    /**
     * Text and action are fixed when the dialog is built. Confirming opens that settings screen
     * and leaves the dialog up until a later check hides it. Cancelling ends the whole process
     * with System.exit(0).
     */
    private void showRequestDialog(String content, String action) {
        if (requestDialog == null) {
            requestDialog = new PermissionDialog(this)
                    .withContent(content)
                    .setOnClickBottomListener(new PermissionDialog.OnClickBottomListener() {

                        @Override
                        public void onConfigClick() {
                            Intent intent = new Intent();
                            intent.setAction(action);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {
                            System.exit(0);
                        }
                    });
            requestDialog.show();
        }
    }

    /**
     * Network is checked first and GPS only when there is network, so the no-network dialog takes
     * priority.
     */
    public void checkNet() {
        networkOpen = netWorkUtil.getNetWorkState(this);
        if (networkOpen) {
            hideRequestDialog();
            checkGps();
        } else {
            showRequestDialog(this.getString(R.string.no_network), Settings.ACTION_WIFI_SETTINGS);
        }
    }

    /**
     * With GPS on and isStartLocation set, LocationService is started; with GPS off it is stopped,
     * so the service runs only while GPS is available.
     */
    public void checkGps() {
        gpsOpen = gpsUtils.getGpsStatus(this);
        if (gpsOpen) {
            hideRequestDialog();
            if (GlobalSetting.getInstance().isStartLocation()) {
                startService(new Intent(this, LocationService.class));
            }
        } else {
            showRequestDialog(this.getString(R.string.open_gps_tip), Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            if (GlobalSetting.getInstance().isStartLocation()) {
                stopService(new Intent(this, LocationService.class));
            }
        }
    }

    public void checkPermission() {
        // The listener is set before the check so the result reaches startLocation or
        // cancelLocation.
        permissionUtils.setLocationListener(this);
        permissionUtils.checkPermission(this, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a settings screen returns, the field's permission array is checked again.
        permissionUtils.handleActivityResult(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here permissions is the parameter, which hides the field, so the arrays passed on are
        // the system's.
        permissionUtils.handleRequestPermissionResult(this, requestCode, grantResults, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that stopped before the helpers were built.
        if (gpsUtils != null) gpsUtils.unregisterReceiver();
        if (netWorkUtil != null) netWorkUtil.unregisterReceiver();
    }

    @Override
    public void onChangeListener(boolean isNetworkOpen) {
        // The dialog is hidden first because showRequestDialog does nothing while one exists. If
        // the network returns while GPS is off, the no-network text is replaced by the GPS text.
        // Unlike checkNet, this does not start or stop the service.
        if (isNetworkOpen) {
            hideRequestDialog();
            gpsOpen = gpsUtils.getGpsStatus(this);
            if (!gpsOpen)
                showRequestDialog(this.getString(R.string.open_gps_tip), Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            showRequestDialog(this.getString(R.string.no_network), Settings.ACTION_WIFI_SETTINGS);
        }
    }

    @Override
    public void startLocation() {
        // The permission flag is set before the service starts.
        GlobalSetting.getInstance().setHasPermission(true);
        // The network or GPS dialog stays while its cause does.
        if (netWorkUtil.getNetWorkState(this) && gpsUtils.getGpsStatus(this)) hideRequestDialog();
        // Starts the service without the isStartLocation check that checkGps makes.
        startService(new Intent(this, LocationService.class));
    }

    @Override
    public void cancelLocation() {
        // Clears the flag and stops the service whether or not it was running.
        GlobalSetting.getInstance().setHasPermission(false);
        stopService(new Intent(this, LocationService.class));
    }
}
