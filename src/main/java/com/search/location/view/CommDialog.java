/*
 * Builds a general confirm dialog with a title, a message and two buttons whose labels can be
 * replaced, and reports the choice to a listener. Text is collected through the chained with*
 * setters and applied once in initView during onCreate. onCreate runs on the first show(), so the
 * setters must be called before that. Both buttons report to the listener and then dismiss.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.search.location.R;

public class CommDialog extends Dialog {

    private Button btnConfig;
    private Button btnCancel;
    private TextView titleTv;
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    public OnClickBottomListener onClickBottomListener;
    private TextView tvContent;

    public CommDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_comm_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        btnConfig.setOnClickListener(view -> {
            // Both handlers dismiss only when a listener is set; without one, clicks leave the
            // dialog open.
            if (onClickBottomListener != null) {
                onClickBottomListener.onConfigClick();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
                dismiss();
            }
        });
    }

    private void initView() {
        btnConfig = findViewById(R.id.btn_config);
        btnCancel = findViewById(R.id.btn_cancel);
        titleTv = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // Title and content are set unconditionally, so a field left null shows an empty text
        // view.
        titleTv.setText(title);
        tvContent.setText(content);
        // Button labels are overridden only when given; otherwise the labels from the layout stay.
        if (negativeText != null) {
            btnCancel.setText(negativeText);
        }
        if (positiveText != null) {
            btnConfig.setText(positiveText);
        }
    }


    public CommDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CommDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public CommDialog withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Example: calling withNegativeText("No") with no positive text changes only the cancel
     * button's label.
     */
    public CommDialog withNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public CommDialog withPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public interface OnClickBottomListener {
        void onConfigClick();
        void onNegativeClick();
    }

    @Override
    public void show() {
        // Runs after super.show(), which triggers onCreate on the first call; the window then
        // takes full screen width, with height wrapping its content.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
