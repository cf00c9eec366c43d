/*
 * Connects FriendsFragment's annotated fields and add-button handler to views in a layout, and
 * undoes that in unbind. The constructor looks up the refresh layout, recycler and button by id
 * and fails if one is missing or of the wrong type. Button clicks go through a debouncing listener
 * to target.onClick. unbind works once; a second call throws because target is already null.
 */
package com.search.location.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;
import com.zhangxq.refreshlayout.QRefreshLayout;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  private View btnAddView;

  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", QRefreshLayout.class);
    target.recyclerFriends = Utils.findRequiredViewAsType(source, R.id.recycler_friends, "field 'recyclerFriends'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerFriends = null;

    // Clearing the listener stops the button from keeping the fragment reachable after unbinding.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
