/*
 * Connects a MessageActivity to its inflated layout. The constructor looks up each view by id
 * inside source, casts it and stores it into the activity's field. It also gives the three
 * message-category rows a click listener that forwards to the activity's onClick. unbind reverses
 * this by nulling those fields and detaching the listeners. It may run once per binding, because
 * the first call clears target and a second one throws. The constructor must finish before unbind,
 * since unbind relies on the three row views stored here.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private MessageActivity target;

  /**
   * The system-message row, kept only so unbind can remove the click listener set on it; the two
   * fields below do the same for the subscription and column rows.
   */
  private View sysItemView;

  private View subsItemView;

  private View columnItemView;

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type, and the quoted text names the field in that error. A layout change therefore fails
    // here at bind time rather than as a later null.
    target.mIvMsgSys = Utils.findRequiredViewAsType(source, R.id.iv_msg_sys, "field 'mIvMsgSys'", ImageView.class);
    target.mMsgSysDot = Utils.findRequiredView(source, R.id.msg_sys_dot, "field 'mMsgSysDot'");
    target.mTvMsgSysTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_sys_time, "field 'mTvMsgSysTime'", TextView.class);
    View sysItem;
    // The row is fetched as a plain View first so the same object can be cast into the field and
    // also kept for listener removal.
    sysItem = Utils.findRequiredView(source, R.id.ll_msg_sys, "field 'mLlMsgSys' and method 'onClick'");
    target.mLlMsgSys = Utils.castView(sysItem, R.id.ll_msg_sys, "field 'mLlMsgSys'", LinearLayout.class);
    sysItemView = sysItem;
    // DebouncingOnClickListener collapses rapid repeat taps into one call; the view passed on lets
    // onClick tell the three rows apart by id.
    sysItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvMsgSubs = Utils.findRequiredViewAsType(source, R.id.iv_msg_subs, "field 'mIvMsgSubs'", ImageView.class);
    target.mMsgSubsDot = Utils.findRequiredView(source, R.id.msg_subs_dot, "field 'mMsgSubsDot'");
    target.mTvMsgSubsTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_subs_time, "field 'mTvMsgSubsTime'", TextView.class);
    View subsItem;
    subsItem = Utils.findRequiredView(source, R.id.ll_msg_subs, "field 'mLlMsgSubs' and method 'onClick'");
    target.mLlMsgSubs = Utils.castView(subsItem, R.id.ll_msg_subs, "field 'mLlMsgSubs'", LinearLayout.class);
    subsItemView = subsItem;
    subsItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvMsgColumn = Utils.findRequiredViewAsType(source, R.id.iv_msg_column, "field 'mIvMsgColumn'", ImageView.class);
    target.mMsgColumnDot = Utils.findRequiredView(source, R.id.msg_column_dot, "field 'mMsgColumnDot'");
    target.mTvMsgType = Utils.findRequiredViewAsType(source, R.id.tv_msg_type, "field 'mTvMsgType'", TextView.class);
    target.mTvColumnTime = Utils.findRequiredViewAsType(source, R.id.tv_column_time, "field 'mTvColumnTime'", TextView.class);
    View columnItem;
    columnItem = Utils.findRequiredView(source, R.id.ll_msg_column, "field 'mLlMsgColumn' and method 'onClick'");
    target.mLlMsgColumn = Utils.castView(columnItem, R.id.ll_msg_column, "field 'mLlMsgColumn'", LinearLayout.class);
    columnItemView = columnItem;
    columnItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFlColumnItem = Utils.findRequiredViewAsType(source, R.id.fl_column_item, "field 'mFlColumnItem'", FrameLayout.class);
    target.mTvMsgTypeSys = Utils.findRequiredViewAsType(source, R.id.tv_msg_type_sys, "field 'mTvMsgTypeSys'", TextView.class);
    target.mTvMsgSysContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_sys_content, "field 'mTvMsgSysContent'", TextView.class);
    target.mTvMsgTypeSubs = Utils.findRequiredViewAsType(source, R.id.tv_msg_type_subs, "field 'mTvMsgTypeSubs'", TextView.class);
    target.mTvMsgSubsContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_subs_content, "field 'mTvMsgSubsContent'", TextView.class);
    // mTvMsgColumnContent is bound to tv_msg_content, an id not spelled after the field.
    target.mTvMsgColumnContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'mTvMsgColumnContent'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // Reading and clearing target first makes a second unbind fail here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMsgSys = null;
    target.mMsgSysDot = null;
    target.mTvMsgSysTime = null;
    target.mLlMsgSys = null;
    target.mIvMsgSubs = null;
    target.mMsgSubsDot = null;
    target.mTvMsgSubsTime = null;
    target.mLlMsgSubs = null;
    target.mIvMsgColumn = null;
    target.mMsgColumnDot = null;
    target.mTvMsgType = null;
    target.mTvColumnTime = null;
    target.mLlMsgColumn = null;
    target.mFlColumnItem = null;
    target.mTvMsgTypeSys = null;
    target.mTvMsgSysContent = null;
    target.mTvMsgTypeSubs = null;
    target.mTvMsgSubsContent = null;
    target.mTvMsgColumnContent = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the rows no
    // longer reference it.
    sysItemView.setOnClickListener(null);
    sysItemView = null;
    subsItemView.setOnClickListener(null);
    subsItemView = null;
    columnItemView.setOnClickListener(null);
    columnItemView = null;
  }
}
