/*
 * Looks up the three annotated views of UserWorkEditFragment by id and assigns them to its fields.
 * unbind sets those fields back to null and throws on a second call. No click listeners are
 * attached here.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class UserWorkEditFragment_ViewBinding implements Unbinder {
  private UserWorkEditFragment target;

  public UserWorkEditFragment_ViewBinding(UserWorkEditFragment target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", EditText.class);
    target.mTvRemainNum = Utils.findRequiredViewAsType(source, R.id.tv_remain_num, "field 'mTvRemainNum'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    UserWorkEditFragment target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTvRemainNum = null;
    target.mTvDes = null;
  }
}
