package com.search.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.search.location.activity.HomeActivity;
import com.search.location.activity.LoginActivity;
import com.search.location.global.GlobalSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void login() throws Exception {
        String phone = TestSupport.registerUser();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil("home", () -> shadowOf(a).getNextStartedActivity() != null || GlobalSetting.getInstance().getAccessToken() != null);
        assertNotNull(GlobalSetting.getInstance().getAccessToken());
    }
}
