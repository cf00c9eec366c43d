/*
 * Assigns ProductAdapter.ViewHolder's price, duration, name, selection-mark and card views from an
 * inflated product row, and unbind sets them back to null. The binding keeps the holder until
 * unbind runs. A second unbind throws IllegalStateException, because target is already cleared.
 */
package com.search.location.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.location.R;

public class ProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductAdapter.ViewHolder target;

  public ProductAdapter$ViewHolder_ViewBinding(ProductAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the id or holds a view of a
    // different type.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'imgSelected'", ImageView.class);
    // The card must be a RelativeLayout, because the adapter swaps its background and listens for
    // taps on it.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.view_card, "field 'cardView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProductAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvDuration = null;
    target.tvName = null;
    target.imgSelected = null;
    target.cardView = null;
  }
}
