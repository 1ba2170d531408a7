/*
 * Shows one article in either column mode or headline mode, chosen from the "aid" and "hid" intent
 * extras, and lets the user comment on it, vote on it, collect it, share it and, in column mode,
 * subscribe or follow its author. onCreate binds the views, then initIntent reads the ids and
 * wires the listeners, the WebView and the comment list, and then loadArticle starts the detail
 * request and the first comment page at the same time. The detail callbacks wrap the HTML body
 * into the WebView and fill the header, share, collect, vote and author state. Comments are paged
 * by create_time, with lastCommentTime as the cursor. Reply state set by tapping a comment is used
 * by sendReply, and keyboardShown decides whether a tap opens or closes the keyboard.
 */
package com.cyratia.stock.master.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.CommentAdapter;
import com.cyratia.stock.master.callback.EmptyCallback;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Comment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.HeadLine;
import com.cyratia.stock.master.message.crypto.TextFormatter;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.ArticleWebViewClient;
import com.cyratia.stock.master.utils.DataHelper;
import com.cyratia.stock.master.utils.FollowButtonHelper;
import com.cyratia.stock.master.utils.ImageDownLoadWithImageUtils;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ShareManager;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.ChatShareDialog;
import com.cyratia.stock.master.views.ExtraCoordinatorLayout;
import com.cyratia.stock.master.views.ShowImageWebView;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;

public class ViewDetailActivity extends BaseActivity implements OnItemClickListener{
	@BindView(R.id.title_title)
	TextView mPageTitle;
	@BindView(R.id.title_btn_right)
	Button mTitleBtnRight;
	@BindView(R.id.nestScrollView)
	NestedScrollView mNestScrollView;
	@BindView(R.id.webview)
	ShowImageWebView mWebView;
	@BindView(R.id.tv_article_title)
	TextView mTvArticleTitle;
	@BindView(R.id.tv_read_num)
	TextView mTvReadNum;
	@BindView(R.id.tv_thumbs)
	TextView mTvThumbs;
	@BindView(R.id.tv_update_time)
	TextView mTvUpdateTime;
	@BindView(R.id.icon_avatar)
	ImageView mUserIcon;
	@BindView(R.id.btn_subscribe)
	TextView mBtnSubscribe;
	@BindView(R.id.tv_collect)
	ImageView mTvCollect;
	@BindView(R.id.tv_share)
	ImageView mTvShare;
	@BindView(R.id.btn_agree)
	FrameLayout mBtnAgree;
	@BindView(R.id.ll_thumb)
	LinearLayout mLlThumb;
	@BindView(R.id.btn_disagree)
	FrameLayout mBtnDisagree;
	@BindView(R.id.recycler_subscribe)
	RecyclerView mRecyclerView;
	@BindView(R.id.thumb_empty_view)
	View mViewEmptyFooter;
	@BindView(R.id.view_no_comments)
	TextView mViewNoComments;
	@BindView(R.id.view_space)
	View mViewSpace;

