/*
 * Drives the app under Robolectric through location as a user meets it, against the server that
 * TestSupport talks to. The first test follows fixes from the location service to the server, to
 * the map and to the friends list, and shows that turning uploads off keeps later moves off the
 * server. The other tests cover the upload switch kept in settings, Home's permission dialogs
 * leading to the app's settings page, and the location client's notification while Home is
 * stopped. The static helpers read the map, the started-service queue, the push channel and the
 * server's friend list.
 */
package com.search.location.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.application.MyApplication;
import com.search.location.fragment.FriendsFragment;
import com.search.location.fragment.NomapLocationFragment;
import com.search.location.global.GlobalSetting;
import com.search.location.netty.client.NettyTcpClient;
import com.search.location.service.LocationService;
import com.search.location.utils.NettyUtils;

import io.netty.channel.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Location as a user meets it: own position on Home, upload switch, permission, background. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Fine then coarse, the order Home requests them in. assertArrayEquals compares in order, and
     * the same array is used to deny and grant on the shadow application.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Robolectric's application, used for broadcasts, started services, notifications and granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void ownPositionReachesHomeAndMovesAreUploadedWhileOn() throws Exception {
        // Two accounts: the signed-in user, and a member watcher befriended with them.
        // friendAddress(watcherToken) then shows what the server stores for the user, as long as
        // the user is the watcher's only friend.
        String phone = TestSupport.registerUser();
        String token = TestSupport.signInApp(phone);
        String watcher = TestSupport.registerUser();
        String watcherToken = TestSupport.token(watcher);
        TestSupport.makeMember(watcherToken);
        TestSupport.befriend(watcherToken, token, phone);
        // as after the protocol was agreed on an earlier start
        GlobalSetting.getInstance().setAgreeProtocol(true);
        MyApplication.setlocationClient();
        // Later fixes are expected to carry exactly this latitude, longitude and address; the map
        // and the server are checked against them.
        TestSupport.hostPosition(39.9087, 116.3975, "北京市东城区东长安街1号");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A connectivity change, then running the main looper's queued work, is what has to happen
        // before LocationService shows up as the next started service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services. Here the service is built from the captured
        // intent, then created and given onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // the service's sys init answer opens the push connection, which sends the position
        TestSupport.idleUntil("first position on the server", () -> "北京市东城区东长安街1号".equals(friendAddress(watcherToken)));
        // 3000 ms of main-looper time lets the splash move on, so its next started activity must
        // be Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the splash's own intent, so it gets whatever extras the splash put
        // in.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();

        // Five seconds of looper time for Home's delayed work and the location reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        TestSupport.idleUntil("account in the drawer", () -> phone.equals(activity.tvAccount.getText().toString()));
        NomapLocationFragment map = FriendScreens.page(activity, NomapLocationFragment.class);
        assertPinned(map.mBaiduMap, 39.9087, 116.3975);
        assertEquals("北京市东城区东长安街1号", FriendScreens.text(map.getView(), R.id.tv_me_location));
        // Only the prefix is checked, because the time after it changes with every fix.
        assertTrue(FriendScreens.text(map.getView(), R.id.tv_update_time).startsWith("更新时间："));
        RecyclerView friends = FriendScreens.page(activity, FriendsFragment.class).getView().findViewById(R.id.recycler_friends);
        // The user's own row is the first child of the list and shows the same address as the map.
        TestSupport.idleUntil("own row", () -> friends.getChildCount() > 0
                && "北京市东城区东长安街1号".equals(FriendScreens.text(friends.getChildAt(0), R.id.tv_me_location)));
        // sys init asks for no home tip (the stand-in's settings): the bottom controls show
        TestSupport.idleUntil("bottom controls", () -> map.getView().findViewById(R.id.btn_search).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.img_location).getVisibility());

        // The host moves 0.0013 degrees north. The map must follow within five seconds, whether or
        // not the move reaches the server.
        TestSupport.hostPosition(39.9100, 116.3975, "北京市东城区正义路2号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertPinned(map.mBaiduMap, 39.9100, 116.3975);
        // the service runs sys init (and reconnects) until the home flow is done; the next fix is uploaded
        TestSupport.idleUntil("home flow done", () -> GlobalSetting.getInstance().getInitMapStatus() && pushConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        TestSupport.idleUntil("move uploaded", () -> "北京市东城区正义路2号".equals(friendAddress(watcherToken)));

        // With uploads off, the map still follows the third fix.
        GlobalSetting.getInstance().setUploadLocation(false);
        TestSupport.hostPosition(39.9120, 116.3975, "北京市东城区台基厂3号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertPinned(map.mBaiduMap, 39.9120, 116.3975);
        // Real time, not looper time: half a second for an upload to reach the server if one were
        // sent. The watcher must still see the second address.
        Thread.sleep(500);
        assertEquals("北京市东城区正义路2号", friendAddress(watcherToken));
    }

    /**
     * The switch starts checked. A click clears isUploadLocation, re-running init() reads the
     * stored value back, and a freshly built screen shows the switch unchecked.
     */
    @Test
    public void uploadSwitchIsKeptAcrossRestarts() {
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        assertTrue(screen.permissionSwitch.isChecked());
        screen.permissionSwitch.performClick();
        assertFalse(GlobalSetting.getInstance().isUploadLocation());
        // a new process reads its settings again, as MyApplication.onCreate does
        GlobalSetting.getInstance().init();
        assertFalse(GlobalSetting.getInstance().isUploadLocation());
        assertFalse(Robolectric.buildActivity(PermissionSettingActivity.class).setup().get().permissionSwitch.isChecked());
    }

    @Test
    public void withoutPermissionHomeAsksAndAPermanentRefusalOffersTheSettingsPage() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home without location permission opens a dialog; its decor view holds the tip text and
        // the configure button.
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(home.getString(R.string.no_permission_tip), FriendScreens.text(ask, R.id.tv_content));
        ask.findViewById(R.id.btn_config).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Robolectric also records the permission prompt as an activity started for result.
        // Consuming it here makes the next getNextStartedActivityForResult return the settings
        // page.
        shadowOf(home).getNextStartedActivityForResult(); // the system's permission prompt
        // refused with "don't ask again": the system gives no rationale
        shadowOf(app).denyPermissions(LOCATION);
        // The result is delivered by calling the callback directly, with both permissions denied.
        home.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(GlobalSetting.getInstance().isHasPermission());
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.get_power_content), shadowOf(settings).getMessage().toString());
        // The positive button is expected to open the app-details settings page for this package.
        // Idling runs any work it posts.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());

        // granted on the settings page
        shadowOf(app).grantPermissions(LOCATION);
        // The result code is CANCELED, yet the permission now counts as granted. The flag turns
        // true, the settings dialog closes, and LocationService is the latest started service.
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(GlobalSetting.getInstance().isHasPermission());
        assertFalse(settings.isShowing());
        assertEquals(LocationService.class.getName(), lastStartedService().getComponent().getClassName());
    }

    @Test
    public void inTheBackgroundTheRunningLocationClientShowsItsNotification() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        GlobalSetting.getInstance().setAgreeProtocol(true);
        MyApplication.setlocationClient();
        Robolectric.buildService(LocationService.class).create();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 must be absent while Home is resumed, present once Home is paused and
        // stopped, and gone again after start and resume.
        assertNull(shadowOf(manager).getNotification(1));

        home.pause().stop();
        Notification shown = shadowOf(manager).getNotification(1);
        // It must be the very object from the notification utils, not just an equal one.
        assertSame(MyApplication.getNotificationUtils().getNotification(), shown);
        assertEquals(app.getString(R.string.location_background), shadowOf(shown).getContentText().toString());

        home.start().resume();
        assertNull(shadowOf(manager).getNotification(1));
    }

    /**
     * Drains Robolectric's started-service queue and returns the last entry, or null when nothing
     * was started. Later calls only see services started after this one.
     */
    static Intent lastStartedService() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) last = i;
        return last;
    }

    /**
     * Checks that the camera target matches within 1e-9 degrees and that there is exactly one
     * overlay, a Marker, at the same latitude. An overlay that is not a Marker fails with
     * ClassCastException.
     */
    static void assertPinned(BaiduMap map, double lat, double lon) {
        LatLng target = map.getMapStatus().target;
        assertEquals(lat, target.latitude, 1e-9);
        assertEquals(lon, target.longitude, 1e-9);
        assertEquals(1, map.getOverlays().size());
        assertEquals(lat, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
    }

    /** The address a friend of the user sees on the server (the user's only friend). */
    /** Whether the push client that the last sys init answer opened is connected (real time passes for it). */
    private static boolean pushConnected() {
        // mNettyTcpClient is read as a static field, hence get(null), and channel from the client
        // it holds. A null or inactive channel gives false, and a reflection failure becomes an
        // AssertionError.
        try {
            Field client = NettyUtils.class.getDeclaredField("mNettyTcpClient");
            client.setAccessible(true);
            Field channel = NettyTcpClient.class.getDeclaredField("channel");
            channel.setAccessible(true);
            Channel open = (Channel) channel.get(client.get(null));
            return open != null && open.isActive();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks for the watcher's first page of 20 friends and returns item 0's address. An empty list,
     * a missing address or a failed call all surface as an AssertionError.
     */
    static String friendAddress(String watcherToken) {
        try {
            JsonElement item = TestSupport.api("Friend/List", watcherToken, "{\"pageIndex\":1,\"pageSize\":20}")
                    .getAsJsonObject("data").getAsJsonArray("items").get(0);
            return item.getAsJsonObject().get("address").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
