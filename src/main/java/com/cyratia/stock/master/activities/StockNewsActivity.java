/*
 * Shows a paged news list for one stock, filtered by the "type" extra, and opens a tapped item in
 * WebActivity. Pull-to-refresh and load-more both call loadNews, which requests 20 items either
 * from offset 0, replacing the adapter's list, or from the current item count, appending to it.
 * onCreate starts one automatic refresh after the adapter is set. Taps from a guest session are
 * ignored.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.StockNewAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.StockNew;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;

public class StockNewsActivity extends CustomTitleActivity {
    /**
     * From the "stockcode" extra and passed unchanged to getStockNews.
     */
    private String stockCode;
    /**
     * From the "type" extra; the server uses it to pick which news is returned.
     */
    private String newsType;

    /**
     * 资讯列表
     */
    ListView listView;
    private LSwipeRefreshLayout refreshLayout;
    /**
     * 资讯列表适配器
     */
    StockNewAdapter adapter;
    ArrayList<StockNew> newsList = new ArrayList<>();

    /**
     * 0 for a refresh, otherwise the number of items already held, e.g. 40 after two full pages.
     */
    private int offset = 0;
    private int pageSize = 20;


    /**
     * The list has no header row, so position indexes adapter.stocks directly. The item's title
     * and url are passed on, with desc set to a single space and the pdf and share flags set to
     * true.
     */
    private void openNews(StockNewAdapter adapter, int position) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", adapter.stocks.get(position).title);
        intent.putExtra("desc", " ");
        intent.putExtra("pdf", true);
        intent.putExtra("share", true);
        intent.putExtra("url", adapter.stocks.get(position).url);
        startActivity(intent);
    }

    /**
     * Takes the adapter as a parameter; onCreate passes the adapter field, so results land in the
     * list on screen.
     */
    private void loadNews(final StockNewAdapter adapter, final boolean refresh) {
        if (refresh) {
            offset = 0;
        } else {
            offset = adapter.stocks.size();
        }
        ApiClient.getApiService().getStockNews(offset, pageSize, newsType, stockCode).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onFailure(Call<Common> response, Throwable t) {
                super.onFailure(response, t);
                // Only the indicator of the mode that made the request is stopped.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoadEnd();
                }
            }

            @Override
            public void onSuccess(Attachment attach) {
                if (attach != null) {
                    if (attach.stockNews != null) {
                        if (!attach.stockNews.isEmpty()) {
                            if (refresh) {
                                // The adapter now holds the response list itself, and later
                                // load-more pages are appended to it.
                                adapter.stocks = attach.stockNews;
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                listView.postInvalidate();
                            } else {
                                adapter.stocks.addAll(attach.stockNews);
                                adapter.notifyDataSetChanged();
                                refreshLayout.setLoadEnd();
                                listView.postInvalidate();
                            }
                        } else {
                            // An empty page leaves the current items in place, even on refresh;
                            // only the indicator is stopped.
                            if (refresh) {
                                refreshLayout.setRefreshing(false);
                            } else {
                                refreshLayout.setLoadEnd();
                            }
                        }
                    } else {
                        // A response without a stockNews list is handled like an empty page.
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            refreshLayout.setLoadEnd();
                        }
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_news);
        setLeftIcon(R.drawable.icon_back);
        /**
         * 获取调用此对象传递的参数
         */
        String title = getIntent().getStringExtra("title");
        stockCode = getIntent().getStringExtra("stockcode");
        newsType = getIntent().getStringExtra("type");
        setTitleText(title);

        adapter = new StockNewAdapter(getAppContext(), newsList);
        listView = (ListView) findViewById(R.id.nm_listview);
        refreshLayout = (LSwipeRefreshLayout) findViewById(R.id.swipe_lv_nm);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews(adapter, true);
            }
        });
        refreshLayout.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNews(adapter, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guests get no reaction to a tap; signed-in users open the item.
                if (!UserSession.getInstance().isGuest(getAppContext())) {
                    openNews(adapter, position);
                }
            }
        });
        listView.setAdapter(adapter);
        // The first page loads through the refresh path as soon as the screen is built.
        refreshLayout.autoRefresh();
    }
}
