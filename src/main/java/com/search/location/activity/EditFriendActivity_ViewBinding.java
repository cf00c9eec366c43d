/*
 * Wires EditFriendActivity's annotated fields and click targets to views. The constructor looks up
 * four views by id into the target's fields. It also gives the back button, the remark row and the
 * delete label debouncing listeners, each forwarding to the activity's onClick, which tells them
 * apart by view id. The clicked views are kept in fields so unbind can detach their listeners;
 * unbind clears the target first, so a second call throws IllegalStateException.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class EditFriendActivity_ViewBinding implements Unbinder {
    private EditFriendActivity target;

    private View view2131230960;
    private View view2131230978;
    private View view2131231229;

    /**
     * Lookups run under the activity window's decor view, so the layout must already be set or the
     * required lookups fail.
     */
    public EditFriendActivity_ViewBinding(EditFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so a missing id or a view of the wrong type throws here instead of
     * leaving a null field.
     */
    public EditFriendActivity_ViewBinding(final EditFriendActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.swLocation = Utils.findRequiredViewAsType(source, R.id.location_switch, "field 'swLocation'", Switch.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view2131230960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_edit_mark, "method 'onClick'");
        view2131230978 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
        view2131231229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPhone = null;
        target.tvMark = null;
        target.swLocation = null;

        // The three stored views are detached in the same order they were bound. Without this they
        // would keep listeners that still refer to the activity.
        view2131230960.setOnClickListener(null);
        view2131230960 = null;
        view2131230978.setOnClickListener(null);
        view2131230978 = null;
        view2131231229.setOnClickListener(null);
        view2131231229 = null;
    }
}
