/*
 * Sends a friend request by phone number. initView may show a tip dialog, fills the phone field
 * from the "phone" intent extra, and keeps the add button enabled only while that field holds
 * non-blank text. addFriend checks the number, builds a JSON body and posts it through ApiClient
 * on an IO thread, then handles the reply on the main thread. A reply that is not authorised opens
 * ProductListActivity for a result, and a RESULT_OK return with Constant.addFriendCode runs
 * addFriend again.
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
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.constant.Constant;
import com.search.location.global.GlobalSetting;
import com.search.location.model.FriendApplyModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.StringUtils;
import com.search.location.utils.TextChangeListener;
import com.search.location.utils.ToastUtils;
import com.search.location.view.AddFriendmentTipDialog;
import com.search.location.view.CommDialog;
import com.search.location.view.LoadingDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description： 添加好友
 */

public class AddFriendActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.et_phone)
    EditText etPhone;

    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.btn_add)
    Button btnAdd;


    private CommDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {

        // The tip dialog appears only when both GlobalSetting flags are true, and its bottom
        // button calls checkPermission.
        if (GlobalSetting.getInstance().isHasPermission() &&
                GlobalSetting.getInstance().isFindTips()) {
            new AddFriendmentTipDialog(this)
                    .withContent(GlobalSetting.getInstance().getFindTips())
                    .setOnClickBottomListener(this::checkPermission)
                    .show();
        }
        String phone = getIntent().getStringExtra("phone");
        imgBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.add_friend_title);

        // The listener is registered before the pre-fill, so setting the extra's phone text also
        // runs it and enables the button. For example, " " trims to length 0 and leaves the button
        // disabled.
        etPhone.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                btnAdd.setEnabled(s.toString().trim().length() > 0);
            }
        });
        if (phone != null) {
            etPhone.setText(phone);
        }

    }

    @OnClick({R.id.img_back, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_add:
                addFriend();
                break;
        }
    }

    private void showNoPermissionDialog() {
        dialog = new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(GlobalSetting.getInstance().getFindTips())
                .withPositiveText(getString(R.string.i_known))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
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
     * Nothing is sent unless the trimmed number passes StringUtils.regexPhone and differs from the
     * stored user phone. Either failure shows a toast and returns early.
     */
    private void addFriend() {


        String phone = etPhone.getText().toString().trim();
        if (!StringUtils.regexPhone(phone)) {
            ToastUtils.showToast(getString(R.string.error_phone_tip));
            return;
        }
        if (phone.equals(GlobalSetting.getInstance().getUserPhone())) {
            ToastUtils.showToast(getString(R.string.can_not_add_self));
            return;
        }

        // An empty remark leaves the "mark" key out rather than sending an empty string. For
        // example, "  " trims to "" and is omitted.
        String remark = etRemark.getText().toString().trim();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            if (!remark.isEmpty()) {
                jsonObject.put("mark", remark);
            }
            // When MyApplication.isIsVivo() is true, the request also sends allowViewLocation as
            // false; otherwise the key is absent.
            if (MyApplication.isIsVivo()) {
                jsonObject.put("allowViewLocation", false);
            }
        } catch (JSONException ignore) {

        }

        // The body is posted as UTF-8 JSON. The work runs on Schedulers.io, and the callbacks run
        // on the main thread, where toasts and activity changes are made.
        ApiClient.getApi().friendApply(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendApplyModel>(new LoadingDialog(this, R.style.CustomDialog)) {
                    @Override
                    protected void MyCallBack(FriendApplyModel model) {
                        if (model.isSucceeded()) {
                            // When the reply is not authorised, the user is sent to
                            // ProductListActivity with Constant.addFriendCode instead of this screen
                            // finishing.
                            if (model.getData().isAuth()) {
                                ToastUtils.showToast(getString(R.string.add_friend_success));
                                ActivityUtils.finishActivity(AddFriendActivity.this);
                            } else {
                                ActivityUtils.startActivity(AddFriendActivity.this, ProductListActivity.class, Constant.addFriendCode, R.anim.ani_up_in);
                            }
                        } else {
                            // A reply that is not a success shows its status code and error list
                            // in a toast.
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable ex) {

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so only a successful return from the screen started with
        // addFriendCode retries. The retry rereads the phone and remark fields, which still hold
        // the earlier input.
        if (resultCode == RESULT_OK && requestCode == Constant.addFriendCode) {
            addFriend();
        }
    }
}
