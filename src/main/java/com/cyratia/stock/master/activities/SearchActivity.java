/*
 * Searches users by keyword and shows recent keywords while the field is empty. Text typed into
 * the title search field drives the screen: a text watcher switches between the history list and
 * the user result list, sets searchMode, and sends an asynchronous search whose callback refills
 * the user adapter. The single onItemClick handler reads searchMode to decide whether a tap picks
 * a history keyword or opens a profile. Pressing Enter saves the trimmed text to HomeLastTable,
 * which loadLastSearches reads back, and lastKeyword lets onResume rerun the latest search.
 */
package com.cyratia.stock.master.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.StringListAdapter;
import com.cyratia.stock.master.adapters.UserSearchAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.database.HomeLastTable;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.UserResult;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.DisplayUtils;
import com.cyratia.stock.master.utils.FollowButtonHelper;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends CustomTitleActivity
		implements AdapterView.OnItemClickListener {

	@BindView(R.id.ll_last_search) LinearLayout mLlLastSearch;
	@BindView(R.id.lv_last_search) ListView mLvLastSearch;
	@BindView(R.id.lv_user_search) ListView mLvUserSearch;
	@BindView(R.id.fl_items) FrameLayout mFlItems;

	/**
	 * Tells onItemClick which list a tap came from: 0 while the field is empty and history is
	 * shown, 2 once any text has been entered; no other value is ever assigned.
	 */
	private int searchMode = 0;

	/**
	 * Backing list for userAdapter; createLists swaps in a new empty list before the adapter is
	 * built.
	 */
	private ArrayList<UserResult> userResults = new ArrayList<>();

	private UserSearchAdapter userAdapter;

	private ArrayList<String> lastSearchKeywords = new ArrayList<>();

	private StringListAdapter lastSearchAdapter;
	private View clearHistoryView;
	/**
	 * Most recent non-empty query. It is kept when the field is cleared, so onResume still reruns
	 * it.
	 */
	private String lastKeyword;
	private Button cancelButton;
	private ClearEditText searchEditText;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
		context = this;

		// 搜索状态
		showSearch();
		setSearchHint("输入用户 / 作者昵称");
		mLvUserSearch.setVisibility(View.INVISIBLE);
		mLvLastSearch.setVisibility(View.VISIBLE);

		cancelButton = (Button) findViewById(R.id.title_cancel_button);
		searchEditText = (ClearEditText) findViewById(R.id.title_search_edit_text);
		searchEditText.requestFocus();
		cancelButton.setOnClickListener(this);

		searchEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Emptying the field returns to history mode and reloads the saved keywords from
				// the table.
				if (s == null || TextUtils.isEmpty(s)) {
					mLvUserSearch.setVisibility(View.GONE);
					searchMode = 0;
					loadLastSearches();
				} else {
					if (searchMode == 0) {
						searchMode = 2;
					}
					mLlLastSearch.setVisibility(View.GONE);
					mLvLastSearch.setVisibility(View.GONE);
					mLvUserSearch.setVisibility(View.VISIBLE);
					// Every text change sends a request, and each successful reply replaces the
					// whole user list in searchUsers.
					searchUsers(s.toString());
					lastKeyword = s.toString();
				}
			}
		});

		// 搜索框的键盘搜索键点击回调
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the key-down half of Enter. Returning false leaves the event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Blank or whitespace-only text is not saved, and what is stored is trimmed:
					// for example, "  abc " is stored as "abc".
					if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						HomeLastTable.getInstance().insertContent(searchEditText.getText().toString().trim());
					}
				}
				return false;
			}
		});


		// Must run before the adapters are built, so that userAdapter and lastSearchAdapter
		// receive the fresh lists created there.
		createLists();

		userAdapter = new UserSearchAdapter(this,R.layout.item_search_result_user, userResults);
		userAdapter.setAttentionListener(new UserSearchAdapter.AttentionListener() {
			@Override
			public void onAttentionClick(Button button, UserResult data) {
				// Passes the clicked user's uid, the session user's uid, the current follow flag
				// and the tapped button; the helper object itself is not kept.
				new FollowButtonHelper(SearchActivity.this, data.uid, UserSession.getInstance().getCurrentUser().uid, data.isFallow, button);
			}
		});

		// 用户查找适配器
		mLvUserSearch.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_nomore_footer, mLvUserSearch, false), null, false);
        mLvUserSearch.setAdapter(userAdapter);

		// 搜索历史适配器
		lastSearchAdapter = new StringListAdapter(context, R.layout.item_last_search_result, lastSearchKeywords);
		clearHistoryView = LayoutInflater.from(context).inflate(R.layout.search_clear_item,
				mLvLastSearch, false);
		// Stays hidden until loadLastSearches finds stored keywords.
		clearHistoryView.setVisibility(View.INVISIBLE);
		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the visible list, hides the history block and calls clearContents on the
				// table, so the history is cleared both on screen and in storage.
				lastSearchAdapter.clear();
				lastSearchAdapter.notifyDataSetChanged();
				mLlLastSearch.setVisibility(View.INVISIBLE);
				HomeLastTable.getInstance().clearContents();

			}
		});
		mLvLastSearch.addFooterView(clearHistoryView, null, false);
		mLvLastSearch.setAdapter(lastSearchAdapter);
		// Called after setAdapter and after clearHistoryView exists, because loadLastSearches
		// fills lastSearchAdapter and shows or hides that footer.
		loadLastSearches();


		// Both lists share this activity's onItemClick, which tells them apart by searchMode
		// rather than by the parent view.
		mLvUserSearch.setOnItemClickListener(this);
		mLvLastSearch.setOnItemClickListener(this);
	}

	@Override
	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_cancel_button:
				finish();
				break;
		}
	}


	/**
	 * Replaces both list fields with new empty lists; onCreate calls this before handing the lists
	 * to the adapters.
	 */
	private void createLists() {
		userResults = new ArrayList<>();
		lastSearchKeywords = new ArrayList<>();
	}


	// 加载上次搜索
	private void loadLastSearches() {
		// Asks HomeLastTable for saved keywords with arguments 0 and 6. A non-empty result shows
		// the history views and replaces the adapter contents; an empty result hides the history
		// block and the clear footer.
		final List<String> results = HomeLastTable.getInstance().queryContents(0, 6);
		if (!results.isEmpty()) {
			if (clearHistoryView != null) {
				clearHistoryView.setVisibility(View.VISIBLE);
			}
			mLlLastSearch.setVisibility(View.VISIBLE);
			mLvLastSearch.setVisibility(View.VISIBLE);
			lastSearchAdapter.clear();
			lastSearchAdapter.addItems(results);
		} else {
			mLlLastSearch.setVisibility(View.INVISIBLE);
			if (clearHistoryView != null) {
				clearHistoryView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Lists the views that DisplayUtils.hideInputWhenTouchOtherView treats as exempt; the search
	 * field is the only one.
	 */
	private List<View> getTouchExemptViews() {
		ArrayList<View> arrays = new ArrayList<View>();
		arrays.add(searchEditText);
		return arrays;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch, so it also sees touches on views that would
		// consume them.
		DisplayUtils.hideInputWhenTouchOtherView(this, ev, getTouchExemptViews());
		return super.dispatchTouchEvent(ev);
	}

	private void searchUsers(String keyword) {
		// Sends the keyword with 2 as the second argument. On success the callback clears
		// userAdapter and adds attachment.userList, so each successful reply replaces the users
		// shown.
		ApiClient.getApiService().searchStock(keyword, 2).enqueue(new ResponseCallback<Common>() {
			@Override
			public void onSuccess(Attachment attachment) {
				userAdapter.clear();
				userAdapter.addItems(attachment.userList);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In mode 0, the tapped history keyword is put into the field with the cursor at its end;
		// setText fires the text watcher, which switches to mode 2 and searches for it. In mode 2,
		// a tapped user opens ProfileAuthorActivity when isAuthor() is true and
		// ProfileCommonActivity otherwise, passing the uid as the extra "uid".
		switch (searchMode) {
			case 0:
				String key = lastSearchAdapter.getItem(position);
				searchEditText.setText(key);
				searchEditText.setSelection(key.length());
				break;

			case 2:
				UserResult result = userAdapter.getItem(position);
				if (result != null) {
					Intent intent = result.isAuthor() ?
							new Intent(context, ProfileAuthorActivity.class) :
							new Intent(context, ProfileCommonActivity.class);
					intent.putExtra("uid", result.uid);
					startActivity(intent);
				}  else {
					Logcat.e("没有该用户 ");
				}
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the last non-empty query each time the screen resumes, for example after
		// returning from a profile; nothing is sent before any text has been typed.
		if(lastKeyword!=null){
			searchUsers(lastKeyword);
		}
	}
}
