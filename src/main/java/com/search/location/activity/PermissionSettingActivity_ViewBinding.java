/*
 * Binds PermissionSettingActivity's title and switch from a source view, which defaults to the
 * window's decor view. It also attaches a debouncing click listener on img_back that calls
 * target.onClick. unbind clears the two fields, detaches the listener and drops the target. It can
 * run only once; a second call throws IllegalStateException.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class PermissionSettingActivity_ViewBinding implements Unbinder {
    private PermissionSettingActivity target;

    private View imgBackView;

    public PermissionSettingActivity_ViewBinding(PermissionSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionSettingActivity_ViewBinding(final PermissionSettingActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.permissionSwitch = Utils.findRequiredViewAsType(source, R.id.permission_switch, "field 'permissionSwitch'", Switch.class);
        View view;
        // img_back has no field on the activity, so it is looked up only to attach the click
        // handler. It is held in imgBackView so unbind can remove that handler.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PermissionSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.permissionSwitch = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
