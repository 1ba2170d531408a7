/*
 * Connects a UserDesEditFragment to its views. The constructor finds the edit field, the
 * remaining-count text and the description text in the source view by id and type. unbind clears
 * all three fields.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class UserDesEditFragment_ViewBinding implements Unbinder {
  private UserDesEditFragment target;

  public UserDesEditFragment_ViewBinding(UserDesEditFragment target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", EditText.class);
    target.mTvRemainNum = Utils.findRequiredViewAsType(source, R.id.tv_remain_num, "field 'mTvRemainNum'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    UserDesEditFragment target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTvRemainNum = null;
    target.mTvDes = null;
  }
}
