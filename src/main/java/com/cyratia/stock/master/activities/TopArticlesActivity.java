/*
 * Shows a paged list of headline articles with pull-to-refresh and load-more. Both paths go
 * through loadArticles, which requests 20 headlines starting from lastCreateTime: 0 for the first
 * page, otherwise the create_time of the last loaded article. isRefreshing tells the shared
 * callback whether to replace the list or append to it. The first load in onCreate leaves
 * isRefreshing false, so its results are appended to the empty adapter.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.adapters.TopArticleAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.HeadLine;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

public class TopArticlesActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener, HeaderFooterAdapter.LoadMoreListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    RSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Only onRefresh (true) and onLoadNextPage (false) change it. The callback reads it to choose
     * between replacing and appending, and between stopping the spinner and updating the footer.
     */
    private boolean isRefreshing;
    /**
     * 0 asks for the first page; otherwise it is the cursor taken from the last article.
     */
    private long lastCreateTime = 0;
    private TopArticleAdapter adapter;

    private void loadArticles() {
        ApiClient.getApiService().getHeadlinesByStartTime(lastCreateTime, 20).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onError(String err) {
                // On failure the retry state is shown. A refresh just stops the spinner, while a
                // page load marks the footer as failed.
                super.onError(err);
                showRetry();
                if (isRefreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    adapter.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(Attachment attachment) {
                // A null or empty result keeps the existing list. A refresh stops the spinner, and
                // a page load shows the end footer.
                if (attachment.headlines == null || attachment.headlines.isEmpty()) {
                    showContent();
                    if (isRefreshing) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        adapter.showLoadEnd();
                    }
                } else {
                    showContent();
                    if (isRefreshing) {
                        adapter.clearArticles();
                        adapter.addArticles(attachment.headlines);
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        // Appends only while the adapter holds fewer articles than the server
                        // total. For example, with 40 loaded and a total of 40, nothing is
                        // appended.
                        if (adapter.getArticleCount() < attachment.total) {
                            adapter.addArticles(attachment.headlines);
                            adapter.showLoadEnd();
                        } else {
                            adapter.showLoadEnd();
                        }

                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        adapter = new TopArticleAdapter(new ArrayList<HeadLine>(), this);
        // Hooks the adapter to the RecyclerView so that scrolling to the bottom calls
        // onLoadNextPage.
        adapter.enableLoadMore(mRecyclerView, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // The footer is set to its end state and the cursor reset to 0, so the first page is
        // fetched again and replaces the list.
        adapter.showLoadEnd();
        lastCreateTime = 0;
        loadArticles();
    }

    @Override
    public void onLoadNextPage() {
        isRefreshing = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // Continues after the last loaded article by using its create_time as the cursor.
        lastCreateTime = adapter.getLastArticle().create_time;
        loadArticles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_articles);
        ButterKnife.bind(this);
        getStateLayout(true);
        setTitleText("取金头条");
        showLoading();
        setLeftIcon(R.drawable.icon_back);
        initRecyclerView();
        loadArticles();
    }

    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadArticles();
    }

}
