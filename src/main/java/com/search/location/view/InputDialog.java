/*
 * Shows a titled dialog with a tip line and an editable field, and passes the entered text to a
 * listener when confirm is pressed. Title, tips and hint are stored by the chained with* calls and
 * applied in initView on the first show. Confirm does not close the dialog, which leaves the
 * listener to call dismiss(), for example after checking the text. Cancel closes the dialog
 * without a callback.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.search.location.R;

public class InputDialog extends Dialog {

    private Button btnConfig;
    private Button btnCancel;
    private EditText etContent;
    private String tips;
    private TextView tvTips;
    private String hint;
    private String title;
    private TextView tvTitle;
    public OnClickBottomListener onClickBottomListener;

    public InputDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_input_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        // Unlike cancel, this path never dismisses; the dialog stays up until the listener or the
        // cancel button closes it.
        btnConfig.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onConfigClick(etContent.getText().toString());
            }
        });

        btnCancel.setOnClickListener(view -> dismiss());
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnConfig = findViewById(R.id.btn_config);
        btnCancel = findViewById(R.id.btn_cancel);
        tvTips = findViewById(R.id.tv_tip);
        // The single text field; its hint comes from withHint, and its text is read at confirm
        // time.
        etContent = findViewById(R.id.et_mobile);
        tvTitle.setText(title);
        tvTips.setText(tips);
        etContent.setHint(hint);
    }


    public InputDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onConfigClick(String content);
    }

    public InputDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog withTips(String tips) {
        this.tips = tips;
        return this;
    }

    public InputDialog withHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first call, so the views exist before the window
        // is widened to full width, with height wrapping its content.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
