/*
 * Edits one friend passed in the "model" intent extra. It shows the phone and remark, and lets the
 * user rename the remark, toggle whether the friend may view the user's location, or delete the
 * friend. Each change posts a small JSON body keyed by the friend id through ApiClient, with
 * network work on the IO scheduler and replies handled on the main thread. The model field is read
 * by every request and updated after a successful remark change, and the dialogs are kept in
 * fields so the reply handlers can dismiss them.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.base.BaseActivity;
import com.search.location.model.ChangeAllowViewLocationModel;
import com.search.location.model.ChangeMarkModel;
import com.search.location.model.DeleteFriendModel;
import com.search.location.model.FriendListModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.CommDialog;
import com.search.location.view.InputDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description： 编辑好友信息；修改备注；修改允许查看我我的位置；删除好友
 */

public class EditFriendActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_mark)
    TextView tvMark;

    @BindView(R.id.location_switch)
    Switch swLocation;

    /**
     * initView and every request read this, so the intent must carry a "model" extra of this type.
     */
    private FriendListModel.FriendData.Item model;
    private CommDialog dialog;
    InputDialog inputDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_friend;
    }

    @Override
    protected void initView() {
        model = (FriendListModel.FriendData.Item) getIntent().getSerializableExtra("model");

        tvTitle.setText(R.string.edit_friend);
        tvPhone.setText(String.format(getString(R.string.phone_number),
                model.getPhone()));
        tvMark.setText(String.format(getString(R.string.mark_name),
                model.getMark()));
        // The stored value is applied before the listener is attached, so showing it sends no
        // request. Each later toggle sends one at once.
        swLocation.setChecked(model.isAllowViewLocation());
        swLocation.setOnCheckedChangeListener((buttonView, isChecked) -> changeAllowViewLocation(isChecked));

    }

    @OnClick({R.id.img_back, R.id.lay_edit_mark, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.lay_edit_mark:
                showEditMarkDialog();
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Only a failure reply gives feedback, as an error toast. The switch keeps the user's choice
     * either way.
     */
    private void changeAllowViewLocation(boolean isAllow) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", model.getFriendId());
            jsonObject.put("allowViewLocation", isAllow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().changeAllowViewLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ChangeAllowViewLocationModel>() {
                    @Override
                    protected void MyCallBack(ChangeAllowViewLocationModel locationModel) {
                        if (!locationModel.isSucceeded()) {
                            ToastUtils.showErrorToast(locationModel.getStatusCode(),
                                    locationModel.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable ex) {

                    }
                });
    }

    /**
     * inputDialog is kept in a field so that changeMark's success handler can dismiss it.
     */
    private void showEditMarkDialog() {
        inputDialog = new InputDialog(this)
                .withTitle(getString(R.string.setting_mark))
                .withHint(getString(R.string.input_mark_hint))
                .setOnClickBottomListener(s -> {
                    // An empty entry only shows a toast, and an entry equal to the current remark
                    // sends nothing. For example, with remark "A", entering "A" makes no request.
                    if (s.isEmpty()) {
                        ToastUtils.showToast(getString(R.string.mark_empty));
                    } else if (s.equals(model.getMark())) {
                        return;
                    } else {
                        changeMark(s);
                    }
                });
        inputDialog.show();
    }

    /**
     * On success the model and label take the new mark before the dialog closes. A later entry of
     * the same text is then caught by the equality check in showEditMarkDialog.
     */
    private void changeMark(String mark) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", model.getFriendId());
            jsonObject.put("mark", mark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().changeMark(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ChangeMarkModel>() {
                    @Override
                    protected void MyCallBack(ChangeMarkModel markModel) {
                        if (markModel.isSucceeded()) {
                            model.setMark(mark);
                            tvMark.setText(String.format(getString(R.string.mark_name), mark));
                            inputDialog.dismiss();
                        } else {
                            ToastUtils.showErrorToast(markModel.getStatusCode(),
                                    markModel.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable ex) {

                    }
                });
    }

    /**
     * Confirming does not dismiss the dialog here; deleteFriend's success handler dismisses it and
     * finishes the screen. Cancel only dismisses it.
     */
    private void showDeleteDialog() {
        dialog = new CommDialog(this)
                .withTitle(getString(R.string.tip_title))
                .withContent(getString(R.string.delete_friend_confirm))
                .withPositiveText(getString(R.string.config))
                .withNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
                    @Override
                    public void onConfigClick() {
                        deleteFriend();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Only the friend id is sent. On failure an error toast shows, and the confirmation dialog is
     * not dismissed by this code.
     */
    private void deleteFriend() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", model.getFriendId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().deleteFriend(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<DeleteFriendModel>() {
                    @Override
                    protected void MyCallBack(DeleteFriendModel deleteFriendModel) {
                        if (deleteFriendModel.isSucceeded()) {
                            dialog.dismiss();
                            ActivityUtils.finishActivity(EditFriendActivity.this);
                        } else {
                            ToastUtils.showErrorToast(deleteFriendModel.getStatusCode(),
                                    deleteFriendModel.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable ex) {

                    }
                });
    }
}
