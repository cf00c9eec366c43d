/*
 * Binds RegisterActivity's view fields to the views in its layout and routes clicks on the back
 * image, the code button and the register button to the activity's onClick. Each view is looked up
 * by id under a root view, checked for type, and stored straight into the activity's package-level
 * field. The three clickable views are also kept here so that unbind can detach their listeners.
 * unbind clears every field and listener and may run only once.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View imgBackView;
  private View verifyCodeView;
  private View registerView;

  /**
   * Uses the window's decor view as the root, so it finds the views only after the content view
   * has been set.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the quoted description when an id is missing from the layout,
    // and castView also throws when the view has another type, so a layout change fails at bind
    // time rather than as a null later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing wrapper collapses rapid repeat taps before they reach onClick; one activity
    // method handles all three views and tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'btnVerifyCode' and method 'onClick'");
    target.btnVerifyCode = Utils.castView(view, R.id.btn_verify_code, "field 'btnVerifyCode'", Button.class);
    verifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'etVerify'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etRePassword = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'etRePassword'", EditText.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.layVerification = Utils.findRequiredViewAsType(source, R.id.lay_verification, "field 'layVerification'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the target first makes any second call throw, so the bindings are cleared exactly
    // once.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references lets the views be released even while the activity object is
    // still referenced.
    target.tvTitle = null;
    target.imgBack = null;
    target.btnVerifyCode = null;
    target.etMobile = null;
    target.etVerify = null;
    target.etPassword = null;
    target.etRePassword = null;
    target.cbAgree = null;
    target.btnRegister = null;
    target.layVerification = null;
    target.tvProtocol = null;

    // Listeners are removed through the views kept here, because the activity's fields were
    // already nulled above.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    verifyCodeView.setOnClickListener(null);
    verifyCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
