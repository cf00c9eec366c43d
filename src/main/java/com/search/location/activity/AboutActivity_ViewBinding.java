/*
 * Connects AboutActivity's annotated fields and click handler to views. The constructor looks up
 * the title and version text views and the back button in the source view, and routes back clicks
 * through a debouncing listener to the activity's onClick. unbind clears these references once,
 * and a second call throws IllegalStateException.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View view2131230960;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // With no explicit source, lookups run under the activity window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view2131230960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read and cleared first, so a repeated call fails at the null check instead
        // of clearing fields twice.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvVersion = null;

        view2131230960.setOnClickListener(null);
        view2131230960 = null;
    }
}
