/*
 * Adds pull-up "load more" to the support swipe-to-refresh container, for a ListView that must be
 * its first child. On the first layout it finds that ListView, may add a footer with loading, end
 * and error views, and takes over the list's scroll listener. Both touch moves in
 * dispatchTouchEvent and scroll-state changes run canLoadMore. That check needs an upward drag
 * past a threshold, the last row visible, the list scrolled off its top, and no load or refresh
 * running; loadData then marks loading and calls the OnLoadListener. Each load must end with
 * setLoadEnd or setLoadError, which clear the loading flag after 500 ms.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyratia.stock.master.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LSwipeRefreshLayout extends SwipeRefreshLayout {

  private boolean isFooterEnable = true;// 是否启用footer
  private boolean isLoadMoreEnable = false;// 可加载更多
  /**
   * Extra pixels, on top of the system touch slop, that the finger must travel upward before a
   * load starts; with a 24 px slop the drag must cover 174 px.
   */
  public static final float MIN_SCALED = 150f;// 只有当滑动的距离大于这个值才开始加载
  private OnLoadListener mOnLoadListener;
  private AbsListView.OnScrollListener mOnScrollListener;// 列表自己的滑动监听，onLayout接管后转给它
  private float mDownY;// 按下去的坐标
  private float mMoveY;// 移动时的坐标
  private float mUpY;// 抬起来的坐标
  private ListView mListView;
  /**
   * Set by setLoading and cleared only by the delayed runnables in setLoadEnd and setLoadError;
   * while it is true canLoadMore returns false, so one drag calls onLoad once.
   */
  private boolean isLoading;// 是否正在加载
  private int mScaledTouchSlop;// 当ACTION_DOWN和ACTION_UP时两点的位置相差
  private View mEmptyFooterView;// listview底部视图用来占位,防止被遮挡,具体设置在{@link #onLayout(boolean, int, int, int, int)}中
  private boolean isFooterDividerEnable;// footer view 是否启用分割线
  /**
   * Children of the footer; setLoading, setLoadEnd and setLoadError each leave exactly one of the
   * three visible.
   */
  private final RelativeLayout mFooterViewError;
  private RelativeLayout mFooterViewLoading;
  private RelativeLayout mFooterViewLoadEnd;

  public LSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mEmptyFooterView = View.inflate(context, R.layout.layout_swipe_refresh_footer, null);
    mFooterViewLoadEnd = (RelativeLayout) mEmptyFooterView.findViewById(R.id.load_more_load_end_view);
    mFooterViewLoading = (RelativeLayout) mEmptyFooterView.findViewById(R.id.load_more_loading_view);
    mFooterViewError = (RelativeLayout) mEmptyFooterView.findViewById(R.id.load_more_load_fail_view);
    setColorSchemeColors(getResources().getColor(R.color.red));
    mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * 判断当前是否可以加载更多
   */
  private boolean canLoadMore() {
    // Positive when the finger has moved up since ACTION_DOWN, as screen y grows downward; both
    // values are only updated in dispatchTouchEvent while load more is enabled.
    boolean isTop = (mDownY - mMoveY) >= (mScaledTouchSlop + MIN_SCALED);//判断当前是拖动还是移动

    boolean isLastItem = false;//判断当前是否是listview的底部
    if (mListView != null && mListView.getAdapter() != null) {
      // Compares against the adapter the ListView returns: with 20 rows the last visible position
      // must be 19.
      isLastItem = (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1);
    }
    boolean isNotLoad = !isLoading;//判断当前是否处于加载的状态

    // Because && short-circuits, getListViewScrollY only runs once isLastItem is true, so
    // mListView is set by then; its > 0 test rules out a list whose first row still sits at the
    // top edge.
    return isTop && isLastItem && isNotLoad && !isRefreshing() && getListViewScrollY() > 0;
  }

  /**
   * 计算listView当前的位置
   *
   * @return listView被遮挡的高度
   */
  private int getListViewScrollY() {
    // Estimates scrolled distance by treating every row as tall as the first visible child: first
    // position 3, row height 100 and child top -40 give 40 + 300 = 340. With no children it
    // returns 0.
    View childAt = mListView.getChildAt(0);
    if (childAt != null) {
      int firstVisiblePosition = mListView.getFirstVisiblePosition();
      int top = childAt.getTop();
      int itemHeight = childAt.getHeight();
      return -top + firstVisiblePosition * itemHeight;
    }
    return 0;
  }

  /**
   * 加载数据
   */
  private void loadData() {
    if (mOnLoadListener != null) {
      // Loading is marked before onLoad so further move events in the same drag see isLoading and
      // do not call onLoad again; with no listener nothing happens.
      setLoading();
      mOnLoadListener.onLoad();
    }
  }

  /**
   * 设置mListView的滑动监听
   */
  private void setListViewOnScroll() {
    // Replaces any scroll listener already on the ListView; the one stored by setOnScrollListener
    // still gets every callback, after the load check for state changes.
    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (canLoadMore()) {//判断是否可以加载更多
          loadData();//加载更多
        }
        if (mOnScrollListener != null) {
          mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
          mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      }
    });
  }

  /**
   * The list's own scroll listener: set it here, since the first layout replaces the ListView's.
   */
  public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
    mOnScrollListener = onScrollListener;
  }

  /**
   * 自动刷新
   */
  public void autoRefresh() {
    try {
      // Uses reflection to reach the support SwipeRefreshLayout's private progress-circle field
      // and its private two-argument setRefreshing; the second true is the notify flag. Any
      // reflection failure is only printed.
      Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
      mCircleView.setAccessible(true);
      View progress = (View) mCircleView.get(this);
      progress.setVisibility(View.VISIBLE);

      Method setRefreshing = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
      setRefreshing.setAccessible(true);
      setRefreshing.invoke(this, true, true /* notify */);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // With load more off, events pass straight through and the stored positions keep their last
    // values.
    if (!isLoadMoreEnable) {
      return super.dispatchTouchEvent(event);
    }

    // getAction is not masked, so a second finger's pointer-down or pointer-up lands in default
    // and is ignored.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        mUpY = getY();
        break;
      case MotionEvent.ACTION_DOWN:
        mDownY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Each move rechecks, so a load can start mid-drag once the threshold is crossed; super
        // still gets every event, so the refresh gesture keeps working.
        mMoveY = event.getY();
        // 加载数据
        if (canLoadMore()) {
          loadData();
        }
        break;
      default:
        break;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Setup runs only on the first layout that finds a ListView as child 0. The footer is added
    // only if both flags are true then, so setFooterEnable, setLoadMoreEnable or setOnLoadListener
    // must come before that layout.
    if (mListView == null) {
      if (getChildCount() > 0) {
        if (getChildAt(0) instanceof ListView) {
          mListView = (ListView) getChildAt(0);
          mListView.setFooterDividersEnabled(false);// 禁用listview本身的分割线
          if (isFooterEnable && isLoadMoreEnable) {
            // Added with no data object and not selectable, and kept invisible until setLoading
            // shows it.
            mListView.addFooterView(mEmptyFooterView, null, false);
            mEmptyFooterView.setVisibility(View.INVISIBLE);
          }
          // 监听
          setListViewOnScroll();
        }
      }
    }
  }

  /**
   * 设置是否启用 footer view 分割线
   */
  public void setFooterDividerEnable(boolean footerDividerEnable) {
    isFooterDividerEnable = footerDividerEnable;
  }

  /**
   * 设置是否启用footerView(默认启用)
   */
  public void setFooterEnable(boolean footerEnable) {
    // Read only during the first onLayout; later changes neither add nor remove the footer.
    isFooterEnable = footerEnable;
  }

  /**
   * 设置footerView的可见性
   */
  public void setFooterVisible(boolean visibility) {
    if (mEmptyFooterView != null) {
      mEmptyFooterView.setVisibility((visibility) ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * 加载结束时调用
   */
  public void setLoadEnd() {
    // For 500 ms the loading view stays up and isLoading stays true, so no new load can start
    // until this runnable runs.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mFooterViewError.setVisibility(View.INVISIBLE);
        mFooterViewLoading.setVisibility(View.INVISIBLE);
        mFooterViewLoadEnd.setVisibility(View.VISIBLE);
        isLoading = false;
      }
    }, 500);
  }

  /**
   * 加载失败时调用
   */
  public void setLoadError() {
    // Same 500 ms delay as setLoadEnd, after which the error view replaces the loading view.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mFooterViewError.setVisibility(View.VISIBLE);
        mFooterViewLoading.setVisibility(View.INVISIBLE);
        mFooterViewLoadEnd.setVisibility(View.INVISIBLE);
        isLoading = false;
      }
    }, 500);
  }

  /**
   * 设置是否启用加载更多
   */
  public void setLoadMoreEnable(boolean loadMoreEnable) {
    isLoadMoreEnable = loadMoreEnable;
  }

  /**
   * 将加载状态设置为正在加载
   */
  public void setLoading() {
    isLoading = true;
    // Shows the footer itself as well, since onLayout added it invisible.
    mEmptyFooterView.setVisibility(View.VISIBLE);
    mFooterViewLoading.setVisibility(View.VISIBLE);
    mFooterViewLoadEnd.setVisibility(View.INVISIBLE);
    mFooterViewError.setVisibility(View.INVISIBLE);
  }

  /**
   * 设置加载数据的监听
   */
  public void setOnLoadListener(OnLoadListener onLoadListener) {
    this.mOnLoadListener = onLoadListener;
    // Registering a listener also turns load more on; do it before the first layout so the footer
    // is added.
    isLoadMoreEnable = true;
  }

  /**
   * 加载数据的监听
   */
  public interface OnLoadListener {
    /**
     * 加载数据
     */
    void onLoad();
  }
}
