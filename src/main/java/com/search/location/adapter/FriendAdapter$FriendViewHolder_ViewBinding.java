/*
 * Fills the five view fields of FriendAdapter.FriendViewHolder (mark, mobile, call icon,
 * check-location and edit) from one friend row view, and sets them back to null on unbind. The
 * holder is kept until unbind. unbind can run only once, because it clears target first and a
 * second call throws IllegalStateException.
 */
package com.search.location.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.location.R;

public class FriendAdapter$FriendViewHolder_ViewBinding implements Unbinder {
  private FriendAdapter.FriendViewHolder target;

  public FriendAdapter$FriendViewHolder_ViewBinding(FriendAdapter.FriendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the row layout lacks the id or holds a view of a
    // different type there.
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.img_call, "field 'imgCall'", ImageView.class);
    target.tvCheckLocation = Utils.findRequiredViewAsType(source, R.id.tv_check_location, "field 'tvCheckLocation'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendAdapter.FriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail.
    this.target = null;

    target.tvMark = null;
    target.tvMobile = null;
    target.imgCall = null;
    target.tvCheckLocation = null;
    target.tvEdit = null;
  }
}