	@BindView(R.id.root_view)
	ExtraCoordinatorLayout mRootView;
	@BindView(R.id.ll_bottom)
	LinearLayout mNoKeyBoardBottom;
	@BindView(R.id.ll_bottom_edit)
	LinearLayout mShowKeyBoardBottom;
	@BindView(R.id.tv_free)
	TextView mTvFree;
	@BindView(R.id.rl_column_user)
	RelativeLayout mRlColumnUser;
	@BindView(R.id.rl_column_user_header)
	RelativeLayout mRlColumnUserHeader;
	@BindView(R.id.tv_user_name)
	TextView mTvUserName;
	@BindView(R.id.tv_update_rate)
	TextView mTvUpdateRate;
	@BindView(R.id.tv_subscribe_num)
	TextView mTvSubscribeNum;
	@BindView(R.id.tv_user_des)
	TextView mTvUserDes;

	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.tv_article_des)
	TextView mTvArticleDes;
	@BindView(R.id.tv_relay)
	TextView mTvRelay;
	@BindView(R.id.tv_send)
	Button mTvSend;
	@BindView(R.id.edit_relay)
	EditText mEditRelay;
	@BindView(R.id.webview_progress)
	ProgressBar mWebViewProgress;
	@BindView(R.id.ll_subs_top)
	LinearLayout mLlSubsTop;
	@BindView(R.id.btn_follow)
	Button mBtnFollow;
	/**
	 * Collect state as this screen tracks it: 1 means collected and 2 means not collected.
	 * toggleCollect reads it to decide which way to flip.
	 */
	private int collectStatus = 2;
	private final int columnMode = 1;
	private final int headlineMode = 0;

	/**
	 * The article body wrapped in html and body tags, as handed to the WebView.
	 */
	private String htmlContent;

	/**
	 * Share fields are filled by the detail callbacks and downloadShareImage, and read by
	 * showShareDialog when the user picks a target.
	 */
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;
	private String shareImageUrl;

	/**
	 * Ids read from the intent, where a missing extra becomes 0; which of them is non-zero decides
	 * the mode.
	 */
	private long articleId;
	private long headlineId;
	/**
	 * Set only when a column article loads, so it stays 0 in headline mode and until the first
	 * load succeeds.
	 */
	private long authorUid;
	private long columnPid;

	/**
	 * Uid of the comment author being replied to, or 0 for a plain comment; sent with the comment
	 * and reset after the server accepts it.
	 */
	private long replyToUid;
	/**
	 * The article's isDesert value, kept so openColumnDetail can pick the subscribed or
	 * unsubscribed column screen.
	 */
	private int desertState;

	/**
	 * Ticket id and price for the pay dialog, taken from the desert block of the column article
	 * response.
	 */
	private long desertTid;
	private double desertPrice;
	private long contentUid;
	/**
	 * Created on the first subscribe tap and reused afterwards.
	 */
	private AppPayUtils payUtils;
	private boolean voted = false;
	private CommentAdapter commentAdapter;
	/**
	 * Paging cursor: the create_time of the last loaded comment, sent as the start time of the
	 * next page; 0 asks for the first page.
	 */
	private long lastCommentTime = 0;
	private boolean keyboardShown = false;
	/**
	 * 0 for a plain comment and 1 for a reply to replyTarget.
	 */
	private int replyType = 0;
	private Comment replyTarget;
	/**
	 * Value sent to the server by syncCollect: 1 collected, 0 not collected.
	 */
	private int collected = 1;
	private FollowButtonHelper followHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_detail);
		ButterKnife.bind(this);
		// The screen stays in its loading state until a detail callback calls showContent or
		// showRetry.
		getStateLayout(true);
		showLoading();
		// Must run before loadArticle: it sets the ids that choose the mode and creates
		// commentAdapter, which the comment callback uses.
		initIntent();

		loadArticle();
		mEditRelay.clearFocus();
		setHideKeyboardOnTouch(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// authorUid is non-zero only after a column article has loaded. On the first resume after
		// onCreate the load is still pending, so the follow state comes from the article response
		// instead.
		if(authorUid != 0){
			refreshFollowState();
		}

		// After a short delay, marks the subscribe button as subscribed if the session now holds
		// this column's pid, so a subscription made while the screen was away shows on return.
		mNoKeyBoardBottom.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(UserSession.getInstance().containsId(columnPid)){
					updateSubscribeButton(1);
				}
			}
		},200);
	}

	@Override
	public void onRetryClick() {
		super.onRetryClick();
		// Fetches the article or headline again, since a failed load left no HTML to show.
		if(isColumnMode()){
			loadColumnArticle();
		}else{
			loadHeadline();
		}
	}

	private void openAuthorProfile(long uid){
		Intent mIntent = new Intent(this, ProfileAuthorActivity.class);
		mIntent.putExtra("uid", uid);
		startActivity(mIntent);
	}

	private void showPayDialog(long tid, double price){
		if(payUtils == null){
			payUtils = new AppPayUtils(this, columnPid);
		}
			payUtils.showBottomDialog(tid, price);
	}

	/**
	 * Opens the subscribed column screen when the user has subscribed (state 1) or owns the
	 * column, and the unsubscribed variant otherwise.
	 */
	private void openColumnDetail(long pid, int desert_state, long uid){
		Intent mIntent;
		if(desert_state == 1 || uid == UserSession.getInstance().getCurrentUser().uid){
			mIntent = new Intent(this, SubColumnDetailActivity.class);
		}else {
			mIntent = new Intent(this, DisSubColumnDetailActivity.class);
		}
		mIntent.putExtra("pid", pid);
		startActivity(mIntent);
	}

	/**
	 * Asks for 10 comments of content cid starting at the given time, using the column or headline
	 * endpoint to match the mode.
	 */
	private void loadComments(long time, long cid){
		(isColumnMode() ? ApiClient.getApiService().getLearnArticleCommentsByStartTime(time, 10, cid)
				: ApiClient.getApiService().getHeadlineCommentsByStartTime(time, 10, cid))
				.enqueue(new ResponseCallback<Common>() {

			@Override
			public void onError(String message) {
				super.onError(message);
				// A failed later page keeps the comments already shown.
				if(commentAdapter.isItemsEmpty()){
					mViewNoComments.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(Attachment data) {
				if(data.comments != null && !data.comments.isEmpty()){
					if(mViewNoComments.getVisibility() == View.VISIBLE){
						mViewNoComments.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
					//每次服务器返回的评论数少于需要增加的评论数，就不在加载，所有评论已经加载完毕或者没有评论记录
					if(data.total > commentAdapter.getDataCount()){
						commentAdapter.addItems(data.comments);
						lastCommentTime = commentAdapter.getLastItem().create_time;
					}
				}

			}
		});
	}

	/**
	 * Inserts the new comment at the top of the list before the request is sent, so it shows at
	 * once. Reply state is cleared only in onSuccess, so after a failure the reply target is kept
	 * for another try.
	 */
	private void sendComment( long cid, String content, int replyType, long replyUid){
		if(replyType == 0){
			Comment comment = new Comment(content);
			commentAdapter.addItem(comment, 0);
			lastCommentTime = comment.create_time;
		}else if(replyType == 1){
			// A reply carries the name of the comment it answers, taken from replyTarget, which
			// onItemClick sets.
			Comment comment = new Comment(replyTarget.uname, content);
			commentAdapter.addItem(comment, 0);
			lastCommentTime = comment.create_time;

		}
		// The first comment on an empty list has to swap the "no comments" view for the list.
		if(mViewNoComments.getVisibility() == View.VISIBLE){
			mViewNoComments.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		if(isColumnMode()){
			ApiClient.getApiService().saveLearnArticleComment(content, cid, replyUid, replyType).enqueue(new ResponseCallback<Common>() {
				@Override
				public void onError(String message) {
					super.onError(message);
					ToastUtil.show(ViewDetailActivity.this, "网络不给力，请重试");
				}

				@Override
				public void onSuccess(Attachment data) {
					ViewDetailActivity.this.replyType = 0;
					replyToUid = 0;
					replyTarget = null;
					ToastUtil.show(ViewDetailActivity.this, "评论成功");
				}
			});
		}else{
			ApiClient.getApiService().saveHeadlineComment(content, cid, replyUid, replyType).enqueue(new ResponseCallback<Common>() {
				@Override
				public void onError(String message) {
					super.onError(message);
					ToastUtil.show(ViewDetailActivity.this, "网络不给力，请重试");
				}

				@Override
				public void onSuccess(Attachment data) {
					ViewDetailActivity.this.replyType = 0;
					replyToUid = 0;
					replyTarget = null;
					ToastUtil.show(ViewDetailActivity.this, "评论成功");
				}
			});
		}
	}



	/**
	 * Fills the header and the column author card from a column article. The avatar is
	 * center-cropped and then cut to a circle, and the share image download starts here.
	 */
	private void bindArticleDetail(ArticleDetail article){
		mTvArticleTitle.setText(article.title);
		mTvUpdateTime.setText(DataHelper.getLastUpdateTime(article.create_time));
		mTvReadNum.setText(article.read_count+" 人阅读");
		mTvThumbs.setText(article.good_count + " 人赞");
		mTvUpdateRate.setText(article.ploy_update_rate);
		mTvSubscribeNum.setText(article.ploy_desertCount+" 人已订阅");
		Glide.with(getApplicationContext()).load(article.head_img)
				.bitmapTransform(new CenterCrop(getAppContext()), new CropCircleTransformation(getAppContext()))
				.placeholder(R.mipmap.icon_user_center_def).into(mUserIcon);
		downloadShareImage(article.image);
		desertState = article.isDesert;
		mTvUserName.setText(article.uname);
		mTvUserDes.setText(TextFormatter.formatDisplayText(article.desc));
		mTvTitle.setText(article.ploy_title);
	}

	/**
	 * Headline mode fills only the header line, since initIntent hides the column author card.
	 */
	private void bindHeadline(HeadLine headline){
		mTvArticleTitle.setText(headline.title);
		mTvUpdateTime.setText(DataHelper.getLastUpdateTime(headline.create_time));
		mTvReadNum.setText(headline.read_count+"人阅读");
		mTvThumbs.setText(headline.good_count +"人赞");
	}

	/**
	 * The local image url arrives through the callback, so shareImageUrl keeps its earlier value,
	 * which is null at first, until the download reports back.
	 */
	private void downloadShareImage(String url){
			ImageDownLoadWithImageUtils imageDownLoadUtils = new ImageDownLoadWithImageUtils();
			imageDownLoadUtils.getImageFileUrl(getApplicationContext(), url);
			imageDownLoadUtils.setImageCallBack(new ImageDownLoadWithImageUtils.ImageCallBack() {
				@Override
				public void getUrl(String url) {
					shareImageUrl = url;
				}
			});
	}

	private void setVoted(int vote){
		// Any non-zero vote from the server counts as already voted.
		voted = vote != 0;
	}

	private void updateCollectState(int collection){
		// Only a server value of 1 means collected; any other value shows the empty icon.
		if(collection == 1){
			collectStatus = 1;
			mTvCollect.setImageResource(R.drawable.icon_collection_red);
		}else{
			collectStatus = 2;
			mTvCollect.setImageResource(R.drawable.icon_collection);
		}
	}

	/**
	 * 0 shows an enabled subscribe button, 1 shows a disabled subscribed button and 2 shows an
	 * enabled renew button; any other state leaves the button as it is.
	 */
	private void updateSubscribeButton(int state) {
		switch (state) {
			case 0://显示订阅按钮
				mBtnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector_red_bigger);
				mBtnSubscribe.setText("订阅");
				mBtnSubscribe.setEnabled(true);
				break;
			case 1:
				mBtnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector_gray_bigger);
				mBtnSubscribe.setText("已订");
				mBtnSubscribe.setEnabled(false);
				break;
			case 2:
				mBtnSubscribe.setBackgroundResource(R.drawable.subscribe_bg_selector_bigger);
				mBtnSubscribe.setText("续订");
				mBtnSubscribe.setEnabled(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the vote code for the current item. Codes 2 (agree) and 3 (disagree) mark the user as
	 * voted, while code 1, sent after each successful detail load, does not.
	 */
	private void voteArticle(final int vote){
		if(vote == 3 || vote == 2){
			voted = true;
		}
		if(isColumnMode()){
			ApiClient.getApiService().updateArticleCounts(articleId, vote).enqueue(new EmptyCallback());
		}else{
			ApiClient.getApiService().updateHeadlineCounts(headlineId, vote).enqueue(new EmptyCallback());
		}
	}

	/**
	 * Flips the icon and collectStatus at once and then sends the new value. For a status other
	 * than 1 or 2 nothing flips, but the current collected value is still sent.
	 */
	private void toggleCollect(int status){
		switch (status) {
		case 1:
			collectStatus = 2;
			mTvCollect.setImageResource(R.drawable.icon_collection);
			collected = 0;
			ToastUtil.show(ViewDetailActivity.this, "收藏已取消");
			break;

		case 2:
			collectStatus = 1;
			mTvCollect.setImageResource(R.drawable.icon_collection_red);
			collected = 1;
			ToastUtil.show(ViewDetailActivity.this, "收藏成功");
			break;

		default:
			break;
		}

		syncCollect(collected);
	}

	private void syncCollect(int collected){
		if(isColumnMode()){
			ApiClient.getApiService().setArticleCollection(articleId, collected).enqueue(new EmptyCallback());
		}else{
			ApiClient.getApiService().setHeadlineCollection(headlineId, collected).enqueue(new EmptyCallback());
		}

	}

	/**
	 * When both modes apply, the share button and right title button are shown. Column mode also
	 * shows the author card, the column bar and the free label, and headline mode hides them.
	 */
	private void initIntent(){
		Intent intent = getIntent();
		if(intent != null){
			articleId = intent.getLongExtra("aid", 0);
			headlineId = intent.getLongExtra("hid", 0);
			if (isColumnMode()) {
				mPageTitle.setText("专栏文章");
				mRlColumnUser.setVisibility(View.VISIBLE);
				mTitleBtnRight.setVisibility(View.VISIBLE);
				mLlSubsTop.setVisibility(View.VISIBLE);
				mTvFree.setVisibility(View.VISIBLE);
				mTvShare.setVisibility(View.VISIBLE);
			} else {
				mPageTitle.setText("取金头条");
				mTitleBtnRight.setVisibility(View.VISIBLE);
				mTvShare.setVisibility(View.VISIBLE);
				mLlSubsTop.setVisibility(View.GONE);
				mTvFree.setVisibility(View.GONE);
				mRlColumnUser.setVisibility(View.GONE);
			}

			mNestScrollView.setOnScrollChangeListener(new ScrollListener());
			// Returning false lets the scroll view still handle the touch after the keyboard is
			// hidden.
			mNestScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftInput(mEditRelay);
					return false;
				}
			});

			mRootView.setOnKeyboardShowAndHideListener(new KeyboardListener());

			mEditRelay.addTextChangedListener(new InputWatcher());
			initWebView();
			initRecyclerView();
			loadArticleDesc();
		}

	}

	/**
	 * Requests the intro text with code 2 in column mode and 1 in headline mode, and falls back to
	 * a string resource when the text is empty.
	 */
	private void loadArticleDesc() {
			int articleState = isColumnMode() ? 2 : 1;
			ApiClient.getApiService().getLearnText(articleState).enqueue(new ResponseCallback<Common>() {

				@Override
				public void onSuccess(Attachment data) {
					if(!TextUtils.isEmpty(data.text)){
						mTvArticleDes.setText(data.text);
					}else{
						mTvArticleDes.setText(getString(R.string.article_des));
					}
				}
			});
		}

	//这里判断加载哪一个模式的文章，分别是专栏文章，取金头条
	private boolean isColumnMode(){
		// Headline mode needs hid set and aid 0. Example: aid=0, hid=5 gives headline mode; aid=3,
		// hid=5 gives column mode; both 0 also gives column mode.
		return articleId !=0 || headlineId == 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		// Hides the keyboard only when it is open, and returns false so the WebView still gets the
		// touch.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(keyboardShown){
					hideSoftInput(mEditRelay);
				}
				return false;
			}
		});
		
		mWebView.setWebViewClient(new ArticleWebViewClient(this,mWebViewProgress,mWebView));
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mWebViewProgress.setProgress(newProgress);
			}
		});
	}

	/**
	 * Nested scrolling is off and auto-measure is on, so the list takes its full content height
	 * inside the NestedScrollView and scrolls with the page. Paging is driven by ScrollListener on
	 * the outer view.
	 */
	private void initRecyclerView(){
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext(), LinearLayoutManager.VERTICAL, false);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setNestedScrollingEnabled(false);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		commentAdapter = new CommentAdapter(R.layout.layout_comments_item, new ArrayList<Comment>(), this);
		commentAdapter.setItemClickListener(this);
		mRecyclerView.setAdapter(commentAdapter);
	}

	/**
	 * The first comment page is requested with a cursor of 0, in parallel with the detail.
	 */
	private void loadArticle(){
		if(isColumnMode()){
			loadColumnArticle();
			loadComments(lastCommentTime, articleId);
		}else{
			loadHeadline();
			loadComments(lastCommentTime, headlineId);
		}
	}

	private void loadHeadline(){
		ApiClient.getApiService().getHeadlineDetail(headlineId).enqueue(new ResponseCallback<Common>() {
			@Override
			public void onError(String message) {
				super.onError(message);
				showRetry();
			}

			@Override
			public void onSuccess(Attachment data) {
				HeadLine headline = data.headline;
				// A response without a headline returns before showContent, so the screen stays in
				// its loading state.
				if(headline == null){
					return;
				}
				contentUid = headline.uid;
				shareUrl = headline.shareUrl;
				shareTitle = headline.title;
				//分享的描述,取金头条为默认描述
				shareDesc = getString(R.string.share_top_article);
				updateCollectState(headline.isCollection);
				setVoted(headline.vote);
				bindHeadline(headline);
				htmlContent = "<html><body>" + headline.content + "</body></html>";
				// A null base URL loads the HTML as inline data rather than from a page address.
				mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
				showContent();
				voteArticle(1);
			}
		});
	}

	private void loadColumnArticle(){
		ApiClient.getApiService().getLearnArticleDetail(articleId).enqueue(new ResponseCallback<Common>() {
			@Override
			public void onError(String message) {
				super.onError(message);
				showRetry();
			}

			@Override
			public void onSuccess(Attachment data) {
				ArticleDetail article = data.article;
				if(article != null){
					shareTitle = article.title;
					htmlContent = "<html><body>" + article.content + "</body></html>";
					shareUrl = article.shareUrl;
					mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
					contentUid = article.uid;
					//分享描述
					shareDesc = article.digest;
					setVoted(article.vote);
					bindArticleDetail(article);
					authorUid = article.uid;
					// The follow helper is created only once; later changes reach it through
					// refreshFollowState from onResume.
					if(followHelper == null){
						followHelper = new FollowButtonHelper(ViewDetailActivity.this, article.uid, UserSession.getInstance().getCurrentUser().uid, article.isFallow, mBtnFollow);
					}
					columnPid = article.pid;
					// The subscribe button is hidden on the user's own article, and otherwise
					// shows the article's isDesert state.
					if(article.uid == UserSession.getInstance().getCurrentUser().uid){
						mBtnSubscribe.setVisibility(View.INVISIBLE);
					}else{
						updateSubscribeButton(article.isDesert);
					}
					updateCollectState(article.isCollection);
				}
				// Without a desert block the pay dialog keeps the previous tid and price, which
				// are 0 at first.
				if(data.desert != null){
					desertTid = data.desert.tid;
					desertPrice = data.desert.price;
				}
				showContent();
				voteArticle(1);
			}
		});
	}

	private void refreshFollowState(){
		ApiClient.getApiService().checkIsFollowing(authorUid).enqueue(new ResponseCallback<Common>() {
			@Override
			public void onSuccess(Attachment data) {
				if(followHelper != null){
					followHelper.refreshState(data.isFallow);
				}
			}
		});
	}

	/**
	 * Each target formats shareDesc and falls back to a string resource when the result is empty.
	 * The two sharedToCircleAuthor calls differ only in their last argument, 1 or 0.
	 */
	private void showShareDialog(){
		final ShareManager shareManager = new ShareManager(this);
		final ChatShareDialog shareDialog = new ChatShareDialog(this);
		shareDialog.setOnCircleButtonClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String desc = TextFormatter.formatShareText(shareDesc);
				desc = TextUtils.isEmpty(desc) ? getString(R.string.rec_share_to_wx_friend) : desc;
				shareManager.sharedToCircleAuthor(shareUrl, shareTitle, desc, shareImageUrl, 1);
				shareDialog.dismiss();
			}
		});

		shareDialog.setOnFriendButtonClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v){
				String desc = TextFormatter.formatShareText(shareDesc);
				desc = TextUtils.isEmpty(desc) ? getString(R.string.rec_share_to_wx_friend) : desc;
				shareManager.sharedToCircleAuthor(shareUrl, shareTitle, desc, shareImageUrl, 0);
				shareDialog.dismiss();
			}
		});

		shareDialog.setOnShareWeiboClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v){
				String desc = TextFormatter.formatShareText(shareDesc);
				desc = TextUtils.isEmpty(desc) ? getString(R.string.rec_share_to_wx_friend) : desc;
				shareManager.sharedToWB(ViewDetailActivity.this, shareTitle, desc, shareImageUrl, shareUrl);
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
	}

	/**
	 * Picks the content id by which id is set: aid alone posts a column comment and hid alone
	 * posts a headline comment. When both ids are set or both are 0, nothing is sent. The input is
	 * cleared either way.
	 */
	private void sendReply(){
		String content = mEditRelay.getText().toString();
		if(TextUtils.isEmpty(content)){
			ToastUtil.show(ViewDetailActivity.this,"写点东西在回复吧");
		}else if(headlineId == 0 && articleId != 0){//专栏评论
			sendComment(articleId, content, replyType, replyToUid);
		}else if (headlineId != 0 && articleId == 0) { //头条评论
			sendComment(headlineId, content, replyType, replyToUid);
		}
		mEditRelay.setText(null);
		if(keyboardShown){
			hideSoftInput(mEditRelay);
		}
	}

	/**
	 * Turns the next send into a reply to the tapped comment and shows its name in the hint, then
	 * opens the keyboard, or closes it if it is already open.
	 */
	@Override
	public void onItemClick(View view, int position) {
		mWebView.clearFocus();
		Comment comment = commentAdapter.getItem(position);
				replyType = 1;
				replyToUid = comment.uid;
				replyTarget = comment;
				mEditRelay.setText(null);
				mEditRelay.setHint("回复@" + comment.uname);
		
				if(keyboardShown){
					hideSoftInput(mEditRelay);
				}else{
					showKeyBoard(mEditRelay);
				}
	}

	@Override
	public void showKeyBoard(View view) {
		// toggleSoftInput flips the keyboard rather than forcing it open, so callers check
		// keyboardShown first.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the given view.
		manager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history before leaving the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * One handler for all the clickable views, told apart by view id.
	 */
	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_agree:
				voteArticle(2);
				break;
			case R.id.btn_disagree:
				voteArticle(3);
				break;
			case R.id.tv_collect:
				toggleCollect(collectStatus);
				break;
			case R.id.btn_subscribe:
				showPayDialog(desertTid, desertPrice);
				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
			case R.id.tv_share:
				showShareDialog();
				break;
			case R.id.view_no_comments:
			if(keyboardShown){
				hideSoftInput(mEditRelay);
			}else{
				showKeyBoard(mEditRelay);
			}
			break;
			case R.id.tv_relay:
				if(keyboardShown){
					hideSoftInput(mEditRelay);
				}else{
					mWebView.clearFocus();
					showKeyBoard(mEditRelay);
				}
			break;
			case R.id.tv_send:
				sendReply();
			break;
			case R.id.ll_subs_top:
				openColumnDetail(columnPid, desertState, authorUid);
				break;
			case R.id.rl_column_user:
				openAuthorProfile(authorUid);
				break;
			default:
				break;
		}
	}

	private class ScrollListener implements NestedScrollView.OnScrollChangeListener{
		private int screenHeight;

		private ScrollListener(){
			screenHeight = getScreenHeight();
		}

		private int getScreenHeight() {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			return display.getHeight();
		}

		@Override
		public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
				int oldScrollX, int oldScrollY) {
			// The bottom is reached when scrollY equals the content height minus the viewport
			// height; for example, content 3000 px tall in a 1800 px view reaches it at 1200. An
			// empty list requests nothing here.
			if(scrollY == v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight() && !commentAdapter.isItemsEmpty()){
					Comment comment =  commentAdapter.getLastItem();
					if(comment != null){
						Logcat.e("comment " + comment);
						// The cursor is taken from the last item shown, so the next page starts
						// after it.
						lastCommentTime = comment.create_time;
					}
					if(isColumnMode()){
						loadComments(lastCommentTime, articleId);
					}else{
						loadComments(lastCommentTime, headlineId);
					}
				}
			}
		}

	/**
	 * Driven by the root layout's keyboard detection. It keeps keyboardShown in step and swaps the
	 * plain bottom bar for the edit bar.
	 */
	private class KeyboardListener implements ExtraCoordinatorLayout.OnKeyboardShowAndHideListener {
		@Override
		public void onShow() {
			keyboardShown = true;
			mNoKeyBoardBottom.setVisibility(View.INVISIBLE);
			mShowKeyBoardBottom.setVisibility(View.VISIBLE);
			mEditRelay.requestFocus();
			Logcat.e("软键盘弹出" + keyboardShown);
		}

		@Override
		public void onHide() {
			keyboardShown = false;
			mNoKeyBoardBottom.setVisibility(View.VISIBLE);
			mShowKeyBoardBottom.setVisibility(View.GONE);
			// Hiding the keyboard puts back the default hint, but replyType and replyTarget stay
			// set until a send succeeds.
			mEditRelay.setHint("快来评论吧！");
			mEditRelay.clearFocus();
			Logcat.e("软键盘隐藏" + keyboardShown);

		}
	}

	private class InputWatcher extends SimpleTextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			if (s.length()>0) {
				mTvSend.setBackgroundResource(R.drawable.btn_send_bg_shape_red);
			} else {
				mTvSend.setBackgroundResource(R.drawable.btn_send_bg_shape);
			}
		}
	}
}
