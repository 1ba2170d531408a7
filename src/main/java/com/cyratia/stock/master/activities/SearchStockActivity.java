/*
 * Searches stocks by keyword and, depending on the isPickMode intent extra, either returns the
 * chosen stock to the caller or opens its detail screen. Typing in the title field toggles between
 * the history block and the result list, and sends an asynchronous search whose callback refills
 * stockAdapter. Enter saves the trimmed text to StockLastTable and prepends it to the visible
 * history; onResume reloads history from the table and reruns the last keyword. In pick mode, both
 * cancel and back set RESULT_CANCELED before finishing.
 */
package com.cyratia.stock.master.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.StockSearchAdapter;
import com.cyratia.stock.master.adapters.StringListAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.database.StockLastTable;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchStockActivity extends CustomTitleActivity {

	@BindView(R.id.tv_last_search) TextView mTvLastSearch;
	@BindView(R.id.lv_last_search) ListView mLvLastSearch;
	@BindView(R.id.lv_stock_search) ListView mLvStockSearch;
	@BindView(R.id.ll_last_search) LinearLayout mLlLastSearch;

	private List<Stock> stocks = new ArrayList<>();

	private StockSearchAdapter stockAdapter;

	private StringListAdapter lastSearchAdapter;
	/**
	 * Last non-empty query. It is kept after the field is cleared, so onResume can rerun it.
	 */
	private String lastKeyword;
	/**
	 * Read once in onCreate from the extra isPickMode, defaulting to false. It selects the
	 * result-list click behaviour, hides the adapter's add button, and makes cancel and back
	 * report RESULT_CANCELED.
	 */
	boolean isPickMode;

	private View clearHistoryView;
	private Button cancelButton;
	private ClearEditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_stock);
		ButterKnife.bind(this);
		isPickMode = getIntent().getBooleanExtra("isPickMode", false);
		// 搜索状态
		showSearch();
		setSearchHint("输入股票代码 / 名称");
		mLvStockSearch.setVisibility(View.INVISIBLE);
		mLvLastSearch.setVisibility(View.VISIBLE);

		cancelButton = (Button) findViewById(R.id.title_cancel_button);
		searchEditText = (ClearEditText) findViewById(R.id.title_search_edit_text);
		searchEditText.setHint("   输入股票名称/代码");
		cancelButton.setOnClickListener(this);

		// 搜索框文字变化回调
		searchEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Clearing the field only swaps visibility here; the history list is not reloaded.
				if (s == null || TextUtils.isEmpty(s)) {
					mLlLastSearch.setVisibility(View.VISIBLE);
					mLvStockSearch.setVisibility(View.INVISIBLE);

				} else {
					mLlLastSearch.setVisibility(View.INVISIBLE);
					mLvStockSearch.setVisibility(View.VISIBLE);
					searchStocks(s.toString());
					lastKeyword = s.toString();
				}
			}
		});

		// 股票查找适配器
		stockAdapter = new StockSearchAdapter(getAppContext(),R.layout.item_search_result_stock, stocks,true);
		stockAdapter.hideAddButton = isPickMode;
		// This footer is added as selectable, so it occupies the position equal to getCount(); the
		// click listeners below skip that position.
		mLvStockSearch.addFooterView(LayoutInflater.from(getAppContext()).inflate(R.layout.layout_nomore_footer, mLvStockSearch,false));
		mLvStockSearch.setAdapter(stockAdapter);

		lastSearchAdapter = new StringListAdapter(getAppContext(), R.layout.item_last_search_result, new ArrayList<String>());
		clearHistoryView = LayoutInflater.from(getAppContext()).inflate(
				R.layout.search_clear_item, mLvLastSearch, false);
		clearHistoryView.setVisibility(View.INVISIBLE);
		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastSearchAdapter.clear();
				lastSearchAdapter.notifyDataSetChanged();
				StockLastTable.getInstance().clearContents();
				mTvLastSearch.setVisibility(View.INVISIBLE);
				clearHistoryView.setVisibility(View.INVISIBLE);
			}
		});
		mLvLastSearch.addFooterView(clearHistoryView, null, false);
		mLvLastSearch.setAdapter(lastSearchAdapter);

		if (isPickMode) {
			mLvStockSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Filters out the footer row: with 3 results the footer is at position 3, and
					// 3 < 3 is false, so the tap is ignored.
					if(position<stockAdapter.getCount()) {
						Intent intent = new Intent();
						Stock stock = stockAdapter.getItem(position);
						if (stock != null) {
							// The caller receives the stock's name, its symbol under the key code
							// and its current value under stock_price, with RESULT_OK.
							intent.putExtra("name", stock.name);
							intent.putExtra("code", stock.symbol);
							intent.putExtra("stock_price", stock.current);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});

		} else {
			mLvStockSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position<stockAdapter.getCount()) {
						Stock stock = stockAdapter.getItem(position);
						if (stock != null) {
							openStockDetail(stock.symbol,stock.name);
						}
					}
				}
			});
		}
		mLvLastSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText triggers the text watcher, which shows the results and searches the
				// chosen keyword; the cursor is then moved to the end of the text.
				searchEditText.setText(lastSearchAdapter.getItem(position));
				searchEditText.setSelection(lastSearchAdapter.getItem(position).length());

			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						// Stores the trimmed text and inserts it at index 0 of the shown history,
						// so it appears before onResume reloads anything; blank text is skipped.
						StockLastTable.getInstance().insertContent(searchEditText.getText().toString().trim());
						lastSearchAdapter.addItem(0,searchEditText.getText().toString().trim());
					}
				}
				// Returning false leaves the Enter event unconsumed.
				return false;
			}
		});
	}

	@Override
	@OnClick
	public void onClick(View v) {
		// Handles the cancel button; in pick mode the caller is told that nothing was chosen.
		if (isPickMode) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void searchStocks(String key) {
		// Empties the old results immediately so they do not show while the request is pending.
		// The success callback clears again and adds attachment.stockList, so each reply replaces
		// the list; the second argument sent is 1.
		stocks.clear();
		stockAdapter.clear();
		ApiClient.getApiService().searchStock(key, 1).enqueue(new ResponseCallback<Common>() {
			@Override
			public void onSuccess(Attachment attachment) {
				stockAdapter.clear();
				stockAdapter.addItems(attachment.stockList);
			}
		});
	}

	/**
	 * 打开股操作详情界面
	 */
	private void openStockDetail(String code, String name) {
		// Opens StockActivity with the symbol as the extra code and the name as the extra name.
		Intent i = new Intent(getAppContext(), StockActivity.class);
		i.putExtra("code", code);
		i.putExtra("name", name);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		if (isPickMode) {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads history from StockLastTable with arguments 0 and 6 on every resume, replacing
		// anything the Enter handler prepended. It then shows or hides the label and the clear
		// footer depending on whether any keywords came back.
		List<String> results = StockLastTable.getInstance().queryContents(0, 6);
		if (!results.isEmpty()) {
			if (clearHistoryView != null) {
				clearHistoryView.setVisibility(View.VISIBLE);
			}
				mTvLastSearch.setVisibility(View.VISIBLE);
			lastSearchAdapter.clear();
			lastSearchAdapter.addItems(results);
		} else {
			if (clearHistoryView != null) {
				clearHistoryView.setVisibility(View.INVISIBLE);
				mTvLastSearch.setVisibility(View.INVISIBLE);
			}
		}
		// Also repeats the last non-empty query, so results are fetched again after returning, for
		// example from StockActivity.
		if(lastKeyword!=null){
			searchStocks(lastKeyword);
		}
	}
}
