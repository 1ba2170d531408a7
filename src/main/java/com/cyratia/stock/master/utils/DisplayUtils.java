/*
 * Decides on each touch-down whether to hide the soft keyboard. A touch inside any excepted view,
 * or inside the focused EditText, leaves the keyboard up; any other touch-down while an EditText
 * has focus hides it.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class DisplayUtils {

    /**
     * 非编辑框点击隐藏软件盘的方法
     *
     * @param activity   Activity
     * @param ev         MotionEvent
     * @param exceptions 不参与触发源的View
     */
    public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> exceptions) {
        // Only ACTION_DOWN is handled, so each gesture is judged once, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (exceptions != null && !exceptions.isEmpty()) {
                for (int i = 0; i < exceptions.size(); i++) {
                    if (isTouchView(exceptions.get(i), ev)) {
                        return;
                    }
                }
            }
            View view = activity.getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    // view is non-null here because isShouldHideInput returns false for null.
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    public static final boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            return !isTouchView(v, ev);
        }
        return false;
    }

    /**
     * Tests the event's raw coordinates against the rectangle from getLocationInWindow plus width
     * and height. The comparisons are strict, so edges count as outside. Example: a view at (10,
     * 20) sized 100x40 contains rawX 50, rawY 30 but not rawX 10.
     */
    public static final boolean isTouchView(View v, MotionEvent ev) {
        if (v == null || ev == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        return ev.getRawX() > left && ev.getRawX() < right
                && ev.getRawY() > top && ev.getRawY() < bottom;
    }
}
