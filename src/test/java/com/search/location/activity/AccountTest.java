/*
 * Drives the app's account flows under Robolectric: first start with the protocol dialog and the
 * network and GPS checks, registration by SMS code, login, the about page, account closing, logout
 * and the handling of a refused token. Activities are built directly, taps go through click, which
 * then runs the main looper, and started pops the next recorded activity start, so each check sees
 * only starts newer than the last one read. Server-side effects are checked separately through
 * TestSupport.api. Timed behaviour, such as the three-second route delay and the code countdown,
 * is advanced with idle on the main looper's clock instead of waiting in real time.
 */
package com.search.location.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.application.AppConfig;
import com.search.location.global.GlobalSetting;
import com.search.location.network.ApiClient;
import com.search.location.service.LocationService;
import com.search.location.view.CloseUserDialog;
import com.search.location.view.CommDialog;
import com.search.location.view.PermissionDialog;
import com.search.location.view.ProtocolDialog;


import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, protocol, register, login, about, close account and logout through the real screens, the real ApiClient and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application; its shadow records the started activities and services that
     * started and the service check read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Process-wide settings singleton; the tests read tokens from it and call init to reload
     * stored state the way a new process would.
     */
    private final GlobalSetting g = GlobalSetting.getInstance();

    /**
     * Runs before each test; the first test relies on resetApp leaving no stored agreement,
     * because it expects the protocol dialog.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void firstStartAgreesThenChecksAndRoutes() throws Exception {
        // The current network info is kept so that it can be restored later; setting null makes
        // the start screen find no network.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        gps(false);
        // Permissions are granted up front so that only the network and GPS checks can hold the
        // start screen back.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ActivityController<SplashActivity> splash = startSplash();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof ProtocolDialog && protocol.isShowing());
        TextView content = protocol.findViewById(R.id.tv_content);
        tapSpan(content, "用户协议");
        assertEquals(ProtocolType.agreement, started(ProtocolActivity.class).getSerializableExtra("type"));
        tapSpan(content, "隐私政策");
        assertEquals(ProtocolType.privacy, started(ProtocolActivity.class).getSerializableExtra("type"));

        // Agreeing starts the checks in order: the network first, and only once it is back, GPS,
        // each shown in the same kind of PermissionDialog with its own text.
        click(protocol.findViewById(R.id.btn_agree));
        assertSettingsDialog(R.string.no_network);
        shadowOf(cm).setActiveNetworkInfo(network);
        // The connectivity broadcast makes the start screen check again, so the dialog now shows
        // the GPS tip instead of the network one.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertSettingsDialog(R.string.open_gps_tip);
        gps(true);
        broadcast(LocationManager.PROVIDERS_CHANGED_ACTION);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once both checks pass, the dialog closes and LocationService is started before any
        // screen is routed to.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The route delay is 3000 ms: at 2900 ms nothing has started, and after 100 ms more Login
        // starts because no token is stored.
        idle(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(Duration.ofMillis(100));
        started(LoginActivity.class);
        splash.destroy();

        // A later start (a new process reads the stored state): no dialog, Login, or Home with a token.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // init reloads the agreement stored by the first start, so the protocol dialog is skipped.
        g.init();
        routeAfterSplash(LoginActivity.class);
        // Leaving the start screen during the delay: nothing opens afterwards.
        startSplash().pause().stop().destroy();
        idle(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        // With a stored token, the reloaded state makes the same route open Home instead of Login.
        AppConfig.saveAccessToken("stored-token");
        g.init();
        routeAfterSplash(HomeActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void protocolPagesShowRawTextsWithAppName() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tapSpan(register.tvProtocol, "用户协议");
        assertProtocolPage(started(ProtocolActivity.class), R.string.user_protocol, R.raw.protocol);

        // home registers a new user and signs the app in; Home's privacy entry opens the same
        // protocol screen with the privacy text.
        HomeActivity home = home();
        click(home.findViewById(R.id.tv_user_privacy));
        assertProtocolPage(started(ProtocolActivity.class), R.string.user_privacy, R.raw.privacy);
    }

    @Test
    public void registerWithSmsCodeReturnsPrefilledToLogin() throws Exception {
        // The agreement is stored and GPS is on, so the start screen shows no dialog and routes
        // after the server's init data arrives.
        g.setAgreeProtocol(true);
        gps(true);
        startSplash();
        TestSupport.idleUntil("sys init", () -> g.getInitData() != null);
        idle(Duration.ofSeconds(3));
        // Login is built from the intent the start screen sent, so it is the screen the route
        // actually opened.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        click(login.tvRegister);
        // The request intent is kept so that registration's result can be handed back to login.
        Intent request = started(RegisterActivity.class);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        assertEquals(View.VISIBLE, reg.layVerification.getVisibility());

        String phone = TestSupport.newPhone();
        // A ten-digit phone is rejected with the phone error before anything else; with a valid
        // phone, the mismatched repeat password is reported next.
        reg.etMobile.setText("1391234567");
        reg.etVerify.setText("000000");
        reg.etPassword.setText(TestSupport.PASSWORD);
        reg.etRePassword.setText("other-pass");
        reg.cbAgree.performClick();
        click(reg.btnRegister);
        assertEquals(app.getString(R.string.error_phone_tip), ShadowToast.getTextOfLatestToast());
        reg.etMobile.setText(phone);
        click(reg.btnRegister);
        assertEquals(app.getString(R.string.two_password_diff), ShadowToast.getTextOfLatestToast());

        // Requesting a code disables the button and starts a countdown; one second later the label
        // reads 59 S.
        click(reg.btnVerifyCode);
        TestSupport.idleUntil("code sent", () -> !reg.btnVerifyCode.isEnabled());
        idle(Duration.ofSeconds(1));
        assertEquals("59 S", reg.btnVerifyCode.getText().toString());
        // smsCode returns the code the server issued for this phone.
        reg.etVerify.setText(TestSupport.smsCode(phone));
        reg.etRePassword.setText(TestSupport.PASSWORD);
        click(reg.btnRegister);
        TestSupport.idleUntil("registered", reg::isFinishing);
        ShadowActivity result = shadowOf(reg);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result is handed to login by hand; login then prefills the new phone.
        shadowOf(login).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertEquals(phone, login.etMobile.getText().toString());
        // A direct server login proves the account was created with this password.
        assertEquals(200, TestSupport.api("User/Login", null, "{\"account\":\"" + phone + "\",\"password\":\""
                + TestSupport.PASSWORD + "\"}").get("httpCode").getAsInt());
        // One second plus 59 seconds after the request, the countdown has run out and the button
        // is enabled again.
        idle(Duration.ofSeconds(59));
        assertTrue(reg.btnVerifyCode.isEnabled());
    }

    @Test
    public void loginKeepsTokensAndAccountAndOpensHome() throws Exception {
        String phone = TestSupport.registerUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etMobile.setText(phone);
        login.etPassword.setText("wrong-pass");
        click(login.btnLogin);
        // After the refusal toast, no token may have been kept.
        TestSupport.idleUntil("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(g.getAccessToken());

        login.etPassword.setText(TestSupport.PASSWORD);
        click(login.btnLogin);
        TestSupport.idleUntil("home", login::isFinishing);
        started(HomeActivity.class);
        assertEquals(phone, AppConfig.getUser());
        assertNotNull(AppConfig.getAccessToken());
        // The stored X token must be accepted by the server for this account.
        assertEquals(200, TestSupport.api("User/Info", AppConfig.getXAccessToken(), "{}").get("httpCode").getAsInt());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        // The same check through the app's own ApiClient, which has to send the stored credentials
        // to get this account back.
        assertEquals(phone, ApiClient.getApi().userInfo(body).toBlocking().first().getData().getAccount());
        // A new login screen prefills the phone remembered from the last login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, again.etMobile.getText().toString());
    }

    @Test
    public void aboutShowsVersionName() throws Exception {
        click(home().findViewById(R.id.tv_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        // The label is compared whole, so both its fixed prefix and the version name 1.0.0 must
        // match.
        assertEquals("当前版本：1.0.0", about.tvVersion.getText().toString());
    }

    @Test
    public void closeAccountNeedsPasswordAndDeletesIt() throws Exception {
        HomeActivity home = home();
        // The phone is read before closing, since closing clears the signed-in state.
        String phone = g.getUserPhone();
        click(home.findViewById(R.id.tv_close_account));
        // Confirming with an empty password only shows the password hint, so the dialog is opened
        // again for the real attempt.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_config));
        assertEquals(app.getString(R.string.login_password_hint), ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.tv_close_account));
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close instanceof CloseUserDialog);
        ((EditText) close.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        click(close.findViewById(R.id.btn_config));
        TestSupport.idleUntil("login", home::isFinishing);
        started(LoginActivity.class);
        // After closing, no token is kept, and the server refuses a login with the old
        // credentials.
        assertNull(g.getAccessToken());
        assertEquals("手机号或密码错误", TestSupport.api("User/Login", null, "{\"account\":\"" + phone
                + "\",\"password\":\"" + TestSupport.PASSWORD + "\"}").get("errors").getAsString());
    }

    @Test
    public void logoutAsksThenClearsTokens() throws Exception {
        HomeActivity home = home();
        // Logout asks first; the token must still be there until the question is confirmed.
        click(home.findViewById(R.id.tv_logout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CommDialog && ask.isShowing());
        assertNotNull(g.getAccessToken());
        // Confirming clears both tokens and finishes Home within the same tap, so the checks
        // follow with no extra waiting.
        click(ask.findViewById(R.id.btn_config));
        assertNull(g.getAccessToken());
        assertNull(AppConfig.getXAccessToken());
        assertTrue(home.isFinishing());
        started(LoginActivity.class);
    }

    @Test
    public void expiredTokenReturnsToLoginOnce() throws Exception {
        // Both tokens are set to a value the server refuses, so Home's first requests come back
        // refused.
        g.setAccessToken("expired");
        g.setxAccessToken("expired");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil("login", home::isFinishing);
        assertNull(g.getAccessToken());
        assertNull(g.getxAccessToken());
        started(LoginActivity.class);
        // Real sleeps give the network threads time to deliver later answers, ten times 50 ms,
        // each followed by running the looper; after that no second Login start may be recorded.
        for (int i = 0; i < 10; i++) { // the second refused request comes in too
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private HomeActivity home() throws Exception {
        TestSupport.signInApp(TestSupport.registerUser());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts SplashActivity; the system then delivers the connectivity broadcast to its new receiver. */
    private ActivityController<SplashActivity> startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        return splash;
    }

    /**
     * Starts the screen with no dialog expected and waits out the 3 s delay; exactly one start, of
     * the target, may follow.
     */
    private void routeAfterSplash(Class<?> target) {
        ActivityController<SplashActivity> splash = startSplash();
        idle(Duration.ofSeconds(3));
        started(target);
        assertNull("routed once", shadowOf(app).getNextStartedActivity());
        splash.destroy();
    }

    /**
     * The raw text must contain the app_name_zhixun name, and the page must show it with every
     * occurrence replaced by app_name, as String.replace does.
     */
    private void assertProtocolPage(Intent intent, int title, int raw) throws Exception {
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals(app.getString(title), page.tvTitle.getText().toString());
        String text = new String(app.getResources().openRawResource(raw).readAllBytes(), "UTF-8");
        assertTrue(text.contains(app.getString(R.string.app_name_zhixun)));
        assertEquals(text.replace(app.getString(R.string.app_name_zhixun), app.getString(R.string.app_name)),
                page.tvContent.getText().toString());
    }

    private void assertSettingsDialog(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        assertEquals(app.getString(text), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Pops the next recorded start from the application and fails if there is none or it is for
     * another class.
     */
    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Finds the first occurrence of the word; exactly one ClickableSpan must cover it, and its
     * onClick is called directly, as a tap on that word would.
     */
    private static void tapSpan(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(at, at + word.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    /** A tap, then the main looper runs what it posted (as it would on the phone). */
    static void click(View view) {
        // performClick returns true only when the view has a click listener, so tapping a view
        // with no handler fails here.
        assertTrue(view.performClick());
        idle(Duration.ZERO);
    }

    /**
     * Both the GPS and network providers are switched together, since the start screen's check
     * looks at the location providers.
     */
    private void gps(boolean on) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * The looper is run right after sending so that registered receivers handle the broadcast
     * before the next check.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle(Duration.ZERO);
    }

    /**
     * idleFor moves the main looper's clock forward by this time and runs each task that falls
     * due; Duration.ZERO runs only the tasks already due.
     */
    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
