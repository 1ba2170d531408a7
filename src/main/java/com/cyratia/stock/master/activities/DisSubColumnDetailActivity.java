/*
 * Shows the detail of a column the user has not subscribed to, chosen by the pid extra. The screen
 * has a header with cover, title, subscriber count, author and descriptions, followed by recent
 * articles. onCreate builds the header views first and then starts three separate requests: the
 * column detail, the recent articles and the subscribe note. If the column turns out to be
 * subscribed, either from the detail response or from the UserSession ids checked on resume, the
 * screen replaces itself with SubColumnDetailActivity. The subscribe button opens the AppPayUtils
 * sheet with the tid and price from the detail, and the free button opens FreeViewsListActivity.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.RecentArticlesAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.ToolbarScrollListener;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.message.crypto.TextFormatter;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.FollowButtonHelper;
import com.cyratia.stock.master.utils.Logcat;

import java.util.ArrayList;

/**
 * 未订阅的专栏详情
 * 点击订阅按钮弹出对话框支付，已订阅时跳转到已经订阅的详情
 */
public class DisSubColumnDetailActivity extends BaseActivity {

    @BindView(R.id.title_btn_left)
    Button mTitleBtnLeft;
    @BindView(R.id.title_title)
    TextView mTitleTitle;
    @BindView(R.id.title_btn_right)
    Button mTitleBtnRight;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.btn_free)
    Button mBtnFree;
    @BindView(R.id.btn_subscribe)
    Button mBtnSubscribe;
    @BindView(R.id.recycler_column_detail)
    RecyclerView mRecyclerView;

    private RecentArticlesAdapter articleAdapter;

    // Views in header
    private ImageView topImage;
    private TextView totalNumberText;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView userNameText;
    private Button followButton;
    private TextView userDesText;
    private TextView columnDesText;
    private TextView peopleText;
    private TextView subscribeNoteText;
    private AppPayUtils payUtils;


    /**
     * columnId comes from the intent and is 0 when the extra is absent. The other fields come from
     * the detail response and stay 0 until it arrives, so showPayDialog sends tid 0 and price 0
     * before then.
     */
    private long tid,columnId,authorUid,ownerUid;
    private double price;

    private void openAuthorProfile(long uid) {
        Intent intent = new Intent(this, ProfileAuthorActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    /**
     * scroll is true only for the first load from onCreate, so the toolbar scroll listener is
     * attached once; retries pass false.
     */
    private void loadColumnDetail(final boolean scroll) {
        Intent intent = getIntent();
        if(intent!=null){
            // loadArticles and checkSubscribed read the columnId set here, which is why onCreate
            // calls loadColumnDetail before loadArticles.
            columnId = intent.getLongExtra("pid",0);

            ApiClient.getApiService().getLearnPolicyDetail(columnId).enqueue( new ResponseCallback<Common>(){
                @Override
                public void onError(String message) {
                    super.onError(message);
                    showRetry();
                }

                @Override
                public void onSuccess(Attachment attachment) {

                    Column item = attachment.ploy;
                    if(item!=null){

                        tid = item.tid;
                        price = item.price;
                        authorUid = item.uid;
                        // The follow helper is built only once, from the author uid, the current
                        // user uid and the follow flag in this response; later states come through
                        // loadFollowState.
                        if(followHelper==null){
                            followHelper = new FollowButtonHelper(DisSubColumnDetailActivity.this, item.uid, UserSession.getInstance().getCurrentUser().uid, item.isFallow, followButton);
                        }
                        // A column the user already holds opens as subscribed.
                        if(item.isSubscribe()){
                            redirectToSubColumnDetail();
                        }

                        // A Glide failure on the cover is only logged, so the rest of the header
                        // still fills.
                        try{
                            Glide.with(getAppContext())
                                    .load(item.image).centerCrop()
                                    .into(topImage);
                        }catch(Exception e){
                            Logcat.d("Glide 出现了load异常");
                        }

                        titleText.setText(item.title);
                        mTitleTitle.setText(item.title);

                        // The count is shown with a fixed suffix; for example, 128 becomes
                        // 128人已订阅.
                        totalNumberText.setText(item.desertCount+"人已订阅");

                        userNameText.setText(item.uname);

                        Glide.with(getApplicationContext())
                                .load(item.head_img)
                                .bitmapTransform(new Transformation[]{new CropCircleTransformation(getAppContext()),new CenterCrop(getAppContext())})
                                .placeholder(R.mipmap.icon_user_center_def)
                                .into(avatarImage);

                        ownerUid = item.uid;

                        userDesText.setText(TextFormatter.format(item.desc));
                        columnDesText.setText(TextFormatter.format(item.introduce));
                        peopleText.setText(TextFormatter.format(item.crowd));

                    }
                    // Content is shown even when the response carries no column.
                    showContent();
                    if(scroll){
                        attachScrollEffect();
                    }
                }
            });
        }
    }

    /**
     * The header views must exist before any request callback fills them, so this runs before the
     * loads in onCreate.
     */
    private void initArticleList(){
        mTitleBtnLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_back_write),
                null,
                null,
                null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        ArrayList<Articles> lists = new ArrayList<>();
        articleAdapter = new RecentArticlesAdapter(R.layout.activity_column_detail_item,lists,this);
        addHeaderViews();
        mRecyclerView.setAdapter(articleAdapter);
    }

    private void addHeaderViews(){
        View imageHeader = LayoutInflater.from(this).inflate(R.layout.activity_cloumn_image_header, mRecyclerView, false);
        topImage = (ImageView) imageHeader.findViewById(R.id.iv_top);
        totalNumberText = (TextView) imageHeader.findViewById(R.id.tv_total_number);
        titleText = (TextView) imageHeader.findViewById(R.id.tv_title);

        View desHeader = LayoutInflater.from(this).inflate(R.layout.activity_cloumn_detail_des_header, mRecyclerView, false);
        avatarImage = (ImageView) desHeader.findViewById(R.id.icon_avatar);
        userNameText = (TextView) desHeader.findViewById(R.id.tv_user_name);
        followButton = (Button) desHeader.findViewById(R.id.btn_follow);
        userDesText = (TextView) desHeader.findViewById(R.id.tv_user_des);
        columnDesText = (TextView) desHeader.findViewById(R.id.tv_column_des);
        peopleText = (TextView) desHeader.findViewById(R.id.tv_people_adjusted);
        subscribeNoteText = (TextView) desHeader.findViewById(R.id.tv_subscribe_note);
        articleAdapter.addHeaderView(imageHeader);
        articleAdapter.addHeaderView(desHeader);

        // Taps on the avatar are ignored until the detail has set ownerUid.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ownerUid!=0){
                    openAuthorProfile(ownerUid);
                }
            }
        });
    }

    private void loadSubscribeNote(){
        ApiClient.getApiService().getLearnText(5).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                if(!TextUtils.isEmpty(attachment.text)){
                    subscribeNoteText.setText(TextFormatter.format(attachment.text));
                }
            }

        });
    }

    /**
     * After 200 ms, this redirects if UserSession already lists this column id.
     */
    private void checkSubscribed() {
        if(mRecyclerView!=null){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(UserSession.getInstance().containsId(columnId)){
                        redirectToSubColumnDetail();
                    }
                }
            },200);
        }
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0,0) makes the swap
     * instant. finish removes this screen, so pressing back does not return to the unsubscribed
     * view.
     */
    private void redirectToSubColumnDetail(){
        Intent intent = new Intent(this,SubColumnDetailActivity.class);
        intent.putExtra("pid",columnId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0,0); // 关闭动画
    }

    private void loadArticles(){

        // Only a non-empty article list is appended below the two headers.
        ApiClient.getApiService().getLastLearnArticles(5,columnId).enqueue(new ResponseCallback<Common>() {

            @Override
            public void onSuccess(Attachment attachment) {
                if(attachment.articles!=null&&attachment.articles.size()!=0){
                    articleAdapter.addItems(attachment.articles);
                }
            }

        });

    }

    private void loadFollowState(){

        // This is skipped until the detail has set authorUid, so the first resume, which runs
        // before that response, sends no request.
        if(authorUid==0){
            return;
        }

        ApiClient.getApiService().checkIsFollowing(authorUid).enqueue(new ResponseCallback<Common>() {

            @Override
            public void onSuccess(Attachment attachment) {
                // followHelper is null until the detail response has built it.
                if(followHelper!=null){
                    followHelper.refreshState(attachment.isFallow);
                }
            }

        });

    }

    private FollowButtonHelper followHelper;

    private void attachScrollEffect(){
        // The listener gets the toolbar, the title and the back button.
        mRecyclerView.addOnScrollListener(new ToolbarScrollListener(mToolbar,mTitleTitle,mTitleBtnLeft,this));

    }

    private void openFreeViewsList(){
        Intent intent = new Intent(this,FreeViewsListActivity.class);
        intent.putExtra("pid",columnId);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The helper is created once per screen with columnId and then reused, while tid and price are
     * read on each call.
     */
    private void showPayDialog(){
        if(payUtils==null){
            payUtils = new AppPayUtils(this,columnId);
        }
        payUtils.showBottomDialog(tid,price);
    }

    @OnClick({R.id.btn_subscribe, R.id.btn_free})
    public void onClick(View view) {
        //点击操作
        switch(view.getId()){
            // Both list screens receive the same pid extra that this screen was opened with.
            case R.id.btn_free: // 点击免费跳转
                openFreeViewsList();
                break;
            case R.id.btn_subscribe: //订阅跳转
                showPayDialog();
                break;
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
        setContentView(R.layout.activity_cloumn_detail);
        ButterKnife.bind(this);
        getStateLayout(true);
        showLoading();
        initArticleList();
        loadColumnDetail(true);
        loadArticles();
        loadSubscribeNote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: a delayed subscription check and a refresh of the follow state.
        checkSubscribed();
        loadFollowState();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // A retry reloads only the detail, without attaching another scroll listener.
        loadColumnDetail(false);
    }
}
