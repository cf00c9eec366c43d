/*
 * Shows either the user agreement or the privacy policy, chosen by the ProtocolType passed in the
 * "type" extra. The text is read from a raw resource. When MyApplication.isReplaceName() is true,
 * every occurrence of one app-name string is replaced with the app_name string before the text is
 * displayed. The status bar is tinted with the main color.
 */
package com.search.location.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.search.location.R;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.utils.StringUtils;

public class ProtocolActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The caller must put a ProtocolType under "type". The switch has one case for each of the
        // two constants.
        ProtocolType type = (ProtocolType) intent.getSerializableExtra("type");
        switch (type) {
            case agreement:
                tvTitle.setText(getString(R.string.user_protocol));
                String content = StringUtils.getString(getResources().openRawResource(R.raw.protocol));
                // String.replace swaps every occurrence, not just the first, so each mention of
                // the name in the document changes.
                if (MyApplication.isReplaceName()) {
                    content = content.replace(getString(R.string.app_name_zhixun), getString(R.string.app_name));
                }
                tvContent.setText(content);
                break;
            case privacy:
                tvTitle.setText(getString(R.string.user_privacy));
                String content1 = StringUtils.getString(getResources().openRawResource(R.raw.privacy));
                if (MyApplication.isReplaceName()) {
                    content1 = content1.replace(getString(R.string.app_name_zhixun), getString(R.string.app_name));
                }
                tvContent.setText(content1);
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_main)
                .init();
    }
}
