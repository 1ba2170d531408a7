/*
 * Shows a load-more footer below a RecyclerView and asks the listener for the next page when
 * scrolling stops at the bottom. The constructor installs a scroll listener. Its onScrolled
 * records the last visible position and the last dy, and its onScrollStateChanged uses them to
 * call startLoading and then onLoadNextPage. The loading flag is shared: startLoading sets it, and
 * showLoadEnd, showLoadFailed or hideFooter clear it. The caller must report each page's outcome
 * through one of these before another page can be requested.
 */
package com.cyratia.stock.master.listener;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.utils.Logcat;

public class LoadMoreFooter {
    private RecyclerView recyclerView;
    private HeaderFooterAdapter.LoadMoreListener loadMoreListener;
    private RecyclerView.Adapter adapter;
    private View footerView;
    private boolean loading;
    private int lastVisiblePosition;
    /**
     * Only the latest onScrolled dy, not a running total; a positive value means the last move was
     * downward.
     */
    private int scrollDy;
    private boolean attached = false;

    public LoadMoreFooter(RecyclerView iRecyclerView, HeaderFooterAdapter.LoadMoreListener loadMoreListener, RecyclerView.Adapter adapter, View footerView) {
        this.recyclerView = iRecyclerView;
        this.footerView = footerView;
        this.loadMoreListener = loadMoreListener;
        this.adapter = adapter;
        initScrollListener();
    }

    /**
     * 修改FooterView是否显示
     */
    private void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            Logcat.e("footerView为空");
        }
    }

    /**
     * 修改FooterView状态：0 加载中，1 加载结束，2 加载失败
     */
    private void updateFooterState(int state) {
        // State 0 also shows the footer itself, while states 1 and 2 only swap the inner views.
        // After hideFooter the footer therefore stays hidden until startLoading runs. Every call
        // ends with a full adapter redraw.
        switch (state) {
            case 0:
                loading = true;
                setFooterVisible(true);
                footerView.findViewById(R.id.load_more_loading_view).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.load_more_load_fail_view).setVisibility(View.INVISIBLE);
                footerView.findViewById(R.id.load_more_load_end_view).setVisibility(View.INVISIBLE);
                break;
            case 1:
                loading = false;
                footerView.findViewById(R.id.load_more_loading_view).setVisibility(View.INVISIBLE);
                footerView.findViewById(R.id.load_more_load_fail_view).setVisibility(View.INVISIBLE);
                footerView.findViewById(R.id.load_more_load_end_view).setVisibility(View.VISIBLE);
                break;
            case 2:
                loading = false;
                footerView.findViewById(R.id.load_more_loading_view).setVisibility(View.INVISIBLE);
                footerView.findViewById(R.id.load_more_load_fail_view).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.load_more_load_end_view).setVisibility(View.INVISIBLE);
                break;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 滑动监听
     */
    private void initScrollListener() {
        // Requires a LinearLayoutManager; with a null RecyclerView no listener is added and
        // scrolling never triggers a load.
        if (recyclerView != null) {
            attached = true;

            //添加RecyclerView的滚动监听，滚动到底部时加载更多
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 当不滚动时
                    if (attached && newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisiblePosition + 1 == adapter.getItemCount()
                            && getScrollDy() > 0
                            && !loading) {
                        // Reached when scrolling settles with the last item visible (20 items:
                        // position 19 + 1 == 20), the last move downward and no load running.
                        // startLoading sets loading first, so this cannot fire twice for one page.
                        Logcat.d("scroll" + getScrollDy());
                        startLoading();
                        loadMoreListener.onLoadNextPage();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 记录最后可见位置和纵向滚动距离
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    setScrollDy(dy);
                }
            });
        }
    }

    //判断当前是否向下滚动
    private int getScrollDy() {
        return scrollDy;
    }

    public void startLoading() {
        if (footerView != null) {
            updateFooterState(0);
        }
    }

    public void setScrollDy(int dy) {
        this.scrollDy = dy;
    }

    public void showLoadFailed() {
        if (footerView != null) {
            // The footer keeps showing the loading view for one second before the failure view
            // replaces it. new Handler() binds to the calling thread's Looper, so call this from a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFooterState(2);
                }
            }, 1000);
        }
    }

    public void hideFooter(){
        // Clears loading so the next scroll to the bottom can request again; the adapter is not
        // notified here.
        loading = false;
        setFooterVisible(false);
    }

    public void showLoadEnd() {
        if (footerView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFooterState(1);
                }
            }, 1000);
        }
    }
}
