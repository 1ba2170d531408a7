/*
 * Shows an author's profile screen as a list. Its headers are a profile block (avatar, name, id,
 * collapsible description) and a column block (the author's first column with a subscribe button),
 * and the author's free articles follow them. The author uid comes from the launching intent.
 * onCreate builds the headers and starts an auto-refresh, and each refresh fires three independent
 * requests: user info, column info and articles. Their callbacks fill the headers and the adapter
 * and end the refresh state. Column values (pid, price, tid, subscribe status) stay in fields that
 * later drive the pay dialog, the choice of column screen and sharing.
 */
package com.cyratia.stock.master.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.AuthorArticlesAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.message.crypto.TextFormatter;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.DataHelper;
import com.cyratia.stock.master.utils.ImageDownLoadWithImageUtils;
import com.cyratia.stock.master.utils.ShareManager;
import com.cyratia.stock.master.views.ChatShareDialog;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;

public class ProfileAuthorActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener, LSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.author_listview)
    ListView mFreeListView;
    @BindView(R.id.swipe_lv_author)
    LSwipeRefreshLayout mSwipeRefreshLayout;

    AuthorArticlesAdapter articleAdapter;
    /**
     * Passed to the adapter in onCreate; later changes go through the adapter's clear and
     * addItems.
     */
    ArrayList<Articles> articles = new ArrayList<>();
    ProfileTopViews profileTopViews;
    ProfileAuthorTopViews columnTopViews;
    private AppPayUtils payUtils;

    /**
     * price, tid, canSubscribe and columnPid are copied from the column response and read by
     * showPayDialog and openColumnDetail. Until that response arrives they hold their defaults of
     * 0, 0, false and 0.
     */
    private double price;
    private long tid;
    private boolean canSubscribe;
    private long columnPid;

    /**
     * Set to true by onRefresh and to false by onLoad. The article callbacks read it to choose
     * between stopping the refresh indicator and calling setLoadEnd.
     */
    private boolean isRefresh;
    private long authorUid;
    private String authorName;
    private String authorDescription;

    private String avatarUrl;
    private String headImgUrl;
    private String shareUrl;
    /**
     * Local file url of the downloaded avatar, set asynchronously by fetchImageFileUrl. It stays
     * null until that callback fires, and shares started earlier pass null.
     */
    private String imageFileUrl;
    private IWeiboShareAPI weiboShareHandler;
    /**
     * Toggled by the profile header's expand control to track whether the description is shown at
     * full height.
     */
    private boolean descriptionExpanded;
    /**
     * Holds the column's isDesert value. loadColumnInfo maps 0, 1 and 2 to the button styles, and
     * openColumnDetail treats 1 as subscribed.
     */
    private int subscribeStatus;
    /**
     * Placeholder header added in onCreate and removed once a response contains articles.
     */
    private View headerEmptyView;

    /**
     * Opens the article detail screen and passes the article id under the "aid" key.
     */
    private void openArticle(long aid) {
        Intent intent = new Intent(getAppContext(), ViewDetailActivity.class);
        intent.putExtra("aid", aid);
        startActivity(intent);
    }

    /**
     * Starts downloading imageUrl and, when the utility calls back, keeps the resulting local url
     * for use in shares.
     */
    private void fetchImageFileUrl(String imageUrl) {
        ImageDownLoadWithImageUtils imageDownLoadWithImageUtils = new ImageDownLoadWithImageUtils();
        imageDownLoadWithImageUtils.getImageFileUrl(getApplicationContext(), imageUrl);
        imageDownLoadWithImageUtils.setImageCallBack(new ImageDownLoadWithImageUtils.ImageCallBack() {
            @Override
            public void getUrl(String url) {
                imageFileUrl = url;
            }
        });
    }

    /**
     * Fetches the author's profile and fills the profile header. A response without a user changes
     * nothing. This request never touches the refresh indicator; the column and article callbacks
     * handle that.
     */
    private void loadUserInfo() {

        ApiClient.getApiService()
                .getUserInfo(authorUid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (attachment.user != null) {

                            // The avatar is drawn as a cropped circle with a placeholder until it
                            // loads. The same url is also downloaded as a file so it can be
                            // attached to shares.
                            Glide.with(getApplicationContext()).load(attachment.user.headImg)
                                    .bitmapTransform(new CropCircleTransformation(getAppContext()))
                                    .placeholder(R.mipmap.icon_user_center_def)
                                    .into(profileTopViews.mProfileHeadImage);
                            fetchImageFileUrl(attachment.user.headImg);


                            // These fields feed the share dialog, which reads them at click time.
                            authorName = attachment.user.uname;
                            authorDescription = attachment.user.desc;
                            shareUrl = attachment.user.shareUrl;
                            avatarUrl = attachment.user.headImg;
                            headImgUrl = attachment.user.headImg;


                            profileTopViews.mProfileName.setText(attachment.user.uname);
                            profileTopViews.mProfileAuthUid.setText("观澜号：" + " " + attachment.user.uid);
                            profileTopViews.mProfileDescription.setText(TextFormatter.formatText(attachment.user.desc));

                            // The toggle appears only when the description spans more than one
                            // line. ProfileTopViews starts the description clipped to one line
                            // height.
                            if (profileTopViews.mProfileDescription.getLineCount() <= 1) {
                                profileTopViews.mProfileExtend.setVisibility(View.GONE);
                            } else {
                                profileTopViews.mProfileExtend.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });

    }

    /**
     * Requests the author's columns with the arguments 0, 1 and the uid, and uses only the first
     * entry. Both branches stop the refresh indicator. onError is not overridden, so an error
     * leaves that indicator to the other requests.
     */
    private void loadColumnInfo() {
        ApiClient.getApiService()
                .getAuthorPolicies(0, 1, authorUid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (attachment.ploys != null && !attachment.ploys.isEmpty()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            Column column = attachment.ploys.get(0);

                            subscribeStatus = column.isDesert;
                            columnPid = column.pid;

                            columnTopViews.mProfileColumnDescription.setText(column.articleTitle);
                            columnTopViews.mProfileColumnTitle.setText(column.title);
                            columnTopViews.mProfileColumnTime.setText(DataHelper.getLastUpdateTime(column.articleUpdateTime));
                            // An empty update count falls back to a fixed default frequency text.
                            columnTopViews.mProfileColumnFrequency.setText(TextUtils.isEmpty(column.updateCount) ? "更新频率： 1 天 1 次" : column.updateCount);
                            // The author never sees their own subscribe button. INVISIBLE keeps
                            // its space in the layout, and the style below is still applied to it.
                            if (isCurrentUser()) {
                                columnTopViews.mProfileColumnSubscribe.setVisibility(View.INVISIBLE);
                            }
                            // 0 selects the red background, 1 the gray one and 2 the default
                            // selector; any other value keeps the previous style and text.
                            if (column.isDesert == 0) {
                                columnTopViews.mProfileColumnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector_red);
                                columnTopViews.mProfileColumnSubscribe.setText("订阅");
                            } else if (column.isDesert == 1) {
                                columnTopViews.mProfileColumnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector_gray);
                                columnTopViews.mProfileColumnSubscribe.setText("已订");
                            } else if (column.isDesert == 2) {
                                columnTopViews.mProfileColumnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector);
                                columnTopViews.mProfileColumnSubscribe.setText("续订");
                            }

                            // isSubscribe sets canSubscribe, which gates the pay dialog in
                            // ProfileAuthorTopViews.onClick, and it also sets the description
                            // view's enabled state.
                            if (column.isSubscribe()) {
                                columnTopViews.mProfileColumnDescription.setEnabled(false);
                                canSubscribe = false;
                            } else {
                                columnTopViews.mProfileColumnDescription.setEnabled(true);
                                canSubscribe = true;
                            }

                            price = column.price;
                            tid = column.tid;
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Fetches the author's free articles using only the uid. Only a refresh that returns articles
     * clears and refills the adapter. Every other outcome, including errors, just ends the refresh
     * state or the load-more state, as chosen by isRefresh.
     */
    private void loadArticles() {
        ApiClient.getApiService()
                .getAuthorFrees(authorUid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        if (isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mSwipeRefreshLayout.setLoadEnd();
                        }
                    }

                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (attachment.articles != null && !attachment.articles.isEmpty()) {

                            // A later empty response does not add the placeholder back once it has
                            // been removed here.
                            mFreeListView.removeHeaderView(headerEmptyView);

                            if (isRefresh) {
                                articleAdapter.clear();
                                articleAdapter.addItems(attachment.articles);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                mSwipeRefreshLayout.setLoadEnd();
                            }
                        } else {
                            if (isRefresh) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                mSwipeRefreshLayout.setLoadEnd();
                            }
                        }
                    }
                });
    }

    /**
     * Marks the load as a refresh before the requests start, because their callbacks read
     * isRefresh when they complete.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        loadUserInfo();
        loadColumnInfo();
        loadArticles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_author);
        ButterKnife.bind(this);

        setLeftIcon(R.drawable.icon_back);

        setRightIcon(R.drawable.icon_share);
        setTitleText("作者");

        // A missing uid extra leaves authorUid at 0, and every request is then made with 0.
        Intent intent = getIntent();
        if (intent != null) {
            authorUid = intent.getLongExtra("uid", 0);
        }

        articleAdapter = new AuthorArticlesAdapter(getAppContext(), R.layout.item_profile_free, articles);
        profileTopViews = new ProfileTopViews(getAppContext());
        columnTopViews = new ProfileAuthorTopViews(getAppContext());

        // Headers are added in order: the profile block at position 0, the column block at 1 and
        // the empty placeholder at 2. Adapter rows follow them.
        mFreeListView.addHeaderView(profileTopViews.getRootView());
        mFreeListView.addHeaderView(columnTopViews.getRootView());

        headerEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_view_detail_empty, mFreeListView, false);
        mFreeListView.addHeaderView(headerEmptyView);

        // Headers must be added before setAdapter, and this listener's position checks rely on the
        // header order above.
        mFreeListView.setHeaderDividersEnabled(false);
        mFreeListView.setAdapter(articleAdapter);

        mFreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two rows are the profile and column headers
                if (position == 0 || position == 1) {
                    return;
                }
                Articles articles = articleAdapter.getItem(position - 2);
                if (articles != null) {
                    openArticle(articles.aid);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);

        // Creates and registers the Weibo share API handle once, when the screen is created.
        weiboShareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareHandler.registerApp();

        // Starts the first load through the refresh layout, after the adapter, headers and
        // listeners it depends on are in place.
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A load-more resets isRefresh so the article callback ends the load-more state instead of the
     * refresh indicator.
     */
    @Override
    public void onLoad() {
        isRefresh = false;
        loadArticles();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads only the column block, 200 ms after resuming, and only if the user session lists the
     * current column's pid. Posting on a header view runs the check on the UI thread. Until the
     * first column response arrives, the check uses pid 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        profileTopViews.mProfileName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().containsId(columnPid)) {
                    loadColumnInfo();
                }
            }
        }, 200);
    }

    @Override
    protected void onRightClick(View view) {
        showShareDialog();
    }

    /**
     * The three share buttons build the same title and plain-text description from the stored
     * fields. The two sharedToCircleAuthor calls differ only in their last argument, 1 or 0. The
     * values are read when a button is clicked, so they reflect whatever the latest responses set.
     */
    private void showShareDialog() {
        final ShareManager shareManager = new ShareManager(this);
        final ChatShareDialog shareDialog = new ChatShareDialog(this);
        shareDialog.setOnCircleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = TextFormatter.toPlainText(authorDescription);
                shareManager.sharedToCircleAuthor(shareUrl, "观澜 | 签约作者 " + authorName + " 的个人主页", desc, imageFileUrl, 1);
                shareDialog.dismiss();
            }
        });

        shareDialog.setOnFriendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = TextFormatter.toPlainText(authorDescription);
                shareManager.sharedToCircleAuthor(shareUrl, "观澜 | 签约作者 " + authorName + " 的个人主页", desc, imageFileUrl, 0);
                shareDialog.dismiss();
            }
        });

        shareDialog.setOnShareWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = TextFormatter.toPlainText(authorDescription);
                shareManager.sharedToWB(ProfileAuthorActivity.this, "观澜 | 签约作者 " + authorName + " 的个人主页", desc, imageFileUrl,
                        shareUrl);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Compares the screen's author uid with the logged-in user's uid.
     */
    private boolean isCurrentUser() {
        return authorUid == UserSession.getInstance().getCurrentUser().uid;
    }

    /**
     * Profile header holder. It inflates its layout without a parent, binds its views with
     * ButterKnife, and starts with the toggle hidden and the description clipped to one line
     * height.
     */
    class ProfileTopViews {

        private Context context;

        @BindView(R.id.profile_head_image)
        ImageView mProfileHeadImage;
        @BindView(R.id.profile_name)
        TextView mProfileName;
        @BindView(R.id.tv_author_uid)
        TextView mProfileAuthUid;
        @BindView(R.id.profile_description)
        TextView mProfileDescription;
        @BindView(R.id.profile_extend)
        TextView mProfileExtend;

        private View rootView;

        private ProfileTopViews(Context c) {
            this.context = c;
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_user_pager_header, null);
            ButterKnife.bind(this, rootView);
            mProfileExtend.setVisibility(View.GONE);
            mProfileDescription.setHeight(mProfileDescription.getLineHeight());
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Only the toggle is handled here; avatar clicks reach this method but match no case.
         * Expanding sets the height to line height times line count, so 20 px lines across 4 lines
         * give 80 px. Collapsing returns the height to one line.
         */
        @OnClick({R.id.profile_head_image, R.id.profile_extend})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.profile_extend:
                    if (descriptionExpanded) {
                        descriptionExpanded = false;
                        mProfileExtend.setText("点击展开全部");
                        mProfileDescription.setHeight(mProfileDescription.getLineHeight());
                    } else {
                        mProfileExtend.setText("点击关闭全部");
                        descriptionExpanded = true;
                        mProfileDescription.setHeight(mProfileDescription.getLineHeight() * mProfileDescription.getLineCount());
                    }

                    break;
            }
        }
    }


    /**
     * Column header holder. Clicking the row opens the column detail, and clicking the subscribe
     * label opens the pay dialog only while canSubscribe is true.
     */
    class ProfileAuthorTopViews {

        private Context context;

        @BindView(R.id.profile_column_title)
        TextView mProfileColumnTitle;
        @BindView(R.id.profile_column_description)
        TextView mProfileColumnDescription;
        @BindView(R.id.profile_column_time)
        TextView mProfileColumnTime;
        @BindView(R.id.profile_column_frequency)
        TextView mProfileColumnFrequency;
        @BindView(R.id.profile_column_subscribe)
        TextView mProfileColumnSubscribe;
        @BindView(R.id.rl_column)
        RelativeLayout mRlColumn;
        private View rootView;

        ProfileAuthorTopViews(Context c) {
            this.context = c;
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.activity_profile_author_top, null);
            ButterKnife.bind(this, rootView);
        }

        public View getRootView() {
            return rootView;
        }

        @OnClick({R.id.rl_column, R.id.profile_column_subscribe})
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.rl_column:
                    openColumnDetail();
                    break;
                case R.id.profile_column_subscribe:
                    if (canSubscribe) {
                        showPayDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Status 1 and the author's own account open SubColumnDetailActivity; everyone else opens
     * DisSubColumnDetailActivity. Both get the pid, which is still 0 if the column response has
     * not arrived.
     */
    private void openColumnDetail() {
        Intent intent;
        if (subscribeStatus == 1 || authorUid == UserSession.getInstance().getCurrentUser().uid) {
            intent = new Intent(this, SubColumnDetailActivity.class);
        } else {
            intent = new Intent(this, DisSubColumnDetailActivity.class);
        }
        intent.putExtra("pid", columnPid);
        startActivity(intent);
    }

    /**
     * The pay helper is built once, with the pid current at first use. Later calls reuse it and
     * pass the latest tid and price.
     */
    private void showPayDialog() {
        if (payUtils == null) {
            payUtils = new AppPayUtils(this, columnPid);
        }
        payUtils.showBottomDialog(tid, price);
    }
}
