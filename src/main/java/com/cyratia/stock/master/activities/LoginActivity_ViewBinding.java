/*
 * Connects LoginActivity's annotated fields and its click handler to the views under a layout
 * root. The constructor looks up each id in source and assigns the result to the target's field,
 * failing at once if a required view is missing or has the wrong type. The four clickable views
 * also get debounced listeners that forward to target.onClick, and they are kept in fields so
 * unbind can detach those listeners. unbind clears every field and listener and may run only once.
 */
package com.cyratia.stock.master.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.CountDownButton;
import com.cyratia.stock.master.views.LoadingButton;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null value marks the bindings as already cleared.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can detach listeners.
     */
    private View viewTvAreaCode;
    private View viewBtnGetCheck;
    private View viewBtnPhoneLogin;
    private View viewTvWxLogin;

    /**
     * Lookups run in field order, and each description string names the field (and method) for the
     * error raised when an id is missing or a cast fails. Views with a click handler are fetched
     * with findRequiredView and then cast with castView, so a single lookup serves both the field
     * and the listener.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'",
                EditText.class);
        target.mLineCheckNum = Utils.findRequiredView(source, R.id.line_check_num, "field 'mLineCheckNum'");
        target.mEtCheckNum = Utils.findRequiredViewAsType(source, R.id.et_check_num, "field 'mEtCheckNum'", EditText.class);
        target.mLinePhoneNum = Utils.findRequiredView(source, R.id.line_phone_num, "field 'mLinePhoneNum'");
        view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'mTvAreaCode' and method 'onClick'");
        target.mTvAreaCode = Utils.castView(view, R.id.tv_area_code, "field 'mTvAreaCode'",
                TextView.class);
        viewTvAreaCode = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before its reset runs on the
        // main thread, so a quick double tap calls target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_get_check, "field 'mBtnGetCheck' and method 'onClick'");
        target.mBtnGetCheck = Utils.castView(view, R.id.btn_get_check, "field 'mBtnGetCheck'",
                CountDownButton.class);
        viewBtnGetCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_phone_login, "field 'mBtnPhoneLogin' and method 'onClick'");
        target.mBtnPhoneLogin = Utils.castView(view, R.id.btn_phone_login, "field 'mBtnPhoneLogin'",
                LoadingButton.class);
        viewBtnPhoneLogin = view;
        // This listener is set during ButterKnife.bind, which runs before initViews registers
        // LoadingButton's own onClickListener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mLoginBgBanner = Utils.findRequiredViewAsType(source, R.id.login_bg_banner, "field 'mLoginBgBanner'",
                ViewPager.class);
        target.mIvDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot_1, "field 'mIvDot1'", ImageView.class);
        target.mIvDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot_2, "field 'mIvDot2'", ImageView.class);
        target.mIvDot3 = Utils.findRequiredViewAsType(source, R.id.iv_dot_3, "field 'mIvDot3'", ImageView.class);
        target.mRlPhoneName = Utils.findRequiredViewAsType(source, R.id.rl_phone_name, "field 'mRlPhoneName'",
                RelativeLayout.class);
        target.mRlCheckNum =
                Utils.findRequiredViewAsType(source, R.id.rl_check_num, "field 'mRlCheckNum'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_wx_login, "field 'mTvWxLogin' and method 'onClick'");
        target.mTvWxLogin = Utils.castView(view, R.id.tv_wx_login, "field 'mTvWxLogin'", ImageView.class);
        viewTvWxLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mRelativeLogin =
                Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'mRelativeLogin'", RelativeLayout.class);
        target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
        target.mLlDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'mLlDot'", LinearLayout.class);
    }

    /**
     * A second call throws, because the first call cleared target. The saved view references let
     * the listeners be removed after the target's fields are already null.
     */
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtPhoneNum = null;
        target.mLineCheckNum = null;
        target.mEtCheckNum = null;
        target.mLinePhoneNum = null;
        target.mTvAreaCode = null;
        target.mBtnGetCheck = null;
        target.mBtnPhoneLogin = null;
        target.mLoginBgBanner = null;
        target.mIvDot1 = null;
        target.mIvDot2 = null;
        target.mIvDot3 = null;
        target.mRlPhoneName = null;
        target.mRlCheckNum = null;
        target.mTvWxLogin = null;
        target.mRelativeLogin = null;
        target.mRlRoot = null;
        target.mLlDot = null;

        // Detaching the listeners drops their references to target, so the views no longer keep
        // the activity reachable.
        viewTvAreaCode.setOnClickListener(null);
        viewTvAreaCode = null;
        viewBtnGetCheck.setOnClickListener(null);
        viewBtnGetCheck = null;
        viewBtnPhoneLogin.setOnClickListener(null);
        viewBtnPhoneLogin = null;
        viewTvWxLogin.setOnClickListener(null);
        viewTvWxLogin = null;
    }
}
