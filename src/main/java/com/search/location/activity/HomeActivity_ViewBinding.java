/*
 * Connects HomeActivity to its layout. The constructor looks up the five annotated fields by id
 * and assigns them on the target. It then attaches a debouncing click listener to each of the
 * eight drawer and menu views, and every listener forwards to target.onClick. Each clickable view
 * is kept in its own field so that unbind can remove its listener. unbind works only once: it
 * clears the target first, then nulls the target's view fields, then detaches and drops every
 * listener.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.location.R;
import com.search.location.view.NoScrollViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View imgMenuView;
  private View tvUserProtocolView;
  private View tvUserPrivacyView;
  private View tvPermissionSettingView;
  private View tvCloseAccountView;
  private View tvLogoutView;
  private View tvUnreadMsgView;
  private View tvAboutView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    // viewUnread is declared as a plain View, so this lookup makes no type check.
    target.viewUnread = Utils.findRequiredView(source, R.id.view_unread, "field 'viewUnread'");
    view = Utils.findRequiredView(source, R.id.img_menu, "method 'onClick'");
    imgMenuView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run once
    // after the first, so a rapid double tap on a menu entry starts one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_protocol, "method 'onClick'");
    tvUserProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onClick'");
    tvUserPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_permission_setting, "method 'onClick'");
    tvPermissionSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close_account, "method 'onClick'");
    tvCloseAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unread_msg, "method 'onClick'");
    tvUnreadMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onClick'");
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second call finds target already null and throws rather than touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.drawerLayout = null;
    target.viewPager = null;
    target.tvAccount = null;
    target.viewUnread = null;

    // Removing the listeners drops the anonymous classes, which hold a reference to the activity,
    // from the views.
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    tvUserProtocolView.setOnClickListener(null);
    tvUserProtocolView = null;
    tvUserPrivacyView.setOnClickListener(null);
    tvUserPrivacyView = null;
    tvPermissionSettingView.setOnClickListener(null);
    tvPermissionSettingView = null;
    tvCloseAccountView.setOnClickListener(null);
    tvCloseAccountView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    tvUnreadMsgView.setOnClickListener(null);
    tvUnreadMsgView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
  }
}
