/*
 * Binds the five view fields of ChatShareDialog by id, and clears them again on unbind;
 * ButterKnife.bind(dialog) reaches the one-argument constructor.
 */
package com.cyratia.stock.master.views;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class ChatShareDialog_ViewBinding implements Unbinder {
  private ChatShareDialog target;

  public ChatShareDialog_ViewBinding(ChatShareDialog target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ChatShareDialog_ViewBinding(ChatShareDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view has another type.
    target.mShareCancel = Utils.findRequiredViewAsType(source, R.id.share_cancel, "field 'mShareCancel'", ImageView.class);
    target.mShareTitle = Utils.findRequiredViewAsType(source, R.id.share_title, "field 'mShareTitle'", TextView.class);
    target.mShareFriend = Utils.findRequiredViewAsType(source, R.id.share_friend, "field 'mShareFriend'", LinearLayout.class);
    target.mShareCircle = Utils.findRequiredViewAsType(source, R.id.share_circle, "field 'mShareCircle'", LinearLayout.class);
    target.mShareWeibo = Utils.findRequiredViewAsType(source, R.id.share_weibo, "field 'mShareWeibo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatShareDialog target = this.target;
    // A second unbind throws instead of passing silently; target is cleared first, so the binding
    // keeps no reference to the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareCancel = null;
    target.mShareTitle = null;
    target.mShareFriend = null;
    target.mShareCircle = null;
    target.mShareWeibo = null;
  }
}
