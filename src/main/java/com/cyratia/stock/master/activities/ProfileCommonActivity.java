/*
 * Shows a user's profile page as a ListView with two header views, the profile card and the stats
 * block, followed by a paged list of columns and a footer shown while the list is empty. Data
 * arrives through asynchronous ApiClient calls. onRefresh reloads the user info, the first column
 * page and the earnings chart, and onLoad appends the next page. onResume reloads the stats and,
 * 200 ms later, reloads the columns when the column last offered for purchase now appears in the
 * session. The shared refreshing flag tells loadColumns whether to replace or append, so it is set
 * before each call.
 */
package com.cyratia.stock.master.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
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

import com.android.futures.entity.EarningsPoint;
import com.android.futures.view.EarningsView;
import com.bumptech.glide.Glide;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.ProfileColumnAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.UserRateLine;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.ImageDownLoadWithImageUtils;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ShareManager;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.utils.StyleTagHandler;
import com.cyratia.stock.master.views.ChatShareDialog;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity serves as both the pull-to-refresh listener and the load-more listener of
 * mSwipeRefreshLayout, registered at the end of onCreate.
 */
public class ProfileCommonActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener, LSwipeRefreshLayout.OnLoadListener {

    // 用户主页头部Views
    class ProfileTopViews {

        /**
         * These fields are filled by ButterKnife.bind in the constructor and stay null before that
         * call.
         */
        @BindView(R.id.profile_head_image) ImageView mProfileHeadImage;
        @BindView(R.id.profile_name) TextView mProfileName;
        @BindView(R.id.tv_author_uid) TextView mProfileAuthUid;
        @BindView(R.id.profile_description) TextView mProfileDescription;
        @BindView(R.id.profile_extend) TextView mProfileExtend;

        private Context context;
        private View rootView;

        /**
         * The header is inflated with no parent so it can be handed to ListView.addHeaderView
         * later. The one-line height is set at once, so the description starts collapsed before
         * any text arrives.
         */
        private ProfileTopViews(Context context) {
            this.context = context;

            rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_user_pager_header, null);
            ButterKnife.bind(this, rootView);

            // The expand link stays hidden until loadUserInfo finds that the description runs past
            // one line.
            mProfileExtend.setVisibility(View.GONE);
            mProfileDescription.setHeight(mProfileDescription.getLineHeight()); // 默认收缩1行
        }

         public View getRootView() {
            return rootView;
        }

