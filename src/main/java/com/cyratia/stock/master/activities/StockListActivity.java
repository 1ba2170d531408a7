/*
 * Shows a paged list of stocks under a header row and keeps the visible rows' prices live from
 * push updates. The "sort" extra picks the source: 0 loads the stocks of the plate named by the
 * "code" extra, and 1 or 2 loads a list the server sorts. onCreate wires pull-to-refresh and
 * load-more to loadPlateStocks or loadSortedStocks, and each scroll callback passes the visible
 * range to refreshQuotes, which registers a PushScheduler listener for those symbols. onResume
 * subscribes and reloads from the first page, and onPause clears the push task. Pushed prices are
 * merged into adapter.stocks only while the list is idle.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyratia.stock.master.PushScheduler;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.StockSeekAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StockListActivity extends CustomTitleActivity {

    /**
     * 列表视图
     */
    ListView listView;
    private LSwipeRefreshLayout refreshLayout;
    StockSeekAdapter adapter;
    /**
     * List handed to the adapter at construction; a refresh assigns a new list to adapter.stocks
     * rather than filling this one.
     */
    ArrayList<Stock> stocks = new ArrayList<>();
    /**
     * Recomputed before every request: 0 for a refresh, otherwise the number of rows already held,
     * so with 40 rows loaded the next page starts at 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Set by the scroll listener; while true, pushed quotes are dropped rather than queued, and
     * the next scroll callback subscribes again.
     */
    private boolean scrolling;
    /**
     * From the "sort" extra. 0 means plate mode and keeps the order, 1 puts lower percent first,
     * 2 puts higher percent first.
     */
    private int sortType = 0;
    /**
     * From the "code" extra and sent only in plate mode, as the plate whose stocks are listed.
     */
    private String stockCode;

    /**
     * 获取最新的行情
     */
    private void refreshQuotes(int first, int last) {
        // first and last are list positions, which count the header row, so both are shifted down
        // by one to index adapter.stocks; last is clamped to the final index. With 20 stocks,
        // first 16 and last 23, the range becomes 15..19.
        first = Math.max(first - 1, 0);
        last = last - 1;
        if (last >= adapter.stocks.size()) {
            last = adapter.stocks.size() - 1;
        }

        // With no rows, last becomes -1 so the loop below appends no symbols.
        if (adapter.stocks.size() == 0) {
            last = -1;
        }

        // Comma-joined symbols of the visible rows, e.g. three rows give "A,B,C".
        StringBuffer symbols = new StringBuffer();
        for (int i = first; i <= last; i++) {
            if (i != first) {
                symbols.append(",");
            }
            symbols.append(adapter.stocks.get(i).symbol);
        }

        // The listener is registered together with the symbol string; onPause removes it through
        // clearPrimaryTask.
        PushScheduler.getInstance().setPrimaryAttachmentTask(new PushScheduler.AttachmentListener() {
            @Override
            public void onAttachment(Attachment attachment) {
                if (attachment != null && attachment.models_ != null && !scrolling) {
                    // Snapshot of current and percent, index-aligned with stocks as they stand
                    // before this update is merged.
                    adapter.lastStocks.clear();
                    for (int i = 0; i < adapter.stocks.size(); i++) {
                        Stock lastStock = new Stock();
                        lastStock.current = adapter.stocks.get(i).current;
                        lastStock.percent = adapter.stocks.get(i).percent;
                        adapter.lastStocks.add(lastStock);
                    }
                    // Matched by symbol, and only the first matching row takes the value. Pushed
                    // symbols with no row are ignored.
                    for (int i = 0; i < attachment.models_.size(); i++) {
                        for (int j = 0; j < adapter.stocks.size(); j++) {
                            if (attachment.models_.get(i).symbol.equals(adapter.stocks.get(j).symbol)) {
                                adapter.stocks.get(j).current = attachment.models_.get(i).current;
                                adapter.stocks.get(j).percent = attachment.models_.get(i).percent;
                                break;
                            }
                        }
                    }

                    // The order changes whenever percent changes. Collections.sort is stable, so
                    // sortType 0 (always returning 0) and equal percents leave the order untouched.
                    Collections.sort(adapter.stocks, new Comparator<Stock>() {
                        @Override
                        public int compare(Stock lhs, Stock rhs) {
                            // sortType 2 orders by descending percent: with lhs 1.5 and rhs -0.3,
                            // Float.compare(-0.3, 1.5) is negative, so 1.5 comes first.
                            if (sortType == 2) {
                                return Float.compare(rhs.percent, lhs.percent);
                            } else if (sortType == 1) {
                                return Float.compare(lhs.percent, rhs.percent);
                            }

                            return 0;
                        }
                    });
                    // The adapter is told of the change only after merge and sort, so the list
                    // redraws once per push.
                    adapter.notifyDataSetChanged();
                    listView.postInvalidate();
                }
            }
        }, symbols.toString());
    }

    /**
     * Loads one page of the server-sorted list. A refresh requests from offset 0 and replaces
     * adapter.stocks with the returned list; a load-more requests from the current row count and
     * appends, so with 20 rows held the request is offset 20, size 20.
     */
    private void loadSortedStocks(final boolean refresh) {
        if (refresh) {
            offset = 0;
        } else {
            offset = adapter.stocks.size();
        }
        // sortType goes to the server as well, so the page order there matches the local
        // comparator used for pushes.
        ApiClient.getApiService().getStockSortList(offset, pageSize, sortType).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onFailure(Call<Common> response, Throwable t) {
                // Both indicators are stopped because a failed call may come from either a refresh
                // or a load-more.
                super.onFailure(response, t);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadEnd();
            }

            @Override
            public void onSuccess(Attachment attach) {
                if (attach != null) {
                    if (attach.stock_m != null) {
                        if (!attach.stock_m.isEmpty()) {
                            if (refresh) {
                                // The adapter now holds the response list itself, so later pushes
                                // and appends change that list.
                                adapter.stocks = attach.stock_m;
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                listView.postInvalidate();
                            } else {
                                adapter.stocks.addAll(attach.stock_m);
                                adapter.notifyDataSetChanged();
                                refreshLayout.setLoadEnd();
                                listView.postInvalidate();
                            }
                        } else {
                            if (refresh) {
                                // An empty first page empties the list instead of keeping stale
                                // rows.
                                adapter.stocks.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                listView.postInvalidate();
                            } else {
                                // On an empty load-more page the load indicator is stopped only
                                // when the server's total is no greater than adapter.getCount();
                                // otherwise it is left running.
                                if (attach.total <= adapter.getCount()) {
                                    refreshLayout.setLoadEnd();
                                    listView.postInvalidate();
                                }
                            }
                        }
                    } else {
                        // With no stock_m list only an error is logged; neither indicator is
                        // changed here.
                        Logcat.e("解析相关对象为空");
                    }
                } else {
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoadEnd();
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadSortedStocks, but the page comes from getStockInPlatform for stockCode and
     * is read from stock_inplat.
     */
    private void loadPlateStocks(final boolean refresh) {
        if (refresh) {
            offset = 0;
        } else {
            offset = adapter.stocks.size();
        }
        ApiClient.getApiService().getStockInPlatform(offset, pageSize, stockCode).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onFailure(Call<Common> response, Throwable t) {
                super.onFailure(response, t);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadEnd();
            }

            @Override
            public void onSuccess(Attachment attach) {
                if (attach != null) {
                    if (attach.stock_inplat != null) {
                        if (!attach.stock_inplat.isEmpty()) {
                            if (refresh) {
                                adapter.stocks = attach.stock_inplat;
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                listView.postInvalidate();
                            } else {
                                adapter.stocks.addAll(attach.stock_inplat);
                                adapter.notifyDataSetChanged();
                                refreshLayout.setLoadEnd();
                                listView.postInvalidate();
                            }
                        } else {
                            if (refresh) {
                                adapter.stocks.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                listView.postInvalidate();
                            } else {
                                // This toast is shown on every empty load-more page, before the
                                // total is checked.
                                ToastUtil.show(getAppContext(), "以获取全部数据");
                                if (attach.total <= adapter.getCount()) {
                                    refreshLayout.setLoadEnd();
                                    listView.postInvalidate();
                                }
                            }
                        }
                    } else {
                        Logcat.e("解析相关对象为空");
                    }
                } else {
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoadEnd();
                    }
                }
            }
        });
    }

    /**
     * position is an index into adapter.stocks, already shifted past the header by the caller; the
     * stock's symbol travels as the "code" extra.
     */
    private void openStockDetail(int position) {
        Intent intent = new Intent(getAppContext(), StockActivity.class);
        intent.putExtra("code", adapter.stocks.get(position).symbol);
        intent.putExtra("name", adapter.stocks.get(position).name);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);

        String title = getIntent().getStringExtra("title");
        // A missing "sort" extra gives 0, which selects plate mode.
        sortType = getIntent().getIntExtra("sort", 0);
        stockCode = getIntent().getStringExtra("code");

        setTitleText(title);
        setLeftIcon(R.drawable.icon_back);
        adapter = new StockSeekAdapter(getAppContext(), stocks);
        listView = (ListView) findViewById(R.id.stock_listview);
        refreshLayout = (LSwipeRefreshLayout) findViewById(R.id.swipe_lv_stock_list);
        View topView = LayoutInflater.from(getAppContext()).inflate(R.layout.activity_stock_list_top, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(topView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so a tap on position 5 opens adapter.stocks index
                // 4.
                if (position != 0) {
                    openStockDetail(position - 1);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The previous-value snapshot from pushes is dropped before a full reload.
                adapter.lastStocks.clear();
                if (sortType == 0) {
                    loadPlateStocks(true);
                } else {
                    loadSortedStocks(true);
                }
            }
        });
        refreshLayout.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (sortType == 0) {
                    loadPlateStocks(false);
                } else {
                    loadSortedStocks(false);
                }
            }
        });

        refreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, such as touch scroll or fling, counts as scrolling.
                scrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The second argument is one past the last visible position; refreshQuotes
                // subtracts one and clamps it to the last stock index.
                refreshQuotes(firstVisibleItem, firstVisibleItem + visibleItemCount);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the push subscription while the screen is not in front.
        PushScheduler.getInstance().clearPrimaryTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes for the rows visible now, then reloads from the first page, so every return
        // to this screen refetches the list.
        refreshQuotes(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
        refreshLayout.autoRefresh();
    }
}
