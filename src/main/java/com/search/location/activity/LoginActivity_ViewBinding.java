/*
 * Connects LoginActivity's annotated fields and click handler to the views of a layout. The
 * one-argument constructor uses the window's decor view as the source. The two-argument
 * constructor looks up each required view by id, casts it to the field's type, and gives tv_right
 * and btn_login a debouncing listener that forwards to target.onClick. unbind undoes all of this
 * once, clearing the target's fields and both listeners.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View tvRegisterView;
    private View btnLoginView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The description string names both the field and the method that need this view, so a
        // missing tv_right produces an error that says which binding failed.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRegister' and method 'onClick'");
        target.tvRegister = Utils.castView(view, R.id.tv_right, "field 'tvRegister'", TextView.class);
        tvRegisterView = view;
        // Both clickable views forward to the same onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind call fails at the null check above
        // instead of clearing the views again.
        this.target = null;

        target.imgBack = null;
        target.tvTitle = null;
        target.tvRegister = null;
        target.etMobile = null;
        target.etPassword = null;
        target.btnLogin = null;

        tvRegisterView.setOnClickListener(null);
        tvRegisterView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
    }
}
