/*
 * Shows a paged list of the user's messages of one type, given as the msg_type intent extra, and
 * marks that type as read. onCreate binds views, builds the list and sends the read mark. The
 * first page is requested by onResume through reloadByType, and later pages come from the adapter
 * calling onLoadNextPage. Each request sends lastCreateTime as its cursor, and each page that is
 * added moves that cursor to the createtime of the list's last item. For type 7, a tapped message
 * opens a column detail screen chosen from fields packed into the message's extend string.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.adapters.UserMessageAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import java.util.ArrayList;

public class MessageDetailActivity extends CustomTitleActivity implements HeaderFooterAdapter.LoadMoreListener, OnItemClickListener {
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipe_layout)
  RSwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.ll_message_empty)
  LinearLayout mLlMessageEmpty;
  private UserMessageAdapter messageAdapter;
  /**
   * Page cursor: 0 until the first page is added, then the createtime of the adapter's last item.
   */
  private long lastCreateTime = 0;
  /**
   * 5 and 6 get the system-message title, 7 subscription notices and 8 column notices. A missing
   * extra gives -1, which no branch of reloadByType matches.
   */
  private int msgType;

  private void openDisSubColumnDetail(long pid) {
    // A pid of 0, which parsePid returns when it cannot read one, opens nothing.
    if (pid != 0) {
      Intent intent = new Intent(this, DisSubColumnDetailActivity.class);
      intent.putExtra("pid", pid);
      startActivity(intent);
    }
  }

  /**
   * Asks for count messages of type from curtime onward and appends them; the adapter footer then
   * shows failed, hidden or end.
   */
  private void loadMessages(final long curtime, int count, int type) {

    ApiClient.getApiService().getUserMessagesByStartTime(curtime, count, type, "")
        .enqueue(new ResponseCallback<Common>() {
          @Override
          public void onError(String msg) {
            super.onError(msg);
            messageAdapter.showLoadFailed();
          }

          @Override
          public void onSuccess(Attachment result) {
            if (result.msgs != null && !result.msgs.isEmpty()) {
              // Appends only while the list holds fewer than the server's total. With total 45 and
              // 40 shown, a page of 5 is added; the next call, now holding 45, shows the end
              // footer and drops what arrived.
              if (messageAdapter.getDataCount() < result.total) {
                messageAdapter.addItems(result.msgs);
                messageAdapter.hideLoadMore();
                lastCreateTime = messageAdapter.getLastItem().createtime;
              } else {
                messageAdapter.showLoadEnd();
              }
            } else {
              messageAdapter.showLoadEnd();
            }
          }
        });
  }

  private void openSubColumnDetail(long pid) {
    if (pid != 0) {
      Intent intent = new Intent(this, SubColumnDetailActivity.class);
      intent.putExtra("pid", pid);
      startActivity(intent);
    }
  }

  /**
   * Sends a read mark for the whole type, with empty strings for the other two arguments. Success
   * needs no action, and failures fall to ResponseCallback's own onError.
   */
  private void markTypeRead(int type) {
    ApiClient.getApiService().updateMessageStatus("", "", type)
        .enqueue(new ResponseCallback<Common>() {
          @Override
          public void onSuccess(Attachment result) {

          }
        });
  }

  private void reloadByType() {
    if (msgType == 6 || msgType == 5) {
      setTitleText("系统消息");
      loadMessages(lastCreateTime, 20, msgType);
    } else if (msgType == 7) {
      setTitleText("订阅通知");
      loadMessages(lastCreateTime, 20, 7);
    } else if (msgType == 8) {
      setTitleText("专栏通知");
      loadMessages(lastCreateTime, 20, 8);
    }
    // 1 << 10 | 1 is 1025, since the shift binds before the OR; it is set on every call, even when
    // no branch matched.
    setResult(1 << 10 | 1);
  }

  private void initMessageList() {
    msgType = getIntent().getIntExtra("msg_type", -1);
    setLeftIcon(R.drawable.icon_back);
    mSwipeRefreshLayout.setEnabled(false);
    ArrayList<UserMessage> messages = new ArrayList<>();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    messageAdapter = new UserMessageAdapter(R.layout.activity_message_detail_item, messages, this);
    messageAdapter.setItemClickListener(this);
    messageAdapter.enableLoadMore(mRecyclerView, this);
    messageAdapter.setEmptyView(mLlMessageEmpty);
    mRecyclerView.setAdapter(messageAdapter);
  }

  /**
   * Takes the second comma-separated field of extend when there are at least three fields:
   * "a,42,b" gives 42, "a,42" gives 0. A null extend or a non-numeric field also gives 0, because
   * the exception is swallowed.
   */
  public long parsePid(UserMessage message) {
    long pid = 0;
    try {
      String[] sps = message.extend.split(",");
      if (sps.length > 2)
        pid = Long.parseLong(sps[1]);
    } catch (Exception ignore) {
    }
    return pid;
  }

  @Override
  public void onItemClick(View view, int position) {
    // Only subscription notices open anything; taps on other types are ignored.
    if (msgType == 7) {
      UserMessage message = messageAdapter.getItem(position);
      long pid = parsePid(message);
      if (isSubscribed(message)) {
        openSubColumnDetail(pid);
      } else {
        openDisSubColumnDetail(pid);
      }
    }
  }

  /**
   * True only when extend has at least four fields and the fourth parses to 1, as in "a,42,b,1".
   * Shorter, null or non-numeric values count as not subscribed.
   */
  public boolean isSubscribed(UserMessage message) {
    boolean flag = false;
    try {
      String[] sps = message.extend.split(",");
      if (sps.length > 3) {
        flag = Long.parseLong(sps[3]) == 1;
      }
    } catch (Exception ignore) {
    }
    return flag;
  }

  @Override
  public void onLoadNextPage() {
    loadMessages(lastCreateTime, 20, msgType);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_detail);
    ButterKnife.bind(this);
    initMessageList();
    msgType = getIntent().getIntExtra("msg_type", -1);
    markTypeRead(msgType);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    msgType = intent.getIntExtra("msg_type", -1);
    markTypeRead(msgType);
    reloadByType();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the screen and requests from the current cursor, so after earlier
    // pages it continues past the last loaded item rather than starting over.
    reloadByType();
  }
}
