/*
 * Shows two swipeable tabs, subscribed columns on page 0 and recommended columns on page 1. Each
 * tab is a pull-to-refresh list with its own ColumnListAdapter, filled from ApiClient calls.
 * Refresh and load-more share one loader per tab: a mode flag says whether the answer replaces or
 * appends the rows, and a count field gives the next offset. The chosen tab is kept in UserSession
 * and restored on resume and when the fragment is shown again; each resume also reloads both lists
 * and the expiry info that goes to both adapters. A pending user message is kept in the
 * "read_status" preferences, so its card and the activity's dot can be rebuilt when the fragment
 * comes back.
 */
package com.cyratia.stock.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.MessageDetailActivity;
import com.cyratia.stock.master.activities.PersonalActivity;
import com.cyratia.stock.master.activities.SearchActivity;
import com.cyratia.stock.master.adapters.ColumnListAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.adapters.ViewListPagerAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.User;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.NetWorkUtils;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道首页
 */
public class SubscribeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HeaderFooterAdapter.LoadMoreListener {
    @BindView(R.id.net_state_textView)
    TextView mNetStateTextView;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    /**
     * The two tab pages: index 0 is the subscribed page and index 1 the recommended page.
     * initSubsView and initRecoView read them by these indexes, so the list must be filled first.
     */
    private List<View> pageViews;
    private RSwipeRefreshLayout subscribeSwipeLayout;
    private RecyclerView subscribeRecyclerView;
    /**
     * Shown in place of the subscribed list when a subscribed-data answer is empty. Its button
     * switches to the recommended tab.
     */
    private View emptyView;
    private ColumnListAdapter subscribeAdapter;
    private RSwipeRefreshLayout recommendSwipeLayout;
    private RecyclerView recommendRecyclerView;
    private ColumnListAdapter recommendAdapter;
    /**
     * The "read_status" preferences hold the saved message type, the preview text, one read flag
     * per message group and the uid that the saved message belongs to.
     */
    private SharedPreferences pref;
    private AppPayUtils appPayUtils;
    /**
     * currentColumn keeps the column pid and currentDid the subscription did reported by the
     * subscribe callback. If the session later contains currentColumn, the subscribed list and its
     * attachment are fetched again.
     */
    private long currentColumn;
    private long currentDid;
    /**
     * 0 for the subscribed tab and 1 for the recommended tab. onRefresh, onLoadNextPage and
     * scrollToTop act only on the tab it names.
     */
    private int currentTab;
    /**
     * Mode flags for the two loaders: true means the next answer replaces the list and stops the
     * spinner, false means it appends and drives the load-more footer.
     */
    private boolean recommRefresh;
    private boolean subscribeRefresh;
    /**
     * Set from outside through markNeedRestore. The next show or resume forces the subscribed tab
     * and a full reload, and clears it.
     */
    private boolean needRestore = false;
    /**
     * Kept from onCreateView so initPager can inflate the tab pages with it.
     */
    private LayoutInflater inflater;
    /**
     * Each holds the column count of its adapter and is used as the start of the next request. For
     * example, after 10 + 10 items the next load-more starts at 20. Pull-to-refresh resets subsCount
     * to 0; recommCount is left to the pull's answer, so a load-more sent before it still starts
     * after the rows shown.
     */
    private int recommCount = 0, subsCount = 0;
    /**
     * Inflated once and reused each time the view is created again, so the pages, lists and
     * adapters keep their rows.
     */
    private View rootView;

    public void markNeedRestore() {
        needRestore = true;
    }

