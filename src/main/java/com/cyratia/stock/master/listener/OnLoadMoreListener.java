package com.cyratia.stock.master.listener;

import android.view.View;

import com.cyratia.stock.master.adapters.CommonViewHolder;

/**
 * Groups all list callbacks, so implementers must supply all eight methods even when using only
 * some.
 */
public interface OnLoadMoreListener {

    void onItemAction(int state, CommonViewHolder vh, Object item);

    void onProgress(long progress, long total, double rate);

    void onLoadMore();

    void onLoadFailed();

    void onLoadEnded();

    void onItemLongClick(int position, CommonViewHolder viewHolder, Object data);

    void onItemChildClick(int viewType, CommonViewHolder viewHolder, Object data);

    void onHeaderClick(View view);
}
