/*
 * Feeds a RecyclerView with a header row, one row per column and a load-more footer, so the count
 * is always columns.size() + 2. The header shows an optional user message and an optional renewal
 * card for a past column. Each column row shows that column's details and opens the subscribed or
 * unsubscribed detail screen depending on its subscribe state. setPastColumn, setMessage,
 * addColumns and clearColumns each trigger a full rebind. Taps are reported through
 * ColumnActionListener and the OnProgressListener subscribe callback. showLoadEnd and
 * showLoadFailed have no effect until enableLoadMore is called.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.listener.LoadMoreFooter;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.PastColumn;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.utils.DataHelper;
import com.cyratia.stock.master.utils.Logcat;

import java.util.ArrayList;
import java.util.List;

public class ColumnListAdapter extends RecyclerView.Adapter {
    private ArrayList<Column> columns;
    /**
     * One footer view is inflated once and shared. inflateViewHolder wraps this same instance, and
     * enableLoadMore hands it to LoadMoreFooter.
     */
    private View footerView;
    private Context context;
    private OnProgressListener subscribeCallback;
    private RoundedCornersTransformation roundedCorners;
    private PastColumn pastColumn;
    /**
     * True exactly when pastColumn is non-null, because setPastColumn sets the two together.
     */
    private boolean pastedVisible;
    private LoadMoreFooter refreshHelper;
    private ColumnActionListener listener;
    private UserMessage userMessage;
    private boolean showMessage = false;
    private int itemLayoutRes;

    public ColumnListAdapter(int itemLayoutRes, ArrayList<Column> list, Context context) {
        // Entries are copied into a fresh list, so the caller's list is not shared. list must not
        // be null.
        this.columns = new ArrayList<Column>();
        this.itemLayoutRes = itemLayoutRes;
        this.columns.addAll(list);
        this.context = context;
        // Corner radius 15 and margin 0 for column images. It is built once and reused for every
        // bind.
        roundedCorners = new RoundedCornersTransformation(this.context, 15, 0);
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        footerView = LayoutInflater.from(this.context).inflate(R.layout.layout_swipe_refresh_footer, null);
    }

    private void notifySubscribe(long did, long pid, long tid, double price) {
        // Does nothing while no subscribe callback is set.
        if (subscribeCallback != null) {
            subscribeCallback.onSubscribeClick(did, pid, tid, price);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 columns give 7 positions: 0 is the header, 1 to 5 are columns and 6 is
        // the footer. With no columns the count is still 2.
        return columns.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: -1 for the header, -3 for the last position, -2 for everything between. With 5
        // columns, position 6 gets -3.
        return position == 0 ? -1 : position == getItemCount() - 1 ? -3 : -2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always returns a CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    public void enableLoadMore(RecyclerView recyclerView, HeaderFooterAdapter.LoadMoreListener loadMoreListener) {
        // The helper receives this adapter and the shared footerView, and it replaces any helper
        // made earlier.
        refreshHelper = new LoadMoreFooter(recyclerView, loadMoreListener, this, footerView);
    }

    public void setListener(ColumnActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(CommonViewHolder holder, int position) {
        if (position == 0) {
            // top_space shows only when there is no message and a renewal card is visible. For
            // example, showMessage false with a pastColumn set shows the space.
            holder.setVisible(R.id.rl_message, showMessage);
            if (!showMessage && pastedVisible) {
                holder.setVisible(R.id.top_space, true);
            } else {
                holder.setVisible(R.id.top_space, false);
            }
            // With a null userMessage, the text and icon keep whatever the recycled holder showed
            // before. The icon is chosen in order: system, subscription, column, else the default
            // avatar.
            if (this.userMessage != null) {
                holder.setText(R.id.tv_msg_content, this.userMessage.content);
                holder.setImageResource(R.id.iv_message_icon, this.userMessage.isSysMsg() ? R.mipmap.icon_msg_sys : this.userMessage.isSubsMsg() ? R.mipmap.icon_msg_subs : this.userMessage.isColumnType()
                        ? R.mipmap.icon_msg_column : R.mipmap.icon_user_center_def);
            }
            // listener is read at tap time, so one set after binding is still reached.
            holder.setClickListener(R.id.rl_message, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick();
                    }

                }
            });
            bindPastedColumn(holder);
        } else if (position > 0 && position < getItemCount() - 1) {
            // Position p maps to columns.get(p - 1), so position 1 is the first column. The footer
            // position gets no binding here.
            if (!columns.isEmpty()) {
                final Column column = columns.get(position - 1);
                bindColumn(holder, column);
            }
        }
    }

    /**
     * 设置订阅的回调
     */
    public void setSubscribeCallback(OnProgressListener subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    /**
     * 设置需要续订的专栏
     */
    public void setPastColumn(PastColumn pastColumn) {
        this.pastColumn = pastColumn;
        // The flag also drives the card's visibility in bindPastedColumn.
        pastedVisible = this.pastColumn != null;
        notifyDataSetChanged();
    }

    /**
     * 添加专栏
     */
    public void addColumns(List<Column> columns) {
        this.columns.addAll(columns);
        notifyDataSetChanged();
    }

    public void setMessage(boolean showMessage, UserMessage message) {
        this.showMessage = showMessage;
        this.userMessage = message;
        notifyDataSetChanged();
    }

    private void bindPastedColumn(CommonViewHolder holder) {
        // With no past column only the card's visibility is set, and it is hidden because
        // pastedVisible is then false.
        if (pastColumn == null) {
            holder.setVisible(R.id.fl_pasted, pastedVisible);
        } else {
            holder.setVisible(R.id.fl_pasted, pastedVisible);
            holder.setText(R.id.tv_column_title, pastColumn.ployModel.title);
            holder.setText(R.id.btn_to_subscribe, "续订");
            holder.setClickListener(R.id.btn_to_subscribe, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The renew button passes did together with the column's pid, tid and price to
                    // the subscribe callback.
                    notifySubscribe(pastColumn.did, pastColumn.ployModel.pid, pastColumn.ployModel.tid, pastColumn.ployModel.price);
                }
            });
            holder.setText(R.id.tv_item_name, pastColumn.ployModel.uname);
            holder.setText(R.id.tv_column_des, pastColumn.ployModel.articleTitle);
            holder.setText(R.id.tv_update_time, DataHelper.getLastUpdateTime(pastColumn.ployModel.articleUpdateTime));
            // An empty updateCount falls back to a fixed update-frequency text.
            holder.setText(R.id.tv_last_update, TextUtils.isEmpty(pastColumn.ployModel.updateCount) ? "更新频率：1 天 1 次" : pastColumn.ployModel.updateCount);
            holder.setClickListener(R.id.btn_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The close button reports only did, and only when a listener is set.
                        listener.onCloseColumn(pastColumn.did);
                    }
                }
            });
            holder.setClickListener(R.id.cdv_pasted, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card always opens the unsubscribed detail page.
                    openColumnDetail(context, pastColumn.ployModel.pid, false);
                }
            });
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector);
            holder.loadImage(R.id.iv_column_image, pastColumn.ployModel.image, roundedCorners, R.mipmap.icon_column_def);
        }
    }

    private void bindColumn(CommonViewHolder holder, final Column column) {
        // Column rows hide the subscribe button, so only the renewal card shows it.
        holder.setVisible(R.id.btn_to_subscribe, false);
        holder.loadImage(R.id.iv_column_image, column.image, roundedCorners, R.mipmap.icon_column_def);
        holder.setText(R.id.tv_column_title, column.title);
        holder.setText(R.id.tv_item_name, column.uname);
        holder.setText(R.id.tv_column_des, column.articleTitle);
        holder.setText(R.id.tv_update_time, DataHelper.getLastUpdateTime(column.articleUpdateTime));
        holder.setText(R.id.tv_last_update, TextUtils.isEmpty(column.updateCount) ? "更新频率：1 天 1 次" : column.updateCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The column's isSubscribe value decides which detail screen opens.
                openColumnDetail(context, column.pid, column.isSubscribe());

            }
        });
    }

    private void openColumnDetail(Context context, long pid, boolean subscribed) {
        // Both screens receive only the pid extra.
        Intent intent = null;
        if (subscribed) {
            intent = new Intent(context, SubColumnDetailActivity.class);
        } else {
            intent = new Intent(context, DisSubColumnDetailActivity.class);
        }
        intent.putExtra("pid", pid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void setFooterVisible(boolean isVisible) {
        if (footerView != null) {
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            Logcat.e("footerView为空");
        }
    }

    public CommonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder baseViewHolder = null;
        if (viewType == -1) {
            baseViewHolder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sub_header, parent, false));
        } else if (viewType == -3) {
            // The footer starts hidden each time its holder is created.
            setFooterVisible(false);
            // Wraps the shared footerView rather than inflating a new one.
            baseViewHolder = new CommonViewHolder(footerView);
        } else {
            baseViewHolder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
        }
        return baseViewHolder;
    }

    public int getColumnCount() {
        // Counts columns only, without the header and footer rows.
        return columns.size();
    }

    public void clearColumns() {
        this.columns.clear();
        notifyDataSetChanged();
    }

    /**
     * This shows the load-end state. It does nothing before enableLoadMore.
     */
    public void showLoadEnd() {
        if (refreshHelper != null) {
            refreshHelper.showLoadEnd();
        }
    }

    /**
     * This shows the load-failed state. It does nothing before enableLoadMore.
     */
    public void showLoadFailed() {
        if (refreshHelper != null) {
            refreshHelper.showLoadFailed();
        }
    }

    public interface ColumnActionListener {
        void onMessageClick();

        void onCloseColumn(long did);
    }
}
