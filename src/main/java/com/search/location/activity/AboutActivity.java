/*
 * Shows the about screen: the title comes from the about_us string, and the version line is built
 * by formatting the app_version string with the version name from AppConfig. The back button
 * closes the screen through ActivityUtils.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.application.AppConfig;
import com.search.location.base.BaseActivity;
import com.search.location.utils.ActivityUtils;

/**
 * @description： 关于我们
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.about_us);
        // The app_version string is used as a format pattern, so the version name only appears if
        // that string holds a placeholder for it.
        tvVersion.setText(String.format(getString(R.string.app_version),
                AppConfig.getAppVersionName(this)));
    }

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ActivityUtils.finishActivity(this);
                break;
        }
    }
}
