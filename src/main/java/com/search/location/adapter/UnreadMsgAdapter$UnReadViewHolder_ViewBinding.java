/*
 * Connects the seven view fields of UnreadMsgAdapter.UnReadViewHolder to one request row. These
 * are the phone, the apply time, the handling result, the menu holding the refuse and agree
 * buttons, and the agree tip. unbind sets them all back to null and throws if the binding was
 * already cleared.
 */
package com.search.location.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.location.R;

public class UnreadMsgAdapter$UnReadViewHolder_ViewBinding implements Unbinder {
  private UnreadMsgAdapter.UnReadViewHolder target;

  public UnreadMsgAdapter$UnReadViewHolder_ViewBinding(UnreadMsgAdapter.UnReadViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the row layout or its view
    // has another type.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvHandleResult = Utils.findRequiredViewAsType(source, R.id.tv_handle_result, "field 'tvHandleResult'", TextView.class);
    // The menu must be a LinearLayout. The adapter hides it for requests that have already been
    // handled.
    target.layMenu = Utils.findRequiredViewAsType(source, R.id.lay_menu, "field 'layMenu'", LinearLayout.class);
    target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    target.tvAgreeTip = Utils.findRequiredViewAsType(source, R.id.tv_agree_tip, "field 'tvAgreeTip'", TextView.class);
  }

  @Override
  public void unbind() {
    UnreadMsgAdapter.UnReadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    target.tvPhone = null;
    target.tvApplyTime = null;
    target.tvHandleResult = null;
    target.layMenu = null;
    target.tvRefuse = null;
    target.tvAgree = null;
    target.tvAgreeTip = null;
  }
}
