package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyratia.stock.master.R;

/**
 * Binds mEditText, mTvRemainNum and mTvDes by id. No click handlers are attached here.
 */
public class UserWorkEditFragment_ViewBinding implements Unbinder {
  private UserWorkEditFragment target;

  public UserWorkEditFragment_ViewBinding(UserWorkEditFragment target, View source) {
    this.target = target;

    target.mEditText = butterknife.a.b_2.a(source, R.id.edit, "field 'mEditText'", EditText.class);
    target.mTvRemainNum = butterknife.a.b_2.a(source, R.id.tv_remain_num, "field 'mTvRemainNum'", TextView.class);
    target.mTvDes = butterknife.a.b_2.a(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
  }
}
