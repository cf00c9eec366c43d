/*
 * Assigns MeViewHolder's location and update-time text views from the header row view, and unbind
 * sets both back to null. A second unbind throws IllegalStateException.
 */
package com.search.location.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.location.R;

public class FriendAdapter$MeViewHolder_ViewBinding implements Unbinder {
  private FriendAdapter.MeViewHolder target;

  public FriendAdapter$MeViewHolder_ViewBinding(FriendAdapter.MeViewHolder target, View source) {
    this.target = target;

    // Each id must exist in the header layout and hold a TextView, or the lookup throws.
    target.tvMeLocation = Utils.findRequiredViewAsType(source, R.id.tv_me_location, "field 'tvMeLocation'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendAdapter.MeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMeLocation = null;
    target.tvUpdateTime = null;
  }
}
