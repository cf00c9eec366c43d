/*
 * Shows a Baidu map with one marker for either the user's own position or a friend's, plus labels
 * for the address and update time. initView calls initMap, which centers on the location held in
 * GlobalSetting once the map has loaded. The locate button either recenters or, in friend mode,
 * cancels the friend subscription. The search button runs a chain: phone dialog, searchFriend
 * request, then handleFriendSearch, which subscribes, asks for permission, offers to add a friend
 * or opens the product list. The GlobalSetting location-friend flag is shared state: while it is
 * true, locationCurrent does nothing, and subscribeLocation sets it and posts the friend data on
 * EventBus.
 */
package com.search.location.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.search.location.R;
import com.search.location.activity.AddFriendActivity;
import com.search.location.activity.ProductListActivity;
import com.search.location.base.BaseActivity;
import com.search.location.base.BaseFragment;
import com.search.location.constant.Constant;
import com.search.location.global.GlobalSetting;
import com.search.location.model.ApplyViewLocationModel;
import com.search.location.model.FriendListModel;
import com.search.location.model.FriendSearchModel;
import com.search.location.model.SubscribeLocationModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.StringUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.CommDialog;
import com.search.location.view.InputDialog;
import com.search.location.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NomapLocationFragment extends BaseFragment {

    /**
     * Null until initMap runs from initView; every method that touches the map depends on that
     * order.
     */
    public BaiduMap mBaiduMap = null;
    @BindView(R.id.map_vew)
    MapView mMapView;
    @BindView(R.id.tv_me_location)
    TextView tvMeLocation;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.lay_friend_info)
    LinearLayout layFriendInfo;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    /**
     * Same icon for the user's own marker and for a friend's marker.
     */
    private BitmapDescriptor mCurrentMarker;
    private InputDialog inputDialog;
    /**
     * Holds zoom 20 and is reused, so a status built from it keeps that zoom; setting its target
     * changes it for every later build.
     */
    private MapStatus.Builder builder;
    /**
     * The only overlay this class adds; each placement removes the previous one first, so at most
     * one marker is on the map.
     */
    private Marker marker;
    private CommDialog dialog;
    private CommDialog applyDialog;
    /**
     * Set by the search dialog before searchLocation runs, and reused as the phone extra for
     * AddFriendActivity.
     */
    private String searchPhone;
    /**
     * Called on every successful locationCurrent, so it must be set before the map finishes
     * loading.
     */
    private locatedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initMap();
    }


    public void initMap() {
        // Starts in own-location mode with an empty address and the current device time.
        setLocationMessage("", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), false);
        // hide the map's logo / zoom control child view
        View child = mMapView.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map_mark);
        builder = new MapStatus.Builder();
        // Street-level zoom applied at startup and reapplied whenever a status is built from this
        // builder.
        builder.zoom(20.0f);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker));
        // Centering waits for the map to load; if GlobalSetting has no location yet,
        // locationCurrent returns without doing anything.
        mBaiduMap.setOnMapLoadedCallback(() -> {
            locationCurrent(GlobalSetting.getInstance().getLocation(), builder, null);
        });
    }

    /**
     * Replaces the marker with one at the given location, moves the map there, notifies the
     * listener and updates the labels. With a null builder it only pans and keeps the current
     * zoom; with a builder it retargets it and zooms back to 20. The account argument is not read.
     */
    public void locationCurrent(BDLocation location, MapStatus.Builder builder, String account) {
        // In friend mode, own position updates are ignored so they don't replace the friend's
        // marker.
        if (GlobalSetting.getInstance().isLocationFriend()) {
            return;
        }
        if (location == null) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate mapStatusUpdate;
        if (builder == null) {
            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        } else {
            // Mutates the shared builder, so later statuses built from it target this point too.
            builder.target(latLng);
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        }
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
        marker = (Marker) mBaiduMap.addOverlay(option);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        // The listener gets the SDK's time string, while the label below uses the current device
        // time.
        listener.location(location.getAddrStr(), location.getTime());
        setLocationMessage(location.getAddrStr(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), false);
    }

    @OnClick({R.id.img_location, R.id.btn_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_location:
                handleLocation();
                break;
            case R.id.btn_search:
                showSearchLocationDialog();
                break;
        }
    }


    /**
     * Without permission it asks for it; with permission it either leaves friend mode or recenters
     * on the user.
     */
    private void handleLocation() {
        if (GlobalSetting.getInstance().isHasPermission()) {
            if (GlobalSetting.getInstance().isLocationFriend()) {
                // The recenter happens in the unsubscribe success callback, not here.
                unSubscribeLocation();
            } else {
                locationCurrent(GlobalSetting.getInstance().getLocation(), builder, getString(R.string.myself));
            }
        } else {
            showNoPermissionDialog();
        }
    }

    private void showNoPermissionDialog() {
        // The positive button casts the host to BaseActivity, so this fragment must sit in one.
        dialog = new CommDialog(getActivity())
                .withTitle(getString(R.string.tip_title))
                .withContent(getString(R.string.location_no_permission_tip))
                .withPositiveText(getString(R.string.request_permission))
                .withNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        ((BaseActivity) getActivity()).checkPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Reuses the subscribe endpoint. Only a success reply takes the fragment out of friend mode; a
     * failure shows a toast and stays in friend mode.
     */
    private void unSubscribeLocation() {
        JSONObject params = new JSONObject();
        try {
            params.put("friendId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().subscribeLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SubscribeLocationModel>() {
                    @Override
                    protected void MyCallBack(SubscribeLocationModel model) {
                        if (model.isSucceeded()) {
                            // Must come before locationCurrent, which returns early while the flag
                            // is still true.
                            GlobalSetting.getInstance().setLocationFriend(false);
                            locationCurrent(GlobalSetting.getInstance().getLocation(), builder, getString(R.string.myself));
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable error) {

                    }
                });
    }

    /**
     * Opens the phone dialog only with location permission; otherwise it shows the permission
     * prompt.
     */
    private void showSearchLocationDialog() {
        if (GlobalSetting.getInstance().isHasPermission()) {
            inputDialog = new InputDialog(getActivity())
                    .withTitle(getString(R.string.location_search))
                    .withTips(GlobalSetting.getInstance().isFindTips() ? GlobalSetting.getInstance().getFindTips() : "")
                    .withHint(getString(R.string.account_hint))
                    .setOnClickBottomListener(phone -> {
                        // On an invalid number the dialog stays open for another try.
                        if (!StringUtils.regexPhone(phone)) {
                            ToastUtils.showToast(getString(R.string.error_phone_tip));
                            return;
                        }
                        // Searching one's own number acts like the locate button and sends no
                        // request.
                        if (phone.equals(GlobalSetting.getInstance().getUserPhone())) {
                            handleLocation();
                            inputDialog.dismiss();
                            return;
                        }
                        this.searchPhone = phone;
                        searchLocation();
                    });
            inputDialog.show();
        } else {
            showNoPermissionDialog();
        }
    }

    /**
     * Looks up the friend by the stored searchPhone and shows a loading dialog while waiting. The
     * input dialog closes only on success, so after an error the user can edit the number.
     */
    public void searchLocation() {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", searchPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().searchFriend(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendSearchModel>(new LoadingDialog(getActivity(), R.style.CustomDialog)) {
                    @Override
                    protected void MyCallBack(FriendSearchModel model) {
                        if (model.isSucceeded()) {
                            inputDialog.dismiss();
                            handleFriendSearch(model);
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable error) {

                    }
                });
    }

    /**
     * Not authorized opens the product list. Authorized but not a friend offers to add the friend.
     * A friend with view permission is subscribed to; a friend without it gets an apply prompt.
     */
    private void handleFriendSearch(FriendSearchModel model) {
        if (model.getData().isAuth()) {
            if (model.getData().isFriend()) {
                if (model.getData().isViewLocationAuth()) {
                    subscribeLocation(model.getData().getFriendId());
                } else {
                    showApplyLocationDialog(model.getData().getFriendId());
                }

            } else {
                new CommDialog(getActivity())
                        .withTitle(getString(R.string.tip_title))
                        .withContent(getString(R.string.no_your_friend))
                        .withPositiveText(getString(R.string.add_friend))
                        .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                            @Override
                            public void onConfigClick() {

                                // Passes the searched phone so the add-friend screen can start
                                // with it.
                                ActivityUtils.startActivity(getActivity(), AddFriendActivity.class, false,
                                        new HashMap<String, Object>() {
                                            {
                                                put("phone", searchPhone);
                                            }
                                        }, R.anim.ani_right_in);
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }).show();
            }
        } else {
            // Passes Constant.searchLocationCode along with the slide-up animation.
            ActivityUtils.startActivity(getActivity(), ProductListActivity.class, Constant.searchLocationCode, R.anim.ani_up_in);
        }



    }

    /**
     * Yes sends the view request; either button closes the dialog.
     */
    private void showApplyLocationDialog(String friendId) {
        applyDialog = new CommDialog(getActivity())
                .withTitle(getString(R.string.tip_title))
                .withContent(getString(R.string.apply_location_content))
                .withPositiveText(getString(R.string.yes))
                .withNegativeText(getString(R.string.no))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        applyFriendLocation(friendId);
                        applyDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        applyDialog.dismiss();
                    }
                });
        applyDialog.show();
    }

    /**
     * Sends a request to view the friend's location. Success only shows a toast and changes no
     * local state.
     */
    private void applyFriendLocation(String friendId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friendId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().applyViewLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ApplyViewLocationModel>() {
                    @Override
                    protected void MyCallBack(ApplyViewLocationModel model) {
                        if (model.isSucceeded()) {
                            ToastUtils.showToast(getString(R.string.add_friend_success));
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable error) {

                    }
                });
    }

    /**
     * On success with view permission it switches to friend mode, stores the friend data and posts
     * it on EventBus. If the reply says permission is missing, it falls back to applying for it.
     */
    private void subscribeLocation(String friendId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friendId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().subscribeLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SubscribeLocationModel>() {
                    @Override
                    protected void MyCallBack(SubscribeLocationModel model) {
                        if (model.isSucceeded()) {
                            if (model.getData().isViewLocationAuth()) {
                                // From here on, own location updates are ignored until
                                // unSubscribeLocation succeeds.
                                GlobalSetting.getInstance().setLocationFriend(true);
                                GlobalSetting.getInstance().setFriendModelData(model.getData());
                                EventBus.getDefault().post(model.getData());
                            } else {
                                applyFriendLocation(model.getData().getFriendId());
                            }
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable error) {

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView must be given the host's lifecycle calls; the same holds in onPause
        // and onDestroy.
        mMapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment itself, and the field is cleared afterward.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }


    /**
     * Switches between the user's account label and the friend info block. The time is put into
     * the update_time format string.
     */
    private void setLocationMessage(String address, String time, boolean isLocationFriend) {
        tvMeLocation.setText(address);
        tvUpdateTime.setText(String.format(getString(R.string.update_time), time));
        tvAccount.setVisibility(isLocationFriend ? View.GONE : View.VISIBLE);
        layFriendInfo.setVisibility(isLocationFriend ? View.VISIBLE : View.GONE);
    }

    public void setFriendInfo() {
        // Fills the friend block that setLocationMessage shows when its last argument is true.
        FriendListModel.FriendData.Item item = GlobalSetting.getInstance().getFriendModel();
        tvMark.setText(item.getMark());
        tvMobile.setText(item.getPhone());
    }

    /**
     * With no marker yet, it zooms to 20 through the shared builder; later updates only pan, so
     * the user's zoom is kept. Example: the first call shows zoom 20 at the friend, and a second
     * call after the user zooms out keeps that zoom. The nickname argument is not read.
     */
    public void onHandleFriendLocation(double lat, double lng, String address, String time, String nickname) {
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions option = new MarkerOptions().icon(mCurrentMarker).position(latLng).zIndex(9);
        MapStatusUpdate mapStatusUpdate;
        if (marker == null) {
            builder.target(latLng);
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        } else {
            marker.remove();
            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        }
        marker = (Marker) mBaiduMap.addOverlay(option);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        // Hides the my-location layer so the user's own dot doesn't appear next to the friend.
        mBaiduMap.setMyLocationEnabled(false);
        setLocationMessage(address, time, true);
    }

    /**
     * Shows the bottom controls, the location and search buttons, which the layout starts hidden.
     */
    public void setbuttomVisibility() {
        getView().findViewById(R.id.img_location).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the map loads, because locationCurrent calls the listener without a
     * check.
     */
    public void setLocatedListener(locatedListener locatedListener) {
        listener = locatedListener;
    }

    /**
     * Receives the address and SDK time string of each own position that locationCurrent shows.
     */
    public interface locatedListener {
        void location(String address, String time);
    }
}
