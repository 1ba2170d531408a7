/*
 * Calls the abstract onLoadMore when a RecyclerView's scrolling comes to rest with the last
 * adapter item visible. Positions come from the LinearLayoutManager taken in the constructor; if
 * no adapter was passed, it takes the view's own adapter instead.
 */
package com.cyratia.stock.master.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

  private LinearLayoutManager mLinearLayoutManager;
  private int lastVisibleItem;
  private RecyclerView.Adapter mAdapter;

  /**
   * @param adapter      用于自动获取最后可见的索引位置,和总数
   */
  public LoadMoreListener(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
    if (recyclerView != null) {
      // The cast needs a LinearLayoutManager or a subclass of it, set on the RecyclerView before
      // this listener is built.
      mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }
    if (adapter != null) {
      mAdapter = adapter;
    }
  }

  public abstract void onLoadMore();

  /**
   * 如果滑动到最后一个可见条目并且停止手指停止滑动时执行加载更多
   */
  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
    // Fires only on SCROLL_STATE_IDLE with the last item shown: 20 items need last visible index
    // 19. An empty list reports -1, which also matches a count of 0.
    if (mAdapter != null) {
      // 如果最后一个可见条目等于总条目数分别两者都需要-1
      if (newState == RecyclerView.SCROLL_STATE_IDLE
          && lastVisibleItem + 1 == mAdapter.getItemCount()) {
        onLoadMore();
      }
    } else {
      // With no adapter, this state change only picks up the view's adapter; checking starts with
      // the next change.
      mAdapter = recyclerView.getAdapter();
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

  }
}
