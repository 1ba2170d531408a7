/*
 * A two-button confirm dialog whose texts and listeners are stored by setters and applied when the
 * dialog is created. onCreate inflates the layout, then initView finds the views, initData copies
 * any non-empty texts, and initEvent routes both buttons to onClick, which calls the matching
 * listener if one is set. Text set after onCreate is stored but never shown, since initData runs
 * only once.
 */
package com.cyratia.stock.master.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyratia.stock.master.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private View mSpace;
    private Button mBtnNegative;
    private Button mBtnPositive;

    private String leftText;
    private String rightText;
    private String title;
    private OnRightOnclickListener mOnRightOnclickListener;
    private onLeftOnclickListener mOnLeftOnclickListener;

    public ConfirmDialog(Context context) {
        // Uses the CancelDialog style when no theme is given.
        this(context, R.style.CancelDialog);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initData() {
        // A null or empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        // leftText goes to the positive button and rightText to the negative one; onClick keeps
        // the same pairing.
        if (!TextUtils.isEmpty(leftText))
            mBtnPositive.setText(leftText);
        if (!TextUtils.isEmpty(rightText))
            mBtnNegative.setText(rightText);
    }

    private void initEvent() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mSpace = findViewById(R.id.space);
        mBtnNegative = (Button) findViewById(R.id.btn_dialog_negative);
        mBtnPositive = (Button) findViewById(R.id.btn_dialog_positive);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_positive:
                // With no listener set the click does nothing, and nothing here closes the dialog
                // either way.
                if (mOnLeftOnclickListener != null) {
                    mOnLeftOnclickListener.onLeftClick();
                }
                break;
            case R.id.btn_dialog_negative:
                if (mOnRightOnclickListener != null) {
                    mOnRightOnclickListener.onRightClick();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView can find its views, and initData and initEvent
        // need those views.
        setContentView(R.layout.dialog_cancel);
        initView();
        initData();
        initEvent();
    }

    /**
     * 一个按钮
     */
    public void setHsNegativeButton() {
        // Needs the views found in onCreate; called before the dialog is created, mBtnPositive is
        // still null and this throws.
        mBtnPositive.setVisibility(View.GONE);
        mSpace.setVisibility(View.GONE);
        // Sizes are pixels; weight 1 lets the negative button take the row space given up by the
        // hidden button and spacer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(660, 100);
        params.weight = 1.0f;
        mBtnNegative.setLayoutParams(params);
    }

    public ConfirmDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public void setOnLeftOnclickListener(onLeftOnclickListener mOnLeftOnclickListener) {
        this.mOnLeftOnclickListener = mOnLeftOnclickListener;
    }

    public void setOnRightOnclickListener(OnRightOnclickListener mOnRightOnclickListener) {
        this.mOnRightOnclickListener = mOnRightOnclickListener;
    }

    public ConfirmDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    /**
     * Overloads Dialog.setTitle for String arguments; it only stores the text for mTitle and does
     * not set the window title.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public interface onLeftOnclickListener {
        void onLeftClick();
    }

    public interface OnRightOnclickListener {
        void onRightClick();
    }
}
