/*
 * Shows a dialog with a text message and two buttons, and reports which button was pressed to a
 * listener supplied by the caller. Tapping outside the dialog does not close it. Callers configure
 * it through the chained withContent and setOnClickBottomListener before show(), because onCreate
 * runs on the first show and copies the content into the view only once. Each button notifies the
 * listener first and then dismisses the dialog.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.search.location.R;

public class AgreementTipDialog extends Dialog {

    private Button btnUse;
    private Button btnClose;
    public OnClickBottomListener listener;
    private TextView tvContent;
    private String content;

    public AgreementTipDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_agreement_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        // Notifies before dismissing, so the listener runs while the dialog is still on screen.
        btnUse.setOnClickListener(view -> {
            listener.onUseClick();
            dismiss();
        });

        btnClose.setOnClickListener(view -> {
            listener.onCloseClick();
            dismiss();
        });
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        btnUse = findViewById(R.id.btn_use);
        btnClose = findViewById(R.id.btn_close);
        tvContent.setText(content);
    }


    /**
     * Stores text for initView to apply; calling this after the first show() does not change the
     * visible text.
     */
    public AgreementTipDialog withContent(String content) {
        this.content = content;
        return this;
    }

    public AgreementTipDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onUseClick();

        void onCloseClick();
    }

    @Override
    public void show() {
        // super.show() runs first, so onCreate has built the content; the window is then widened
        // to screen width, with height wrapping its content.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
