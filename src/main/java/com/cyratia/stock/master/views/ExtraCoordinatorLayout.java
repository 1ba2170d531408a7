/*
 * Detects the soft keyboard appearing or disappearing during each measure pass and reports it
 * through a listener. After the normal CoordinatorLayout measure, onMeasure calls
 * getKeyboardState, which estimates the keyboard height from the root view height and the visible
 * window frame. That height is kept in currentKeyboardH, so SHOW or HIDE is only returned when it
 * changes, and the listener fires once per change rather than on every measure.
 */
package com.cyratia.stock.master.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义CoordinatorLayout,在测量时检测软键盘的显示与隐藏
 */
public class ExtraCoordinatorLayout extends CoordinatorLayout {
    private final int KEY_BOARD_SHOW = 0;
    private final int KEY_BOARD_HIDE = 1;
    private final int KEY_BOARD_NO_CHANGE = 2;

    private Activity mContext;

    //上次计算出的键盘高度
    private int currentKeyboardH;

    public ExtraCoordinatorLayout(Context context) {
        super(context);
        mContext = (Activity) context;
    }

    public ExtraCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the resource is not found, so the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 返回 KEY_BOARD_SHOW、KEY_BOARD_HIDE,高度未变化时返回 KEY_BOARD_NO_CHANGE
     */
    public int getKeyboardState(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int statusBarH = getStatusBarHeight();//状态栏高度
        int screenH = rootView.getRootView().getHeight();

        // Forcing top to the status bar height makes an unobstructed screen give keyboardH equal
        // to the status bar height: screenH 1920, status bar 60 and bottom 1920 give 60, while
        // bottom 1100 gives 880, which is above 640 and counts as shown.
        if (r.top != statusBarH) {
            r.top = statusBarH;
        }

        int keyboardH = screenH - (r.bottom - r.top);

        // currentKeyboardH starts at 0, and an unchanged height reports NO_CHANGE so onMeasure
        // makes no callback.
        if (keyboardH == currentKeyboardH) {
            return KEY_BOARD_NO_CHANGE;
        }

        currentKeyboardH = keyboardH;

        // A root height of 0 cannot give a one-third threshold, so a fixed 300 pixels is used
        // instead.
        if (screenH == 0) {
            return keyboardH > 300 ? KEY_BOARD_SHOW : KEY_BOARD_HIDE;
        } else {
            return keyboardH > screenH / 3 ? KEY_BOARD_SHOW : KEY_BOARD_HIDE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The state is read only after the superclass has measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int keyboardState = getKeyboardState(ExtraCoordinatorLayout.this);
        if (keyboardState == KEY_BOARD_SHOW) {//键盘显示
            if (mOnKeyboardShowAndHideListener != null) {
                mOnKeyboardShowAndHideListener.onShow();
            }
        } else if (keyboardState == KEY_BOARD_HIDE) {//键盘隐藏
            if (mOnKeyboardShowAndHideListener != null) {
                mOnKeyboardShowAndHideListener.onHide();
            }
        }
    }

    public interface OnKeyboardShowAndHideListener {
        void onShow();

        void onHide();
    }

    private OnKeyboardShowAndHideListener mOnKeyboardShowAndHideListener;

    public void setOnKeyboardShowAndHideListener(OnKeyboardShowAndHideListener mOnKeyboardShowAndHideListener) {
        this.mOnKeyboardShowAndHideListener = mOnKeyboardShowAndHideListener;
    }
}
