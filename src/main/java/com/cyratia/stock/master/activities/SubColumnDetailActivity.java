/*
 * Builds a column page with four inflated header views (cover image, author row, foldable
 * description, list title) above an article list that loads ten items per request. onCreate binds
 * the views and builds the adapter and headers. It then starts the column-detail, article and note
 * requests, and each one fills its part of the screen when it returns. Shared fields link the
 * steps. page holds the item offset for the next article request. columnUid and authorUid stay 0
 * until the column loads, and that gates the follow refresh in onResume and the avatar tap.
 * descCollapsed must match the description's visibility.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.ArticlesAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.listener.ToolbarScrollListener;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.message.crypto.TextFormatter;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.FollowButtonHelper;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;

/**
 * Shows one column as four header views above a paged article list. The header comes from
 * getLearnPolicyDetail and the list from getAllLearnArticles; the two requests are started
 * independently, so either may return first.
 */
public class SubColumnDetailActivity extends BaseActivity implements HeaderFooterAdapter.LoadMoreListener, OnItemClickListener{

    @BindView(R.id.recycler_column_subscribed)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_title)
    TextView mTitleTitle;
    @BindView(R.id.title_btn_left)
    Button mTitleBtnLeft;
    @BindView(R.id.title_btn_right)
    Button mTitleBtnRight;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created in initRecycler before initHeaders adds headers to it. Every callback and click
     * handler uses it, so initRecycler must run before any request starts.
     */
    private ArticlesAdapter articleAdapter;
    /**
     * Item offset for the next getAllLearnArticles call, not a page number. At 0 the request
     * starts from the beginning, and loadArticles' success path moves it to the adapter's item
     * count.
     */
    private int page = 0;
    private View foldHeader, titleHeader, nameHeader, imageHeader;
    private ImageView avatarView, topImageView;
    private TextView totalNumberView, lastUpdateNumView, headerTitleView, imageTitleView, userNameView, userDesView, columnDesView;
    private TextView peopleView, subscribeNoteView;
    private Button followButton;
    private boolean descCollapsed = true;
    /**
     * Null until the first column load creates it and reused after that, which is why
     * refreshFollowState checks it.
     */
    private FollowButtonHelper followHelper;

    /**
     * columnId comes from the intent's pid extra. columnUid and authorUid are both copied from the
     * column's uid and stay 0 until getLearnPolicyDetail succeeds.
     */
    private long columnId, columnUid, authorUid;
    /**
     * Null until the column loads, so collapseDescription checks it before resetting the scroll.
     */
    private ToolbarScrollListener toolbarScrollHelper;

    /**
     * Requests pageSize articles for columnId starting at offset page. The adapter's load-more
     * footer shows the outcome.
     */
    private void loadArticles(int page, int pageSize) {
        ApiClient.getApiService().getAllLearnArticles(columnId, page, pageSize)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The failure state is shown and page is left unchanged, so the next
                        // onLoadNextPage asks for the same offset again.
                        articleAdapter.showLoadFailed();
                    }

                    @Override
                    public void onSuccess(Attachment result) {
                        // Items are appended only while the adapter holds fewer than the server's
                        // total. Once it has reached total, showLoadEnd is called instead and
                        // nothing is added.
                        if (articleAdapter.getDataCount() < result.total) {
                            articleAdapter.addItems(result.articles);
                            // The next request starts after the items already held. For example,
                            // 10 items arriving into an empty list set page to 10.
                            SubColumnDetailActivity.this.page = articleAdapter.getDataCount();
                            articleAdapter.hideLoadMore();
                        } else {
                            articleAdapter.showLoadEnd();
                        }
                    }

                });

    }

    /**
     * Launches the author profile and passes the id under the key uid.
     */
    private void openAuthorProfile(long uid) {
        Intent intent = new Intent(this, ProfileAuthorActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * descCollapsed is true while the description is hidden. The click handler in initFoldToggle
     * expands when it is true, so this flag and the visibility must change together.
     */
    private void collapseDescription(TextView foldText, View desView) {
        descCollapsed = true;
        foldText.setText("展开专栏介绍");
        foldText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_fold_open), null, null, null);
        desView.setVisibility(View.GONE);
        articleAdapter.setFooterShown(false);
        if (toolbarScrollHelper != null) {
            toolbarScrollHelper.resetScroll();
        }
    }

    /**
     * Configures the follow button from a loaded column. It is called from loadColumn's success
     * path.
     */
    private void setupFollowButton(Column column) {
        if (column.uid == UserSession.getInstance().getCurrentUser().uid) {
            // INVISIBLE rather than GONE keeps the button's space in the author row. The helper
            // below is still created for this button.
            followButton.setVisibility(View.INVISIBLE);
        }
        // Only the first call builds the helper, from the author uid, the current user's uid and
        // the column's isFallow flag. Later calls just pass the new flag.
        if (followHelper == null) {
            followHelper = new FollowButtonHelper(this, column.uid, UserSession.getInstance().getCurrentUser().uid, column.isFallow, followButton);
        } else {
            followHelper.refreshState(column.isFallow);
        }
    }

    /**
     * Opens an article's detail screen with its id under the key aid.
     */
    private void openArticle(long aid) {
        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.putExtra("aid", aid);
        startActivity(intent);
    }

    /**
     * This is the mirror of collapseDescription. It clears descCollapsed so the next click
     * collapses. Unlike collapse, it leaves the toolbar scroll alone.
     */
    private void expandDescription(TextView foldText, View desView) {
        foldText.setText("收起专栏介绍");
        foldText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_fold_colse), null, null, null);
        desView.setVisibility(View.VISIBLE);
        articleAdapter.setFooterShown(true);
        descCollapsed = false;
    }

    /**
     * Order matters here. The adapter is created before initHeaders adds headers to it, and
     * load-more and the item listener are wired before the adapter is attached to the
     * RecyclerView.
     */
    private void initRecycler() {
        mTitleBtnLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.icon_back_write), null, null, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        articleAdapter = new ArticlesAdapter(R.layout.activity_column_free_item, new ArrayList<Articles>(), this);

        initHeaders();
        articleAdapter.enableLoadMore(mRecyclerView, this);
        articleAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(articleAdapter);

    }

    private void initHeaders() {
        // Inflating with the RecyclerView as parent but without attaching gives each header the
        // parent's layout params and leaves placement to the adapter.
        imageHeader = LayoutInflater.from(this).inflate(R.layout.activity_cloumn_image_header, mRecyclerView, false);
        nameHeader = LayoutInflater.from(this).inflate(R.layout.activity_column_name_header, mRecyclerView, false);
        foldHeader = LayoutInflater.from(this).inflate(R.layout.activity_column_fold_header, mRecyclerView, false);
        titleHeader = LayoutInflater.from(this).inflate(R.layout.layout_column_view_title, mRecyclerView, false);

        topImageView = imageHeader.findViewById(R.id.iv_top);
        totalNumberView = imageHeader.findViewById(R.id.tv_total_number);
        imageTitleView = imageHeader.findViewById(R.id.tv_title);

        avatarView = nameHeader.findViewById(R.id.icon_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authorUid is 0 until the column loads, so taps before then are ignored.
                if (authorUid != 0) {
                    openAuthorProfile(authorUid);
                }
            }
        });
        userNameView = nameHeader.findViewById(R.id.tv_user_name);
        followButton = nameHeader.findViewById(R.id.btn_follow);

        userDesView = foldHeader.findViewById(R.id.tv_user_des);
        columnDesView = foldHeader.findViewById(R.id.tv_column_des);
        peopleView = foldHeader.findViewById(R.id.tv_people_adjusted);
        subscribeNoteView = foldHeader.findViewById(R.id.tv_subscribe_note);

        View lastUpdateView = foldHeader.findViewById(R.id.rl_last_update);
        View spaceView = foldHeader.findViewById(R.id.view_space);
        // The last-update row and spacer in the fold header are hidden on this screen and nothing
        // here shows them again.
        lastUpdateView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);

        initFoldToggle();

        headerTitleView = titleHeader.findViewById(R.id.tv_title);
        headerTitleView.setText("专栏观点");
        lastUpdateNumView = titleHeader.findViewById(R.id.tv_last_update_num);
        lastUpdateNumView.setVisibility(View.VISIBLE);

        // Headers appear in the order they are added: cover image, author row, fold section, then
        // the list title.
        articleAdapter.addHeaderView(imageHeader);
        articleAdapter.addHeaderView(nameHeader);
        articleAdapter.addHeaderView(foldHeader);
        articleAdapter.addHeaderView(titleHeader);
    }

    /**
     * The description starts hidden, which matches descCollapsed's initial value of true.
     */
    private void initFoldToggle() {
        final View desContainer = foldHeader.findViewById(R.id.ll_des);
        View toggleView = foldHeader.findViewById(R.id.ll_fold_toggle);
        final TextView foldText = foldHeader.findViewById(R.id.tv_fold);

        foldText.setText("展开专栏介绍");
        foldText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_fold_open), null, null, null);
        desContainer.setVisibility(View.GONE);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true flag means the description is hidden, so a tap expands it; otherwise the
                // tap collapses it.
                if (descCollapsed) {
                    expandDescription(foldText, desContainer);
                } else {
                    collapseDescription(foldText, desContainer);
                }
            }
        });
    }

    /**
     * Fetches the column detail for the pid extra and fills the header views. With no intent
     * nothing is requested and the headers keep their layout defaults.
     */
    private void loadColumn() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing pid extra yields 0, and 0 is still sent as the column id.
            columnId = intent.getLongExtra("pid", 0L);
            ApiClient.getApiService().getLearnPolicyDetail(columnId)
                    .enqueue(new ResponseCallback<Common>() {
                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // Only a failure of this request switches the screen to the retry
                            // state. Article and note failures are handled on their own.
                            showRetry();
                        }

                        @Override
                        public void onSuccess(Attachment result) {
                            Column column = result.ploy;
                            // With no ploy in the response the headers stay unfilled, but
                            // showContent below still runs.
                            if (column != null) {

                                // Once columnUid is set, later onResume calls can refresh the
                                // follow state. Any onResume that runs while it is still 0 skips
                                // the refresh.
                                columnUid = column.uid;

                                setupFollowButton(column);

                                Glide.with(getApplicationContext())
                                        .load(column.image)
                                        .centerCrop()
                                        .into(topImageView);
                                imageTitleView.setText(column.title);
                                mTitleTitle.setText(column.title);

                                // The toolbar scroll listener is attached only after the column
                                // loads, once the title text is set.
                                initToolbarHelper();
                                totalNumberView.setText(column.desertCount + "人已订阅");

                                userNameView.setText(column.uname);

                                // The avatar is center-cropped and then cut to a circle, with a
                                // default icon shown while it loads.
                                Glide.with(getApplicationContext())
                                        .load(column.head_img)
                                        .bitmapTransform(
                                                new CenterCrop(SubColumnDetailActivity.this),
                                                new CropCircleTransformation(SubColumnDetailActivity.this))
                                        .placeholder(R.mipmap.icon_user_center_def)
                                        .into(avatarView);

                                // Setting authorUid enables the avatar tap handler set up in
                                // initHeaders.
                                authorUid = column.uid;

                                // All three description fields pass through TextFormatter before
                                // display.
                                userDesView.setText(TextFormatter.format(column.desc));
                                columnDesView.setText(TextFormatter.format(column.introduce));
                                peopleView.setText(TextFormatter.format(column.crowd));
                            }
                            showContent();
                        }

                    });
        }

    }

    /**
     * Fills the subscription note in the fold header from getLearnText(5). An empty text leaves
     * the view's existing content.
     */
    private void loadColumnText() {
        ApiClient.getApiService().getLearnText(5)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment result) {
                        if (!TextUtils.isEmpty((result.text))) {
                            subscribeNoteView.setText(TextFormatter.format(result.text));
                        }
                    }

                });
    }

    /**
     * Runs on every onResume. Nothing is sent until the column has loaded and set columnUid.
     */
    private void refreshFollowState() {
        if (columnUid != 0) {
            ApiClient.getApiService().checkIsFollowing(columnUid)
                    .enqueue(new ResponseCallback<Common>() {
                        @Override
                        public void onSuccess(Attachment result) {
                            if (followHelper != null) {
                                // The response's isFallow flag updates the existing helper's
                                // state.
                                followHelper.refreshState(result.isFallow);
                            }
                        }

                    });
        }
    }

    /**
     * Each call creates a new listener over the toolbar, title and back button and adds it to the
     * RecyclerView.
     */
    private void initToolbarHelper() {
        toolbarScrollHelper = new ToolbarScrollListener(mToolbar, mTitleTitle, mTitleBtnLeft, this);
        mRecyclerView.addOnScrollListener(toolbarScrollHelper);
    }

    @Override
    public void onItemClick(View v, int position) {
        Articles articles = articleAdapter.getItem(position);
        openArticle(articles.aid);
    }

    @Override
    public void onLoadNextPage() {
        // Continues from the stored offset with the same page size of 10 used in onCreate.
        loadArticles(page, 10);
    }

    @OnClick({ R.id.title_btn_left})
    public void onClick(View view) {
        // Only the back button is handled. The view binding also routes the right title button
        // here, and it falls to default.
        switch (view.getId()) {
            case R.id.title_btn_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_subscribed);
        // Binding must come before initRecycler, which uses mRecyclerView and the title views.
        ButterKnife.bind(this);

        initRecycler();
        loadColumn();
        // page is still 0 here, so the first article request starts at the beginning of the list.
        loadArticles(page, 10);

        loadColumnText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFollowState();
    }
}
