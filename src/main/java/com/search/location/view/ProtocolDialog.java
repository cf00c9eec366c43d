/*
 * Shows an agreement prompt with cancel and agree buttons, whose message holds two tappable
 * keywords: one routed to onAgreementClick and one to onPrivacyClick. initView runs from onCreate
 * on the first show(). It wraps the content in a SpannableStringBuilder, attaches a ClickableSpan
 * around each keyword and enables LinkMovementMethod so that taps reach the spans. All four
 * actions go to one listener, so the content and the listener must both be set before show().
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.search.location.R;

public class ProtocolDialog extends Dialog {

    private Button btnCancel;
    private Button btnAgree;
    private OnTextClickListener listener;
    private String content;
    private TextView tvContent;

    public ProtocolDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_protocol_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        btnCancel = findViewById(R.id.btn_cancel);
        btnAgree = findViewById(R.id.btn_agree);
        tvContent = findViewById(R.id.tv_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onAgreementClick();
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onPrivacyClick();
            }
        };
        // indexOf finds only the first occurrence of each four-character keyword; later repeats
        // are not linked.
        int agreementIndex = content.indexOf("用户协议");
        int privacyIndex = content.indexOf("隐私政策");

        // span covers the keyword plus the surrounding bracket characters
        ssb.setSpan(agreementClickSpan, agreementIndex - 1, agreementIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: a keyword at index 10 gives a span start of 9 and an exclusive end of 15. That
        // covers indices 9 to 14: one character before, the four keyword characters and one after.
        ssb.setSpan(privacyClickSpan, privacyIndex - 1, privacyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without this movement method, the TextView does not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);


        btnCancel.setOnClickListener(view -> {
            // Dismisses before notifying, the reverse of AgreementTipDialog, so the listener runs
            // with the dialog already closed.
            dismiss();
            listener.onCancelClick();
        });

        btnAgree.setOnClickListener(view -> {
            dismiss();
            listener.onAgreeClick();
        });
    }

    public interface OnTextClickListener {
        void onAgreementClick();

        void onPrivacyClick();

        void onAgreeClick();

        void onCancelClick();
    }

    public ProtocolDialog withContent(String content) {
        this.content = content;
        return this;
    }

    public ProtocolDialog setClickListener(OnTextClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
