/*
 * Fades a toolbar from transparent to an opaque light background as a RecyclerView scrolls,
 * switching the title to black and the back icon from white to black. onScrolled keeps a running
 * scroll total and compares it with the fade distance computed in initResources. resetScroll
 * zeroes that total and scrolls the list back to the top.
 */
package com.cyratia.stock.master.listener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyratia.stock.master.R;

public class ToolbarScrollListener extends RecyclerView.OnScrollListener {
    private int scrollThreshold;
    private int toolbarColor;
    private Drawable backIconWhite;
    private Drawable backIconBlack;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView titleView, backView;
    private Context context;

    /**
     * Sum of every dy seen, used as the list's vertical offset; it stays in step with the list
     * only while all scrolling passes through onScrolled.
     */
    private int scrollY = 0;

    public ToolbarScrollListener(Toolbar toolbar, TextView titleView, TextView backView, Context context) {
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.context = context;
        this.backView = backView;
        initResources();
    }

    private void initResources() {
        // Fade distance in pixels: the header height minus the toolbar height.
        scrollThreshold = context.getResources().getDimensionPixelOffset(R.dimen.head_view_height)
                - context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        toolbarColor = Color.parseColor("#f9f9f9");
        backIconWhite = ContextCompat.getDrawable(context, R.drawable.icon_back_write);
        backIconBlack = ContextCompat.getDrawable(context, R.drawable.icon_back_black);
    }

    /**
     * 重置标题栏偏移量
     */
    public void resetScroll() {
        scrollY = 0;
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Kept so resetScroll can scroll the list; before the first scroll event it is null, and
        // resetScroll then only zeroes the counter.
        this.recyclerView = recyclerView;

        if (toolbar == null || titleView == null || backView == null) {
            return;
        }

        scrollY += dy;

        //滑动超出阈值部分
        if (scrollY > scrollThreshold) {
            toolbar.setBackgroundColor(toolbarColor);
            titleView.setTextColor(Color.BLACK);
            backView.setCompoundDrawablesWithIntrinsicBounds(backIconBlack, null, null, null);
        }

        //滑动阈值内的部分，动态变化背景色和透明度
        else {
            // Linear fade: with a 200 px threshold and scrollY 100, alpha is 127, which is above
            // 125, so the black back icon is already used.
            int alpha = (int) (((float) scrollY / (float) scrollThreshold) * 255f);
            toolbar.setBackgroundColor(toolbarColor);
            toolbar.getBackground().setAlpha(alpha);
            titleView.setTextColor(Color.argb(alpha, 0, 0, 0));

            if (alpha <= 125) {
                backView.setCompoundDrawablesWithIntrinsicBounds(backIconWhite, null, null, null);
            } else {
                backView.setCompoundDrawablesWithIntrinsicBounds(backIconBlack, null, null, null);
            }
        }
    }
}
