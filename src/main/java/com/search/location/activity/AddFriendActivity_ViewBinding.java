/*
 * Binds AddFriendActivity's six view fields and its two clickable views. The constructor fills
 * each field from the source view by id, and gives the back and add buttons debouncing listeners
 * that call the activity's onClick. unbind nulls the fields, removes both listeners and drops the
 * target, and it throws if run a second time.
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

public class AddFriendActivity_ViewBinding implements Unbinder {
    private AddFriendActivity target;

    private View view2131230960;
    private View view2131230819;

    public AddFriendActivity_ViewBinding(AddFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
        this.target = target;

        View view;
        // The back and add views are both fields and click targets. Each one is found once, cast
        // to its field type, kept for unbind and given a listener that ignores rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        view2131230960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        view2131230819 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * The target is cleared before the fields, so a repeated call hits the null check. The stored
     * clickable views are what let unbind still reach and detach the listeners.
     */
    @Override
    public void unbind() {
        AddFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.tvTitle = null;
        target.tvTips = null;
        target.etPhone = null;
        target.etRemark = null;
        target.btnAdd = null;

        view2131230960.setOnClickListener(null);
        view2131230960 = null;
        view2131230819.setOnClickListener(null);
        view2131230819 = null;
    }
}
