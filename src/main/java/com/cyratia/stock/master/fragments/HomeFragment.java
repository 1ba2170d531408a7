/*
 * Shows the home screen: a list whose adapter is given five cached lists (banners, headlines,
 * columns, authors, articles), which the network loaders refill in place. A pull-to-refresh sets
 * refreshing and fires all five loaders, while a load-more clears it and fetches only the next
 * page of articles. Most callbacks check refreshing when their response arrives, so the mode can
 * change while requests are in flight. Taps from the adapter open detail, profile, column, list,
 * search and payment screens. Tapping the header toggles playback of the first headline's audio
 * through a MediaPlayer, with a buffering animation on the host's right image.
 */
package com.cyratia.stock.master.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.AuthorListActivity;
import com.cyratia.stock.master.activities.ColumnListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.PersonalActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.SearchActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.TopArticlesActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.adapters.CommonViewHolder;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.adapters.HomeAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnLoadMoreListener;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Author;
import com.cyratia.stock.master.entities.Banner;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.HeadLine;
import com.cyratia.stock.master.entities.User;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.NetWorkUtils;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, HeaderFooterAdapter.LoadMoreListener, OnLoadMoreListener {

    //缓冲动画图标
    private ImageView playIcon;

    /**
     * True while audio is toggled on; onHeaderClick flips it and picks the icon and action from
     * it.
     */
    private boolean playing;
    private MediaPlayer mediaPlayer;
    /**
     * Replaced on each subscribe click, so it only refers to the latest payment dialog.
     */
    private AppPayUtils payUtils;

    //宿主MainActivity
    private MainActivity mainActivity;

    // adapter 相关控件
    private RecyclerView recyclerView;
    /**
     * Receives the same five list objects below; the loaders change those lists with clear/addAll
     * and then call notifyDataSetChanged, and never assign new lists.
     */
    private HomeAdapter adapter;
    private View rootView;

    //上拉下拉刷新
    private RSwipeRefreshLayout refreshLayout;

    //无网络提示框
    private TextView netStateText;
    //是否为刷新操作
    private boolean refreshing;

    // 缓存的数据
    private List<Banner> banners = new ArrayList<>();
    private List<HeadLine> headlines = new ArrayList<>();
    /**
     * Initial capacity 3 matches the getLearnPolicyRecommends(0, 3) requests; it is only a sizing hint, not a
     * limit.
     */
    private ArrayList<Column> columns = new ArrayList<>(3);
    /**
     * Initial capacity 2 matches getAuthorRecommends(2, 0); it is only a sizing hint.
     */
    private List<Author> authors = new ArrayList<>(2);
    private List<ArticleDetail> articles = new ArrayList<>();

    /**
     * netStateText is only set in initViews, so this must not run before onActivityCreated has
     * called it.
     */
    @Override
    public void setNetStateVisibility(int visibility) {
        netStateText.setVisibility(visibility);
    }

    /**
     * The host must be a MainActivity, or the cast throws ClassCastException; its right image
     * becomes the buffering icon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        playIcon = mainActivity.getRightImage();
        // rootView is assigned in onCreateView(...) when the layout is inflated and must be non-null here.
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    protected void initViews(View view) {
        //UI findViewById
        recyclerView = view.findViewById(R.id.home_recycler);
        refreshLayout = view.findViewById(R.id.home_refresh_layout);
        netStateText = view.findViewById(R.id.net_state_textView);

        //刷新相关处理
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

        //列表首页
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The lists are passed before any data has arrived, so the adapter starts with all five
        // empty.
        adapter = new HomeAdapter(banners, headlines, columns, authors, articles, context);
        // Paging requests from the list arrive in onLoadNextPage.
        adapter.enableLoadMore(recyclerView, this); //初始化刷新行为
        adapter.setHomeListener(this); //设置点击监听者
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, refreshing the network notice, the
        // avatar and, for users with ids, the followed columns.
        if (!hidden) {
            if (NetWorkUtils.isNetWorkAvailable(context)) {
                setNetStateVisibility(View.GONE);
            } else {
                setNetStateVisibility(View.VISIBLE);
            }
            ((MainActivity) getActivity()).showUserAvatar(UserSession.getInstance().getCurrentUser().headImg);
            if (UserSession.getInstance().hasIds()) {
                // 加载用户的关注关注专栏
                loadColumns();
            }

        }
    }

    //下拉刷新监听器
    @Override
    public void onRefresh() {
        // Set before the loaders start: callbacks read refreshing when the response arrives, so
        // responses that land after a load-more has switched it to false are dropped; only the
        // article list keeps the mode its request was sent in.
        refreshing = true;
        // The spinner is stopped by the first of loadAuthors, refreshColumns or loadArticles to
        // answer while refreshing is still true; banners and headlines never stop it.
        adapter.showLoadEnd(); //重置状态
        // 加载轮播图数据
        loadBanners();
        // 加载头条数据
        loadHeadlines();
        // 加载推荐专家数据
        loadAuthors();
        // 加载推荐专栏数据
        refreshColumns();
        // 加载推荐内容数据
        loadArticles();
    }

    //加载更多监听器
    @Override
    public void onLoadNextPage() {
        // From here on, late refresh responses for banners, headlines, authors and columns are
        // ignored; a late article response still replaces the list.
        refreshing = false;
        // Closes any pull-to-refresh spinner, since the refresh responses that would close it are
        // now ignored.
        refreshLayout.setRefreshing(false); //关闭刷新动画
        // 加载推荐文章数据
        loadArticles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is posted on the root view with a 200 ms delay and runs on the UI thread;
        // without ids the columns keep their last data.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().hasIds()) {
                    // 加载用户的关注关注专栏
                    loadColumns();
                }
            }
        }, 200L);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a player that is still playing is stopped and released; a paused player stays
        // assigned so pausePlayback can still act on it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    // 加载banner
    private void loadBanners() {
        // Response applied only if refreshing is still true: the banner list is replaced and both
        // the outer adapter and, when it exists, the nested banner adapter are notified.
        ApiClient
                .getApiService()
                .getBanners()
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment result) {
                        if (refreshing) {
                            banners.clear();
                            banners.addAll(result.banners);

                            adapter.notifyDataSetChanged();
                            // 轮播图刷新
                            if (adapter.bannerAdapter != null) {
                                adapter.bannerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
    }

    // 加载头条
    private void loadHeadlines() {
        ApiClient
                .getApiService()
                .getRecommendedHeadlines(4, 0) //显示4条
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment result) {
                        if (refreshing) {
                            headlines.clear();
                            headlines.addAll(result.headlines);

                            adapter.notifyDataSetChanged();
                        }
                    }

                });
    }

    // 加载关注的专栏列表
    private void loadColumns() {
        // Unlike refreshColumns, this ignores refreshing and never touches the spinner, so it can
        // run on resume or on becoming visible without disturbing a refresh.
        ApiClient
                .getApiService()
                .getLearnPolicyRecommends(0, 3)
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment result) {
                        columns.clear();
                        columns.addAll(result.ploys);

                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * The "more" buttons of the home sections; paging goes through onLoadNextPage.
     */
    @Override
    public void onMoreArticlesClick() {
        // 操作 "更多" 文章
        openTopArticles();
    }

    @Override
    public void onMoreColumnsClick() {
        // 操作 "更多" 专栏
        openColumnList();
    }

    @Override
    public void onMoreAuthorsClick() {
        // 操作 "更多" 专家
        openAuthorList();
    }

    // 加载推荐专家
    public void loadAuthors() {
        // Skips the update when the response has no author list; the spinner then stays on unless
        // another loader stops it.
        ApiClient
                .getApiService()
                .getAuthorRecommends(2, 0) //显示2条
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment result) {
                        if (result.authors != null && refreshing) {
                            authors.clear();
                            authors.addAll(result.authors);

                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        super.onError(err);
                        if (refreshing) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 加载推荐文章
     * 首次加载或刷新加载
     * 一次性加载10条或不足10条的新数据
     */
    public void loadArticles() {

        // 分页处理
        final int offset = refreshing ? 0 : adapter.articles.size();
        // The mode is captured now so the answer is handled as the kind of request that was sent.
        // With 20 articles loaded and refreshing false, offset is 20 and the request asks for 10
        // items starting there.
        final boolean refresh = refreshing;

        ApiClient
                .getApiService()
                .getAuthorFreeLearns(offset, 10)
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment attachment) {
                        // 加载所有的展示内容
                        if (attachment.frees == null || attachment.frees.isEmpty()) {
                            // This branch reads the live refreshing, not the captured refresh, so
                            // a load-more page that comes back empty during a refresh only stops
                            // the spinner.
                            if (refreshing) {
                                //关闭刷新动画
                                refreshLayout.setRefreshing(false);
                            } else {
                                //恢复状态进入空闲：没有更多
                                adapter.showLoadEnd();
                            }
                            return;
                        }

                        // The mode at request time decides, not refreshing at answer time: a refresh
                        // replaces the list, a load-more appends.
                        if (refresh) {

                            // A refresh page replaces every article, so items from earlier pages
                            // are dropped.
                            adapter.articles.clear();
                            //添加数据
                            adapter.articles.addAll(attachment.frees);
                            // 更新视图
                            adapter.notifyDataSetChanged();
                            // 关闭刷新视图
                            refreshLayout.setRefreshing(false);
                        } else {
                            // The page is appended only while offset is below the server total.
                            // For example, offset 20 with total 25 appends; offset 30 with total
                            // 25 drops the page. Either way showLoadEnd re-arms load-more.
                            if (offset < attachment.total) {
                                // The new page goes after the rows already shown, which keeps
                                // offset equal to adapter.articles.size() for the next request.
                                adapter.articles.addAll(attachment.frees);
                                adapter.notifyDataSetChanged();
                                adapter.showLoadEnd();
                            } else {
                                adapter.showLoadEnd();
                            }
                        }

                    }

                    @Override
                    public void onError(String err) {
                        super.onError(err);
                        // Errors follow the same split as an empty page, with the failed footer.
                        if (refreshing) {
                            // During a refresh a failure only stops the spinner and the shown
                            // articles stay; while paging the footer turns into its failed state.
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.showLoadFailed();
                        }
                    }
                });
    }

    /**
     * Refresh-time variant of loadColumns: guarded by refreshing, and it stops the spinner on success
     * or error.
     */
    private void refreshColumns() {
        // Requests the same range, 0 and 3, as loadColumns.
        ApiClient
                .getApiService()
                .getLearnPolicyRecommends(0, 3)
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (refreshing) {
                            columns.clear();
                            columns.addAll(attachment.ploys);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        super.onError(err);
                        if (refreshing) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    // 打开文章页
    @Override
    public void onItemLongClick(int position, CommonViewHolder holder, Object data) {
        // data must be an ArticleDetail; its aid is the extra the detail screen gets.
        Intent intent = new Intent(getActivity(), ViewDetailActivity.class);
        ArticleDetail detail = (ArticleDetail) data;
        intent.putExtra("aid", detail.aid);

        startActivity(intent);
    }

    // 打开专家主页
    @Override
    public void onItemChildClick(int position, CommonViewHolder holder, Object data) {
        // data must be an Author; only its uid is passed on.
        Author author = (Author) data;
        openProfile(author.uid);
    }

    private void openProfile(long uid) {
        Intent intent = new Intent(getActivity(), ProfileAuthorActivity.class);
        intent.putExtra("uid", uid);

        startActivity(intent);
    }

    // 打开专栏
    @Override
    public void onItemAction(int position, CommonViewHolder holder, Object data) {
        // The column is looked up by position in this fragment's columns list, not taken from
        // data, so position must be a valid index into that list or get throws
        // IndexOutOfBoundsException.
        Column column = columns.get(position);
        if (column != null) {
            openSubColumn(column.pid, column.isSubscribe(), column.uid);
        }
    }

    /**
     * 订阅付费
     */
    @Override
    public void onSubscribeClick(long pid, long tid, double price) {
        // getActivity() is null once the fragment is detached, so the check stops the cast and
        // dialog from running against no host.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Created for each payment request with that column's pid while the host is attached;
            // with no activity, no dialog is shown.
            payUtils = new AppPayUtils(activity, pid);
            payUtils.showBottomDialog(tid, price);

        }

    }

    // 打开专栏 / 订阅专栏
    private void openSubColumn(long pid, boolean isSubed, long uid) {
        Intent intent;
        // A subscribed column or one whose uid is the current user's opens the full detail screen;
        // for example, an unsubscribed column owned by someone else opens
        // DisSubColumnDetailActivity. mainActivity is set in onActivityCreated.
        if (isSubed || uid == UserSession.getInstance().getCurrentUser().uid) {
            intent = new Intent(mainActivity, SubColumnDetailActivity.class);
        } else {
            intent = new Intent(mainActivity, DisSubColumnDetailActivity.class);
        }
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    // 热点文章列表
    private void openTopArticles() {
        startActivity(new Intent(getActivity(), TopArticlesActivity.class));
    }

    // 专栏列表
    private void openColumnList() {
        startActivity(new Intent(getActivity(), ColumnListActivity.class));
    }

    // 专家列表
    private void openAuthorList() {
        startActivity(new Intent(getActivity(), AuthorListActivity.class));
    }

    @Override
    public String getTitle() {
        // The value handed back as the title is the current user's headImg; with no user it is an
        // empty string.
        User me = UserSession.getInstance().getCurrentUser();
        return me != null ? me.headImg : "";
    }

    // 个人信息
    @Override
    public void onLeftButtonClick(View v) {
        // The left toolbar button opens the personal screen.
        openPersonal();
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first row without smooth scrolling.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRightButtonClick(View v) {
        openSearch();
    }

    private void openPersonal() {
        startActivity(new Intent(getActivity(), PersonalActivity.class));
    }

    private void openSearch() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    // 播放 / 暂停音频
    @Override
    public void onHeaderClick(View v) {
        // v must be an ImageView; its icon shows the next action, pause while playing and play
        // while paused.
        ImageView item = (ImageView) v;
        if (playing) {
            ToastUtil.show(context, "暂停");
            item.setImageResource(R.mipmap.icon_media_play);
            playing = false;
            pausePlayback();
        } else {
            ToastUtil.show(context, "开始播放");
            item.setImageResource(R.mipmap.icon_media_pause);
            playing = true;
            startPlayback();
        }
    }

    //开始播放

    private void startPlayback() {
        // A new player is built on every start, so resuming after a pause begins the first
        // headline's audio again rather than continuing the paused player.
        startAnimation();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置需要播放的网络音频
            mediaPlayer.setDataSource(headlines.get(0).audio);
            // prepareAsync returns at once; playback begins only in onPrepared, once buffering has
            // finished.
            mediaPlayer.prepareAsync();//异步缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();//播放mp3文件
                }
            });

        } catch (IOException e) {
            // The failure is only printed; the animation already started and playing stays true.
            e.printStackTrace();
        }
    }

    //开始缓冲动画

    private void startAnimation() {
        Logcat.d("什么时候播放了");
        if (playIcon != null) {
            // The icon's drawable must be an AnimationDrawable, or the cast throws
            // ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) playIcon.getDrawable();
            drawable.start();
        }
    }

    //暂停播放

    private void pausePlayback() {
        stopAnimation();
        // mediaPlayer is null when playback never started or onStop() has released it.
        if (mediaPlayer != null) {
            // The player is paused, not released, and the next toggle creates a new one instead of
            // resuming it.
            mediaPlayer.pause();
        }
    }

    //停止缓冲动画

    public void stopAnimation() {
        // Public, so the host can stop the buffering animation; it is a no-op when there is no
        // icon.
        if (playIcon != null) {
            AnimationDrawable drawable = (AnimationDrawable) playIcon.getDrawable();
            drawable.stop();
        }
    }

}
