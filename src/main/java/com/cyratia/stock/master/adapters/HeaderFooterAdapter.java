/*
 * Base RecyclerView adapter that lays out an optional header row, the data items and an optional
 * load-more footer row. Subclasses fill item views through convertItem. All header views, and any
 * view passed to addFooterView, are stacked in one vertical LinearLayout shown as a single row at
 * position 0, so item positions shift by one once that container has children. getItemCount,
 * getItemViewType and bindItemAt derive positions from the same hasHeader and hasLoadMore values.
 * Paging runs through a LoadMoreFooter that enableLoadMore builds around the footer view.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.listener.LoadMoreFooter;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.listener.OnItemViewListener;
import com.cyratia.stock.master.utils.Logcat;

import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter {
    /**
     * Held by reference. addItem, addItems and clearItems change this list in place and then
     * refresh the whole adapter.
     */
    private List<T> items;
    private int itemLayoutRes;
    private OnItemClickListener itemClickListener;
    private Context context;

    /*header*/
    private LinearLayout headerContainer; //作为所有header的容器，将headerView添加到headerContainer中
    private OnItemViewListener headerClickListener;
    private boolean listenersAttached;

    /* 需要加载更多*/
    private boolean loadMoreEnabled = false;
    private View loadMoreFooter;
    private LoadMoreFooter refreshHelper;

    /*自定义footer*/
    private View footerViewAdded = null;
    private int footerLayoutRes = R.layout.layout_swipe_refresh_footer;

    private View emptyView; //for empty footer view

    /**
     * @param itemLayoutRes 列表子项布局文件资源id
     * @param items       数据
     * @param context       上下文，用以获取layoutInflater，资源，以及生成ViewHolder
     */
    public HeaderFooterAdapter(int itemLayoutRes, List<T> items, Context context) {
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
        this.context = context;
        // Inflated with a null parent, so layout_ attributes on the root are ignored. This one
        // View is reused for every footer row that createHolder makes.
        loadMoreFooter = LayoutInflater.from(this.context).inflate(footerLayoutRes, null);
    }

    private void setFooterVisible(boolean visible) {
        if (loadMoreFooter != null)
            loadMoreFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
        else
            Logcat.e("footerView为空");
    }

    /* headerClickListener */
    private void attachHeaderClickListeners() {
        listenersAttached = true;
        for (int index = 0; index < headerContainer.getChildCount(); ++index) {
            final int position = index;
            final View headerView = headerContainer.getChildAt(position);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headerClickListener != null)
                        headerClickListener.onItemView(headerView, position);
                }
            });
        }
    }


    private void clearExtraViews() {
        // The added footer is removed only while it is still the container's last child.
        if (footerViewAdded != null && headerContainer.getChildAt(headerContainer.getChildCount() - 1) == footerViewAdded) {
            headerContainer.removeView(footerViewAdded);
        }

        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    /**
     * Returns 0 or 1 so it can go straight into position arithmetic, because the header is one row
     * however many views it holds.
     */
    private int hasHeader() {
        return headerContainer == null || headerContainer.getChildCount() == 0 ? 0 : 1;
    } //dynamic add header item.

    private int hasLoadMore() {
        return loadMoreEnabled ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + hasLoadMore() + hasHeader();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header, 0 an item and -1 the footer. Without a header, position
        // items.size() is the footer; with a header, position 0 is the header and items.size()+1
        // is the footer. For example, 3 items plus a header give types 1,0,0,0,-1 for positions 0
        // to 4.
        return (headerContainer == null || headerContainer.getChildCount() == 0) ? (position == items.size() ? -1 : 0) : ((position == 0) ? 1 : (position == (items.size() + 1) ? -1 : 0));
    }

    //onCreateViewHolder与onBindViewHolder委托给createHolder与bindItemAt
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemAt((CommonViewHolder) holder, position);
    }

    public interface LoadMoreListener {
        public void onLoadNextPage();
    }

    /**
     * Must be called before showLoadEnd, showLoadFailed or hideLoadMore, which use refreshHelper and
     * throw while it is null.
     */
    public void enableLoadMore(RecyclerView recyclerView, final LoadMoreListener listener) {
        // Turns on the footer row before creating the helper, which receives this adapter and the
        // prebuilt footer view.
        setLoadMoreEnabled(true);

        refreshHelper = new LoadMoreFooter(recyclerView, listener, this, loadMoreFooter);

    }

    public void addHeaderView(View view) {
        if (headerContainer == null) {
            // The container is created from the first header's context, and each later view is
            // appended below the previous one.
            headerContainer = new LinearLayout(view.getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);

            headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerContainer.addView(view);
    }

    public void bindItemAt(final CommonViewHolder holder, final int position) {
        // Runs on every bind. A nonempty list hides the empty view and detaches the added footer;
        // an empty list shows the empty view.
        if (!items.isEmpty()) clearExtraViews();
        if (items.isEmpty() && emptyView != null) emptyView.setVisibility(View.VISIBLE);

        if ((hasHeader() > 0) && position == 0) {
            if (listenersAttached) attachHeaderClickListeners();
        } else if (!items.isEmpty() && (position < (getItemCount() - hasLoadMore()))) {
            convertItem(holder, items.get((hasHeader() == 0) ? position : position - 1), position, context);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(holder.rootView, (hasHeader() == 0) ? position : position - 1);
                }
            });
        }
    }

    //子类填充ItemView内容.
    public abstract void convertItem(CommonViewHolder holder, T item, int position, Context context);

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addItem(T item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void addFooterView(View footerView) {
        this.footerViewAdded = footerView;
        this.footerViewAdded.setClickable(false);
        // The footer joins the header container, creating it if needed or appending after existing
        // headers, so it appears inside the position 0 row.
        if (headerContainer == null) this.addHeaderView(footerView);
        else headerContainer.addView(footerViewAdded);

    }

    public void setFooterShown(boolean shown) {
        // INVISIBLE keeps the footer's space, while setFooterVisible uses GONE.
        loadMoreFooter.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        // Replaces the stored context with the parent's, and convertItem receives that context
        // from then on.
        context = parent.getContext();
        final CommonViewHolder holderCore;
        if (viewType == 0) {
            holderCore = new CommonViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
            holderCore.rootView.setBackgroundResource(R.drawable.recycler_item_click_selector);
        } else if (viewType == 1) {
            holderCore = new CommonViewHolder(headerContainer);
        } else {
            if (loadMoreFooter == null)
                loadMoreFooter = LayoutInflater.from(context).inflate(footerLayoutRes, parent, false);
            setFooterVisible(false); //default to be invisible
            holderCore = new CommonViewHolder(loadMoreFooter);
        }
        return holderCore;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void showLoadEnd() {
        refreshHelper.showLoadEnd();
    }

    public void showLoadFailed() {
        refreshHelper.showLoadFailed();
    }

    public void hideLoadMore() {
        refreshHelper.hideFooter();
    }

    /*getItemCount() contain footer size and check scrolling item position unacceptatble.only getDataCount()*/
    public int getDataCount() {
        return items.size();
    }

    public T getLastItem() {
        // Throws on an empty list, since index -1 is out of range.
        return items.get(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isItemsEmpty() {
        return items.isEmpty();
    }

}
