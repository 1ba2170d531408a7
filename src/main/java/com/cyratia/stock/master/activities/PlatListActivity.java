/*
 * Shows a paged list of platform entries from the API below a header view and opens
 * StockListActivity for the tapped entry. Pull-to-refresh clears adapter.previousPlats and reloads
 * from offset 0. The load-more gesture requests the next page, starting at the adapter's current
 * item count. loadPlats sends the request, and its callback replaces, appends to or clears
 * adapter.plats, then stops the matching refresh or load indicator. autoRefresh is called on the
 * refresh layout each time the activity resumes.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.PlatAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Plat;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;

/**
 * 功能描述：热门行业
 */

public class PlatListActivity extends CustomTitleActivity {


    @BindView(R.id.swipe_lv_plat)
    LSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.plat_listview)
    ListView mPlatListView;

    PlatAdapter adapter;

    ArrayList<Plat> plats = new ArrayList<>();


    /**
     * Recomputed on every loadPlats call; pageSize stays 20.
     */
    private int offset = 0;
    private int pageSize = 20;


    private void openStockList(int marketValue, String title, String code) {
        Intent intent = new Intent(getAppContext(), StockListActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("sort", marketValue);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void loadPlats(final boolean isRefresh) {
        // Refresh restarts at 0; load-more continues from the current size, e.g. with 40 items
        // loaded it requests offset 40, size 20.
        if (isRefresh) {
            offset = 0;
        } else {
            offset = adapter.plats.size();
        }
        ApiClient.getApiService().getPlatformsPage(offset, pageSize).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                super.onFailure(call, t);
                Logcat.e("无服务器数据返回");
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadEnd();
            }

            @Override
            public void onSuccess(Attachment attachment) {
                if (attachment != null) {
                    if (attachment.plat != null) {
                        if (!attachment.plat.isEmpty()) {
                            if (isRefresh) {
                                // The adapter's list is swapped for the response list rather than
                                // copied into.
                                adapter.plats = attachment.plat;
                                adapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setRefreshing(false);
                                mPlatListView.postInvalidate();
                            } else {
                                adapter.plats.addAll(attachment.plat);
                                adapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setLoadEnd();
                                mPlatListView.postInvalidate();
                            }
                        } else {
                            // An empty page on refresh clears the list; on load-more, loading ends
                            // only once total is no more than the shown count, e.g. total 40 with
                            // 40 shown.
                            if (isRefresh) {
                                adapter.plats.clear();
                                adapter.notifyDataSetChanged();
                                mPlatListView.postInvalidate();
                            } else {
                                if (attachment.total <= adapter.getCount()) {
                                    mSwipeRefreshLayout.setLoadEnd();
                                }
                            }
                        }
                    } else {
                        // A missing plat list is handled like an empty one, but refresh also stops
                        // its spinner here.
                        if (isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            adapter.plats.clear();
                            adapter.notifyDataSetChanged();
                            mPlatListView.postInvalidate();
                        } else {
                            if (attachment.total <= adapter.getCount()) {
                                mSwipeRefreshLayout.setLoadEnd();
                            }
                        }
                    }
                } else {
                    // With no attachment, only the indicator for the running gesture is stopped.
                    Logcat.e("无attachment 对象");
                    if (isRefresh) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        mSwipeRefreshLayout.setLoadEnd();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plat_list);
        ButterKnife.bind(this);
        setTitleText("热门行业");
        setLeftIcon(R.drawable.icon_back);

        adapter = new PlatAdapter(this.getAppContext(), this.plats);
        // The header takes list position 0, which shifts every item position by one.
        View topView = LayoutInflater.from(getAppContext()).inflate(R.layout.activity_plat_list_top, null);
        mPlatListView.addHeaderView(topView);
        mPlatListView.setAdapter(adapter);
        mPlatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header and is ignored; position 3 maps to adapter.plats index
                // 2. The sort value passed is always 0.
                if (i != 0) {
                    openStockList(0, adapter.plats.get(i - 1).name, adapter.plats.get(i - 1).code);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.previousPlats.clear();
                loadPlats(true);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new LSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPlats(false);
            }
        });

    }

    @Override
    protected void onLeftClick(View v) {
        // Closes without setting a result.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshLayout.autoRefresh();
    }
}