        @OnClick({R.id.profile_head_image, R.id.profile_extend})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_extend:
                    // descExpanded belongs to the outer activity, and this inner class reads and
                    // writes it directly.
                    if (!descExpanded) {
                        mProfileExtend.setText("点击关闭全部");
                        descExpanded = true;
                        // The expanded height is the line height times the line count; for
                        // example, a line height of 20 px and 4 lines give 80 px.
                        mProfileDescription.setHeight(mProfileDescription.getLineHeight() * mProfileDescription.getLineCount());
                    } else {
                        descExpanded = false;
                        mProfileExtend.setText("点击展开全部");
                        mProfileDescription.setHeight(mProfileDescription.getLineHeight()); // 默认收缩1行
                    }
                    break;
            }
        }
    }

    /**
     * Stats header holding the rank, total earnings, money, earnings chart and column count, plus
     * the row that opens the position page.
     */
    class ProfileCommonTopViews {

        @BindView(R.id.profile_position)RelativeLayout mProfilePosition;
        @BindView(R.id.profile_rank)TextView mProfileRank;
        @BindView(R.id.profile_earning_all)TextView mProfileEarningAll;
        @BindView(R.id.profile_money)TextView mProfileMoney;
        @BindView(R.id.profile_earnings_view)EarningsView mProfileEarningsView;
        @BindView(R.id.profile_column_num)TextView mProfileColumnNum;

        private Context context;
        private View rootView;

        /**
         * A single list instance that is cleared, refilled and handed to the chart on each
         * non-empty chart response.
         */
        List<EarningsPoint> rateLines;

        ProfileCommonTopViews(Context context) {
            this.context = context;
            rootView = LayoutInflater.from(this.context).inflate(R.layout.activity_profile_common_top, null);
            ButterKnife.bind(this, rootView);
            rateLines = new ArrayList<>();
        }

        public View getRootView() {
            return rootView;
        }

        @OnClick(R.id.profile_position)
        public void onClick() {
            // Opens StockPositionActivity for the profile's userId through the outer activity.
            openPositionPage();
        }

        /**
         * The list is sorted in place by date ascending. Every point's indexRate is its price
         * divided by the earliest price, so the first point is always 1.0; with a base of 100 and
         * a later price of 120 that point gets 1.2. A zero base price gives Infinity or NaN
         * ratios. A null or empty response leaves the chart as it was.
         */
        void loadEarningsChart() {
            // userId is read from the activity when the request is built, so it has to be set
            // first, as onCreate does.
            ApiClient.getApiService()
                    .getUserRateLine(userId)
                    .enqueue(new ResponseCallback<Common>() {
                        @Override
                        public void onSuccess(Attachment data) {
                            if (data.userRateLine != null && data.userRateLine.size() > 0) {
                                rateLines.clear();
                                Collections.sort(data.userRateLine, new Comparator<UserRateLine>() {
                                    @Override
                                    public int compare(UserRateLine lhs, UserRateLine rhs) {
                                        // 按照日期排列
                                        return lhs.date > rhs.date ? 1 : -1;
                                    }
                                });
                                float baseRate = data.userRateLine.get(0).price;
                                for (UserRateLine rateLine : data.userRateLine) {
                                    EarningsPoint earningsPoint = new EarningsPoint();
                                    earningsPoint.setIndexRate(rateLine.price / baseRate);
                                    earningsPoint.setRate(rateLine.rate);
                                    // rateLine.date goes to new Date(long), so it is taken as
                                    // epoch milliseconds and shown as a year-month-day label; rate
                                    // is copied unchanged beside the computed indexRate.
                                    earningsPoint.setLabel(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(rateLine.date)));
                                    rateLines.add(earningsPoint);
                                }

                                mProfileEarningsView.setEarningsList(rateLines);
                            }
                        }
                    });
        }
    }

    @BindView(R.id.common_listview) ListView mColumnListView;
    @BindView(R.id.swipe_lv_common) LSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both header helpers are built in onCreate before the ListView is set up, because their root
     * views become the list headers.
     */
    ProfileTopViews profileTopViews;
    ProfileCommonTopViews profileCommonTopViews;
    ProfileColumnAdapter columnAdapter;
    /**
     * The backing list passed to the adapter in onCreate; the adapter's clear and addItems calls
     * change what the list shows.
     */
    ArrayList<Column> columns = new ArrayList<>();

    /**
     * Empty-state footer, removed as soon as any non-empty page of columns arrives and never added
     * back.
     */
    private View footerView;
    /**
     * When true, loadColumns starts at offset 0 and replaces the adapter's items; when false, it
     * requests from the current item count and appends.
     */
    private boolean refreshing;
    private boolean descExpanded;
    private AppPayUtils payUtils;
    /**
     * The pid of the column last offered for purchase, which is 0 before any subscribe click;
     * onResume checks it against the session.
     */
    private long payColumnId;

    /**
     * Whose profile is shown: the signed-in user by default, or the uid extra when that differs.
     */
    private long userId;
    /**
     * Null until loadUserInfo succeeds; every share button sends it unchanged.
     */
    private String shareUrl;
    /**
     * loadUserInfo sets this to the raw head image address, and it is then replaced by the address
     * fetchImageUrl reports back; currentHeadImg keeps the raw one.
     */
    private String headImgUrl;
    private String currentHeadImg;

    @Override
    protected void onRightClick(View rightIconView) {
        showShareDialog();
    }

    /**
     * Picks the detail screen from the column's subscription flag and owner; the owner check reads
     * the signed-in user from UserSession. The detail screens receive only the column's pid.
     */
    private void startSubColumnDetail(Column column) {
        // Only a column the viewer holds, or wrote, opens as subscribed.
        Intent intent = new Intent(getAppContext(), column.isSubscribe() || column.uid == UserSession.getInstance().getCurrentUser().uid
                ? SubColumnDetailActivity.class : DisSubColumnDetailActivity.class);
        intent.putExtra("pid", column.pid);
        startActivity(intent);
    }

    /**
     * 获取头像外链网址
     */
    private void fetchImageUrl(String headImgUrl) {
        // A new helper is created for each call, and only its callback ties the result back to
        // this activity.
        final ImageDownLoadWithImageUtils imageDownLoadWithImageUtils = new ImageDownLoadWithImageUtils();
        imageDownLoadWithImageUtils.getImageFileUrl(getApplicationContext(), headImgUrl);
        imageDownLoadWithImageUtils.setImageCallBack(new ImageDownLoadWithImageUtils.ImageCallBack() {
            @Override
            public void getUrl(String url) {
                // Overwrites the raw address that loadUserInfo saved once the helper reports the
                // fetched one.
                ProfileCommonActivity.this.headImgUrl = url;
            }
        });

    }

    /**
     * Fills the profile card from getUserInfo and stops the refresh spinner in both branches; a
     * response with no user only stops the spinner.
     */
    private void loadUserInfo() {
        ApiClient.getApiService()
                .getUserInfo(userId)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        if (data.user != null) {
                            // Only the signed-in user's own profile updates the session copy of
                            // the user.
                            if(data.user.uid == UserSession.getInstance().getCurrentUser().uid) {
                                // 更新用户信息，比如头像地址
                                UserSession.getInstance().updateUser(data.user);
                            }
                            Glide.with(getApplicationContext())
                                    .load(data.user.headImg)
                                    .bitmapTransform(new CropCircleTransformation(getAppContext()))
                                    .placeholder(R.mipmap.icon_user_center_def)
                                    .into(profileTopViews.mProfileHeadImage);
                            shareUrl = data.user.shareUrl;
                            headImgUrl = data.user.headImg;
                            currentHeadImg = headImgUrl;
                            fetchImageUrl(headImgUrl);
                            profileTopViews.mProfileName.setText(data.user.uname);
                            mSwipeRefreshLayout.setRefreshing(false);
                            profileTopViews.mProfileAuthUid.setText("取金号： " + data.user.uid);
                            // The two-character sequence backslash-n is turned into <br> before
                            // the text is parsed as HTML, and StyleTagHandler receives the current
                            // text colors for styling tags.
                            profileTopViews.mProfileDescription.setText(Html.fromHtml(data.user.desc.replace("\\n", "<br>"), null, new StyleTagHandler(getAppContext(), profileTopViews.mProfileDescription.getTextColors())));

                            // 修复独特的换行方式，显示收起和展开
                            if (profileTopViews.mProfileDescription.getLineCount() <= 1) {
                                // A one-line description is centered and shown without the expand
                                // link; longer text is left-aligned and the link is shown.
                                profileTopViews.mProfileExtend.setVisibility(View.GONE);
                                profileTopViews.mProfileDescription.setGravity(Gravity.CENTER);
                            } else {
                                profileTopViews.mProfileExtend.setVisibility(View.VISIBLE);
                                profileTopViews.mProfileDescription.setGravity(Gravity.LEFT);
                            }
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * The page size is 10. For example, with 20 items loaded and refreshing false, the request
     * starts at offset 20; if total is 25, then 20 < 25 and the returned items are appended.
     */
    private void loadColumns() {
        final int offset = refreshing ? 0 : columnAdapter.getCount();
        ApiClient.getApiService()
                .getLearnUserDeserts(offset, 10, userId)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        // The count in the header is updated on every response, including an empty
                        // page.
                        profileCommonTopViews.mProfileColumnNum.setText("订阅专栏（"+data.total+"）");
                        if (data.deserts != null && !data.deserts.isEmpty()) {
                            if (footerView != null) mColumnListView.removeFooterView(footerView);
                            if (refreshing) {
                                columnAdapter.clear();
                                columnAdapter.addItems(data.deserts);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                // When offset has reached total, the page is not added and only
                                // the load-more state ends.
                                if (offset < data.total) {
                                    columnAdapter.addItems(data.deserts);
                                    mSwipeRefreshLayout.setLoadEnd();
                                } else {
                                    mSwipeRefreshLayout.setLoadEnd();
                                }
                            }

                        } else {
                            // An empty page stops both spinners and leaves the footer in place if
                            // it is still shown.
                            mSwipeRefreshLayout.setLoadEnd();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Each of the three buttons shares shareUrl with the same title and content strings, then
     * closes the dialog.
     */
    private void showShareDialog() {
        final ShareManager shareManager = new ShareManager(this);
        final ChatShareDialog dialog = new ChatShareDialog(this);
        dialog.setOnCircleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareManager.sharedToCircleAuthor(shareUrl, getString(R.string.share_user_title), getString(R.string.share_user_content), null, 1);
                dialog.dismiss();
            }
        });
        dialog.setOnFriendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareManager.sharedToCircleAuthor(shareUrl, getString(R.string.share_user_title), getString(R.string.share_user_content), null, 0);
                dialog.dismiss();
            }
        });
        dialog.setOnShareWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareManager.sharedToWB(ProfileCommonActivity.this,getString(R.string.share_user_title),
                        getString(R.string.share_user_content),
                        null,shareUrl);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openPositionPage() {
        Intent intent = new Intent(this, StockPositionActivity.class);
        // The "uid" extra carries the profile's userId, which need not be the signed-in user's.
        intent.putExtra("uid", userId);
        intent.putExtra("extra_key_from_page", true);
        startActivity(intent);
    }

    /**
     * Fills the rank, the total earnings as a percent and the money as a price from
     * getUserRateRankAndAssets; nothing here stops a spinner.
     */
    private void loadUserStats() {
        ApiClient.getApiService()
                .getUserRateRankAndAssets(userId)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        profileCommonTopViews.mProfileRank.setText(data.rank);
                        profileCommonTopViews.mProfileEarningAll.setText(StringHelper.toPercent(data.totalRate));
                        profileCommonTopViews.mProfileMoney.setText(StringHelper.toPrice(Float.valueOf(data.allMoney)));
                    }
                });
    }

    /**
     * refreshing is set before loadColumns reads it, so the first page is fetched from offset 0
     * and replaces the list. The three requests run independently and may finish in any order.
     */
    @Override
    public void onRefresh() {
        loadUserInfo();
        refreshing = true;
        loadColumns();
        // 获取收益曲线
        profileCommonTopViews.loadEarningsChart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_common);
        // Binds the list and the swipe layout, which all the setup below uses.
        ButterKnife.bind(this);

        setLeftIcon(R.drawable.icon_back);
        setRightIcon(R.drawable.icon_share);
        setTitleText("个人主页");

        // 初始化Views
        profileTopViews = new ProfileTopViews(getAppContext());
        profileCommonTopViews = new ProfileCommonTopViews(getAppContext());


        // A missing uid extra reads as 0. If the extra equals the signed-in uid, this is the
        // user's own profile and subscribing is turned off; otherwise userId switches to the extra
        // and subscribing is turned on.
        userId = UserSession.getInstance().getCurrentUser().uid;
        columnAdapter = new ProfileColumnAdapter(getAppContext(), R.layout.fragment_home_column, columns);
        if(getIntent().getLongExtra("uid", 0) == userId) {
            columnAdapter.setSubscribeEnabled(false);
        } else {
            userId = getIntent().getLongExtra("uid", 0);
            columnAdapter.setSubscribeEnabled(true);
        }
        // 设置footerView
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_user_desert_empty, mColumnListView, false);
        ((TextView) footerView.findViewById(R.id.tv_empty_footer)).setText("用户尚未订阅大咖专栏");
        // The footer and headers are added before setAdapter. The footer is added with
        // isSelectable false, so it does not reach the item click listener.
        mColumnListView.addFooterView(footerView, null, false);
        // 添加HeaderViews
        mColumnListView.addHeaderView(profileTopViews.getRootView(), null, false);
        // The headers sit at list positions 0 and 1 in the order they were added, which is why
        // item clicks subtract 2.
        mColumnListView.addHeaderView(profileCommonTopViews.getRootView());
        // 取消分割线出现在头部
        mColumnListView.setHeaderDividersEnabled(false);
        // 取消分割线出现在底部
        mColumnListView.setFooterDividersEnabled(false);
        mColumnListView.setAdapter(columnAdapter);
        mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both header rows are skipped; list position 3, for example, maps to adapter item
                // 1.
                if (position == 0 || position == 1) {
                    // 特别头不需要处理
                    return;
                }
                Column column = columnAdapter.getItem(position - 2);
                if (column != null) {
                    startSubColumnDetail(column);
                }
            }
        });

        columnAdapter.setSubscribeListener(new OnProgressListener() {
            @Override
            public void onSubscribeClick(long did, long pid, long tid, double price) {

                // AppPayUtils is built for each click with that column's pid. payColumnId tracks
                // the latest pid so onResume can check whether it was bought.
                payUtils = new AppPayUtils(ProfileCommonActivity.this, pid);
                payColumnId = pid;
                payUtils.showBottomDialog(tid, price);
            }
        });
        // Both listeners are set before autoRefresh is called.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);

        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoad() {
        // Cleared so that loadColumns requests from the current item count and appends.
        refreshing = false;
        loadColumns();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the stats load on first display as well.
        refreshing = true;
        loadUserStats();
        // The check is posted on mProfileMoney, so it runs on the UI thread 200 ms later. It
        // reloads the columns from offset 0 only when payColumnId is now in the session.
        profileCommonTopViews.mProfileMoney.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logcat.d("is Desert" + UserSession.getInstance().containsId(payColumnId) + payColumnId);
                if (UserSession.getInstance().containsId(payColumnId)) {
                    refreshing = true;
                    loadColumns();
                }
            }
        }, 200);
    }
}
