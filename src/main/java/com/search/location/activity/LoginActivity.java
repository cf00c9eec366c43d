/*
 * Presents a phone-and-password login screen, keeps the login button enabled only while both
 * fields hold non-blank text, and posts the credentials as JSON to the login API. On success it
 * saves the phone number in AppConfig and GlobalSetting, starts a Netty connection if a location
 * is already held, and opens HomeActivity. On failure it shows the server's error. The register
 * link opens RegisterActivity, and onActivityResult copies the returned account back into the
 * phone field. The annotated fields and onClick are wired to the layout by
 * LoginActivity_ViewBinding.
 */
package com.search.location.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.application.AppConfig;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.global.GlobalSetting;
import com.search.location.model.UserLoginModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.NettyUtils;
import com.search.location.utils.StringUtils;
import com.search.location.utils.TextChangeListener;
import com.search.location.utils.ToastUtils;
import com.search.location.view.LoadingDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    /**
     * Request code used when opening RegisterActivity; onActivityResult only reacts to results
     * that carry this same value.
     */
    private final static int REGISTER_CODE = 1;

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.login_title));
        tvRegister.setText(getString(R.string.register));
        // Each listener only receives its own Editable, so it reads the other field directly. For
        // example, typing a phone number while the password holds only spaces keeps the button
        // disabled, because trimming leaves length 0.
        etMobile.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnLogin.setEnabled(s.toString().trim().length() > 0 &&
                        etPassword.getText().toString().trim().length() > 0);
            }
        });
        etPassword.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnLogin.setEnabled(s.toString().trim().length() > 0 &&
                        etMobile.getText().toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected void initData() {
        String user = AppConfig.getUser();
        // Prefills the phone number stored by the last successful login; the field stays empty
        // when nothing is stored.
        if (user != null) etMobile.setText(user);
    }


    @OnClick({R.id.tv_right, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // The request code passed here is the one onActivityResult checks, so the
                // registered account can come back to this screen.
                ActivityUtils.startActivity(this, RegisterActivity.class, REGISTER_CODE, R.anim.ani_right_in);
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        String phone = etMobile.getText().toString().trim();
        // Only the phone number is validated here. The password is sent as typed, apart from
        // trimming, since the button state already required it to be non-blank.
        if (!StringUtils.regexPhone(phone)) {
            ToastUtils.showToast(getString(R.string.error_phone_tip));
            return;
        }
        JSONObject obj = new JSONObject();
        // The body carries appKey, account and the trimmed password. A JSONException is only
        // printed, and the request still goes out with whatever keys were added.
        try {
            obj.put("appKey", MyApplication.getAppKey());
            obj.put("account", phone);
            obj.put("password", etPassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, obj.toString());
        // The request runs on the IO scheduler and its callbacks on the main thread, so the view
        // and navigation calls in MyCallBack run on the UI thread. A LoadingDialog is handed to
        // MySubcriber for this call.
        ApiClient.getApi()
                .userLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<UserLoginModel>(new LoadingDialog(this, R.style.CustomDialog)) {
                    @Override
                    protected void MyCallBack(UserLoginModel model) {
                        if (model.isSucceeded()) {
                            // The phone number is saved before navigating, so initData can prefill
                            // it next time and other code can read it from GlobalSetting.
                            AppConfig.setUser(phone);
                            GlobalSetting.getInstance().setUserPhone(phone);
                            // The Netty client is only connected when GlobalSetting already holds
                            // a location; otherwise login finishes without a connection.
                            if (GlobalSetting.getInstance().getLocation() != null) {
                                NettyUtils.connectNettyClient(GlobalSetting.getInstance().getLocation());
                            }
                            ActivityUtils.startActivity(LoginActivity.this, HomeActivity.class, true, R.anim.ani_right_in);
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        // Transport or parsing failures are shown as the throwable's toString
                        // text.
                        ToastUtils.showToast(e.toString());
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful registration whose result Intent carries an "account" extra fills the
        // phone field; other results leave it unchanged.
        if (requestCode == REGISTER_CODE && resultCode == RESULT_OK && data.hasExtra("account")) {
            etMobile.setText(data.getStringExtra("account"));
        }
    }
}
