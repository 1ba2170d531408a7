/*
 * Lists headline articles in a RecyclerView grouped by date, with one footer at the end. A row
 * gets a date title when it is the first row or its date differs from the previous article's date.
 * Otherwise it uses a layout without a title, and both kinds open the article's detail screen by
 * hid. getItemViewType and bindItem repeat the same date comparison, so the chosen layout and the
 * fields set agree. The footer view is created once, starts invisible and is passed to
 * LoadMoreFooter by enableLoadMore.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.listener.LoadMoreFooter;
import com.cyratia.stock.master.entities.HeadLine;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class TopArticleAdapter extends RecyclerView.Adapter {
    private ArrayList<HeadLine> articles = new ArrayList<HeadLine>();
    private Context context;
    private View footerView;
    private LoadMoreFooter refreshHelper;

    public TopArticleAdapter(List<HeadLine> list, Context context) {
        // The list is cast, not copied, so addArticles and clearArticles change the caller's list,
        // and the initializer's empty list is replaced.
        this.articles = (ArrayList<HeadLine>) list;
        this.context = context;
        footerView = LayoutInflater.from(this.context).inflate(R.layout.layout_swipe_refresh_footer, null);
        footerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // For example, 3 articles give positions 0 to 2 for articles and 3 for the footer.
        return articles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            return type;
        } else if (position > 0 && position < articles.size()) {
            String currentDate = articles.get(position).getDate();
            String previousDate = articles.get(position - 1).getDate();
            boolean startsNewDate = !previousDate.equals(currentDate);
            type = startsNewDate ? 0 : 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    public void enableLoadMore(RecyclerView recyclerView, HeaderFooterAdapter.LoadMoreListener loadMoreListeners) {
        // If either argument is null, no helper is made and showLoadEnd and showLoadFailed do
        // nothing.
        if (recyclerView != null && loadMoreListeners != null) {
            refreshHelper = new LoadMoreFooter(recyclerView, loadMoreListeners, this, footerView);
        }
    }

    public void bindItem(CommonViewHolder holder, final int position) {
        // With no articles nothing is bound, not even the footer row.
        if (articles.isEmpty()) {
            return;
        }
        if (position == 0) {
            holder.setText(R.id.tv_time_title, DataHelper.getFormTime(articles.get(position).create_time));
            holder.setText(R.id.tv_article_title, articles.get(position).title);
            holder.setClickListener(R.id.tv_article_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads articles.get(position) at tap time, so it opens whatever
                    // article is at that index when tapped.
                    openArticle(articles.get(position).hid);
                }
            });
        } else if (position > 0 && position < articles.size()) {
            String currentDate = articles.get(position).getDate();
            String previousDate = articles.get(position - 1).getDate();
            boolean startsNewDate = !previousDate.equals(currentDate);
            if (startsNewDate) {
                holder.setText(R.id.tv_time_title, DataHelper.getFormTime(articles.get(position).create_time));
                holder.setText(R.id.tv_article_title, articles.get(position).title);
            } else {
                holder.setText(R.id.tv_article_title, articles.get(position).title);
            }
            holder.setClickListener(R.id.tv_article_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(articles.get(position).hid);
                }
            });
        } else {
            // The footer row stores its holder's itemView back into footerView.
            this.footerView = holder.itemView;
        }
    }

    private void openArticle(long hid) {
        // Starts the detail screen with only the hid extra and sets no intent flags.
        Intent intent = new Intent(context, ViewDetailActivity.class);
        intent.putExtra("hid", hid);
        context.startActivity(intent);
    }

    public void addArticles(List<HeadLine> list) {
        this.articles.addAll(list);
        notifyDataSetChanged();
    }

    public CommonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_article_layout, parent, false));
        } else if (viewType == 1) {
            viewHolder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_top_article_no_title, parent, false));
        } else {
            // The footer type wraps the shared footerView instead of inflating a new view.
            viewHolder = new CommonViewHolder(footerView);
        }
        return viewHolder;
    }

    public void clearArticles() {
        this.articles.clear();
        notifyDataSetChanged();
    }

    public int getArticleCount() {
        // Counts articles only, without the footer.
        return articles.size();
    }

    public void showLoadEnd() {
        if (refreshHelper != null) {
            refreshHelper.showLoadEnd();
        }
    }

    public void showLoadFailed() {
        if (refreshHelper != null) {
            refreshHelper.showLoadFailed();
        }
    }

    public HeadLine getLastArticle() {
        // Throws IndexOutOfBoundsException when there are no articles.
        return articles.get(articles.size() - 1);
    }

}
