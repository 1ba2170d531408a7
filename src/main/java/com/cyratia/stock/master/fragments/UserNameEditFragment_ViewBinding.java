/*
 * Assigns UserNameEditFragment's edit field and remaining-count text from the inflated view by id.
 * It throws when either view is missing or has the wrong type. unbind clears both fields, and a
 * second call throws IllegalStateException.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class UserNameEditFragment_ViewBinding implements Unbinder {
  private UserNameEditFragment target;

  public UserNameEditFragment_ViewBinding(UserNameEditFragment target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", EditText.class);
    target.mTvRemainNum = Utils.findRequiredViewAsType(source, R.id.tv_remain_num, "field 'mTvRemainNum'", TextView.class);
  }

  @Override
  public void unbind() {
    UserNameEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTvRemainNum = null;
  }
}
