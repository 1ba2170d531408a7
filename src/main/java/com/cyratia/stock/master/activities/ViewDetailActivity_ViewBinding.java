/*
 * Connects a ViewDetailActivity to its inflated layout. The constructor looks up each view under
 * source by resource id, narrows it to the widget type the activity's field expects, and stores it
 * on the activity. Thirteen of those views also get a debounced click listener that forwards the
 * tapped view to the activity's single onClick(View), and each of them is kept in this object's
 * own fields. unbind() later uses those fields to detach the listeners after clearing every view
 * field on the activity. The constructor must run first and unbind() exactly once, since a second
 * call finds target already null and throws.
 */
package com.cyratia.stock.master.activities;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.ExtraCoordinatorLayout;
import com.cyratia.stock.master.views.ShowImageWebView;

public class ViewDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; it is set in the constructor and cleared by unbind(), and
   * that null is how unbind() detects a repeated call.
   */
  private ViewDetailActivity target;

  /**
   * This field and the twelve after it each hold a view that was given a click listener; they
   * exist only so unbind() can remove those listeners, because the activity's own fields are
   * nulled before that step runs.
   */
  private View viewRlColumnUser;

  private View viewLlSubsTop;

  private View viewBtnFollow;

  private View viewTvRelay;

  private View viewTitleBtnLeft;

  private View viewBtnDisagree;

  private View viewBtnAgree;

  private View viewTitleBtnRight;

  private View viewTvCollect;

  private View viewTvShare;

  private View viewTvSend;

  private View viewNoComments;

  private View viewBtnSubscribe;

  /**
   * Every lookup here is a "required" one, so the layout under source must contain each id listed,
   * with a compatible widget type; the quoted description strings only name the field or method in
   * the failure message. After this returns, all listed activity fields are non-null.
   */
  public ViewDetailActivity_ViewBinding(final ViewDetailActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a typed field on the activity and a
    // click listener.
    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubscribeNum = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_num, "field 'mTvSubscribeNum'", TextView.class);
    target.mTvUpdateRate = Utils.findRequiredViewAsType(source, R.id.tv_update_rate, "field 'mTvUpdateRate'", TextView.class);
    // Clickable views are fetched untyped first and then narrowed with castView, so the same
    // reference can go to the activity field and to viewBtnFollow for later unbinding.
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'onClick'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow, "field 'mBtnFollow'", Button.class);
    viewBtnFollow = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so a quick
    // double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the final constructor parameter captured by the listener, not the field,
        // so clicks keep reaching the activity until unbind() removes the listener, even after
        // this.target is cleared.
        target.onClick(v);
      }
    });
    target.mTvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'mTvFree'", TextView.class);
    target.mTvThumbs = Utils.findRequiredViewAsType(source, R.id.tv_thumbs, "field 'mTvThumbs'", TextView.class);
    target.mTvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mTvUpdateTime'", TextView.class);
    target.mTvReadNum = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'mTvReadNum'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ShowImageWebView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserDes = Utils.findRequiredViewAsType(source, R.id.tv_user_des, "field 'mTvUserDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mBtnSubscribe' and method 'onClick'");
    // The btn_subscribe view only has to be a TextView or a subclass of it, for example a Button,
    // for this cast to succeed.
    target.mBtnSubscribe = Utils.castView(view, R.id.btn_subscribe, "field 'mBtnSubscribe'", TextView.class);
    viewBtnSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.icon_avatar, "field 'mUserIcon'", ImageView.class);
    target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.title_title, "field 'mPageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_btn_right, "field 'mTitleBtnRight' and method 'onClick'");
    target.mTitleBtnRight = Utils.castView(view, R.id.title_btn_right, "field 'mTitleBtnRight'", Button.class);
    viewTitleBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_disagree, "field 'mBtnDisagree' and method 'onClick'");
    // The disagree and agree targets are FrameLayouts, so a tap anywhere inside the container,
    // including its children that do not consume clicks, reaches onClick.
    target.mBtnDisagree = Utils.castView(view, R.id.btn_disagree, "field 'mBtnDisagree'", FrameLayout.class);
    viewBtnDisagree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'mBtnAgree' and method 'onClick'");
    target.mBtnAgree = Utils.castView(view, R.id.btn_agree, "field 'mBtnAgree'", FrameLayout.class);
    viewBtnAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlThumb = Utils.findRequiredViewAsType(source, R.id.ll_thumb, "field 'mLlThumb'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_relay, "field 'mTvRelay' and method 'onClick'");
    target.mTvRelay = Utils.castView(view, R.id.tv_relay, "field 'mTvRelay'", TextView.class);
    viewTvRelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'mTvCollect' and method 'onClick'");
    // tv_collect and tv_share are cast to ImageView, so those ids must name image views in the
    // layout despite the tv_ prefix.
    target.mTvCollect = Utils.castView(view, R.id.tv_collect, "field 'mTvCollect'", ImageView.class);
    viewTvCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = Utils.castView(view, R.id.tv_share, "field 'mTvShare'", ImageView.class);
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditRelay = Utils.findRequiredViewAsType(source, R.id.edit_relay, "field 'mEditRelay'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", Button.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ExtraCoordinatorLayout.class);
    target.mRlColumnUserHeader = Utils.findRequiredViewAsType(source, R.id.rl_column_user_header, "field 'mRlColumnUserHeader'", RelativeLayout.class);
    target.mTvArticleDes = Utils.findRequiredViewAsType(source, R.id.tv_article_des, "field 'mTvArticleDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_column_user, "field 'mRlColumnUser' and method 'onClick'");
    target.mRlColumnUser = Utils.castView(view, R.id.rl_column_user, "field 'mRlColumnUser'", RelativeLayout.class);
    viewRlColumnUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field names differ from their ids: ll_bottom goes to mNoKeyBoardBottom and
    // ll_bottom_edit goes to mShowKeyBoardBottom.
    target.mNoKeyBoardBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mNoKeyBoardBottom'", LinearLayout.class);
    target.mShowKeyBoardBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom_edit, "field 'mShowKeyBoardBottom'", LinearLayout.class);
    target.mTvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'mTvArticleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_subs_top, "field 'mLlSubsTop' and method 'onClick'");
    target.mLlSubsTop = Utils.castView(view, R.id.ll_subs_top, "field 'mLlSubsTop'", LinearLayout.class);
    viewLlSubsTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_no_comments, "field 'mViewNoComments' and method 'onClick'");
    target.mViewNoComments = Utils.castView(view, R.id.view_no_comments, "field 'mViewNoComments'", TextView.class);
    viewNoComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mViewSpace and mViewEmptyFooter are taken as plain View with no cast, so any widget type is
    // accepted for view_space and thumb_empty_view.
    target.mViewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'mViewSpace'");
    target.mWebViewProgress = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'mWebViewProgress'", ProgressBar.class);
    target.mViewEmptyFooter = Utils.findRequiredView(source, R.id.thumb_empty_view, "field 'mViewEmptyFooter'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_subscribe, "field 'mRecyclerView'", RecyclerView.class);
    target.mNestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'mNestScrollView'", NestedScrollView.class);
    // title_btn_left is bound only for its click; no activity field receives it, so
    // viewTitleBtnLeft is the only reference to it held here.
    view = Utils.findRequiredView(source, R.id.title_btn_left, "method 'onClick'");
    viewTitleBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The binding is copied to a local and cleared before any other work, so that a second
    // unbind() call throws instead of nulling the fields again.
    ViewDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any activity code that still touches these views fails with a
    // NullPointerException, so unbind() belongs at the end of the activity's view lifetime.
    target.mTvTitle = null;
    target.mTvSubscribeNum = null;
    target.mTvUpdateRate = null;
    target.mBtnFollow = null;
    target.mTvFree = null;
    target.mTvThumbs = null;
    target.mTvUpdateTime = null;
    target.mTvReadNum = null;
    target.mWebView = null;
    target.mTvUserName = null;
    target.mTvUserDes = null;
    target.mBtnSubscribe = null;
    target.mUserIcon = null;
    target.mPageTitle = null;
    target.mTitleBtnRight = null;
    target.mBtnDisagree = null;
    target.mBtnAgree = null;
    target.mLlThumb = null;
    target.mTvRelay = null;
    target.mTvCollect = null;
    target.mTvShare = null;
    target.mEditRelay = null;
    target.mTvSend = null;
    target.mRootView = null;
    target.mRlColumnUserHeader = null;
    target.mTvArticleDes = null;
    target.mRlColumnUser = null;
    target.mNoKeyBoardBottom = null;
    target.mShowKeyBoardBottom = null;
    target.mTvArticleTitle = null;
    target.mLlSubsTop = null;
    target.mViewNoComments = null;
    target.mViewSpace = null;
    target.mWebViewProgress = null;
    target.mViewEmptyFooter = null;
    target.mRecyclerView = null;
    target.mNestScrollView = null;

    // Removing each listener drops the anonymous object that holds the activity through its
    // captured target; without this the views would keep delivering clicks to onClick after
    // unbinding.
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewBtnSubscribe.setOnClickListener(null);
    viewBtnSubscribe = null;
    viewTitleBtnRight.setOnClickListener(null);
    viewTitleBtnRight = null;
    viewBtnDisagree.setOnClickListener(null);
    viewBtnDisagree = null;
    viewBtnAgree.setOnClickListener(null);
    viewBtnAgree = null;
    viewTvRelay.setOnClickListener(null);
    viewTvRelay = null;
    viewTvCollect.setOnClickListener(null);
    viewTvCollect = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewRlColumnUser.setOnClickListener(null);
    viewRlColumnUser = null;
    viewLlSubsTop.setOnClickListener(null);
    viewLlSubsTop = null;
    viewNoComments.setOnClickListener(null);
    viewNoComments = null;
    viewTitleBtnLeft.setOnClickListener(null);
    viewTitleBtnLeft = null;
  }
}
