/*
 * Runs the phone sign-up screen: it styles the consent text, shows the SMS code row when the
 * global setting asks for one, and attaches listeners that enable the register button only while
 * every required field has text and the consent box is ticked. A tap on the code button posts the
 * phone number and, on success, locks that button through a shared sixty-second timer. A tap on
 * register checks the phone format and password match, then posts the whole form. Both requests
 * run on an IO thread and report back on the main thread, and a successful sign-up closes the
 * screen with RESULT_OK and the number as an extra.
 */
package com.search.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.global.GlobalSetting;
import com.search.location.model.SendRegisterCodeModel;
import com.search.location.model.UserRegisterPhoneModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.StringUtils;
import com.search.location.utils.TextChangeListener;
import com.search.location.utils.ToastUtils;
import com.search.location.view.LoadingDialog;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.btn_verify_code)
    Button btnVerifyCode;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_verification)
    EditText etVerify;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_re_password)
    EditText etRePassword;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.lay_verification)
    LinearLayout layVerification;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(getString(R.string.register));
        // The offsets 7–13 and 13–19 below are fixed character positions in this resource string,
        // so they must stay in step with its wording in every translation; setSpan throws if an
        // end runs past the text.
        String s = getString(R.string.i_agree_protocol);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(RegisterActivity.this, ProtocolActivity.class, new HashMap<String, Object>() {{
                    put("type", ProtocolType.agreement);
                }}, R.anim.ani_up_in);
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(RegisterActivity.this, ProtocolActivity.class, new HashMap<String, Object>() {{
                    put("type", ProtocolType.privacy);
                }}, R.anim.ani_up_in);
            }
        };
        // Exclusive-exclusive keeps each span from growing onto text inserted at its edges, and
        // the two ranges meet at 13, so the links sit side by side without overlapping.
        spannableStringBuilder.setSpan(agreementClickSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyClickSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod a TextView passes no touches to its ClickableSpans, so
        // neither link would open.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(spannableStringBuilder);
        imgBack.setVisibility(View.VISIBLE);
        // The row is only ever made visible here; with SMS codes off it keeps the layout's own
        // visibility, and checkVerify stops the empty code from blocking the button.
        if (GlobalSetting.getInstance().isNeedSmsCode()) {
            layVerification.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    /**
     * afterTextChanged reports only the field that changed, so each listener combines its own
     * Editable with the live text of the other fields. Example: mobile, password and confirmation
     * filled with the box unticked leaves the button disabled; ticking the box runs the checkbox
     * listener, which then enables it.
     */
    private void initListener() {
        etMobile.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnRegister.setEnabled(s.toString().trim().length() > 0
                        && etPassword.getText().toString().trim().length() > 0
                        && etRePassword.getText().toString().trim().length() > 0
                        && checkVerify()
                        && cbAgree.isChecked());

            }
        });
        etPassword.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnRegister.setEnabled(s.toString().trim().length() > 0
                        && etMobile.getText().toString().trim().length() > 0
                        && checkVerify()
                        && etRePassword.getText().toString().trim().length() > 0
                        && cbAgree.isChecked());
            }
        });
        etRePassword.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnRegister.setEnabled(s.toString().trim().length() > 0
                        && etMobile.getText().toString().trim().length() > 0
                        && etPassword.getText().toString().trim().length() > 0
                        && checkVerify()
                        && cbAgree.isChecked());
            }
        });
        // The code field is watched only when codes are needed, and its listener skips checkVerify
        // because its own text is the value that check would read.
        if (GlobalSetting.getInstance().isNeedSmsCode()) {
            etVerify.addTextChangedListener(new TextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    btnRegister.setEnabled(s.toString().trim().length() > 0
                            && etMobile.getText().toString().trim().length() > 0
                            && etPassword.getText().toString().trim().length() > 0
                            && etRePassword.getText().toString().trim().length() > 0
                            && cbAgree.isChecked());
                }
            });
        }
        // Unticking the box disables the button at once, whatever the fields hold.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> btnRegister.setEnabled(isChecked
                && etMobile.getText().toString().trim().length() > 0
                && etPassword.getText().toString().trim().length() > 0
                && etRePassword.getText().toString().trim().length() > 0
                && checkVerify()));
    }

    /**
     * Returns true whenever SMS codes are off; otherwise the trimmed code must be non-empty, so
     * whitespace-only input counts as missing.
     */
    private boolean checkVerify() {
        if (!GlobalSetting.getInstance().isNeedSmsCode()) {
            return true;
        }
        return etVerify.getText().toString().trim().length() > 0;
    }

    /**
     * Receives clicks through the listeners set up by the view binding; ids outside the switch are
     * ignored.
     */
    @OnClick({R.id.img_back, R.id.btn_verify_code, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_verify_code:
                sendRegisterCode();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * The format check comes before any request, so an invalid number only shows a toast.
     */
    private void sendRegisterCode() {
        String account = etMobile.getText().toString().trim();
        if (!StringUtils.regexPhone(account)) {
            ToastUtils.showToast(getString(R.string.error_phone_tip));
            return;
        }
        // put throws only for a null name or a non-finite number, so the catch just logs, and the
        // body would then lack that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", MyApplication.getAppKey());
            jsonObject.put("phone", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on Rx's IO scheduler and the callbacks run on the main thread, which
        // the view changes inside them require.
        ApiClient.getApi().sendRegisterCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SendRegisterCodeModel>() {
                    @Override
                    protected void MyCallBack(SendRegisterCodeModel model) {
                        if (model.isSucceeded()) {
                            // The button is locked and greyed only after the server accepts; the
                            // shared timer then counts down to unlock it.
                            btnVerifyCode.setEnabled(false);
                            btnVerifyCode.setTextColor(getResources().getColor(R.color.color_gray));
                            mCountDownTimer.start();
                            ToastUtils.showToast(getString(R.string.send_verify_success));
                        } else {
                            // A refusal from the server shows its returned status and errors,
                            // while transport failures go to ErrorCallBack instead.
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        ToastUtils.showToast(getString(R.string.send_verify_fail));
                    }
                });
    }

    /**
     * Created with the activity and reused for every send: 60000 ms in total at 1000 ms steps.
     * onTick shows whole seconds left, so 45600 ms gives "45 S". It touches btnVerifyCode only in
     * its callbacks, which run after binding.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnVerifyCode.setText(millisUntilFinished / 1000 + " S");
        }

        @Override
        public void onFinish() {
            // Restores the enabled blue label so that a new code can be requested.
            btnVerifyCode.setEnabled(true);
            btnVerifyCode.setTextColor(getResources().getColor(R.color.color_blue));
            btnVerifyCode.setText(getString(R.string.get_verify_code));
        }
    };

    /**
     * Validation runs in order, phone format first and then password match; the first failure
     * shows its toast and nothing is sent.
     */
    private void register() {
        String account = etMobile.getText().toString().trim();
        if (!StringUtils.regexPhone(account)) {
            ToastUtils.showToast(getString(R.string.error_phone_tip));
            return;
        }
        // Both values are trimmed before comparing, so "abc " and "abc" match, and the trimmed
        // values are also what gets sent.
        if (!etPassword.getText().toString().trim().equals(etRePassword.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.two_password_diff));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", MyApplication.getAppKey());
            jsonObject.put("phone", account);
            jsonObject.put("password", etPassword.getText().toString().trim());
            jsonObject.put("rePassword", etRePassword.getText().toString().trim());
            // The code is sent even when its row is hidden, in which case it carries whatever that
            // hidden field holds, trimmed.
            jsonObject.put("verificationCode", etVerify.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the code request, this subscriber is given a LoadingDialog.
        ApiClient.getApi().userRegister(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<UserRegisterPhoneModel>(new LoadingDialog(this, R.style.CustomDialog)) {
                    @Override
                    protected void MyCallBack(UserRegisterPhoneModel model) {
                        if (model.isSucceeded()) {
                            ToastUtils.showToast(getString(R.string.register_success));
                            Intent intent = new Intent();
                            // The number is read from the field again when the response arrives,
                            // so edits made while the request ran are what gets returned.
                            intent.putExtra("account", etMobile.getText().toString().trim());
                            // The result is set before finishing so the caller receives RESULT_OK
                            // together with the account extra.
                            setResult(Activity.RESULT_OK, intent);
                            ActivityUtils.finishActivity(RegisterActivity.this);
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        ToastUtils.showToast(getString(R.string.register_fail));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        mCountDownTimer.cancel();
    }
}
