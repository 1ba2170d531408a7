/*
 * Swipe-to-refresh container tinted red whose autoRefresh starts the refresh animation from code
 * by reaching into private members of the support-library base class through reflection.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.cyratia.stock.master.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 扩展 SwipeRefreshLayout 可主动调用刷新方法
 */
public class RSwipeRefreshLayout extends SwipeRefreshLayout {

    public RSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(getResources().getColor(R.color.red));
    }

    public void autoRefresh() {
        try {
            Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            View view = (View) mCircleView.get(this);
            view.setVisibility(View.VISIBLE);

            // The private two-boolean overload of setRefreshing is invoked with both flags true;
            // the circle view is made visible just before it.
            Method setRefreshing = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
            setRefreshing.setAccessible(true);
            setRefreshing.invoke(this, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
