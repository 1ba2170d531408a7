/*
 * Shows one column: a header filled from getLearnPolicyDetail and a paged list of its free
 * articles from getLearnPolicyFrees. onCreate sets a loading state, builds the adapter with two
 * headers and an empty-state footer, then starts both requests. The detail response switches the
 * screen to content or retry, while article responses drive the adapter's load-more footer.
 * loadedCount is the shared paging cursor: each page adds its size, and the next request,
 * triggered through onLoadNextPage, sends it as the start. Each resume also refreshes the follow
 * button.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.ArticleDetailAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.listener.ToolbarScrollListener;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.FollowButtonHelper;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;

/**
 * 活动 -> 专栏详情
 */

public class FreeViewsListActivity extends BaseActivity implements HeaderFooterAdapter.LoadMoreListener, OnItemClickListener {
    public final int pageSize = 10; // 分页大小
    private ArticleDetailAdapter adapter;
    @BindView(R.id.title_title)
    TextView mTitleTitle;
    @BindView(R.id.title_btn_left)
    Button mTitleBtnLeft;
    @BindView(R.id.title_btn_right)
    Button mTitleBtnRight;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.column_free_recycler)
    RecyclerView mRecyclerView;
    private View headerView;
    private ImageView topImage;    // 顶部栏目照片
    private TextView totalNumberText;   //订阅人数
    private TextView titleText;         //栏目标题
    private ImageView avatarImage;      //头像
    private TextView userNameText;      //名字
    private Button followButton;        // 关注
    private FollowButtonHelper followHelper;
    /**
     * Author of the column; it stays 0 until the detail response arrives. While it is 0, both the
     * avatar click and refreshFollowState do nothing.
     */
    private long authorId;
    private View nameHeaderView;
    /**
     * Column id read from the "pid" intent extra, or 0 if absent; used for the detail request and
     * every article page.
     */
    private long pid;
    /**
     * Passed as the start argument of getLearnPolicyFrees. It counts the articles received so
     * far.
     */
    private int loadedCount = 0;
    private View emptyView;

    private void openAuthorProfile(long uid) {
        Intent intent = new Intent(FreeViewsListActivity.this, ProfileAuthorActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * count is the start offset and pageSize the page length, so with pages of ten the starts go
     * 0, 10, 20.
     */
    private void loadArticles(long columnId, int count) {
        ApiClient.getApiService().getLearnPolicyFrees(columnId, count, pageSize)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        adapter.showLoadFailed();
                    }

                    @Override
                    public void onSuccess(Attachment attachment) {

                        // This check runs before the page is used. With total 25 and 20 rows
                        // shown, the page is still taken. Once 25 are shown, the next response
                        // ends paging and reveals the empty footer without adding anything. A
                        // column with total 0 ends on the first response.
                        if (attachment.total <= adapter.getDataCount()){  // 总数 小于等于 当前显示数量 直接找不到更多文章
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.showLoadEnd();
                            return;
                        }

                        if (null != attachment.frees) {
                            // An empty page ends paging and shows the empty footer. A non-empty
                            // page only hides the loading footer, leaving load-more active for the
                            // next scroll.
                            if (attachment.frees.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.showLoadEnd();
                            } else {
                                adapter.hideLoadMore();
                            }
                            adapter.addItems(attachment.frees);
                            // The offset grows by the items actually received, not by pageSize, so
                            // a short last page of 5 moves it from 20 to 25.
                            loadedCount += attachment.frees.size();
                        }else {
                            // A missing list ends paging and leaves loadedCount unchanged.
                            adapter.showLoadEnd();
                        }
                    }
                });
    }

    private void loadColumnInfo(long columnId) {
        ApiClient.getApiService().getLearnPolicyDetail(columnId)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        showRetry();
                    }

                    @Override
                    public void onSuccess(Attachment attachment) {
                        Column column = attachment.ploy;
                        if (null != column) {
                            Glide.with(getApplicationContext()).load(column.image).centerCrop().into(topImage);
                            titleText.setText(column.title);
                            mTitleTitle.setText(column.title);
                            totalNumberText.setText(column.desertCount + "人已订阅");
                            userNameText.setText(column.uname);
                            authorId = column.uid;
                            // The helper is created only once. It reads the signed-in user's uid,
                            // so getCurrentUser must return a user here or this line throws.
                            if (null == followHelper) {
                                followHelper = new FollowButtonHelper(FreeViewsListActivity.this, column.uid, UserSession.getInstance().getCurrentUser().uid, column.isFallow, followButton);
                            }
                            Glide.with(getApplicationContext()).load(column.head_img).bitmapTransform(
                                    new Transformation[]{new CropCircleTransformation(getAppContext()),
                                    new CenterCrop(getAppContext())})
                                    .placeholder(R.mipmap.icon_column_def).into(avatarImage);
                        }
                        // This runs even when ploy is null, so the screen leaves the loading state
                        // with empty headers. The toolbar scroll listener is attached once per
                        // call.
                        showContent();
                        setupToolbarScroll();

                    }
                });
    }

    private void openArticleDetail(long aid) {
        Intent intent = new Intent(FreeViewsListActivity.this, ViewDetailActivity.class);
        intent.putExtra("aid", aid);
        startActivity(intent);
    }

    /**
     * The adapter is created before initHeaderViews because that method adds the headers and
     * footer to it.
     */
    private void setupRecyclerView() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_back_write);
        mTitleBtnLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        ArrayList<ArticleDetail> articles = new ArrayList<>();
        adapter = new ArticleDetailAdapter(R.layout.activity_column_free_item, articles, this);
        initHeaderViews();
        adapter.enableLoadMore(mRecyclerView,this);
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void initHeaderViews() {
        // Inflating against mRecyclerView without attaching gives the views the list's layout
        // params; the adapter shows them, as two headers in the order added and the empty footer.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_cloumn_image_header, mRecyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_view_detail_empty, mRecyclerView, false);
        emptyView.setVisibility(View.INVISIBLE);
        topImage = (ImageView) headerView.findViewById(R.id.iv_top);
        totalNumberText = (TextView) headerView.findViewById(R.id.tv_total_number);
        titleText = (TextView) headerView.findViewById(R.id.tv_title);
        nameHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_column_name_header, mRecyclerView, false);
        avatarImage = (ImageView) nameHeaderView.findViewById(R.id.icon_avatar);
        nameHeaderView.findViewById(R.id.view_driver).setVisibility(View.VISIBLE);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 != authorId) {
                    openAuthorProfile(authorId);
                }
            }
        });
        userNameText = (TextView) nameHeaderView.findViewById(R.id.tv_user_name);
        followButton = (Button) nameHeaderView.findViewById(R.id.btn_follow);
        adapter.addHeaderView(headerView);
        adapter.addHeaderView(nameHeaderView);
        adapter.addFooterView(emptyView);
    }

    /**
     * Both requests start together. loadedCount is still 0 here, so the first page starts at the
     * beginning.
     */
    private void loadData() {
        pid = getIntent().getLongExtra("pid", 0L);
        loadColumnInfo(pid);
        loadArticles(pid, loadedCount);
    }
    
    private void refreshFollowState() {
        // Skipped while authorId is 0, so the resume right after onCreate does nothing. Later
        // resumes, such as returning from the author's profile, re-check the follow state.
        if (authorId != 0) {
            ApiClient.getApiService().checkIsFollowing(authorId)
                    .enqueue(new ResponseCallback<Common>() {
                        @Override
                        public void onSuccess(Attachment attachment) {
                            if (null != followHelper) {
                                followHelper.refreshState(attachment.isFallow);
                            }
                        }
                    });
        }
    }

    private void setupToolbarScroll() {
        mRecyclerView.addOnScrollListener(new ToolbarScrollListener(mToolbar, mTitleTitle, mTitleBtnLeft, this));

    }

    @Override
    public void onItemClick(View view, int position) {
        ArticleDetail article = adapter.getItem(position);
        openArticleDetail(article.aid);
    }

    /**
     * The adapter calls this when the list needs more rows; loading resumes from the current
     * loadedCount.
     */
    @Override
    public void onLoadNextPage() {
        loadArticles(pid,loadedCount);
    }

    /**
     * The bindings route both title buttons here. Only the left one matches a case, so a tap on
     * the right one has no effect.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_free);
        ButterKnife.bind(this);
        getStateLayout(true);
        // The loading state stays until the column info response calls showContent or showRetry.
        showLoading();
        // setupRecyclerView must run before loadData, because the response callbacks write to the
        // adapter and to the header views it creates.
        setupRecyclerView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFollowState();
    }
}
