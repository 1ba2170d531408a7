/*
 * Pages a list of authors from the API into a swipe-refresh recycler and opens a profile screen
 * for a tapped author. A pull or the automatic refresh calls onRefresh, which resets the offset
 * and loads the first ten; scrolling near the end calls onLoadNextPage, which loads ten more from
 * the current offset. The shared loadingMore flag tells the single response callback whether to
 * replace or append, and offset counts the items received so far so the next page starts after
 * them. A failure with nothing loaded switches to the retry state, whose button reissues the same
 * kind of request.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.AuthorAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Author;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

public class AuthorListActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        HeaderFooterAdapter.LoadMoreListener, OnItemClickListener {


    /**
     * Backing list handed to the adapter; onCreate creates it before initRecyclerView so the
     * adapter is never built with null.
     */
    ArrayList<Author> authors;
    @BindView(R.id.author_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_author)
    RSwipeRefreshLayout mSwipeRefreshLayout;

    private AuthorAdapter adapter;
    /**
     * Number of authors held, used as the next page's start: a first page of 10 sets it to 10, and
     * a following page of 10 raises it to 20.
     */
    private int offset = 0;
    /**
     * Set before each request so the callback, which has no other context, knows whether the
     * response belongs to a refresh or a next page.
     */
    private boolean loadingMore;

    private void loadAuthors(int offset, int limit) {
        ApiClient.getApiService().getAllAuthors(offset, limit)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (loadingMore) {
                            // On a next page, a null or empty list means there are no more
                            // authors: the footer shows the end and offset stays unchanged.
                            if (attachment.authors == null || attachment.authors.size() == 0) {
                                adapter.showLoadEnd();
                                return;
                            } else {
                                AuthorListActivity.this.offset += attachment.authors.size();
                                adapter.addItems(attachment.authors);
                            }
                            adapter.showLoadEnd();

                        } else {
                            // A refresh replaces the whole list and restarts the offset from the
                            // returned count, 0 when the list is null.
                            adapter.clearItems();
                            adapter.addItems(attachment.authors);
                            AuthorListActivity.this.offset = attachment.authors == null ? 0 : attachment.authors.size();

                            if (mSwipeRefreshLayout.isRefreshing())
                                mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Offset 0 means nothing is shown yet, so the whole screen switches to the
                        // retry view instead of leaving an empty list.
                        if (AuthorListActivity.this.offset == 0) {
                            getStateLayout(true).showRetry();
                        }

                        if (loadingMore) {
                            adapter.showLoadFailed();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                });
    }

    private void openProfile(long uid) {
        Intent intent = new Intent(this, ProfileAuthorActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }


    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.autoRefresh();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        // The adapter shares the authors list created in onCreate, and its load-more wiring
        // reports scrolling to onLoadNextPage.
        adapter = new AuthorAdapter(R.layout.item_author_list, authors, mRecyclerView.getContext());
        adapter.setLoadMoreEnabled(true);
        adapter.setItemClickListener(this);
        adapter.enableLoadMore(mRecyclerView, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position is resolved through the adapter, and that author's uid is passed to
        // the profile screen as "uid".
        openProfile(adapter.getItem(position).uid);
    }

    @Override
    public void onRefresh() {
        loadingMore = false;
        offset = 0;
        loadAuthors(offset, 10);
    }

    @Override
    public void onLoadNextPage() {
        loadingMore = true;
        loadAuthors(offset, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        ButterKnife.bind(this);

        if (authors == null) {
            authors = new ArrayList<>();
        }

        setLeftIcon(R.drawable.icon_back);
        setTitleText("取金作者");
        initRecyclerView();
    }

    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retries with the current offset and leaves loadingMore as the failed request set it, so
        // a failed first page reloads from 0 while a failed next page asks for that page again.
        loadAuthors(offset, 10);
    }
}
