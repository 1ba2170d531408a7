/*
 * Shows two pages: page 0 lists watched stocks under a header with three index quotes and sort
 * labels, and page 1 lists held positions under an account summary with record, buy and sell
 * buttons. Both lists fetch pages of 20 from ApiClient on pull-to-refresh and load-more.
 * PushScheduler sends live quotes, with the primary task for on-screen watched stocks and the
 * secondary task for the indexes. The chosen page lives in currentPage and in UserSession, so
 * onResume and onHiddenChanged can restore it and subscribe the matching task.
 */
package com.cyratia.stock.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.PushScheduler;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.QuotationActivity;
import com.cyratia.stock.master.activities.RateListActivity;
import com.cyratia.stock.master.activities.SearchStockActivity;
import com.cyratia.stock.master.activities.StockActivity;
import com.cyratia.stock.master.activities.StockBuyActivity;
import com.cyratia.stock.master.activities.StockRecordActivity;
import com.cyratia.stock.master.activities.StockSellActivity;
import com.cyratia.stock.master.adapters.StockSeekAdapter;
import com.cyratia.stock.master.adapters.PositionStockAdapter;
import com.cyratia.stock.master.adapters.ViewListPagerAdapter2;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.PositionStock;
import com.cyratia.stock.master.entities.RefreshModel;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.NetWorkUtils;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as click listener for the empty-list button only, and the host must be a MainActivity
 * because several paths cast getActivity() to it.
 */