    /**
     * 获取附加信息（历史频道）
     */
    private void getExtraAttachment(long did) {
        // Sends the closed column's id and applies the returned expiry info to both lists. Called
        // when a column is closed in either list, and for currentDid after a recorded subscribe is
        // found in the session.
        ApiClient.getApiService().updateDesertRemind(did)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        applyOutDayPloy(data);
                    }
                });
    }

    /**
     * 显示频道购买弹框
     */
    private void showPayDialog(long pid, long tid, double price) {
        // The pay helper is created for each dialog with that call's pid.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            appPayUtils = new AppPayUtils(mainActivity, pid);
        }
        appPayUtils.showBottomDialog(tid, price);
    }

    private void applyOutDayPloy(Attachment data) {
        // Both adapters get the same expiry data, so both tabs show past columns from a single
        // answer.
        subscribeAdapter.setPastColumn(data.outDayPloy);
        recommendAdapter.setPastColumn(data.outDayPloy);
    }

    private void updateListEmpty(boolean empty) {
        // Only the subscribed tab has an empty view, and it is always shown opposite the list.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        subscribeRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void initPager() {
        pageViews = new ArrayList<>(2);
        // Each page is inflated with the pager as parent for its layout parameters but is not
        // attached here.
        pageViews.add(inflater.inflate(R.layout.fragment_subscribe_tab, mViewpager, false));
        pageViews.add(inflater.inflate(R.layout.fragment_recommend_tab, mViewpager, false));

        mViewpager.setAdapter(new ViewListPagerAdapter(pageViews));
        // On a page change the host is told, the tab is saved in UserSession for later restores,
        // and the other tab's spinner is stopped. Nothing happens, not even a change of
        // currentTab, while the fragment has no activity.
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                MainActivity mainActivity = (MainActivity) SubscribeFragment.this.getActivity();
                if (mainActivity != null) {
                    mainActivity.onSubTabSelected(position);
                    currentTab = position;
                    if (position == 0) {
                        UserSession.getInstance().setSubsLeftSpec(true);
                        // showLeftTab sets currentTab again, and its setCurrentItem targets the
                        // page that is already selected.
                        showLeftTab();
                        recommendSwipeLayout.setRefreshing(false);
                    } else if (position == 1) {
                        UserSession.getInstance().setSubsLeftSpec(false);
                        showRightTab();
                        subscribeSwipeLayout.setRefreshing(false);
                    }
                }
            }
        });

        // These run after the pages exist because both read pageViews.
        initSubsView();
        initRecoView();
    }

    private void restoreCurrentTab() {
        // The saved tab flag picks the page: true means page 0 and false means page 1. The host is
        // told before the pager moves.
        if (UserSession.getInstance().isSubsLeftSpec()) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.onSubTabSelected(0);
            }
            mViewpager.setCurrentItem(0);
        } else {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.onSubTabSelected(1);
            }
            mViewpager.setCurrentItem(1);
        }
    }

    private void restoreAndReload() {
        if (UserSession.getInstance().isSubsLeftSpec()) {
            showLeftTab();
        } else {
            showRightTab();
        }
        // Both flags are set first so the answers to the two requests below replace the lists
        // instead of appending. Each list asks for its first 10 items from offset 0.
        subscribeRefresh = recommRefresh = true;
        loadSubscribeData(0, 10);
        loadRecommendData(0, 10);
        getOutDayPloyAttachment();
    }

    private void checkMessageStatus() {
        boolean messageRead = false;
        // msg_uid records the user the saved message belongs to. When it differs, the saved
        // message is treated as read for this user. markMessageRead leaves msg_uid unchanged.
        // Example: with nothing saved and uid 42, 0 differs from 42, so type 6 is marked read.
        if (pref.getLong("msg_uid", 0) != UserSession.getInstance().getCurrentUser().uid) {
            int savedType = pref.getInt("massage_type", 6);// 如果读取信息的id有变化
            markMessageRead(savedType);
        } else {
            int type = pref.getInt("massage_type", 6);// 如果读取信息的id没有变化
            // Types 5 and 6 share the system flag, 7 uses the subscription flag and 8 the column
            // flag. Any other type leaves messageRead false, so its card is shown again.
            if (type == 5 || type == 6) {
                messageRead = pref.getBoolean("msg_sys_status", false);
            } else if (type == 7) {
                messageRead = pref.getBoolean("msg_subs_status", false);
            } else if (type == 8) {
                messageRead = pref.getBoolean("msg_column_status", false);
            }

            if (messageRead) {
                markMessageRead(type);
            } else {
                // The card is rebuilt from the saved preview text and type, and markMessageUnread
                // then writes the flag and the uid again.
                String previewMsg = pref.getString("massage_content", "");
                markMessageUnread(new UserMessage(previewMsg, type));
            }
        }
    }

    private void initSubsView() {
        View firstView = pageViews.get(0);
        emptyView = firstView.findViewById(R.id.rl_no_subscribe);
        // The empty view's button goes to onClick, which switches to the recommended tab.
        emptyView.findViewById(R.id.btn_subscribe).setOnClickListener(this);

        subscribeSwipeLayout = firstView.findViewById(R.id.swipe_layout);
        subscribeRecyclerView = firstView.findViewById(R.id.recycler_view);
        subscribeSwipeLayout.setOnRefreshListener(this);
        subscribeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        subscribeAdapter = new ColumnListAdapter(R.layout.fragment_home_column, new ArrayList<Column>(), getContext());

        // A subscribe tapped here records the pid and did. onResume and onHiddenChanged can then
        // refetch the subscribed list once the session contains that pid.
        subscribeAdapter.setSubscribeCallback(new OnProgressListener() {
            @Override
            public void onSubscribeClick(long did, long pid, long tid, double price) {
                currentColumn = pid;
                currentDid = did;
                showPayDialog(pid, tid, price);
            }
        });

        // Both tabs use the same actions: the message card opens the message list, and closing a
        // column calls getExtraAttachment with the column's id.
        subscribeAdapter.setListener(new ColumnListAdapter.ColumnActionListener() {
            @Override
            public void onMessageClick() {
                openMessageActivity();
            }

            @Override
            public void onCloseColumn(long id) {
                getExtraAttachment(id);
            }
        });

        subscribeRecyclerView.setAdapter(subscribeAdapter);
    }

    private void initRecoView() {
        View view = pageViews.get(1);
        recommendSwipeLayout = view.findViewById(R.id.swipe_layout);
        recommendRecyclerView = view.findViewById(R.id.recycler_view);
        recommendSwipeLayout.setOnRefreshListener(this);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendAdapter = new ColumnListAdapter(R.layout.fragment_home_column, new ArrayList<Column>(), getContext());
        // Unlike the subscribed tab, a subscribe here leaves currentColumn and currentDid
        // unchanged, so the resume and show checks keep using the last values set from the
        // subscribed tab.
        recommendAdapter.setSubscribeCallback(new OnProgressListener() {
            @Override
            public void onSubscribeClick(long did, long pid, long tid, double price) {
                showPayDialog(pid, tid, price);
            }
        });

        recommendAdapter.setListener(new ColumnListAdapter.ColumnActionListener() {
            @Override
            public void onMessageClick() {
                openMessageActivity();
            }

            @Override
            public void onCloseColumn(long id) {
                getExtraAttachment(id);
            }
        });
        // Load-more is enabled only on the recommended list, and its callback is this fragment's
        // onLoadNextPage.
        recommendAdapter.enableLoadMore(recommendRecyclerView, this);
        recommendRecyclerView.setAdapter(recommendAdapter);
    }

    /**
     * 获取已订阅频道
     */
    private void getSubscribeAttachment() {
        // Refetches from offset 0 as many rows as are held now and replaces them with the answer.
        // Example: with subsCount 20 it asks for 20 items from offset 0. subsCount and the empty
        // view are left unchanged.
        ApiClient.getApiService().getLearnUserDeserts(0, subsCount, UserSession.getInstance().getCurrentUser().uid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        subscribeAdapter.clearColumns();
                        subscribeAdapter.addColumns(data.deserts);
                    }
                });
    }

    /**
     * 获取频道有效期信息
     */
    private void getOutDayPloyAttachment() {
        // Called after each refresh, on every resume and each time the fragment is shown, so both
        // lists get the latest expiry info.
        ApiClient.getApiService()
                .getExpiredDeserts()
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        applyOutDayPloy(data);
                    }
                });
    }

    /**
     * 打开个人中心
     */
    private void openPersonal() {
        Intent intent = new Intent(getActivity(), PersonalActivity.class);
        startActivity(intent);
    }

    /**
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 打开消息列表
     */
    private void openMessageActivity() {
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        // The saved message type goes with the intent as msg_type. A result of 1025 for request
        // 1024 marks the message read in onActivityResult.
        intent.putExtra("msg_type", pref.getInt("massage_type", 6));
        startActivityForResult(intent, 1024);
    }

    /**
     * 获取推荐频道
     */
    private void loadRecommendData(int start, int size) {
        final boolean refresh = recommRefresh;
        ApiClient.getApiService().getLearnPolicyRecommends(start, size)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                        // Unlike the success path, this reads recommRefresh when the error
                        // arrives, not the mode captured at request time. Load-more shows the
                        // failed footer and refresh stops the spinner.
                        if (!recommRefresh) {
                            recommendAdapter.showLoadFailed();
                        } else {
                            recommendSwipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(Attachment data) {
                        // An empty or missing page ends the request. In load-more mode the footer
                        // shows the end; in refresh mode only the spinner is stopped and the
                        // current items stay.
                        if (data.ploys == null || data.ploys.isEmpty() || data.ploys.size() < 1) {
                            if (!recommRefresh) {
                                recommendAdapter.showLoadEnd();
                            } else {
                                recommendSwipeLayout.setRefreshing(false);
                            }
                            return;
                        }
                        // The mode at request time decides: a refresh replaces the columns, a
                        // load-more appends, though a later request has changed recommRefresh.
                        if (refresh) {
                            recommendAdapter.clearColumns();
                            recommendAdapter.addColumns(data.ploys);
                            recommendSwipeLayout.setRefreshing(false);
                        } else if (recommendAdapter.getColumnCount() < data.total) {
                            recommendAdapter.addColumns(data.ploys);
                            recommendAdapter.showLoadEnd();
                        } else {
                            recommendAdapter.showLoadEnd();
                        }
                        // Each non-empty answer, in either mode, sets the next offset from the
                        // rows now held.
                        recommCount = recommendAdapter.getColumnCount();
                    }
                });
    }

    /**
     * This is the reverse of markMessageRead. It clears the type's flag, records the current
     * uid so later checks read the flag, shows the card on both tabs and shows the dot.
     */
    private void markMessageUnread(UserMessage message) {
        if (message == null) {
            return;
        }

        // Types outside 5 to 8 write no flag, but the card and the dot are still shown.
        int type = message.type;
        if (type == 5 || type == 6) {
            pref.edit().putBoolean("msg_sys_status", false).apply();
        } else if (type == 7) {
            pref.edit().putBoolean("msg_subs_status", false).apply();
        } else if (type == 8) {
            pref.edit().putBoolean("msg_column_status", false).apply();
        }

        pref.edit().putLong("msg_uid", UserSession.getInstance().getCurrentUser().uid).apply();

        subscribeAdapter.setMessage(true, message);
        recommendAdapter.setMessage(true, message);

        MainActivity mainAc = (MainActivity) getActivity();
        if (mainAc != null) {
            mainAc.setMessageDotVisible(true);
        }
    }

    /**
     * 获取已订阅频道
     */
    private void loadSubscribeData(int start, int size) {
        ApiClient.getApiService()
                .getLearnUserDeserts(start, size, UserSession.getInstance().getCurrentUser().uid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        subscribeSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(Attachment data) {
                        // The empty view is hidden first and is shown again below if the page is
                        // empty.
                        updateListEmpty(false);

                        // Unlike the recommended loader, this reads subscribeRefresh when the
                        // answer arrives. An empty page shows the empty view in both modes, and in
                        // load-more mode the footer also shows a failure.
                        if (data.deserts == null || data.deserts.isEmpty() || data.deserts.size() < 1) {
                            if (subscribeRefresh) {
                                updateListEmpty(true);
                                subscribeSwipeLayout.setRefreshing(false);
                            } else {
                                updateListEmpty(true);
                                subscribeAdapter.showLoadFailed();
                            }
                            return;
                        }
                        if (subscribeRefresh) {
                            subscribeAdapter.clearColumns();
                            subscribeAdapter.addColumns(data.deserts);
                            subscribeSwipeLayout.setRefreshing(false);
                        } else {
                            // A load-more appends while the adapter holds fewer columns than the
                            // total; otherwise the footer shows the end. Example: with 10 held of
                            // a total of 10, a further page is not added.
                            if (subscribeAdapter.getColumnCount() < data.total) {
                                subscribeAdapter.addColumns(data.deserts);
                            } else {
                                subscribeAdapter.showLoadEnd();
                            }
                        }
                        subsCount = subscribeAdapter.getColumnCount();
                    }
                });
    }

    private void markMessageRead(int msgType) {
        // Clears the card on both tabs, sets the type's read flag and hides the activity's dot.
        // msg_uid is not written, so a mismatch stays until markMessageUnread records the uid.
        subscribeAdapter.setMessage(false, null);
        recommendAdapter.setMessage(false, null);

        if (msgType == 5 || msgType == 6) {
            pref.edit().putBoolean("msg_sys_status", true).apply();
        } else if (msgType == 7) {
            pref.edit().putBoolean("msg_subs_status", true).apply();
        } else if (msgType == 8) {
            pref.edit().putBoolean("msg_column_status", true).apply();
        }
        MainActivity mainAc = (MainActivity) getActivity();
        if (mainAc != null) {
            mainAc.setMessageDotVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logcat.e("onCreateView");
        this.inflater = inflater;

        // Views, adapters and preferences are set up only on the first creation. A view that
        // already has a parent cannot be added to another one, so a reused root is removed from
        // its old container before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);

            ButterKnife.bind(this, rootView);
            initPager();

            // pref must be set before onResume, which reads it in checkMessageStatus.
            pref = context.getSharedPreferences("read_status", Context.MODE_PRIVATE);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 1025 from the message list for request 1024 means the saved message was
        // read.
        if (requestCode == 1024 && resultCode == 1025) {
            markMessageRead(pref.getInt("massage_type", 6));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logcat.e("onAttach");
    }

    @Override
    public void handleUserMessage(UserMessage message) {
        if (message == null) {
            return;
        }
        // The card is shown before the type and content are saved. The saved values let
        // checkMessageStatus rebuild the card later.
        markMessageUnread(message);

        pref.edit().putInt("massage_type", message.type).apply();
        pref.edit().putString("massage_content", message.content).apply();
    }

    @Override
    public String getTitle() {
        User user = UserSession.getInstance().getCurrentUser();
        // The user's headImg field is returned as the title, or an empty string when no user is
        // set.
        return user != null ? user.headImg : "";
    }

    @Override
    public void showLeftTab() {
        super.showLeftTab();
        currentTab = 0;
        // mViewpager is null until onCreateView binds it, so before that only currentTab is set.
        if (mViewpager != null) {
            mViewpager.setCurrentItem(0);
        }
    }

    @Override
    public void showRightTab() {
        super.showRightTab();
        currentTab = 1;
        if (mViewpager != null) {
            mViewpager.setCurrentItem(1);
        }
    }

    @Override
    public void scrollToTop() {
        // Only the current tab's list is scrolled, and any other value of currentTab does nothing.
        if (currentTab == 1) {
            recommendRecyclerView.scrollToPosition(0);
        } else if (currentTab == 0) {
            subscribeRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logcat.e("onDetach");
    }

    @Override
    public void onLeftButtonClick(View v) {
        openPersonal();
    }

    @Override
    public void onRightButtonClick(View v) {
        openSearch();
    }

    @Override
    public void setNetStateVisibility(int visibility) {
        // Needs the bound text view, which is null before onCreateView.
        mNetStateTextView.setVisibility(visibility);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logcat.e("onActivityCreated");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The network banner is updated on both hide and show.
        if (NetWorkUtils.isNetWorkAvailable(context)) {
            setNetStateVisibility(View.GONE);
        } else {
            setNetStateVisibility(View.VISIBLE);
        }

        if (!hidden) {
            if (UserSession.getInstance().isSubsLeftSpec()) {
                showLeftTab();
            } else {
                showRightTab();
            }

            // A pending restore overrides the stored tab with the subscribed tab, once.
            if (needRestore) {
                needRestore = false;
                showLeftTab();
                restoreAndReload();
            }
            MainActivity mainAc = (MainActivity) getActivity();
            if (mainAc != null) {
                mainAc.showUserAvatar(UserSession.getInstance().getCurrentUser().headImg);
            }

            // A recorded subscribe that is now in the session triggers a refetch of the held
            // subscribed rows and of the extra info for its did.
            if (UserSession.getInstance().containsId(currentColumn)) {
                getSubscribeAttachment();
                getExtraAttachment(currentDid);
            }
            checkMessageStatus();
            getOutDayPloyAttachment();
        }
    }

    @Override
    public void onRefresh() {
        // Only the current tab refreshes. It asks for the first 10 items from offset 0; the
        // recommended list's offset is left to the answer.
        if (currentTab == 0) {
            subscribeRefresh = true;
            subscribeAdapter.showLoadEnd();
            subsCount = 0;
            loadSubscribeData(subsCount, 10);
            getOutDayPloyAttachment();
        }

        if (currentTab == 1) {
            recommRefresh = true;
            recommendAdapter.showLoadEnd();
            loadRecommendData(0, 10);
            getOutDayPloyAttachment();
        }
    }

    @Override
    public void onLoadNextPage() {
        // The tab's mode is set to append and its count is used as the offset. Example: with
        // recommCount 10 the call is loadRecommendData(10, 10).
        if (currentTab == 1) {
            recommRefresh = false;
            loadRecommendData(recommCount, 10);
        } else if (currentTab == 0) {
            subscribeRefresh = false;
            loadSubscribeData(subsCount, 10);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_subscribe) {
            showRightTab();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume restores the saved tab, rebuilds the message card, and reloads both lists
        // from offset 0 along with the expiry info.
        restoreCurrentTab();
        checkMessageStatus();
        restoreAndReload();

        // A pending restore then forces the subscribed page and calls autoRefresh on its swipe
        // layout, after the reload above has already been sent.
        if (needRestore) {
            needRestore = false;
            mViewpager.setCurrentItem(0);
            subscribeSwipeLayout.autoRefresh();
        }

        // The subscription check is posted through the swipe layout to the UI thread and runs 200
        // ms after the reload requests above.
        subscribeSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().containsId(currentColumn)) {
                    getSubscribeAttachment();
                    getExtraAttachment(currentDid);
                }
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logcat.e("onDestroy");
    }
}
