/*
 * Shows a paged, swipe-to-refresh list of columns fetched with getLearnPolicies and opens a detail
 * screen for the tapped column. A pull refresh resets loadedCount to 0 and replaces the list with
 * a first page of 10. Scrolling to the end appends the next page of 10 at offset loadedCount, and
 * isLoadMore tells the shared callback in loadColumns which of the two requests it is answering.
 * On each resume, after a 200 ms delay, refreshColumns reloads as many items as are shown, but
 * only when the session reports ids. Tapping subscribe on a row opens a payment sheet through
 * AppPayUtils.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.ColumnAdapter;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.AppPayUtils;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 专栏列表
 *
 * 已订阅的专栏点击进入已订阅的详情界面
 */

public class ColumnListActivity extends CustomTitleActivity implements SwipeRefreshLayout.OnRefreshListener, HeaderFooterAdapter.LoadMoreListener,OnItemClickListener, OnProgressListener {

    @BindView(R.id.column_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    RSwipeRefreshLayout mSwipeRefreshLayout;

    private ColumnAdapter adapter;
    /**
     * This list is handed to the adapter in initRecyclerView, so it must exist before that call.
     */
    private ArrayList<Column> columns;

    /**
     * This is both the number of items shown and the offset of the next page request.
     */
    private int loadedCount=0;
    /**
     * Set to false by onRefresh and to true by onLoadNextPage, just before each request is sent.
     */
    private boolean isLoadMore;
    private AppPayUtils payUtils;

    /**
     * Requests count columns starting at start. The callback reads isLoadMore and loadedCount when
     * the response arrives, not when the request is sent.
     */
    private void loadColumns(int start, int count){
        ApiClient.getApiService().getLearnPolicies(start,count).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onError(String message) {
                super.onError(message);
                // The whole screen switches to the retry state only when nothing has been loaded
                // yet; otherwise the list stays visible.
                if(loadedCount==0){
                    getStateLayout(true).showRetry();
                }
                // A failed page shows the adapter's load-failed footer, while a failed refresh
                // only stops the spinner.
                if(isLoadMore){
                    adapter.showLoadFailed();
                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Attachment attachment) {
                if(isLoadMore){
                    // A missing or empty page means the end of the list has been reached.
                    if(attachment.ploys==null||attachment.ploys.size()==0){
                        adapter.showLoadEnd();
                        //设置加载完毕标志位
                    }else{
                        // loadedCount is the next start offset. After pages of 10 and 7 it is 17,
                        // so the next request is getLearnPolicies(17,10).
                        loadedCount += attachment.ploys.size();
                        adapter.addItems(attachment.ploys);
                        adapter.showLoadEnd();
                    }
                }else{
                    // On the refresh path the list is replaced. loadedCount becomes the page size,
                    // for example 10, or 0 when ploys is null.
                    adapter.clearItems();
                    adapter.addItems(attachment.ploys);
                    loadedCount = attachment.ploys == null ? 0 : attachment.ploys.size();
                    if(mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }
    //已订阅或本人的专栏进入已订阅详情，否则进入未订阅详情
    private void openColumnDetail(long pid, boolean isSubscribe, long ownerUid) {
        Intent intent;
        // A column whose owner uid matches the current user opens in the subscribed view even when
        // isSubscribe is false.
        if(isSubscribe||ownerUid==UserSession.getInstance().getCurrentUser().uid){
            intent = new Intent(this,SubColumnDetailActivity.class);
        }else{
            intent = new Intent(this,DisSubColumnDetailActivity.class);
        }
        intent.putExtra("pid",pid);
        startActivity(intent);
    }


    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.autoRefresh();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        // This activity is passed in as the context, the item click listener and the subscribe
        // listener.
        adapter = new ColumnAdapter(R.layout.fragment_home_column,columns,this);
        // Scrolling to the end of the list calls onLoadNextPage on this activity.
        adapter.enableLoadMore(mRecyclerView,this);
        adapter.setItemClickListener(this);
        adapter.setSubscribeListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Reloads from offset 0 as many items as are already shown, so the pages loaded so far are
     * kept. With 17 loaded this requests getLearnPolicies(0,17).
     */
    private void refreshColumns() {
        ApiClient.getApiService().getLearnPolicies(0,loadedCount).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onSuccess(Attachment attachment) {
                adapter.clearItems();
                adapter.addItems(attachment.ploys);
                loadedCount = attachment.ploys == null ? 0 : attachment.ploys.size();
            }
        });
    }

    @Override
    public void onSubscribeClick(long did, long pid,long tid, double price) {
        // The helper is created for each call with that column's pid.
        payUtils = new AppPayUtils(this,pid);
        payUtils.showBottomDialog(tid,price);
    }

    @Override
    public void onItemClick(View view, int position) {
        Column item = adapter.getItem(position);
        openColumnDetail(item.pid,item.isSubscribe(),item.uid);
    }

    @Override
    public void onRefresh() {
        isLoadMore=false;
        loadedCount=0;
        // Every page request asks for 10 items.
        loadColumns(loadedCount,10);
    }

    @Override
    public void onLoadNextPage() {
        isLoadMore=true;
        loadColumns(loadedCount,10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_list);
        ButterKnife.bind(this);
        setLeftIcon(R.drawable.icon_back);
        setTitleText("取金专栏");
        // This must run before initRecyclerView, which builds the adapter around this list.
        if(columns==null){
            columns = new ArrayList<>();
        }
        initRecyclerView();
    }

    @Override
    protected void onLeftClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs only when UserSession reports ids, and it keeps the current item count
        // instead of falling back to one page.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UserSession.getInstance().hasIds()){
                    refreshColumns();
                }
            }
        },200);

    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // The failed request is repeated at the current offset, and isLoadMore keeps whatever
        // value it was last set to.
        loadColumns(loadedCount,10);
    }

}
