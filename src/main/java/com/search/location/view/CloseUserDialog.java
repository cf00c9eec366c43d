/*
 * Shows a dialog with a text field and confirm and cancel buttons, and hands the typed text to a
 * listener on confirm. The confirm handler reads the field at click time, so the listener gets
 * whatever is entered at that moment. Cancel simply closes the dialog without calling the
 * listener.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.search.location.R;

public class CloseUserDialog extends Dialog {

    private Button btnConfig;
    private Button btnCancel;
    private EditText etContent;
    public OnClickBottomListener onClickBottomListener;

    public CloseUserDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_close_user_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        btnConfig.setOnClickListener(view -> {
            // With no listener set, confirm neither reports nor closes; with one, the text is
            // passed on before the dialog is dismissed.
            if (onClickBottomListener != null) {
                onClickBottomListener.onConfigClick(etContent.getText().toString());
                dismiss();
            }
        });

        btnCancel.setOnClickListener(view -> dismiss());
    }

    private void initView() {
        btnConfig = findViewById(R.id.btn_config);
        btnCancel = findViewById(R.id.btn_cancel);
        // The only input field; its text becomes the argument of onConfigClick.
        etContent = findViewById(R.id.et_password);
    }


    public CloseUserDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onConfigClick(String psd);
    }

    @Override
    public void show() {
        // super.show() comes first so onCreate has built the content; the window is then stretched
        // to screen width, with height wrapping its content.
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
