/*
 * RecyclerView asks getItemOffsets for each child's insets. The column is the adapter position
 * modulo spanCount, which holds only while every item takes one column.
 */
package com.cyratia.stock.master.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacing px between the cells of a grid with spanCount columns, in order of adapter
 * position, none around the grid's outer edge. Every cell gives up the same width, so the columns
 * stay equal.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // The row's spanCount - 1 inner gaps are shared out so that a cell's left and right insets
        // add up to the same width in every column.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only cells after the first row get a top inset, which puts one spacing between rows and
        // none above the grid.
        outRect.top = position < spanCount ? 0 : spacing;
    }
}
