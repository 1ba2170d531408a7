/*
 * Shows a user's records grouped by date in an expandable list, filled page by page from the API
 * through swipe-to-refresh and pull-to-load. Two parallel lists, dates and recordsByDate, back the
 * adapter, and index i of each belongs to the same group. onRefresh and onLoad set isRefreshing
 * and page before calling loadRecords. The asynchronous callback then reads isRefreshing to decide
 * whether to replace the lists or append to them, and stops the matching indicator.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.AllStockRecordAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Record;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StockRecordActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener, LSwipeRefreshLayout.OnLoadListener {
    private ExpandableListView groupListView;
    private AllStockRecordAdapter recordAdapter;
    /**
     * -1 means no group is open; otherwise it holds the index of the single open group.
     */
    private int expandedGroup = -1;
    private List<String> dates = new ArrayList<>();
    private List<List<Record>> recordsByDate = new ArrayList<>();
    private int page = 0;
    private long uid;
    private ImageView emptyView;
    private LSwipeRefreshLayout swipeLayout;
    private boolean isRefreshing;

    private void initViews() {
        setTitleText("调仓记录");
        dates = new ArrayList<>();
        recordsByDate = new ArrayList<>();
        uid = getIntent().getLongExtra("uid", 0);
        groupListView = (ExpandableListView) findViewById(R.id.exLv_record);
        emptyView = (ImageView) findViewById(R.id.empty_view);
        swipeLayout = (LSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.autoRefresh();
        // loadRecords clears and appends to these same two list objects, never assigning new ones,
        // and then calls notifyDataSetChanged on this adapter.
        recordAdapter = new AllStockRecordAdapter(StockRecordActivity.this, dates, recordsByDate);
        groupListView.setAdapter(recordAdapter);
        // Only one group is kept expanded at a time
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Nothing is open yet, so the tapped group is expanded and scrolled into view.
                if (expandedGroup == -1) {
                    groupListView.expandGroup(groupPosition);
                    groupListView.setSelectedGroup(groupPosition);
                    expandedGroup = groupPosition;
                } else if (expandedGroup == groupPosition) {
                    groupListView.collapseGroup(expandedGroup);
                    expandedGroup = -1;
                } else {
                    // Another group is open, so it is collapsed first. For example, with group 2
                    // open, tapping 5 collapses 2 and then expands 5.
                    groupListView.collapseGroup(expandedGroup);
                    groupListView.expandGroup(groupPosition);
                    groupListView.setSelectedGroup(groupPosition);
                    expandedGroup = groupPosition;
                }
                // Returning true marks the click as handled, so the list does not run its own
                // expand/collapse toggle on top of the one done above.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_record);
        setLeftIcon(R.drawable.icon_back);
        initViews();
    }

    private void loadRecords() {
        // Asks for 20 items per page for the user given in the "uid" extra.
        ApiClient.getApiService().getMotifRecords(page, 20, uid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        if (attachment != null && attachment.motifRecord != null) {
                            // A refresh throws away every group held and rebuilds both lists from
                            // this first page, keeping dates and recordsByDate the same length.
                            if (isRefreshing) {
                                dates.clear();
                                recordsByDate.clear();
                                for (int i = 0; i < attachment.motifRecord.size(); i++) {
                                    dates.add(StringHelper.StringToTime("yyyy-MM-dd", attachment.motifRecord.get(i).create_time));
                                    recordsByDate.add(attachment.motifRecord.get(i).records);
                                }
                                recordAdapter.notifyDataSetChanged();
                                swipeLayout.setRefreshing(false);
                            } else {
                                // total is compared with the number of groups held. With total 45
                                // and 40 held, the page is appended; with 45 held, only the load
                                // indicator is stopped.
                                if (attachment.total > dates.size()) {
                                    for (int i = 0; i < attachment.motifRecord.size(); i++) {
                                        dates.add(StringHelper.StringToTime("yyyy-MM-dd", attachment.motifRecord.get(i).create_time));
                                        recordsByDate.add(attachment.motifRecord.get(i).records);
                                    }
                                    recordAdapter.notifyDataSetChanged();
                                    swipeLayout.setLoadEnd();
                                } else {
                                    swipeLayout.setLoadEnd();
                                }
                            }
                            // emptyView is only ever hidden here, so a later refresh that returns
                            // no groups leaves it hidden.
                            if (!recordAdapter.isEmpty())
                                emptyView.setVisibility(View.GONE);
                        } else {
                            // A null attachment or motifRecord stops both indicators so neither
                            // spinner stays visible.
                            swipeLayout.setLoadEnd();
                            swipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed or refused request stops both indicators, as a null
                        // motifRecord does.
                        swipeLayout.setLoadEnd();
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // isRefreshing true with page 0 makes the callback replace the lists instead of appending.
        isRefreshing = true;
        page = 0;
        loadRecords();
    }

    @Override
    public void onLoad() {
        // isRefreshing false makes the callback append the page and stop the load indicator
        // instead of the refresh one.
        isRefreshing = false;
        // The next page starts after the groups held, e.g. 3 groups held gives start 3.
        page = dates.size();
        loadRecords();
    }
}