public class OptionalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so setupPager can inflate both page layouts.
     */
    LayoutInflater inflater;
    /**
     * Inflated once and returned again on later onCreateView calls, so the adapters, listeners and
     * header objects built around it are reused.
     */
    View rootView;

    @BindView(R.id.net_state_textView)
    TextView mNetStateTextView;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    /**
     * Either list's scroll listener sets this true while its list moves and false when it goes
     * idle, and the stock push listener drops quotes while it is true.
     */
    private boolean scrolling;
    /**
     * 0 for the watched-stock page and 1 for positions; onLeftButtonClick, scrollToTop and
     * onResume branch on it.
     */
    private int currentPage = 0;
    /**
     * Index 0 holds the watched-stock page and index 1 the positions page, and the tab setups read
     * them by these indices.
     */
    List<View> pageViews;

    /**
     * 自选股的数据
     */
    LSwipeRefreshLayout optionalSwipeRefresh;
    /**
     * 0 keeps the server order, 1 and 2 sort by current price ascending and descending, 3 and 4 by
     * percent ascending and descending, as the push comparator shows; each watched-list request
     * also sends it.
     */
    int sortType = 0;
    ArrayList<Stock> stocks = new ArrayList<>();
    ImageView emptyImage;
    Button emptyButton;

    ListView optionalListView;
    StockSeekAdapter stockAdapter;

    /**
     * 交易的数据
     */
    LSwipeRefreshLayout dealSwipeRefresh;
    ImageView dealEmptyImage;
    ArrayList<PositionStock> positions = new ArrayList<>();

    ListView dealListView;
    PositionStockAdapter positionAdapter;

    IndexTopViews indexTopViews;
    DealTopViews dealTopViews;



    /**
     * Limits the automatic refresh of both lists to the first onCreateView.
     */
    private boolean firstLoad = true;

    /**
     * List rows use this form, so zhishu is false for them; only the index header passes true.
     */
    private void openStock(String symbol,String name) {
        openStock(symbol,name,false);
    }

    private void openStock(String symbol,String name,boolean zhishu) {
        // StockActivity receives the symbol as "code", the display name as "name" and the flag as
        // "zhishu".
        Intent intent = new Intent(context,  StockActivity.class);
        intent.putExtra("code",symbol);
        intent.putExtra("name",name);
        intent.putExtra("zhishu",zhishu);
        startActivity(intent);
    }
    /**
     * Must run before setupOptionalTab and setupDealTab, which take their views from pageViews by
     * index.
     */
    private void setupPager(){
        pageViews = new ArrayList<>();
        pageViews.add(inflater.inflate(R.layout.fragment_optional_optional,null));
        pageViews.add(inflater.inflate(R.layout.fragment_optional_deal,null));
        ViewListPagerAdapter2 adapter = new ViewListPagerAdapter2(pageViews);
        mViewpager.setAdapter(adapter);
        // On a swipe, the chosen page is stored in UserSession so restoreCurrentTab can restore it.
        // The quote subscription also switches to that page.
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((MainActivity)getActivity()).onSubTabSelected(position);
                currentPage = position;
                // showLeftTab subscribes the on-screen stocks and drops the index task;
                // showRightTab subscribes the indexes, drops the stock task and starts a positions
                // refresh.
                if (currentPage == 0) {
                    UserSession.getInstance().setOptionalLeftSpec(true);
                    showLeftTab();
                } else if (currentPage == 1) {
                    UserSession.getInstance().setOptionalLeftSpec(false);
                    showRightTab();
                }
            }
        });
    }

    /**
     * Wires page 0: header, adapter, row clicks, long-press removal, refresh, load-more and scroll
     * tracking. indexTopViews is created only when null, so its sort labels persist if this runs
     * again.
     */
    private void setupOptionalTab() {
        View view = pageViews.get(0);
        optionalListView = view.findViewById(R.id.optional_listview);
        optionalSwipeRefresh = view.findViewById(R.id.swipe_lv_optional);
        emptyImage = view.findViewById(R.id.optional_empty_imageview);
        emptyButton = view.findViewById(R.id.optional_empty_btn);
        // The fragment itself is the listener, and its onClick checks for this button.
        emptyButton.setOnClickListener(this);
        if(indexTopViews==null)
        indexTopViews = new IndexTopViews(context,this);
        View topView= indexTopViews.getView();

        // The header takes list position 0, so every row handler below subtracts one to index
        // stockAdapter.stocks.
        optionalListView.addHeaderView(topView);
        stockAdapter = new StockSeekAdapter(context,stocks);
        optionalListView.setAdapter(stockAdapter);

        optionalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the index header, whose own views handle taps; a tap at position 3
                // opens stocks.get(2).
                if(position == 0){
                }else {
                    openStock(stockAdapter.stocks.get(position - 1).symbol, stockAdapter.stocks.get(position-1).name);
                }
            }
        });

        optionalListView.setLongClickable(true);
        optionalListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false on the header leaves the press unconsumed, while returning true
                // for a row consumes it so no row click follows.
                if(position == 0){
                    return false;
                }
                else{
                    // The stock is only removed after the user taps the action and the server
                    // confirms.
                    final String symbol = stockAdapter.stocks.get(position - 1).symbol;
                    Snackbar snackbar =  Snackbar.make(optionalListView, "取消自选？", Snackbar.LENGTH_LONG);
                    // The message view is found through the design library's snackbar_text id so
                    // it can be colored white.
                    TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
                    messageView.setTextColor(context.getResources().getColor(R.color.white));
                    snackbar.setActionTextColor(getResources().getColor(R.color.red));
                    snackbar.setAction("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The pressed stock's index is looked up again by its symbol, as a
                            // pushed quote may have re-sorted the rows since the long press.
                            for (int i = 0; i < stockAdapter.stocks.size(); i++) {
                                if (stockAdapter.stocks.get(i).symbol.equals(symbol)) {
                                    cancelOptional(i);
                                    break;
                                }
                            }
                        }
                    });
                    snackbar.show();
                    return true;
                }
            }
        });

        optionalSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends any load-more first, then clears the adapter's previous-quote copies and
                // reloads the index header and the first page of stocks.
                optionalSwipeRefresh.setLoadEnd();
                stockAdapter.lastStocks.clear();
                indexTopViews.loadIndexModels();
                loadStocks(true);
            }
        });
        optionalSwipeRefresh.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                dealSwipeRefresh.setRefreshing(false);
                // Asks for the page that starts at the current row count.
                loadStocks(false);
            }
        });
        //设置listview的滑动监听
        optionalSwipeRefresh.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both values are list positions that count the header, and refreshVisibleQuotes
                // shifts them; for example first 0 with 8 visible gives 7.
                int lastVisibleIndex = firstVisibleItem+ visibleItemCount - 1;
                // Only page 0 resubscribes here, so this list's scroll events do not replace the
                // primary task while page 1 shows.
                if (currentPage==0) {
                    refreshVisibleQuotes(firstVisibleItem, lastVisibleIndex);
                }
            }

            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                // Any non-idle state, touch scroll or fling, counts as scrolling.
                if(scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//停止滑动
                    scrolling=false;
                } else {//持续滑动
                    scrolling=true;
                }
            }
        });
    }

    /**
     * Wires page 1 like page 0, with the summary header at position 0 and rows from loadPositions;
     * dealTopViews is built only when null.
     */
    private void setupDealTab() {
        View view = pageViews.get(1);
        dealListView = view.findViewById(R.id.deal_listview);
        // With header dividers off, no divider is drawn under the summary header.
        dealListView.setHeaderDividersEnabled(false);
        dealSwipeRefresh = view.findViewById(R.id.swipe_lv_deal);
        dealEmptyImage = view.findViewById(R.id.deal_empty_imageview);
        if(dealTopViews==null)
            dealTopViews = new DealTopViews(context,this);
        View topView= dealTopViews.getView();
        dealListView.addHeaderView(topView);

        positionAdapter = new PositionStockAdapter(context,positions);
        dealListView.setAdapter(positionAdapter);
        dealListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){

                }else {
                    // Row positions map to positionAdapter.getStock(position - 1), skipping the
                    // summary header.
                    PositionStock stock = positionAdapter.getStock(position - 1);
                    openStock(stock.symbol, stock.name);
                }
            }
        });
        dealListView.setLongClickable(true);
        dealListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A row's long press is consumed and does nothing, so it also suppresses that
                // row's click; the header's is left unconsumed.
                if(position == 0){
                    return false;
                }
                else{
                    return true;
                }
            }
        });
        dealSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends any load-more, then reloads the account summary and the first page of
                // positions.
                dealSwipeRefresh.setLoadEnd();
                dealTopViews.refreshSummary();
                loadPositions(true);
            }
        });
        dealSwipeRefresh.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                dealSwipeRefresh.setRefreshing(false);
                // Fetches the next page from the current position count.
                loadPositions(false);
            }
        });
        dealSwipeRefresh.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleIndex = firstVisibleItem+ visibleItemCount;
                if (currentPage==1) {
                    onDealScroll(firstVisibleItem,lastVisibleIndex);
                }
            }

            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                // Shares the scrolling flag with page 0, so scrolling either list pauses stock
                // push updates.
                if(scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//停止滑动
                    scrolling=false;
                }
                else{//持续滑动
                    scrolling=true;
                }
            }
        });
    }




    /**
     * Drops all three push subscriptions: visible stocks, indexes and the third kind. Nothing here
     * re-subscribes, so no live quotes arrive until showLeftTab, showRightTab or onResume() runs again.
     */
    private void clearPushTasks() {
        PushScheduler.getInstance().clearSecondaryTask();
        PushScheduler.getInstance().clearPrimaryTask();
        PushScheduler.getInstance().clearTertiaryTask();
    }

    /**
     * Reads the page saved in UserSession, tells MainActivity which sub-tab to mark, then moves
     * the pager. Moving to a different page fires the pager's onPageSelected listener, which saves
     * the flag and subscribes again.
     */
    private void restoreCurrentTab() {
        Logcat.d(UserSession.getInstance().isOptionalLeftSpec());
        if (UserSession.getInstance().isOptionalLeftSpec())
        {
            ((MainActivity)getActivity()).onSubTabSelected(0);
            mViewpager.setCurrentItem(0);
        }
        else
        {
            ((MainActivity)getActivity()).onSubTabSelected(1);
            mViewpager.setCurrentItem(1);
        }

    }

    private void onDealScroll(int firstVisibleItem, int lastVisibleIndex) {

    }


    /**
     * Asks the server to drop the stock at this index of stockAdapter.stocks. The row leaves the
     * list only in onSuccess, which removes it by the same index.
     */
    private void cancelOptional(final int position) {
        String symbol = stockAdapter.stocks.get(position).symbol;
        ApiClient.getApiService().getOptionalMotif(symbol,0).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the list is only redrawn, the row stays, and a short failure snackbar
                // appears.
                optionalListView.postInvalidate();
                Snackbar snackbar =  Snackbar.make(optionalListView, "取消失败", Snackbar.LENGTH_SHORT);
                TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
                messageView.setTextColor(context.getResources().getColor(R.color.white));
                snackbar.setActionTextColor(getResources().getColor(R.color.red));
                snackbar.show();
            }

            @Override
            public void onSuccess(Attachment attachment) {
                // The row is removed by index and the list redrawn, then the remaining count
                // decides the footer and the empty state.
                stockAdapter.stocks.remove(position);
                stockAdapter.notifyDataSetChanged();
                // Six or fewer stocks left hide the load-more footer, for example after removing
                // one of seven.
                if(stockAdapter.stocks.size()<=6){
                    optionalSwipeRefresh.setFooterVisible(false);
                }
                Snackbar snackbar =  Snackbar.make(optionalListView, "取消成功", Snackbar.LENGTH_SHORT);
                TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
                messageView.setTextColor(context.getResources().getColor(R.color.white));
                snackbar.setActionTextColor(getResources().getColor(R.color.red));
                snackbar.show();
                // An empty list shows the empty image and the button that leads to search.
                if (stockAdapter.stocks.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_optional, container, false);
            // Binding fills mNetStateTextView and mViewpager, and setupPager needs the pager, so
            // this must come first.
            ButterKnife.bind(this, rootView);

            setupPager();
            setupOptionalTab();
            setupDealTab();
            // Each list starts one automatic refresh on the first build only.
            if(firstLoad){
                firstLoad = false;
                optionalSwipeRefresh.autoRefresh();
                dealSwipeRefresh.autoRefresh();
            }
            return rootView;
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned for the new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
    }


    public void openSearch() {
        startActivity(new Intent(getActivity(), SearchStockActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Fetches up to 20 watched stocks in the current sortType. A refresh asks from offset 0 and
     * replaces the list, and load-more asks from the current count and appends; for example 40
     * rows give offset 40, limit 20.
     */
    void loadStocks(final boolean refresh) {
        final int offset = refresh ? 0 : stockAdapter.stocks.size();
        final int limit = 20;
        // sortType is copied when the request starts, so a header tap during the request affects
        // only later requests.
        final int currentSortType = sortType;
        ApiClient.getApiService().getMotifOptions(offset, limit, currentSortType).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                super.onFailure(call, t);
                // A failure ends both the refresh spinner and load-more, and the empty state
                // follows whatever rows are already shown.
                optionalSwipeRefresh.setRefreshing(false);
                optionalSwipeRefresh.setLoadEnd();
                if (stockAdapter.stocks.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(Attachment attachment) {
                // An empty or missing page ends both refreshing and load-more, whatever mode was
                // requested; on refresh it also empties the list.
                if(attachment.options == null || attachment.options.isEmpty()) {
                    if (refresh) {
                        stockAdapter.stocks.clear();
                        stockAdapter.notifyDataSetChanged();
                    }
                    optionalSwipeRefresh.setRefreshing(false);
                    optionalSwipeRefresh.setLoadEnd();
                } else if(refresh){
                    // A refresh swaps in the returned list object instead of copying into the old
                    // one.
                    stockAdapter.stocks = attachment.options;
                    stockAdapter.notifyDataSetChanged();
                    optionalSwipeRefresh.setRefreshing(false);
                } else if(attachment.total > offset){
                    stockAdapter.stocks.addAll(attachment.options);
                    stockAdapter.notifyDataSetChanged();
                    optionalSwipeRefresh.setLoadEnd();
                } else {
                    optionalSwipeRefresh.setLoadEnd();
                }
                // After every outcome, the empty image and button follow the row count.
                if (stockAdapter.stocks.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void showLeftTab() {
        currentPage = 0;
        mViewpager.setCurrentItem(0);
        // These positions include the header, and refreshVisibleQuotes converts them to list
        // indices.
        refreshVisibleQuotes(optionalListView.getFirstVisiblePosition(),optionalListView.getLastVisiblePosition());
        PushScheduler.getInstance().clearSecondaryTask();
    }

    @Override
    public void showRightTab() {
        currentPage = 1;
        mViewpager.setCurrentItem(1);
        indexTopViews.refreshIndexes();
        dealSwipeRefresh.autoRefresh();
        PushScheduler.getInstance().clearPrimaryTask();
    }

    @Override
    public void scrollToTop() {

        if(currentPage == 0) {
            if(stockAdapter.getCount() > 0) {
                optionalListView.setSelection(0);
                stockAdapter.notifyDataSetChanged();
                optionalListView.postInvalidate();
            }
        }
        else {
            if(positionAdapter.getCount() > 0) {
                dealListView.setSelection(0);
                positionAdapter.notifyDataSetChanged();
                dealListView.postInvalidate();
            }
        }

    }

    public void openQuotation() {
        startActivity(new Intent(getActivity(), QuotationActivity.class));
    }

    @Override
    public void onLeftButtonClick(View view) {
        if (currentPage==0) {
            openQuotation();
        }
        else if (currentPage==1) {
            openRateList();
        }
    }

    /**
     * Uses the same paging as loadStocks, 20 per page, for the current user's uid, so
     * getCurrentUser must return a user here.
     */
    void loadPositions(final boolean refresh) {
        final int offset = refresh ? 0 : positionAdapter.stocks.size();
        ApiClient.getApiService().getPositions(offset, 20, UserSession.getInstance().getCurrentUser().uid).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                super.onFailure(call, t);
                // A failure ends refresh and load-more; an empty list shows only the image, since
                // this page has no empty button.
                dealSwipeRefresh.setRefreshing(false);
                dealSwipeRefresh.setLoadEnd();
                if (positionAdapter.stocks.size() > 0) {
                    dealEmptyImage.setVisibility(View.GONE);
                } else {
                    dealEmptyImage.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(Attachment attachment) {
                // Empty or missing data ends both refresh and load-more, and clears the rows only
                // on a refresh.
                if (attachment.my_positions == null || attachment.my_positions.isEmpty()) {
                    if (refresh) {
                        positionAdapter.stocks.clear();
                        positionAdapter.notifyDataSetChanged();
                    }
                    dealSwipeRefresh.setRefreshing(false);
                    dealSwipeRefresh.setLoadEnd();
                }
                else if (refresh)
                {
                    // A refresh swaps in the returned list object.
                    positionAdapter.stocks = attachment.my_positions;
                    positionAdapter.notifyDataSetChanged();
                    dealSwipeRefresh.setRefreshing(false);
                } else if (attachment.total > offset) {
                    positionAdapter.stocks.addAll(attachment.my_positions);
                    positionAdapter.notifyDataSetChanged();
                    dealSwipeRefresh.setLoadEnd();
                } else {
                    dealSwipeRefresh.setLoadEnd();
                }
                if (positionAdapter.stocks.size() > 0){
                    dealEmptyImage.setVisibility(View.GONE);
                } else {
                    dealEmptyImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRightButtonClick(View view) {
        openSearch();
    }

    /**
     * visibility is a View visibility constant, applied to the offline notice.
     */
    @Override
    public void setNetStateVisibility(int visibility) {
        mNetStateTextView.setVisibility(visibility);
    }

    /**
     * When hidden is true, all push tasks are cleared. Otherwise the page saved in UserSession
     * gets its subscriptions again, the offline notice is updated, and the tab is resynced.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearPushTasks();
        } else {
            // The subscription follows the saved flag first, and restoreCurrentTab then brings
            // MainActivity's sub-tab and the pager to the same page.
            if (UserSession.getInstance().isOptionalLeftSpec()) {
                showLeftTab();
            } else {
                showRightTab();
            }
            updateNetState();
            restoreCurrentTab();
        }
    }

    private void updateNetState() {
        // Offline shows the notice and online hides it.
        if (NetWorkUtils.isNetWorkAvailable(context)) {
            setNetStateVisibility(View.GONE);
        } else {
            setNetStateVisibility(View.VISIBLE);
        }
    }

    private void openRateList() {
        startActivity(new Intent(getActivity(), RateListActivity.class));
    }


    @Override
    public void onClick(View view) {
        if (emptyButton == view) {
            if (!UserSession.getInstance().isGuest(context)) {
                openSearch();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCurrentTab();
        if (currentPage == 0) {
            refreshVisibleQuotes(optionalListView.getFirstVisiblePosition(),optionalListView.getLastVisiblePosition());
            PushScheduler.getInstance().clearSecondaryTask();
        } else {
            indexTopViews.refreshIndexes();
            PushScheduler.getInstance().clearPrimaryTask();
        }
        // The flag is cleared before reloading, so one raised flag causes one reload of the
        // watched list.
        if (UserSession.getInstance().isRefreshing()) {
            UserSession.getInstance().setRefreshing(false);
            loadStocks(true);
        }
        // After a buy or sell, the positions list and the summary header are
        // reloaded.
        if (UserSession.getInstance().isTradeMade()) {
            dealSwipeRefresh.autoRefresh();
            loadPositions(true);
            dealTopViews.refreshSummary();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The arguments are list positions, which count the header row, so both are shifted down by one
     * to index stockAdapter.stocks. The end index is clamped to the last stock, and an empty list
     * makes it -1 so the loop adds nothing. Example: positions 3 to 7 with 5 stocks give indices 2
     * to 4, sent as one comma-joined symbol string.
     */
    private void refreshVisibleQuotes(int firstVisibleItem, int lastVisibleIndex) {
        firstVisibleItem = Math.max(firstVisibleItem - 1, 0);
        lastVisibleIndex = lastVisibleIndex - 1;
        if (lastVisibleIndex >= stockAdapter.stocks.size()) {
            lastVisibleIndex = stockAdapter.stocks.size() - 1;
        }
        if (stockAdapter.stocks.size() == 0) {
            lastVisibleIndex = -1;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = firstVisibleItem; i <= lastVisibleIndex; i++) {
            if (i != firstVisibleItem) {
                stringBuffer.append(",");
            }
           stringBuffer.append(stockAdapter.stocks.get(i).symbol);
        }

        // Registers a new listener for the joined symbols as the primary push task; each call
        // supplies the range visible at that moment.
        PushScheduler.getInstance().setPrimaryAttachmentTask(new PushScheduler.AttachmentListener() {
            @Override
            public void onAttachment(Attachment attachment) {
                if (attachment == null || attachment.models_ == null) {
                    return;
                }
                // Quotes that arrive during a scroll are dropped, not queued.
                if(scrolling) {
                    return;
                }
                // lastStocks ends with one copy of current and percent per row, in row order from
                // before this update's re-sort.
                stockAdapter.lastStocks.clear();
                for (int i = 0; i < stockAdapter.stocks.size(); i ++) {
                    Stock stock=new Stock();
                    stock.current=stockAdapter.stocks.get(i).current;
                    stock.percent=stockAdapter.stocks.get(i).percent;
                    stockAdapter.lastStocks.add(stock);
                }
                // Each pushed model updates the first row with the same symbol, and pushed symbols
                // not in the list are ignored.
                for (int i = 0; i < attachment.models_.size(); i ++) {
                    for (int j = 0; j < stockAdapter.stocks.size(); j ++) {
                        if (attachment.models_.get(i).symbol.equals(stockAdapter.stocks.get(j).symbol)) {
                            stockAdapter.stocks.get(j).current=attachment.models_.get(i).current;
                            stockAdapter.stocks.get(j).percent=attachment.models_.get(i).percent;
                            break;
                        }
                    }
                }
                // Collections.sort is stable, so sortType 0, whose comparator always returns 0,
                // keeps the current order and ties keep their order. Example: under sortType 4,
                // percents 1.5, -0.2, 3.0 become 3.0, 1.5, -0.2.
                Collections.sort(stockAdapter.stocks, new Comparator() {
                    private int compareStocks(Stock o1, Stock o2) {
                        if(sortType==2){
                            return Float.compare(o2.current, o1.current);
                        } else if(sortType==1){
                            return Float.compare(o1.current, o2.current);
                        } else if(sortType==4){
                            return Float.compare(o2.percent, o1.percent);
                        } else if(sortType==3){
                            return Float.compare(o1.percent, o2.percent);
                        }else{
                            return 0;
                        }
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStocks((Stock) o1, (Stock) o2);
                    }
                });
                stockAdapter.notifyDataSetChanged();
                optionalListView.postInvalidate();


            }
        },stringBuffer.toString());
    }

    /**
     * Owns page 0's list header: three index cells that open the index screen when tapped, and two
     * labels that cycle sortType and reload the list. Index quotes arrive from a one-shot fetch
     * and from the secondary push task.
     */
    private class IndexTopViews implements View.OnClickListener{
        private Context context;
        private View rootView;
        private OptionalFragment fragment;
        private TextView percentView;
        private TextView priceView;

        TextView szName;
        TextView szPrice;
        TextView szChange;
        TextView szPercent;
        RelativeLayout szLayout;

        TextView shzName;
        TextView shzPrice;
        TextView shzChange;
        TextView shzPercent;
        RelativeLayout shzLayout;

        TextView cyName;
        TextView cyPrice;
        TextView cyChange;
        TextView cyPercent;
        RelativeLayout cyLayout;

        IndexTopViews(Context context, OptionalFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Inflated without a parent because addHeaderView attaches it to the list.
            rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_optional_optional_top,null);
            percentView = rootView.findViewById(R.id.optional_percent_textview);
            priceView = rootView.findViewById(R.id.optional_price_textview);
            percentView.setOnClickListener(this);
            priceView.setOnClickListener(this);
            szName= rootView.findViewById(R.id.tab2_sz_text);
            szPrice= rootView.findViewById(R.id.tab2_sz_price);
            szChange= rootView.findViewById(R.id.tab2_sz_inc);
            szPercent= rootView.findViewById(R.id.tab2_sz_percent);
            szLayout= rootView.findViewById(R.id.tab2_sz_relative);

            shzName= rootView.findViewById(R.id.tab2_shz_text);
            shzPrice= rootView.findViewById(R.id.tab2_shz_price);
            shzChange= rootView.findViewById(R.id.tab2_shz_inc);
            shzPercent= rootView.findViewById(R.id.tab2_shz_percent);
            shzLayout= rootView.findViewById(R.id.tab2_shz_relative);

            cyName= rootView.findViewById(R.id.tab2_cy_text);
            cyPrice= rootView.findViewById(R.id.tab2_cy_price);
            cyChange= rootView.findViewById(R.id.tab2_cy_inc);
            cyPercent= rootView.findViewById(R.id.tab2_cy_percent);
            cyLayout= rootView.findViewById(R.id.tab2_cy_relative);

            szLayout.setOnClickListener(this);
            shzLayout.setOnClickListener(this);
            cyLayout.setOnClickListener(this);
            // Sets both labels' right-hand arrows from the sortType present when the header is
            // built; values outside 0 to 4 keep the layout's drawables.
            switch (fragment.sortType) {
                case 0:
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    break;
                case 1:
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_up, 0);
                    break;
                case 2:
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_down, 0);
                    break;
                case 3:
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_up, 0);
                    percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    break;
                case 4:
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_down, 0);
                    percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                    break;
            }
        }

        /**
         * 更新顶部指数UI
         * @param models
         */
        private void updateIndexes(ArrayList<RefreshModel> models) {
            int black  = context.getResources().getColor(R.color.black);
            int gray   = context.getResources().getColor(R.color.gray);
            int red    = context.getResources().getColor(R.color.red);
            int green  = context.getResources().getColor(R.color.green);
            // A model whose symbol matches none of the three cells is skipped.
            for (int i = 0; i < models.size(); ++i) {
                float current = models.get(i).current;
                float percent = models.get(i).percent;
                float change = models.get(i).chg;
                String strcurrent=String.format("%1$.2f",current);
                String strpercent,strchange;
                // Only a positive percent gets a plus sign, and negatives carry the minus from
                // formatting. Example: percent 1.234 and change 12.5 give "+1.23%" and "+12.50",
                // and percent -0.5 gives "-0.50%".
                if(percent>0){
                    strpercent="+"+String.format("%1$.2f",percent)+"%";
                    strchange="+"+String.format("%1$.2f",change);
                }else {
                    strpercent=String.format("%1$.2f",percent)+"%";
                    strchange=String.format("%1$.2f",change);
                }

                if ("SH000001".equals(models.get(i).symbol)) {
                    // The price is red above zero and green otherwise, so an unchanged index shows
                    // green; the name stays black and change and percent gray.
                    if (percent > 0) {
                        szName.setTextColor(black);
                        szPrice.setTextColor(red);
                        szChange.setTextColor(gray);
                        szPercent.setTextColor(gray);
                    }else{
                        szName.setTextColor(black);
                        szPrice.setTextColor(green);
                        szChange.setTextColor(gray);
                        szPercent.setTextColor(gray);
                    }
                    szPrice.setText(strcurrent);
                    szChange.setText(strchange);
                    szPercent.setText(strpercent);
                } else if ("SZ399001".equals(models.get(i).symbol)) {
                    if (percent > 0) {
                        shzName.setTextColor(black);
                        shzPrice.setTextColor(red);
                        shzChange.setTextColor(gray);
                        shzPercent.setTextColor(gray);
                    }else{
                        shzName.setTextColor(black);
                        shzPrice.setTextColor(green);
                        shzChange.setTextColor(gray);
                        shzPercent.setTextColor(gray);
                    }
                    shzPrice.setText(strcurrent);
                    shzChange.setText(strchange);
                    shzPercent.setText(strpercent);
                } else if ("SZ399006".equals(models.get(i).symbol)) {
                    if (percent > 0) {
                        cyName.setTextColor(black);
                        cyPrice.setTextColor(red);
                        cyChange.setTextColor(gray);
                        cyPercent.setTextColor(gray);
                    }else{
                        cyName.setTextColor(black);
                        cyPrice.setTextColor(green);
                        cyChange.setTextColor(gray);
                        cyPercent.setTextColor(gray);
                    }
                    cyPrice.setText(strcurrent);
                    cyChange.setText(strchange);
                    cyPercent.setText(strpercent);
                }
            }
        }


        /**
         * Subscribes the secondary push task to the three index symbols; each delivery repaints
         * the cells, and null data is ignored.
         */
        private void refreshIndexes(){
            PushScheduler.getInstance().setSecondaryAttachmentTask(new PushScheduler.AttachmentListener() {
                @Override
                public void onAttachment(Attachment attachment) {
                    if (attachment == null || attachment.models_ == null) {
                        return;
                    } else {
                        updateIndexes(attachment.models_);
                    }
                }
            }, "SH000001,SZ399001,SZ399006");
        }

        /**
         * Holds the last fetched index list, and only loadIndexModels writes it.
         */
        ArrayList<RefreshModel> models = new ArrayList<>();
        /**
         * A one-shot fetch of the three indexes, run on pull-to-refresh; null data leaves the
         * cells unchanged, and failures get ResponseCallback's default handling.
         */
        private void loadIndexModels() {
            ApiClient.getApiService().getThreeMajorIndices().enqueue(new ResponseCallback<Common>() {
                @Override
                public void onSuccess(Attachment attachment) {
                    if (attachment == null || attachment.models_ == null) {
                        return;
                    }
                    models = attachment.models_;
                    updateIndexes(models);
                }
            });
        }
        public View getView() {
            return rootView;
        }

        @Override
        public void onClick(View view) {
            if(percentView==view){
                switch (fragment.sortType){
                    case 0:
                    case 1:
                    case 2:
                        fragment.sortType = 3;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_down, 0);
                        break;
                    case 3:
                        fragment.sortType = 4;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_up, 0);
                        break;
                    case 4:
                        fragment.sortType = 0;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        break;
                }

                // Every tap reloads the list from offset 0 with the new sortType, even the tap
                // that returns to 0.
                fragment.loadStocks(true);
            }else if(priceView==view){
                switch (fragment.sortType){
                    case 0:
                    case 3:
                    case 4:
                        fragment.sortType = 1;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_down, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        break;
                    case 1:
                        fragment.sortType = 2;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_up, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        break;
                    case 2:
                        fragment.sortType = 0;
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        percentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_top_drawable_left, 0, R.mipmap.optional_top_drawable_right_normal, 0);
                        break;
                }

                fragment.loadStocks(true);
            }else if(szLayout==view){
                // Each cell opens StockActivity with zhishu true and a fixed symbol and name.
                OptionalFragment.this.openStock("SH000001","上证指数",true);
            }else if(shzLayout==view){
                OptionalFragment.this.openStock("SZ399001","深证成指",true);
            }else if(cyLayout==view){
                OptionalFragment.this.openStock("SZ399006","创业板指",true);
            }
        }
    }
    /**
     * Holds page 1's summary header; ButterKnife.bind fills the annotated fields and sends the
     * three buttons to onClick. As an inner class, its startActivity and getResources calls go
     * through the fragment.
     */
    class DealTopViews{
        @BindView(R.id.deal_earning_all)
        TextView mDealEarningAll;
        @BindView(R.id.deal_earning_today)
        TextView mDealEarningToday;
        @BindView(R.id.deal_income)
        TextView mDealIncome;
        @BindView(R.id.deal_record)
        Button mDealRecord;

        @BindView(R.id.deal_sum_money)
        TextView mDealSumMoney;
        @BindView(R.id.deal_buy)
        Button mDealBuy;

        @BindView(R.id.deal_can_use)
        TextView mDealCanUse;
        @BindView(R.id.deal_sell)
        Button mDealSell;

        private Context context;
        private View rootView;
        private OptionalFragment fragment;
        public DealTopViews(Context context, OptionalFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_optional_deal_top,null);
            // Binding must follow inflation, since lookups search rootView, and it throws if any
            // annotated id is missing.
            ButterKnife.bind(this,rootView);
        }

        @OnClick({R.id.deal_record, R.id.deal_buy, R.id.deal_sell})
        public void onClick(View view) {
            // Dispatches by view id, so the three buttons share one handler.
            switch (view.getId()) {
                case R.id.deal_record:
                    openRecord();
                    break;
                case R.id.deal_buy:
                    openBuy();
                    break;
                case R.id.deal_sell:
                    openSell();
                    break;
            }
        }

        private void openRecord() {
            Intent intent = new Intent(context, StockRecordActivity.class);
            // The record screen receives the current user's uid as "uid"; the buy and sell screens
            // receive no extras.
            intent.putExtra("uid", UserSession.getInstance().getCurrentUser().uid);
            startActivity(intent);
        }

        private void openBuy() {
            Intent intent = new Intent( context,StockBuyActivity.class);
            startActivity(intent);
        }

        private void openSell() {
            Intent intent = new Intent(context, StockSellActivity.class);
            startActivity(intent);
        }

        public View getView() {
            return rootView;
        }

        /**
         * Fetches the current user's returns and assets and fills five fields. The three return
         * fields are red above zero, green below and black at zero. A null attachment leaves
         * everything unchanged.
         */
        void refreshSummary() {
            ApiClient.getApiService().getUserRateRankAndAssets(UserSession.getInstance().getCurrentUser().uid).enqueue(new ResponseCallback<Common>(){
                @Override
                public void onSuccess(Attachment attachment) {
                    if (attachment == null) {
                        return;
                    }
                    if (attachment.totalRate > 0) {
                        mDealEarningAll.setTextColor(getResources().getColor(R.color.red));
                    } else if (attachment.totalRate < 0) {
                        mDealEarningAll.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        mDealEarningAll.setTextColor(getResources().getColor(R.color.black));
                    }
                    mDealEarningAll.setText(StringHelper.toPercent(attachment.totalRate));
                    if (attachment.todayRate > 0) {
                        mDealEarningToday.setTextColor(getResources().getColor(R.color.red));
                    } else if (attachment.todayRate < 0) {
                        mDealEarningToday.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        mDealEarningToday.setTextColor(getResources().getColor(R.color.black));
                    }
                    mDealEarningToday.setText(StringHelper.toPercent(attachment.todayRate));
                    if (attachment.totalProfit > 0) {
                        mDealIncome.setTextColor(getResources().getColor(R.color.red));
                    } else if (attachment.totalProfit < 0) {
                        mDealIncome.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        mDealIncome.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Only a positive profit gets "+" before StringHelper.toTotalMoney's text, and
                    // zero shows no sign.
                    mDealIncome.setText(String.format("%s%s", attachment.totalProfit > 0 ? "+" : "", StringHelper.toTotalMoney(attachment.totalProfit)));
                    // Total assets and available funds keep their default color.
                    mDealSumMoney.setText(StringHelper.toTotalMoney(attachment.allMoney));
                    mDealCanUse.setText(StringHelper.toTotalMoney(attachment.fundMoney));
                }
            });
        }
    }
}
