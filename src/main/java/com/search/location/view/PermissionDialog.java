/*
 * Shows a message with two buttons, one for settings and one for exit, that the user cannot close
 * with the back key or an outside touch. Neither button dismisses the dialog; each only notifies
 * the listener, so the caller decides when, and whether, it goes away. Content is set with
 * withContent before the first show().
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.search.location.R;

public class PermissionDialog extends Dialog {

    private Button btnSetting;
    private Button btnExit;
    public OnClickBottomListener onClickBottomListener;
    private String content;
    private TextView tvContent;

    public PermissionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_error_dialog);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this blocks both the back key and outside taps, so only
        // code can close the dialog.
        setCancelable(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        // No dismiss() here, unlike most other dialogs in this package; without a listener, the
        // button does nothing.
        btnSetting.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onConfigClick();
            }
        });

        btnExit.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onCancelClick();
            }
        });
    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnExit = findViewById(R.id.btn_exit);
        tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }


    public PermissionDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onConfigClick();
        void onCancelClick();
    }

    public PermissionDialog withContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void show() {
        // The window is resized after super.show() has built the content: full screen width, with
        // height wrapping its content.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
