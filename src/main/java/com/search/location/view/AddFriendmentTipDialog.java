/*
 * Callers chain withContent and setOnClickBottomListener, then call show. The first show runs
 * onCreate, which inflates the layout, finds the two views and puts the stored content into the
 * text view. The content must therefore be set before the first show. After super.show, show
 * stretches the window to the full width each time.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.search.location.R;

/**
 * Tip dialog of the add-friend screen: the content text and one button. The button notifies the
 * listener and then closes the dialog.
 */
public class AddFriendmentTipDialog extends Dialog {

    private Button btnConfig;
    private TextView tvContent;
    private String content;
    public OnClickBottomListener onClickBottomListener;

    public AddFriendmentTipDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friendment_tip);
        // Only taps outside the dialog are blocked; cancelling with the back key is left
        // unchanged.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        // The listener runs before dismiss, so it sees the dialog still showing; with no listener
        // set, the tap only dismisses.
        btnConfig.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onConfigClick();
            }
            dismiss();
        });
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        btnConfig = findViewById(R.id.btn_config);
        // The content is read only here, so calling withContent after the first show does not
        // change the text.
        tvContent.setText(content);
    }

    public AddFriendmentTipDialog withContent(String content) {
        this.content = content;
        return this;
    }

    public AddFriendmentTipDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onConfigClick();
    }

    @Override
    public void show() {
        // The width is applied after super.show on every show, replacing the window's default
        // width.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
