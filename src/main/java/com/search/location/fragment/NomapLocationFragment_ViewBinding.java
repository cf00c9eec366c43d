/*
 * Connects NomapLocationFragment to its layout. The constructor finds each required view, stores
 * it in the fragment's fields, and routes clicks on img_location and btn_search to onClick through
 * a debouncing listener. unbind undoes this once: it clears the fields and removes both click
 * listeners.
 */
package com.search.location.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.search.location.R;

public class NomapLocationFragment_ViewBinding implements Unbinder {
  private NomapLocationFragment target;

  /**
   * Keeps the clickable views so unbind can detach their listeners.
   */
  private View view7f0800f2;

  private View view7f08006f;

  public NomapLocationFragment_ViewBinding(final NomapLocationFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when a view is missing or has
    // the wrong type.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_vew, "field 'mMapView'", MapView.class);
    target.tvMeLocation = Utils.findRequiredViewAsType(source, R.id.tv_me_location, "field 'tvMeLocation'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.layFriendInfo = Utils.findRequiredViewAsType(source, R.id.lay_friend_info, "field 'layFriendInfo'", LinearLayout.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_location, "method 'onClick'");
    view7f0800f2 = view;
    // Debouncing drops repeat clicks that come too fast, so a double tap doesn't start two
    // requests or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view7f08006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NomapLocationFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.tvMeLocation = null;
    target.tvUpdateTime = null;
    target.tvAccount = null;
    target.layFriendInfo = null;
    target.tvMark = null;
    target.tvMobile = null;

    // Removes the listeners so the views no longer hold the released fragment.
    view7f0800f2.setOnClickListener(null);
    view7f0800f2 = null;
    view7f08006f.setOnClickListener(null);
    view7f08006f = null;
  }
}
