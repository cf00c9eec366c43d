/*
 * Connects UnReadMsgActivity's title, refresh layout and list fields to views in its layout, and
 * routes taps on the back button to its onClick. unbind undoes both. The binding keeps a reference
 * to the activity until unbind clears it.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;
import com.zhangxq.refreshlayout.QRefreshLayout;

public class UnReadMsgActivity_ViewBinding implements Unbinder {
  private UnReadMsgActivity target;

  private View imgBackView;

  public UnReadMsgActivity_ViewBinding(UnReadMsgActivity target) {
    // When only the activity is given, views are looked up in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UnReadMsgActivity_ViewBinding(final UnReadMsgActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout has no view with that id or the view
    // there is of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", QRefreshLayout.class);
    target.rvUnread = Utils.findRequiredViewAsType(source, R.id.ev_unread, "field 'rvUnread'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // ButterKnife's debouncing listener ignores a repeat tap that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UnReadMsgActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.refreshLayout = null;
    target.rvUnread = null;

    // Removing the listener drops its reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
