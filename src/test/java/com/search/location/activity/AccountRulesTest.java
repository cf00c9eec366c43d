/*
 * Robolectric tests of the rules behind login and registration: the phone pattern, when the submit
 * buttons enable, the password comparison, the HTTP interceptor's token handling and a single
 * return to login on 401. Each test starts from TestSupport.resetApp because GlobalSetting and
 * other singletons keep their state between tests in the same process. Two tests talk to the
 * running server, one to a local HttpServer on a free port, and one feeds HttpException errors
 * straight into MySubcriber.
 */
package com.search.location.activity;

import static com.search.location.activity.AccountTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.application.AppConfig;
import com.search.location.global.GlobalSetting;
import com.search.location.model.SysInitModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.StringUtils;
import com.search.location.view.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;

/** The rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GlobalSetting g = GlobalSetting.getInstance();

    @Before
    public void setUp() throws Exception {
        // Also blocks until port 18080 accepts connections, which registerUser later depends on.
        TestSupport.resetApp();
    }

    @Test
    public void phoneRuleTakesMainlandMobilesOnly() {
        assertTrue(StringUtils.regexPhone("13912345678"));
        assertTrue(StringUtils.regexPhone("19900000000"));
        // Covers a second digit of 2, ten and twelve digits, a leading 2, a letter, a country
        // prefix and the empty string.
        for (String bad : new String[]{"12912345678", "1391234567", "139123456789", "23912345678", "1391234567a", "+8613912345678", ""}) {
            assertFalse(bad, StringUtils.regexPhone(bad));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Even with the spaces trimmed, 129 fails the pattern, so the toast must come from the
        // phone check.
        login.etMobile.setText(" 12912345678 ");
        login.etPassword.setText(TestSupport.PASSWORD);
        click(login.btnLogin);
        assertEquals(app.getString(R.string.error_phone_tip), ShadowToast.getTextOfLatestToast());
        // No LoadingDialog means the check stopped the login before any request was sent.
        assertFalse("no request", ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    @Test
    public void buttonsEnableOnlyWithEveryFieldFilled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.btnLogin.isEnabled());
        login.etMobile.setText("13912345678");
        // A password of spaces alone leaves the button disabled, so fields are judged after
        // trimming.
        login.etPassword.setText("   ");
        assertFalse(login.btnLogin.isEnabled());
        login.etPassword.setText("pw");
        assertTrue(login.btnLogin.isEnabled());
        login.etMobile.setText(" ");
        assertFalse(login.btnLogin.isEnabled());

        // Before sys init no code is asked for: the code row stays hidden and the tick decides.
        RegisterActivity reg = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        assertEquals(View.GONE, reg.layVerification.getVisibility());
        assertFalse(reg.btnRegister.isEnabled());
        // The agree box starts unchecked; this click checks it and is the last missing condition.
        reg.cbAgree.performClick();
        assertTrue(reg.btnRegister.isEnabled());
        reg.etRePassword.setText("");
        assertFalse(reg.btnRegister.isEnabled());

        // Set before the second screen is built; with the code required, the code row shows and
        // becomes a fourth required field.
        SysInitModel.InitData init = new SysInitModel.InitData();
        init.setNeetSmsCode(true);
        g.setInitData(init);
        RegisterActivity withCode = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        withCode.cbAgree.performClick();
        assertEquals(View.VISIBLE, withCode.layVerification.getVisibility());
        assertFalse(withCode.btnRegister.isEnabled());
        withCode.etVerify.setText("123456");
        assertTrue(withCode.btnRegister.isEnabled());
    }

    @Test
    public void passwordsAreComparedTrimmedAndExactly() throws Exception {
        String phone = TestSupport.registerUser();
        RegisterActivity reg = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        reg.etMobile.setText(phone);
        reg.cbAgree.performClick();
        // Upper case differs from the password, so this shows the comparison is case-sensitive.
        reg.etRePassword.setText(TestSupport.PASSWORD.toUpperCase());
        click(reg.btnRegister);
        assertEquals(app.getString(R.string.two_password_diff), ShadowToast.getTextOfLatestToast());
        reg.etRePassword.setText(" " + TestSupport.PASSWORD + " ");
        click(reg.btnRegister);
        // Equal once trimmed: the request goes out and the server refuses the taken phone.
        TestSupport.idleUntil("server's answer", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void interceptorSendsBothTokensAndKeepsNewOnes() throws Exception {
        // One entry per request in arrival order, as Authorization|X-Authorization; a missing
        // header appears as null.
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders().getFirst("Authorization") + "|" + ex.getRequestHeaders().getFirst("X-Authorization"));
            if (ex.getRequestURI().getPath().equals("/give")) {
                ex.getResponseHeaders().add("access-token", "A2");
                ex.getResponseHeaders().add("x-access-token", "X2");
            }
            // A length of -1 sends no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            // The app's own OkHttp client (with its interceptor), from ApiClient's Retrofit.
            Object handler = Proxy.getInvocationHandler(ApiClient.getApi());
            // ApiClient.getApi() is a Retrofit proxy whose handler is an inner class, and its
            // this$0 field holds the enclosing Retrofit instance.
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[]{"/plain", "/give", "/plain"}) {
                // execute() runs synchronously on this thread, so seen is complete before the
                // assertions; close() releases each response.
                client.newCall(new Request.Builder().url(base + path).build()).execute().close();
            }
            // Trace: /plain and /give go out with no tokens set, the interceptor stores the tokens
            // from the /give response, and the last /plain carries both as Bearer values.
            assertEquals(Arrays.asList("null|null", "null|null", "Bearer A2|Bearer X2"), seen);
            assertEquals("A2", g.getAccessToken());
            assertEquals("X2", AppConfig.getXAccessToken());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unauthorizedReturnsToLoginOnce() throws Exception {
        g.setAccessToken("t");
        g.setxAccessToken("x");
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<Throwable> errors = new ArrayList<>();
        // A 500 still reaches ErrorCallBack but leaves the tokens alone and starts no screen.
        refuse(500, errors);
        assertEquals("t", g.getAccessToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Two 401s in a row clear both tokens and finish AboutActivity, yet only one LoginActivity
        // intent is queued; errors reaches three because each failure still reaches ErrorCallBack.
        refuse(401, errors);
        refuse(401, errors);
        assertEquals(3, errors.size());
        assertNull(g.getAccessToken());
        assertNull(AppConfig.getXAccessToken());
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // On the login screen (which clears the flag) a 401 starts nothing more.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        refuse(401, errors);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Fills a valid phone and matching passwords, leaving the agree box and the code field
     * untouched.
     */
    private static RegisterActivity fill(RegisterActivity reg) {
        reg.etMobile.setText("13912345678");
        reg.etPassword.setText(TestSupport.PASSWORD);
        reg.etRePassword.setText(TestSupport.PASSWORD);
        return reg;
    }

    private static void refuse(int code, List<Throwable> errors) {
        // Observable.error emits on subscribe in the calling thread, so ErrorCallBack has run by
        // the time refuse returns; the body is an empty JSON object with no media type.
        Observable.error(new HttpException(Response.error(code, ResponseBody.create(null, "{}"))))
                .subscribe(new MySubcriber<Object>() {
                    @Override
                    protected void MyCallBack(Object o) {
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        errors.add(e);
                    }
                });
    }
}
