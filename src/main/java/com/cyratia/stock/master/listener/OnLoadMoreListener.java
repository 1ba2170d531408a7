/*
 * Callback set for list rows and headers: item actions, long clicks and child clicks, subscribe
 * taps carrying ids and a price, and three "more" links.
 */
package com.cyratia.stock.master.listener;

import android.view.View;

import com.cyratia.stock.master.adapters.CommonViewHolder;

public interface OnLoadMoreListener {

    void onItemAction(int state, CommonViewHolder vh, Object item);

    void onSubscribeClick(long pid, long tid, double price);

    void onMoreArticlesClick();

    void onMoreColumnsClick();

    void onMoreAuthorsClick();

    void onItemLongClick(int position, CommonViewHolder viewHolder, Object data);

    void onItemChildClick(int viewType, CommonViewHolder viewHolder, Object data);

    void onHeaderClick(View view);
}
