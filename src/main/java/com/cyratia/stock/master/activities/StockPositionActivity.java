/*
 * Shows the holdings of the account given by the "uid" extra as a paged list under a header row.
 * Pull-to-refresh and load-more call loadPositions, which requests 20 holdings from offset 0 or
 * from the current count, replaces or extends the adapter's list, and then shows an empty-state
 * image when no rows remain. Unless opened with "extra_key_from_page" set to true, tapping a
 * holding returns its name, code, price and counts to the caller as a RESULT_OK result and closes
 * the screen. onCreate starts one automatic refresh.
 */
package com.cyratia.stock.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.PositionStockAdapter;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.PositionStock;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;

public class StockPositionActivity extends CustomTitleActivity {
    private ListView listView;
    private LSwipeRefreshLayout refreshLayout;
    ImageView emptyImageView;
    private PositionStockAdapter adapter;
    ArrayList<PositionStock> positions = new ArrayList<>();
    /**
     * From the "uid" extra, 0 when absent, and sent with every positions request.
     */
    private long uid;
    /**
     * When true, taps on holdings do nothing, so no result is returned.
     */
    private boolean fromPage;
    private boolean scrolling;

    /**
     * 列表滚动事件
     */
    private void onListScrolled(int start, int end) {
    }

    /**
     * A refresh asks for offset 0 and replaces adapter.stocks with the returned list; a load-more
     * asks from the current count and appends, e.g. 20 held rows give offset 20.
     */
    void loadPositions(final boolean refresh) {
        int offset = refresh ? 0 : adapter.stocks.size();
        ApiClient.getApiService().getPositions(offset, 20, uid).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onFailure(Call<Common> response, Throwable t) {
                // Both indicators are stopped, since the failed call may come from either mode.
                super.onFailure(response, t);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadEnd();
                // The empty image follows the rows already held, so a failed load-more keeps
                // earlier rows visible.
                if (adapter.stocks.size() > 0) {
                    emptyImageView.setVisibility(View.GONE);
                } else {
                    emptyImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Attachment attach) {
                if (attach != null) {
                    if (attach.positions != null) {
                        if (!attach.positions.isEmpty()) {
                            if (refresh) {
                                // The adapter now holds the response list itself, so later pages
                                // extend that list.
                                adapter.stocks = attach.positions;
                                adapter.notifyDataSetChanged();
                                listView.postInvalidate();
                                refreshLayout.setRefreshing(false);
                            } else {
                                adapter.stocks.addAll(attach.positions);
                                adapter.notifyDataSetChanged();
                                listView.postInvalidate();
                                refreshLayout.setLoadEnd();
                            }
                        } else {
                            if (refresh) {
                                refreshLayout.setRefreshing(false);
                                // An empty first page clears old rows, and the visibility check
                                // below then shows the empty image.
                                adapter.stocks.clear();
                                adapter.notifyDataSetChanged();
                                listView.postInvalidate();
                            } else {
                                // The page is empty here, so its size is 0 and, for any
                                // non-negative getCount(), the load indicator is stopped.
                                if (attach.positions.size() <= adapter.getCount()) {
                                    refreshLayout.setLoadEnd();
                                }
                            }
                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadEnd();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadEnd();
                }
                // Runs after every successful response, whatever branch was taken above, so the
                // empty image always matches the final row count.
                if (adapter.stocks.size() > 0) {
                    emptyImageView.setVisibility(View.GONE);
                } else {
                    emptyImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_position);
        ButterKnife.bind(this);

        setTitleText("持仓列表");
        setLeftIcon(R.drawable.icon_back);
        uid = getIntent().getLongExtra("uid", 0L);
        fromPage = getIntent().getBooleanExtra("extra_key_from_page", false);
        listView = (ListView) findViewById(R.id.deal_listview);
        refreshLayout = (LSwipeRefreshLayout) findViewById(R.id.swipe_lv_deal);
        emptyImageView = (ImageView) findViewById(R.id.deal_empty_imageview);
        // The header takes list position 0, so tapped positions are shifted by one below.
        View topView = LayoutInflater.from(getAppContext()).inflate(R.layout.activity_stock_position_top, null);
        listView.addHeaderView(topView);

        adapter = new PositionStockAdapter(getAppContext(), positions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; a tap on position 3 returns the holding at adapter
                // index 2.
                if (position != 0 && !fromPage) {
                    Intent intent = new Intent();
                    intent.putExtra("name", adapter.getStock(position - 1).name);
                    intent.putExtra("code", adapter.getStock(position - 1).symbol);
                    intent.putExtra("stock_price", adapter.getStock(position - 1).current);
                    intent.putExtra("stock_count", adapter.getStock(position - 1).stockCount);
                    intent.putExtra("opera_count", adapter.getStock(position - 1).operaCount);
                    // The result is set before finish, so the calling activity receives these
                    // extras with RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPositions(true);
            }
        });
        refreshLayout.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPositions(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScrolled(firstVisibleItem, firstVisibleItem + visibleItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, such as touch scroll or fling, counts as scrolling.
                scrolling = scrollState != SCROLL_STATE_IDLE;
            }
        });
        // The first page loads through the refresh path as soon as the screen is built.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        // Leaves without calling setResult, so the caller gets the default canceled result.
        finish();
    }
}
