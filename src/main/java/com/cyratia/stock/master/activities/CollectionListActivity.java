/*
 * Lists the user's collected articles in pages of ten with pull to refresh and load more, and
 * opens a detail screen for a tapped item. The refreshing flag, set by onRefresh or onLoadNextPage
 * just before loadCollections, picks the request offset and tells the shared callback whether to
 * replace the list or append to it. The list is refreshed on creation and again each time the
 * activity resumes. An empty-state view is handed to the adapter, and a failure only stops the
 * spinner or marks the footer as failed.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.CollectionArticlesAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

public class CollectionListActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        HeaderFooterAdapter.LoadMoreListener, OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    RSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_collection_empty)
    LinearLayout mLlCollectionEmpty;
    private CollectionArticlesAdapter adapter;
    /**
     * True for a first-page reload and false for a next page; it starts true so the first load
     * replaces the list.
     */
    private boolean refreshing = true;

    /**
     * Headline articles are opened by their "hid" and others by "aid"; a null article opens the
     * detail screen with neither extra.
     */
    private void openArticle(Articles articles) {
        Intent intent = new Intent(this, ViewDetailActivity.class);
        if (articles != null) {
            if (articles.isHeadLine()) {
                intent.putExtra("hid", articles.hid);
            } else {
                intent.putExtra("aid", articles.aid);
            }
        }
        startActivity(intent);
    }

    private void loadCollections() {
        // A refresh asks from 0; a next page starts after the items already held, for example at
        // offset 20 once two full pages are shown.
        int offset = refreshing ? 0 : adapter.getDataCount();
        ApiClient.getApiService().getMyCollections(offset, 10)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {

                        // A null or empty page during a refresh still clears the list, so
                        // collections that are gone disappear; on a next page it only marks the
                        // end.
                        if (attachment.articles == null || attachment.articles.isEmpty()) {
                            if (refreshing) {
                                adapter.clearItems();
                                adapter.addItems(attachment.articles);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                adapter.showLoadEnd();
                            }
                        } else {
                            if (refreshing) {
                                adapter.clearItems();
                                adapter.addItems(attachment.articles);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                // Items are appended only while fewer than the server's total are
                                // held. Example: with 10 held and a total of 15, the next 5 are
                                // appended; with 15 held and a total of 15, the page is dropped
                                // and the footer shows the end.
                                if (adapter.getDataCount() < attachment.total) {
                                    adapter.addItems(attachment.articles);
                                    adapter.showLoadEnd();
                                } else {
                                    adapter.showLoadEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);

                        // A refresh failure stops the spinner and keeps the old list; a next-page
                        // failure marks the footer as failed.
                        if (refreshing) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            adapter.showLoadFailed();
                        }
                    }
                });
    }


    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        ArrayList<Articles> articles = new ArrayList<>();
        adapter = new CollectionArticlesAdapter(R.layout.item_collection_list, articles, this);
        adapter.enableLoadMore(mRecyclerView, this);
        adapter.setEmptyView(mLlCollectionEmpty);
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        Articles articles = adapter.getItem(position);
        openArticle(articles);
    }

    @Override
    public void onRefresh() {
        adapter.showLoadEnd();
        refreshing = true;
        loadCollections();
    }

    @Override
    public void onLoadNextPage() {
        // Stops any pull spinner so a refresh and a next page never show progress together; with
        // refreshing false, the offset becomes the held count.
        mSwipeRefreshLayout.setRefreshing(false);
        refreshing = false;
        loadCollections();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        ButterKnife.bind(this);
        setTitleText("收藏");
        setLeftIcon(R.drawable.icon_back);
        initRecyclerView();
        adapter.hideLoadMore();
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the activity returns to the front, for example
        // after coming back from the detail screen, and hides the footer.
        mSwipeRefreshLayout.autoRefresh();
        adapter.setFooterShown(false);
    }
}
