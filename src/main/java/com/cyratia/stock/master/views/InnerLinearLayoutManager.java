/*
 * Vertical linear layout manager for a RecyclerView that refuses vertical scrolling.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 禁止RecyclerView垂直滑动的LinearLayoutManager
 */
public class InnerLinearLayoutManager extends LinearLayoutManager {
    public InnerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context);
    }

    /**
     * Returning false stops the RecyclerView from scrolling vertically.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
