/*
 * Shows one ranking list, chosen by the rank_type argument, as a paged list with pull-to-refresh
 * and load-more. Each request asks for 20 rows: from offset 0 while refreshing, otherwise from the
 * number of rows already held. A page from offset 0 replaces the rows and later pages are
 * appended. Tapping a row opens that entry's profile by uid.
 */
package com.cyratia.stock.master.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.adapters.RankAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.RankList;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Must be created through newInstance so that onCreate finds the arguments bundle.
 */
public class RankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HeaderFooterAdapter.LoadMoreListener, OnItemClickListener {

    /**
     * Read once in onCreate and sent with every request.
     */
    private int rankType;
    private View rootView;
    private RSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RankAdapter adapter;
    /**
     * Picks the offset in loadRanks: 0 while refreshing, otherwise the current row count.
     */
    private boolean refreshing;

    private void openProfile(RankList list) {
        if (list != null) {
            Intent intent = new Intent(getActivity(), ProfileCommonActivity.class);
            intent.putExtra("uid", list.uid);
            startActivity(intent);
        }
    }

    private void initList() {

        // Pull-to-refresh calls onRefresh, and list paging calls onLoadNextPage.
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<RankList> dataList = new ArrayList<>();
        // Starts empty, so the first request is sent with offset 0.
        adapter = new RankAdapter(R.layout.item_rate_list_layout, dataList, getContext());
        adapter.enableLoadMore(recyclerView, this);
        //点击事件的监听
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public static RankFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate(Bundle); a missing key reads as 0.
        args.putInt("rank_type", type);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadRanks(int type) {
        // For example, with 40 rows held and refreshing false, the request asks for 20 rows
        // starting at 40.
        int offset = refreshing ? 0 : adapter.getDataCount();
        ApiClient
                .getApiService()
                .getRateList(offset, 20, type)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String err) {
                        super.onError(err);
                        // Errors show the failed footer and stop the spinner whichever mode sent
                        // the request.
                        adapter.showLoadFailed();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(Attachment result) {
                        // An empty or missing page ends both the refresh and the paging.
                        if (result.rateList == null || result.rateList.isEmpty()) {
                            refreshLayout.setRefreshing(false);
                            adapter.showLoadEnd();
                            return;
                        }
                        // The offset sent decides, not the mode at answer time: a page from
                        // offset 0 (a refresh) replaces all rows, a later page appends.
                        if (offset == 0) {
                            adapter.clearItems();
                            adapter.addItems(result.rateList);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.addItems(result.rateList);
                            adapter.showLoadEnd();
                        }
                    }

                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_rank_fragment, container, false);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        initList();
        // refreshing is still false here, so this first request asks from adapter.getDataCount(),
        // which is 0 for the new adapter, and its page fills the rows; rankType must already be set.
        loadRanks(rankType);
        // Runs after the first request has been sent.
        refreshLayout.autoRefresh();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; newInstance always supplies them.
        rankType = getArguments().getInt("rank_type");
    }

    /**
     * These BaseFragment hooks do nothing on this screen.
     */
    @Override
    public void scrollToTop() {

    }

    @Override
    public void onLeftButtonClick(View v) {

    }

    @Override
    public void onRightButtonClick(View v) {

    }

    @Override
    public void setNetStateVisibility(int visibility) {

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        loadRanks(rankType);
    }

    @Override
    public void onLoadNextPage() {
        refreshing = false;
        loadRanks(rankType);
        // The spinner is stopped right after the page request is queued, not when it answers.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(View v, int position) {
        // openProfile ignores null.
        RankList rankList = adapter.getItem(position);
        openProfile(rankList);
    }

}
