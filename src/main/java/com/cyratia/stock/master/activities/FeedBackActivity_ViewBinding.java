/*
 * Binds FeedBackActivity's send button and feedback field by id on construction, throwing if
 * either is missing or of another type, and nulls both fields on unbind. A second unbind call
 * throws, because the first one clears the target reference.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.LoadingButton;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", LoadingButton.class);
    target.mEtFeedBack = Utils.findRequiredViewAsType(source, R.id.et_feed_back, "field 'mEtFeedBack'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSend = null;
    target.mEtFeedBack = null;
  }
}
