package com.search.location.activity;

import static com.search.location.TestSupport.api;
import static com.search.location.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.global.GlobalSetting;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Shared steps of the friend and membership tests: Home as a signed-in user, the map, dialogs, raw pushes. */
final class FriendScreens {
    static final double LAT = 39.915, LON = 116.404;

    private FriendScreens() {
    }

    /** Home for this user, after the first fix arrived (as the location service posts it) and its push connection bound. */
    static ActivityController<HomeActivity> openHome(String phone) throws Exception {
        TestSupport.signInApp(phone);
        GlobalSetting.getInstance().setHasPermission(true);
        TestSupport.hostPosition(LAT, LON, "北京市东城区东华门街道");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().checkPermission(); // granted: as after the start screen's permission check
        BDLocation fix = new BDLocation();
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setAddrStr("北京市东城区东华门街道");
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setDistrict("东城区");
        GlobalSetting.getInstance().setLocation(fix);
        EventBus.getDefault().post(fix);
        String bound = "push in user_location from user " + userId(phone);
        idleUntil("push connection of " + phone, () -> log().contains(bound));
        return home;
    }

    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log", "target/stub-server.log"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String userId(String phone) {
        String log = log();
        int at = log.lastIndexOf(" " + phone + "\n");
        return log.substring(log.lastIndexOf("registered user ", at) + 16, at);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " missing");
    }

    static View mapPage(HomeActivity home) {
        return page(home, com.search.location.fragment.NomapLocationFragment.class).getView();
    }

    static BaiduMap map(HomeActivity home) {
        return page(home, com.search.location.fragment.NomapLocationFragment.class).mBaiduMap;
    }

    static void assertPin(HomeActivity home, double lat, double lon) {
        idleUntil("pin at " + lat + "," + lon, () -> {
            List<?> pins = map(home).getOverlays();
            LatLng at = pins.size() == 1 ? ((Marker) pins.get(0)).getPosition() : null;
            return at != null && at.latitude == lat && at.longitude == lon;
        });
        assertEquals(lat, map(home).getMapStatus().target.latitude, 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the search button on the map page and confirms this phone in the input dialog. */
    static Dialog search(HomeActivity home, String phone) {
        home.findViewById(R.id.btn_search).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_mobile)).setText(phone);
        input.findViewById(R.id.btn_config).performClick();
        return input;
    }

    /** Waits for a dialog showing this text and returns it. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        idleUntil("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d;
            return d != null && d.isShowing() && d.findViewById(R.id.tv_content) != null
                    && text(d.getWindow().getDecorView(), R.id.tv_content).contains(text);
        });
        return found[0];
    }

    static void waitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays out a list and returns the row view at this adapter position. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list back to its top, then pulls its refresh layout down with the finger and lets go. */
    static void pull(RecyclerView list) {
        list.scrollBy(0, -100000);
        View refresh = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, 605, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls the list up to its end with the finger's direction (load more). */
    static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until the activity starts this screen for a result (earlier starts skipped). */
    static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        idleUntil(screen.getSimpleName() + " started", () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static JsonArray items(String path, String token) throws Exception {
        return api(path, token, "{\"pageIndex\":1,\"pageSize\":100}").getAsJsonObject("data").getAsJsonArray("items");
    }

    /** Logs the user in on the server and makes it a member; returns its token. */
    static String memberToken(String phone) throws Exception {
        String token = TestSupport.token(phone);
        TestSupport.makeMember(token);
        return token;
    }

    /** Gives the user a last position on the server, as its app's sign-in reports it. */
    static void place(String token, double lat, double lon) throws Exception {
        api("User/Info", token, "{\"latitude\":" + lat + ",\"longitude\":" + lon
                + ",\"province\":\"上海市\",\"city\":\"上海市\",\"area\":\"黄浦区\"}");
    }

    /** This user asks the phone's owner to be friends with this mark, and the owner agrees. */
    static void befriend(String token, String phone, String mark) throws Exception {
        api("Friend/Apply", token, "{\"phone\":\"" + phone + "\",\"mark\":\"" + mark + "\"}");
        String other = TestSupport.token(phone);
        String todoId = items("Friend/TodoList", other).get(0).getAsJsonObject().get("todoId").getAsString();
        api("Friend/Handle", other, "{\"todoId\":\"" + todoId + "\",\"isAgreed\":true}");
    }

    /** The friend entry for this phone in the user's friend list (or null). */
    static JsonObject friendEntry(String token, String phone) {
        try {
            for (com.google.gson.JsonElement e : items("Friend/List", token)) {
                if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) return e.getAsJsonObject();
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user stops letting this friend view its position. */
    static void forbid(String token, String friendPhone) throws Exception {
        api("Friend/ChangeAllowViewLocation", token, "{\"friendId\":\"" + friendEntry(token, friendPhone).get("friendId").getAsString()
                + "\",\"allowViewLocation\":false}");
    }

    /** Shows Home's friends page and waits for this many rows (own row included). */
    static RecyclerView friendsPage(HomeActivity home, int rows) {
        RecyclerView list = home.findViewById(R.id.recycler_friends);
        // the page's own load on resume first, so that only the tab's refresh is under way after the tap
        idleUntil("friends loaded", () -> list.getAdapter().getItemCount() == rows);
        home.findViewById(R.id.radio_friends).performClick();
        idleUntil(rows + " friend rows", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** A raw push connection bound to one user, speaking the server's AES line protocol. */
    static final class PushClient implements AutoCloseable {
        private final Socket socket = new Socket("127.0.0.1", 18090);
        private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        private final String token;

        PushClient(String token) throws Exception {
            this.token = token;
            socket.setSoTimeout(15000);
            send("heartbeat", null);
            next("heartbeat");
        }

        void send(String type, JsonObject data) throws Exception {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", type);
            msg.addProperty("authorization", token);
            if (data != null) msg.add("data", data);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("LocSearchAesKey1".getBytes(StandardCharsets.UTF_8), "AES"));
            OutputStream out = socket.getOutputStream();
            out.write((Base64.getEncoder().encodeToString(c.doFinal(msg.toString().getBytes(StandardCharsets.UTF_8))) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** The next pushed message of this type (others skipped). */
        JsonObject next(String type) throws Exception {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("LocSearchAesKey1".getBytes(StandardCharsets.UTF_8), "AES"));
            while (true) {
                String line = in.readLine();
                JsonObject msg = JsonParser.parseString(new String(c.doFinal(Base64.getDecoder().decode(line)), StandardCharsets.UTF_8)).getAsJsonObject();
                if (type.equals(msg.get("type").getAsString())) return msg;
            }
        }

        void move(double lat, double lon, String address) throws Exception {
            JsonObject data = new JsonObject();
            data.addProperty("latitude", lat);
            data.addProperty("longitude", lon);
            data.addProperty("address", address);
            send("user_location", data);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
