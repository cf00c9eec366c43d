/*
 * Checks the rules behind own-location handling in HomeActivity and LocationService. The map pin
 * follows only fixes at least about 20 m from it, and moves are uploaded to friends only while an
 * access token is set. The sys init answer decides between the home tip dialog and the bottom
 * controls, and location starts only after a permission grant. Tests place the device with
 * TestSupport.hostPosition and advance the main Looper, usually 5 s per move. They post
 * ShowHomeTipEvent or a BDLocation on EventBus directly. Uploads are read back through a friend's
 * view of the address and through the stub server's log.
 */
package com.search.location.activity;

import static com.search.location.activity.LocationTest.LOCATION;
import static com.search.location.activity.LocationTest.assertPinned;
import static com.search.location.activity.FriendScreens.page;
import static com.search.location.activity.LocationTest.friendAddress;
import static com.search.location.activity.LocationTest.lastStartedService;
import static com.search.location.activity.FriendScreens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.application.MyApplication;
import com.search.location.event.ShowHomeTipEvent;
import com.search.location.fragment.NomapLocationFragment;
import com.search.location.global.GlobalSetting;
import com.search.location.model.SysInitModel;
import com.search.location.service.LocationService;
import com.search.location.view.AgreementTipDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The rules location rests on: the 20 m move rule, upload only while logged in, the home tip, permission asks. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    @Before
    public void setUp() throws Exception {
        // Home status, the permission flag, the access token and the last fix all live in the
        // GlobalSetting singleton. Resetting them before each test keeps the tests independent.
        TestSupport.resetApp();
    }

    @Test
    public void homeFollowsOnlyMovesOfTwentyMetresOrMore() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        // HomeActivity is set up before the service is created. The map target stays null until
        // the service's first fix arrives, and idleUntil waits for that.
        startLocating(30.5728, 104.0668, "成都市锦江区红星路1号");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Robolectric.buildService(LocationService.class).create();
        NomapLocationFragment map = page(home, NomapLocationFragment.class);
        TestSupport.idleUntil("first fix", () -> map.mBaiduMap.getMapStatus().target != null);
        assertPinned(map.mBaiduMap, 30.5728, 104.0668);

        // At about 111 km per degree of latitude, 0.00009° is roughly 10 m. That is under 20 m, so
        // after 5 s both the pin and the address remain at the first fix.
        TestSupport.hostPosition(30.57289, 104.0668, "成都市锦江区红星路2号"); // about 10 m
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertPinned(map.mBaiduMap, 30.5728, 104.0668);
        assertEquals("成都市锦江区红星路1号", text(map.getView(), R.id.tv_me_location));

        // The distance is taken from the pin, not from the last fix. From the unapplied 10 m fix,
        // 30.57305 − 30.57289 = 0.00016° is about 18 m and would not move the pin. From the pin it
        // is 0.00025°, about 28 m, so the pin and address update.
        TestSupport.hostPosition(30.57305, 104.0668, "成都市锦江区红星路3号"); // about 28 m from the pin
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertPinned(map.mBaiduMap, 30.57305, 104.0668);
        assertEquals("成都市锦江区红星路3号", text(map.getView(), R.id.tv_me_location));
    }

    @Test
    public void fixesReachHomeWhenTheHomeTipCameFirst() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        startLocating(34.2658, 108.9541, "西安市莲湖区北大街1号");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the service's sys init answer arrives before its first fix reaches Home
        GlobalSetting.getInstance().setInitData(new Gson().fromJson("{\"isHomeTips\":true}", SysInitModel.InitData.class));
        // With isHomeTips true, posting the event shows AgreementTipDialog and keeps the search
        // button hidden. Only after this is the service created, and its first fix must still
        // reach the pin and the address line.
        EventBus.getDefault().post(ShowHomeTipEvent.getShowHomeTipEvent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementTipDialog);
        assertEquals(View.GONE, page(home, NomapLocationFragment.class).getView().findViewById(R.id.btn_search).getVisibility());
        Robolectric.buildService(LocationService.class).create();
        NomapLocationFragment map = page(home, NomapLocationFragment.class);
        TestSupport.idleUntil("fix on the map", () -> map.mBaiduMap.getMapStatus().target != null);
        assertPinned(map.mBaiduMap, 34.2658, 108.9541);
        assertEquals("西安市莲湖区北大街1号", text(map.getView(), R.id.tv_me_location));
    }

    @Test
    public void movesAreUploadedOnlyWhileLoggedIn() throws Exception {
        String phone = TestSupport.registerUser();
        String token = TestSupport.signInApp(phone);
        String watcherToken = TestSupport.token(TestSupport.registerUser());
        TestSupport.makeMember(watcherToken);
        // The watcher is a member who befriends this user. friendAddress(watcherToken) therefore
        // reads the address that the server last stored for the user.
        TestSupport.befriend(watcherToken, token, phone);
        GlobalSetting.getInstance().setHomeStatus(true); // the home tip was read on an earlier start
        startLocating(22.5431, 114.0579, "深圳市福田区福中三路1号");
        Robolectric.buildService(LocationService.class).create();
        // The service uploads the current position when it connects. The next move is 0.0009°
        // north, about 100 m, which is over the 20 m rule, so it is uploaded after the 5 s idle.
        TestSupport.idleUntil("position sent on connecting", () -> "深圳市福田区福中三路1号".equals(friendAddress(watcherToken)));
        TestSupport.hostPosition(22.5440, 114.0579, "深圳市福田区福中三路2号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        TestSupport.idleUntil("move uploaded", () -> "深圳市福田区福中三路2号".equals(friendAddress(watcherToken)));

        // A null access token counts as logged out. The anonymous-upload count is taken before the
        // next 111 m move. The extra real-time sleep covers work that idling the main Looper does
        // not run. The count must be unchanged, and the friend still sees the second address.
        GlobalSetting.getInstance().setAccessToken(null); // logged out
        long anonymous = anonymousUploads();
        TestSupport.hostPosition(22.5450, 114.0579, "深圳市福田区福中三路3号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Thread.sleep(500);
        assertEquals(anonymous, anonymousUploads());
        assertEquals("深圳市福田区福中三路2号", friendAddress(watcherToken));
    }

    @Test
    public void withoutTheHomeTipTheControlsShowAndTheLocationButtonRecentres() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        GlobalSetting.getInstance().setHasPermission(true);
        // storeFix leaves a last known location in GlobalSetting without starting the service.
        // This gives the location button a place to recentre on.
        storeFix(23.1291, 113.2644, "广州市越秀区府前路1号");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NomapLocationFragment map = page(home, NomapLocationFragment.class);
        // With isHomeTips false, no agreement dialog appears, home status becomes true, and both
        // the location and search buttons show.
        showControls();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementTipDialog);
        assertTrue(GlobalSetting.getInstance().getHomeStatus());
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.img_location).getVisibility());
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.btn_search).getVisibility());

        // After the map is dragged, the location button returns to the stored fix and sets the
        // zoom to exactly 20.
        map.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.2, 113.3))); // the user drags the map
        tap(map.getView().findViewById(R.id.img_location));
        assertPinned(map.mBaiduMap, 23.1291, 113.2644);
        assertEquals(20.0f, map.mBaiduMap.getMapStatus().zoom, 0f);
    }

    @Test
    public void homeSendsASysInitLostOnTheNetworkAgainWithTheNextFix() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        GlobalSetting.getInstance().setHomeStatus(true); // the home tip was read on an earlier start
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View search = page(home, NomapLocationFragment.class).getView().findViewById(R.id.btn_search);
        BDLocation here = storeFix(31.2304, 121.4737, "上海市黄浦区人民大道1号");
        // The first fix is posted while TestSupport.offline is in effect, so its sys init request
        // is lost and the controls stay hidden after 1 s. Posting the same fix again sends sys
        // init again, and the search button appears.
        TestSupport.offline(() -> EventBus.getDefault().post(here));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, search.getVisibility());
        EventBus.getDefault().post(here);
        TestSupport.idleUntil("bottom controls", () -> search.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mapButtonsAskForPermissionAndOnlyAGrantStartsLocation() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        GlobalSetting.getInstance().setHasPermission(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View mapView = page(home, NomapLocationFragment.class).getView();
        showControls();
        home.cancelLocation(); // a later ask was refused (PermissionUtils reports it so)

        // The button shows a dialog with the no-permission tip. askFromLatestDialog confirms it
        // and returns the recorded request, so the result can be fed back with its request code.
        tap(mapView.findViewById(R.id.img_location));
        ShadowActivity.PermissionsRequest request = askFromLatestDialog(home);
        // refused, and the system may ask again: no settings page is offered
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[1], true);
        // Results are given in LOCATION order. Both are denied while the rationale is still
        // allowed, so the permission flag stays off and no service is started.
        home.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(GlobalSetting.getInstance().isHasPermission());
        assertNull(lastStartedService());

        // only the approximate position is granted, the precise one refused for good: enough to locate
        tap(mapView.findViewById(R.id.img_location));
        request = askFromLatestDialog(home);
        // With LOCATION[0] refused for good but LOCATION[1] granted, the flag turns on and
        // LocationService starts, still without a settings dialog. cancelLocation is then called
        // before the search button is tried.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], false);
        home.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(GlobalSetting.getInstance().isHasPermission());
        assertEquals(LocationService.class.getName(), lastStartedService().getComponent().getClassName());
        home.cancelLocation();

        tap(mapView.findViewById(R.id.btn_search));
        request = askFromLatestDialog(home);
        // Both permissions are granted through the shadow application as well. The search button
        // leads to the same ask, and a full grant also starts the service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(GlobalSetting.getInstance().isHasPermission());
        assertEquals(LocationService.class.getName(), lastStartedService().getComponent().getClassName());
    }

    /** The service's sys init answer, without a home tip. */
    private static void showControls() {
        // The init data is stored before the event is posted. Tests using this helper then expect
        // no agreement dialog and visible controls.
        GlobalSetting.getInstance().setInitData(new Gson().fromJson("{\"isHomeTips\":false}", SysInitModel.InitData.class));
        EventBus.getDefault().post(ShowHomeTipEvent.getShowHomeTipEvent());
    }

    private static void tap(View view) {
        // Idling the main Looper after the click lets posted work, such as showing a dialog, run
        // before the caller looks for it.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.PermissionsRequest askFromLatestDialog(HomeActivity home) {
        // The latest dialog must be showing the no-permission tip. After confirming it, the
        // request Robolectric recorded last for Home must ask for exactly the LOCATION entries in
        // order.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(home.getString(R.string.location_no_permission_tip), text(ask, R.id.tv_content));
        ask.findViewById(R.id.btn_config).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        return request;
    }

    /** A fix stored as the last known location, as the location service leaves it. */
    private static BDLocation storeFix(double lat, double lon, String address) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAddrStr(address);
        GlobalSetting.getInstance().setLocation(fix);
        // Returning the same object lets a test also post the fix on EventBus, as
        // homeSendsASysInitLostOnTheNetworkAgainWithTheNextFix does.
        return fix;
    }

    /** Agreed protocol, location client, and the host at this position. */
    private static void startLocating(double lat, double lon, String address) {
        // Both flags are set before MyApplication.setlocationClient runs. The host position is
        // placed last, and the caller creates the service afterwards.
        GlobalSetting.getInstance().setAgreeProtocol(true);
        GlobalSetting.getInstance().setHasPermission(true);
        MyApplication.setlocationClient();
        TestSupport.hostPosition(lat, lon, address);
    }

    private static long anonymousUploads() throws Exception {
        // Counts exact lines recording a user_location push from user null, reading the log file
        // named by the stub.log system property as UTF-8. Callers compare counts taken before and
        // after rather than expecting zero, since the log may already hold earlier anonymous
        // pushes.
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8).stream()
                .filter("push in user_location from user null"::equals).count();
    }
}
