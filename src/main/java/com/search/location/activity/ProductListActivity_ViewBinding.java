/*
 * Binds ProductListActivity's title, product list and top bar from a source view, and routes
 * debounced clicks on img_back and btn_pay to target.onClick. onClick tells the two views apart by
 * id. Neither view has a field on the activity, so both are held here only so unbind can detach
 * their listeners. unbind clears the fields and listeners once; a second call throws
 * IllegalStateException.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;

public class ProductListActivity_ViewBinding implements Unbinder {
    private ProductListActivity target;

    private View imgBackView;
    private View btnPayView;

    public ProductListActivity_ViewBinding(ProductListActivity target) {
        // The decor view spans the whole window, so id lookups reach any view in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public ProductListActivity_ViewBinding(final ProductListActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvVip = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'rvVip'", RecyclerView.class);
        target.viewtop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewtop'", LinearLayout.class);
        View view;
        // The description mentions only the method because no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onClick'");
        btnPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ProductListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind stop at the null check above.
        this.target = null;

        target.tvTitle = null;
        target.rvVip = null;
        target.viewtop = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnPayView.setOnClickListener(null);
        btnPayView = null;
    }
}
