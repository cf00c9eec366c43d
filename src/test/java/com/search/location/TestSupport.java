package com.search.location;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.search.location.application.AppConfig;
import com.search.location.application.MyApplication;
import com.search.location.global.GlobalSetting;
import com.search.location.utils.NettyUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared helpers for the tests: the stand-in server started by the build (HTTP 18080, push 18090,
 * log target/stub-server.log), accounts made directly on it, the host's position, and waiting on
 * the main looper while Rx answers come back from the io threads.
 */
public final class TestSupport {
    public static final String PASSWORD = "secret123";
    private static final AtomicInteger counter = new AtomicInteger();

    private TestSupport() {
    }

    /** Clears the process-wide state that one test leaves in the app's singletons. */
    public static void resetApp() throws Exception {
        NettyUtils.disconnect();
        GlobalSetting g = GlobalSetting.getInstance();
        g.setFriendModel(null);
        g.setJumpingLogin(false);
        g.setCurrentActivity(null);
        g.setInitMapStatus(false);
        g.setLocationFriend(false);
        g.setInitData(null);
        g.setHasPermission(false);
        g.setLocation(null);
        g.setStartLocation(false);
        LocationClient client = MyApplication.getLocationClient();
        if (client != null && client.isStarted()) client.stop();
        if (!g.isAgree()) setStatic(MyApplication.class, "locationClient", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // Butter Knife ignores clicks until its main-looper post re-enables them; a test that ends
        // before that post runs would leave every later click ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        waitForServer();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void waitForServer() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", 18080)) {
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignoredToo) {
                    return;
                }
            }
        }
        fail("stand-in server not listening on 18080");
    }

    /** Runs main-looper work until the condition holds; real time passes for the io threads. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the action with every request that the main thread starts failing later as on a lost network. */
    public static void offline(Runnable action) {
        RxJavaHooks.setOnObservableStart((observable, onSubscribe) -> Looper.myLooper() != Looper.getMainLooper() ? onSubscribe
                : (Observable.OnSubscribe) subscriber -> new Handler(Looper.getMainLooper())
                        .post(() -> ((Subscriber<?>) subscriber).onError(new IOException("offline"))));
        try {
            action.run();
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** A fresh mobile number that the phone rule accepts. */
    public static String newPhone() {
        long n = (System.currentTimeMillis() * 100 + counter.incrementAndGet()) % 1_000_000_000L;
        return String.format(Locale.ROOT, "139%08d", n % 100_000_000L);
    }

    /** One HTTP call to the stand-in server; the answer's JSON, plus the token headers if any. */
    public static JsonObject api(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/Api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) in.transferTo(buffer);
        String text = buffer.toString(StandardCharsets.UTF_8.name());
        JsonObject answer = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        answer.addProperty("httpCode", code);
        if (c.getHeaderField("access-token") != null) {
            answer.addProperty("accessToken", c.getHeaderField("access-token"));
            answer.addProperty("xAccessToken", c.getHeaderField("x-access-token"));
        }
        return answer;
    }

    /** The newest SMS code the server wrote to its log for this phone. */
    public static String smsCode(String phone) throws Exception {
        String prefix = "SMS code for " + phone + ": ";
        String code = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log", "target/stub-server.log")), StandardCharsets.UTF_8)) {
            if (line.startsWith(prefix)) code = line.substring(prefix.length()).trim();
        }
        return code;
    }

    /** Registers a new user on the server; returns its phone. */
    public static String registerUser() throws Exception {
        String phone = newPhone();
        api("User/SendRegisterCode", null, "{\"phone\":\"" + phone + "\"}");
        api("User/RegisterPhone", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + PASSWORD
                + "\",\"rePassword\":\"" + PASSWORD + "\",\"verificationCode\":\"" + smsCode(phone) + "\"}");
        return phone;
    }

    /** Logs the user in on the server; returns its access token. */
    public static String token(String phone) throws Exception {
        return api("User/Login", null, "{\"account\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}")
                .get("accessToken").getAsString();
    }

    /** Makes the app logged in as this user, as LoginActivity leaves it. */
    public static String signInApp(String phone) throws Exception {
        JsonObject login = api("User/Login", null, "{\"account\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}");
        GlobalSetting.getInstance().setAccessToken(login.get("accessToken").getAsString());
        GlobalSetting.getInstance().setxAccessToken(login.get("xAccessToken").getAsString());
        AppConfig.setUser(phone);
        GlobalSetting.getInstance().setUserPhone(phone);
        return login.get("accessToken").getAsString();
    }

    /** Buys the first product for this user on the server, as a paid order. */
    public static void makeMember(String token) throws Exception {
        String prepayId = api("Product/Pay", token, "{\"productId\":\"p1\"}")
                .getAsJsonObject("data").get("prepayid").getAsString();
        api("Product/Paid", token, "{\"prepayid\":\"" + prepayId + "\"}");
    }

    /** Makes two users friends: a asks, b agrees. */
    public static void befriend(String tokenA, String tokenB, String phoneB) throws Exception {
        api("Friend/Apply", tokenA, "{\"phone\":\"" + phoneB + "\"}");
        String todoId = api("Friend/TodoList", tokenB, "{\"pageIndex\":1,\"pageSize\":20}")
                .getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject().get("todoId").getAsString();
        api("Friend/Handle", tokenB, "{\"todoId\":\"" + todoId + "\",\"isAgreed\":true}");
    }

    /** Grants location, turns GPS on and gives the host a GPS fix with this address. */
    public static void hostPosition(double lat, double lon, String address) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocationClient client = MyApplication.getLocationClient();
        if (client != null) {
            Address place = new Address(Locale.CHINA);
            place.setAddressLine(0, address);
            place.setAdminArea("北京市");
            place.setLocality("北京市");
            place.setSubLocality("东城区");
            List<Address> places = Collections.singletonList(place);
            ((ShadowGeocoder) Shadow.extract(client.getGeocoder())).setFromLocation(places);
        }
    }
}
