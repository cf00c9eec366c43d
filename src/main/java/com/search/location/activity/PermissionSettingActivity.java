/*
 * Shows one switch that mirrors GlobalSetting's upload-location flag and writes every toggle
 * straight back to GlobalSetting. The back icon finishes the screen.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.base.BaseActivity;
import com.search.location.global.GlobalSetting;
import com.search.location.utils.ActivityUtils;

public class PermissionSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.permission_switch)
    Switch permissionSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_setting;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.permission_setting));
        // The initial state is applied before the listener is attached, so this setChecked does
        // not write the same value back to GlobalSetting.
        permissionSwitch.setChecked(GlobalSetting.getInstance().isUploadLocation());
        permissionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            GlobalSetting.getInstance().setUploadLocation(isChecked);
        });
    }

    @OnClick(R.id.img_back)
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            ActivityUtils.finishActivity(this);
        }
    }
}
