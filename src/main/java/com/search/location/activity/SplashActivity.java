/*
 * Runs the launch screen: it asks once for protocol consent, then walks a chain of checks
 * (network, then GPS, then location permission) and shows a settings dialog whenever a step fails.
 * Once consent is stored, the network and GPS broadcast receivers restart the chain on every
 * change. The permission outcome arrives at startLocation or cancelLocation, which start a
 * three-second timer; when it finishes, the user goes to the login or home screen depending on
 * whether an access token is stored. A separate startup request fetches init data while the
 * permission flag is unset.
 */
package com.search.location.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.gyf.immersionbar.ImmersionBar;
import com.search.location.R;
import com.search.location.application.MyApplication;
import com.search.location.global.GlobalSetting;
import com.search.location.model.SysInitModel;
import com.search.location.network.ApiClient;
import com.search.location.receiver.GpsBroadcastReceiver;
import com.search.location.receiver.NetWorkBroadcastReceiver;
import com.search.location.service.LocationService;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.GpsUtils;
import com.search.location.utils.NetWorkUtil;
import com.search.location.utils.PermissionUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.PermissionDialog;
import com.search.location.view.ProtocolDialog;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity implements PermissionUtils.locationListener, NetWorkBroadcastReceiver.NetChangeListener, GpsBroadcastReceiver.GpsListener {
    /**
     * Hold the latest results of the network and GPS checks, written inside the if conditions of
     * checkNet and checkGps.
     */
    protected boolean networkOpen;
    protected boolean gpsOpen;
    private NetWorkUtil netWorkUtil;
    private GpsUtils gpsUtils;
    private PermissionUtils permissionUtils;
    private PermissionDialog requestDialog;
    /**
     * Fine and coarse location are checked together by the splash permission check.
     */
    String[] permissions = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initImmersionBar();
        initView();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .init();
    }

    private void initView() {
        gpsUtils = new GpsUtils();
        netWorkUtil = new NetWorkUtil();
        // The receivers are registered before any check, so later network or GPS toggles call back
        // into this screen; onDestroy unregisters them.
        netWorkUtil.registerReceiver(this, this);
        gpsUtils.registerReceiver(this, this);
        permissionUtils = new PermissionUtils();
        // With consent already stored, the chain starts here only on API 23 and below; above that,
        // this class starts it only from the receiver callbacks.
        if (GlobalSetting.getInstance().isAgree()){
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                checkNet();
            }
        }else {
            new ProtocolDialog(this)
                    .withContent(getString(R.string.protocol_content))
                    .setClickListener(new ProtocolDialog.OnTextClickListener() {
                        @Override
                        public void onCancelClick() {
                            // Declining closes the splash screen without storing consent.
                            ActivityUtils.finishActivity(SplashActivity.this);
                        }

                        @Override
                        public void onAgreeClick() {
                            // Once consent is stored, the receiver callbacks also run the chain.
                            GlobalSetting.getInstance().setAgreeProtocol(true);
                            // The map SDK and location client are set up only if no client exists
                            // yet, using BD09LL coordinates, and then the chain starts.
                            if (MyApplication.getLocationClient() == null){
                                SDKInitializer.initialize(getApplicationContext());
                                SDKInitializer.setCoordType(CoordType.BD09LL);
                                MyApplication.setlocationClient();
                            }
                            checkNet();
                        }

                        @Override
                        public void onAgreementClick() {
                            ActivityUtils.startActivity(SplashActivity.this, ProtocolActivity.class, new HashMap<String, Object>() {{
                                put("type", ProtocolType.agreement);
                            }}, R.anim.ani_up_in);
                        }

                        @Override
                        public void onPrivacyClick() {
                            ActivityUtils.startActivity(SplashActivity.this, ProtocolActivity.class, new HashMap<String, Object>() {{
                                put("type", ProtocolType.privacy);
                            }}, R.anim.ani_up_in);
                        }
                    }).show();
        }
        // Runs only while the stored permission flag is false; startLocation sets that flag to
        // true and cancelLocation sets it back to false.
        if (!GlobalSetting.getInstance().isHasPermission()){
            initSystem();
        }
    }

    /**
     * Posts the app key and stores the returned data in GlobalSetting. A refusal shows a toast,
     * and because ErrorCallBack is empty, a failed call leaves the stored data as it was.
     */
    private void initSystem(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", MyApplication.getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().sysInit(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SysInitModel>() {
                    @Override
                    protected void MyCallBack(SysInitModel model) {
                        if (model.isSucceeded()){
                            GlobalSetting.getInstance().setInitData(model.getData());
                        }else {
                            ToastUtils.showErrorToast(model.getStatusCode(),model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                    }
                });
    }

    public void checkNet() {
        // Assigns and tests in one step: with a working network, any open dialog is closed before
        // GPS is checked; otherwise a dialog offers the Wi-Fi settings.
        if (networkOpen = netWorkUtil.getNetWorkState(this)) {
            hideRequestDialog();
            checkGps();
        } else {
            showRequestDialog(getString(R.string.no_network),Settings.ACTION_WIFI_SETTINGS);
        }
    }

    public void checkGps() {
        // With GPS on, this screen is set as the permission listener before the check starts, so
        // the outcome comes back to startLocation or cancelLocation.
        if (gpsOpen = gpsUtils.getGpsStatus(this)) {
            hideRequestDialog();
            permissionUtils.setLocationListener(this);
            permissionUtils.checkSplashPermission(this, permissions);
        } else {
            showRequestDialog(getString(R.string.open_gps_tip),Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    }

    private void hideRequestDialog() {
        if (requestDialog != null) {
            requestDialog.dismiss();
        }
        // Cleared even when already null, so showRequestDialog builds a fresh dialog next time.
        requestDialog = null;
    }

    private void showRequestDialog(String content,String action) {
        // Only one dialog exists at a time and a request made while one is open is ignored, which
        // is why checkNet closes the network prompt before the GPS prompt can appear.
        if (requestDialog == null) {
            requestDialog = new PermissionDialog(this)
                    .withContent(content)
                    .setOnClickBottomListener(new PermissionDialog.OnClickBottomListener() {

                        @Override
                        public void onConfigClick() {
                            Intent intent = new Intent();
                            // The action opens the matching system settings page; any network or
                            // GPS change made there reaches onChangeListener or gpsSwitchState.
                            intent.setAction(action);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {
                            // Cancelling ends the whole process.
                            System.exit(0);
                        }
                    });
            requestDialog.show();
        }
    }

    /**
     * Three seconds at one-second ticks; the ticks do nothing, and only onFinish routes.
     */
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            checkToken();
        }
    };

    private void checkToken() {
        // A null token opens the login screen and any non-null token opens home.
        if (GlobalSetting.getInstance().getAccessToken() == null) {
            ActivityUtils.startActivity(this, LoginActivity.class, true, R.anim.ani_right_in);
        } else {
            ActivityUtils.startActivity(this, HomeActivity.class, true, R.anim.ani_right_in);
        }
    }

    @Override
    public void startLocation() {
        // Stores the grant and starts the location service only when consent is stored.
        GlobalSetting.getInstance().setHasPermission(true);
        hideRequestDialog();
        if (GlobalSetting.getInstance().isAgree()){
            startService(new Intent(this, LocationService.class));
        }
        // Each check restarts the one delay, so the screen routes once however often it runs.
        timer.cancel();
        timer.start();
    }

    @Override
    public void cancelLocation() {
        // Routing still goes ahead after a denial; only the stored flag differs, and no service is
        // started.
        GlobalSetting.getInstance().setHasPermission(false);
        hideRequestDialog();
        timer.cancel();
        timer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a settings page or the system prompt go to PermissionUtils with the same
        // permission list, and the listener set in checkGps is this screen.
        permissionUtils.handleActivityResult(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.handleRequestPermissionResult(this, requestCode, grantResults, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed during the delay routes nowhere.
        timer.cancel();
        if (gpsUtils != null) {
            gpsUtils.unregisterReceiver();
        }
        if (netWorkUtil != null) {
            netWorkUtil.unregisterReceiver();
        }
    }

    @Override
    public void onChangeListener(boolean isConnected) {
        // Any connectivity change, up or down, reruns the whole chain from checkNet once consent
        // is stored; isConnected itself is not read.
        if (GlobalSetting.getInstance().isAgree()){
            checkNet();
        }
    }

    @Override
    public void gpsSwitchState(boolean isOpen) {
        // A GPS toggle also restarts from checkNet rather than checkGps, so the network is checked
        // again first.
        if (GlobalSetting.getInstance().isAgree()){
            checkNet();
        }
    }
}
