/*
 * Shows a market quotation screen with three index rows, a grid of hot plats and two ranked stock
 * lists, one for risers and one for fallers. onCreate binds the views and adapters, then starts
 * four network loads whose callbacks fill the adapters' lists and the index rows. onResume
 * registers three PushScheduler tasks: the primary task pushes live prices for the ranked stocks,
 * the secondary task pushes the three index values, and the tertiary task reloads the first page
 * of plats. onPause clears all three. The adapters' lists are shared state: load callbacks replace
 * or extend them, push callbacks overwrite and re-sort them, and item clicks read them by
 * position.
 */
package com.cyratia.stock.master.activities;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyratia.stock.master.PushScheduler;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.HotPlatAdapter;
import com.cyratia.stock.master.adapters.StockSeekAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Plat;
import com.cyratia.stock.master.entities.RefreshModel;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.StateScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QuotationActivity extends CustomTitleActivity implements View.OnClickListener {

    StateScrollView scrollView;

    GridView hotGrid;

    ListView riseList;

    ListView fallList;

    RelativeLayout hotLayout;

    RelativeLayout riseLayout;

    RelativeLayout fallLayout;

    HotPlatAdapter hotAdapter;

    StockSeekAdapter riseAdapter;

    StockSeekAdapter fallAdapter;

    /**
     * These are the initial backing lists handed to the adapter constructors; every later read and
     * write goes through the adapters' own plats and stocks fields.
     */
    ArrayList<Plat> hotPlats = new ArrayList<>();

    ArrayList<Stock> riseStocks = new ArrayList<>();

    ArrayList<Stock> fallStocks = new ArrayList<>();

    TextView shIndexName;

    TextView shIndexPrice;

    TextView shIndexChange;

    TextView shIndexPercent;

    RelativeLayout shIndexLayout;

    TextView szComponentName;

    TextView szComponentPrice;

    TextView szComponentChange;

    TextView szComponentPercent;

    RelativeLayout szComponentLayout;

    TextView chiNextName;

    TextView chiNextPrice;

    TextView chiNextChange;

    TextView chiNextPercent;

    RelativeLayout chiNextLayout;

    /**
     * Holds the last index models from loadIndexModels and starts empty in onCreate; pushed index
     * updates repaint the rows without being stored here.
     */
    ArrayList<RefreshModel> indexModels;

    /**
     * Opens StockListActivity with a sort type and a title. The code extra is added only when it
     * is non-null, so the rise and fall headers (sort 2 and 1) send none, while a plat cell sends
     * sort 0 with its code.
     */
    private void startStockList(int sort, String title, String code) {
        Intent intent = new Intent(getAppContext(), StockListActivity.class);
        if (code != null) {
            intent.putExtra("code", code);
        }
        intent.putExtra("sort", sort);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Opens StockActivity for one symbol; zhishu is true for the three index rows and false for
     * ranked stocks.
     */
    private void openStockDetail(String code, String name, boolean zhishu) {
        Intent intent = new Intent(getAppContext(), StockActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("zhishu", zhishu);
        startActivity(intent);
    }

    /**
     * Repaints the index rows from models, matching each model by symbol against three fixed
     * symbols. Models with any other symbol are skipped, and rows with no matching model keep
     * their old text. Example: percent 1.234 and chg 12.5 give "+1.23%" and "+12.50"; percent -0.5
     * gives "-0.50%", because the format prints the minus itself.
     */
    private void updateIndexes(ArrayList<RefreshModel> models) {
        int black = getAppContext().getResources().getColor(R.color.black);
        int gray = getAppContext().getResources().getColor(R.color.gray);
        int red = getAppContext().getResources().getColor(R.color.red);
        int green = getAppContext().getResources().getColor(R.color.green);
        for (int i = 0; i < models.size(); i++) {
            float curr = models.get(i).current;
            float percent = models.get(i).percent;
            float chg = models.get(i).chg;
            // Two decimals, so 3245.678 becomes "3245.68".
            String currPrice = String.format("%1$.2f", curr);
            String percentText = "";
            String chgText = "";
            // Zero counts as non-positive, so an unchanged index shows "0.00%" with no plus sign
            // and a green price.
            if (percent > 0) {
                percentText = "+" + String.format("%1$.2f", percent) + "%";
                chgText = "+" + String.format("%1$.2f", chg);
            } else {
                percentText = String.format("%1$.2f", percent) + "%";
                chgText = String.format("%1$.2f", chg);
            }
            // The name label is black in both branches; only the price color follows the sign of
            // percent, red when positive and green otherwise.
            if ("SH000001".equals(models.get(i).symbol)) {
                if (percent > 0) {
                    shIndexName.setTextColor(black);
                    shIndexPrice.setTextColor(red);
                    shIndexChange.setTextColor(gray);
                    shIndexPercent.setTextColor(gray);
                } else {
                    shIndexName.setTextColor(black);
                    shIndexPrice.setTextColor(green);
                    shIndexChange.setTextColor(gray);
                    shIndexPercent.setTextColor(gray);
                }
                shIndexPrice.setText(currPrice);
                shIndexChange.setText(chgText);
                shIndexPercent.setText(percentText);
            } else if ("SZ399001".equals(models.get(i).symbol)) {
                if (percent > 0) {
                    szComponentName.setTextColor(black);
                    szComponentPrice.setTextColor(red);
                    szComponentChange.setTextColor(gray);
                    szComponentPercent.setTextColor(gray);
                } else {
                    szComponentName.setTextColor(black);
                    szComponentPrice.setTextColor(green);
                    szComponentChange.setTextColor(gray);
                    szComponentPercent.setTextColor(gray);
                }
                szComponentPrice.setText(currPrice);
                szComponentChange.setText(chgText);
                szComponentPercent.setText(percentText);
            } else if ("SZ399006".equals(models.get(i).symbol)) {
                if (percent > 0) {
                    chiNextName.setTextColor(black);
                    chiNextPrice.setTextColor(red);
                    chiNextChange.setTextColor(gray);
                    chiNextPercent.setTextColor(gray);
                } else {
                    chiNextName.setTextColor(black);
                    chiNextPrice.setTextColor(green);
                    chiNextChange.setTextColor(gray);
                    chiNextPercent.setTextColor(gray);
                }
                chiNextPrice.setText(currPrice);
                chiNextChange.setText(chgText);
                chiNextPercent.setText(percentText);
            }
        }
    }

    /**
     * Requests six plats, from offset 0 on a refresh or from the current count to fetch the next
     * page. A refresh replaces the adapter's list with the response's list, and a later page is
     * appended to it. A null attachment or a null plat list leaves the grid as it was.
     */
    private void loadHotPlats(final boolean refresh) {
        int offset = refresh ? 0 : hotAdapter.getCount();
        ApiClient.getApiService().getPlatforms(offset, 6).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(final Attachment attachment) {
                if (attachment != null && attachment.plat != null) {
                    if (refresh) {
                        hotAdapter.plats = attachment.plat;
                    } else {
                        hotAdapter.plats.addAll(attachment.plat);
                    }

                    hotAdapter.notifyDataSetChanged();
                    hotGrid.postInvalidate();
                }
            }
        });
    }

    /**
     * Fetches ten ranked stocks. Type 2 fills the rise list and type 1 the fall list. Any other
     * type updates neither list but still re-registers the price subscription (while resumed).
     */
    private void loadRankList(final int type, final boolean refresh) {
        // Pages hold ten stocks. A refresh replaces the chosen adapter's list, and otherwise the
        // page is appended.
        final int offset = refresh ? 0 : hotAdapter.getCount();
        ApiClient.getApiService().getStockSort(offset, 10, type).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(final Attachment attachment) {
                if (attachment.stock_m != null) {
                    if (type == 2) {
                        if (refresh) {
                            riseAdapter.stocks = attachment.stock_m;
                        } else {
                            riseAdapter.stocks.addAll(attachment.stock_m);
                        }
                        riseAdapter.notifyDataSetChanged();
                        riseList.postInvalidate();
                    } else if (type == 1) {
                        if (refresh) {
                            fallAdapter.stocks = attachment.stock_m;
                        } else {
                            fallAdapter.stocks.addAll(attachment.stock_m);
                        }
                        fallAdapter.notifyDataSetChanged();
                        fallList.postInvalidate();
                    }

                    // Rebuilds the primary push subscription from the current rise and fall
                    // symbols. Without this, stocks added by this response would get no live
                    // prices. Once the screen has paused it is left to onResume, which rebuilds it.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        refreshRankPrices();
                    }
                }
            }
        });
    }


    /**
     * Fetches the three index values once, keeps them in indexModels and paints them. Later values
     * come from the secondary push task registered in onResume.
     */
    private void loadIndexModels() {
        ApiClient.getApiService().getThreeMajorIndices().enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(final Attachment attachment) {
                if (attachment != null && attachment.models_ != null) {
                    indexModels = attachment.models_;
                    updateIndexes(indexModels);
                }
            }
        });
    }

    /**
     * Index rows open the detail screen in index mode with their fixed symbol and display name.
     * The plat header opens the plat list, and the rise and fall headers open full lists with sort
     * 2 and 1.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (shIndexLayout == view) {
            openStockDetail("SH000001", "上证指数", true);
        } else if (szComponentLayout == view) {
            openStockDetail("SZ399001", "深证成指", true);
        } else if (chiNextLayout == view) {
            openStockDetail("SZ399006", "创业板指", true);
        } else if (hotLayout == view) {
            openPlatList();
        } else if (riseLayout == view) {
            startStockList(2, "涨幅榜", null);
        } else if (fallLayout == view) {
            startStockList(1, "跌幅榜", null);
        }
    }

    /**
     * The adapters must be attached before the loads at the end start, since each callback writes
     * into an adapter and notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        setLeftIcon(R.drawable.icon_back);
        setTitleText("行情中心");
        scrollView = (StateScrollView) findViewById(R.id.qu_scrollview);
        hotGrid = (GridView) findViewById(R.id.qu_hot_gridview);
        riseList = (ListView) findViewById(R.id.qu_up_listview);
        fallList = (ListView) findViewById(R.id.qu_down_listview);

        hotAdapter = new HotPlatAdapter(getAppContext(), hotPlats);
        riseAdapter = new StockSeekAdapter(getAppContext(), riseStocks);
        fallAdapter = new StockSeekAdapter(getAppContext(), fallStocks);
        hotGrid.setAdapter(hotAdapter);
        riseList.setAdapter(riseAdapter);
        fallList.setAdapter(fallAdapter);

        hotLayout = (RelativeLayout) findViewById(R.id.qu_hot_relative);
        riseLayout = (RelativeLayout) findViewById(R.id.qu_up_relative);
        fallLayout = (RelativeLayout) findViewById(R.id.qu_down_relative);
        hotLayout.setOnClickListener(this);
        riseLayout.setOnClickListener(this);
        fallLayout.setOnClickListener(this);
        // Item clicks read the adapter's list at the clicked position, so after a re-sort they
        // follow the row now shown there.
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startStockList(0, hotAdapter.plats.get(position).name, hotAdapter.plats.get(position).code);
            }
        });
        riseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStockDetail(riseAdapter.stocks.get(position).symbol, riseAdapter.stocks.get(position).name, false);
            }
        });
        fallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStockDetail(fallAdapter.stocks.get(position).symbol, fallAdapter.stocks.get(position).name, false);
            }
        });

        shIndexName = (TextView) findViewById(R.id.tab2_sz_text);
        shIndexPrice = (TextView) findViewById(R.id.tab2_sz_price);
        shIndexChange = (TextView) findViewById(R.id.tab2_sz_inc);
        shIndexPercent = (TextView) findViewById(R.id.tab2_sz_percent);
        shIndexLayout = (RelativeLayout) findViewById(R.id.tab2_sz_relative);

        szComponentName = (TextView) findViewById(R.id.tab2_shz_text);
        szComponentPrice = (TextView) findViewById(R.id.tab2_shz_price);
        szComponentChange = (TextView) findViewById(R.id.tab2_shz_inc);
        szComponentPercent = (TextView) findViewById(R.id.tab2_shz_percent);
        szComponentLayout = (RelativeLayout) findViewById(R.id.tab2_shz_relative);

        chiNextName = (TextView) findViewById(R.id.tab2_cy_text);
        chiNextPrice = (TextView) findViewById(R.id.tab2_cy_price);
        chiNextChange = (TextView) findViewById(R.id.tab2_cy_inc);
        chiNextPercent = (TextView) findViewById(R.id.tab2_cy_percent);
        chiNextLayout = (RelativeLayout) findViewById(R.id.tab2_cy_relative);
        shIndexLayout.setOnClickListener(this);
        szComponentLayout.setOnClickListener(this);
        chiNextLayout.setOnClickListener(this);

        indexModels = new ArrayList<>();


        // The four loads run asynchronously and may finish in any order. Each callback updates its
        // own views, and the rank callbacks also rebuild the price subscription from whatever both
        // lists hold at that moment.
        loadHotPlats(true);
        loadRankList(2, true);
        loadRankList(1, true);
        loadIndexModels();
    }

    /**
     * The back icon closes this screen.
     */
    @Override
    protected void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }


    private void openPlatList() {
        Intent intent = new Intent(getAppContext(), PlatListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop the periodic refresh tasks while the screen is not visible
        PushScheduler.getInstance().clearSecondaryTask();
        PushScheduler.getInstance().clearPrimaryTask();
        PushScheduler.getInstance().clearTertiaryTask();
    }

    /**
     * Re-registers the three tasks cleared in onPause. On the first resume the rank lists may
     * still be empty, because the loads started in onCreate may not have answered yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshRankPrices();
        subscribeIndexes();
        registerRefresh();

    }


    /**
     * Registers the secondary task for the three index symbols as one comma-separated string. Each
     * pushed model list repaints the index rows through updateIndexes.
     */
    private void subscribeIndexes() {
        PushScheduler.getInstance().setSecondaryAttachmentTask(new PushScheduler.AttachmentListener() {
            @Override
            public void onAttachment(Attachment attachment) {
                if (attachment != null && attachment.models_ != null) {
                    updateIndexes(attachment.models_);
                }
            }
        }, "SH000001,SZ399001,SZ399006");
    }

    /**
     * Registers the tertiary task, which reloads the first page of plats with refresh set to true,
     * so any pages appended earlier are replaced. It skips a run while the scroll view reports
     * scrolling.
     */
    private void registerRefresh() {
        PushScheduler.getInstance().setTertiaryTask(new PushScheduler.Task() {
            @Override
            public void execute() {
                if (scrollView == null || !scrollView.isScrolling) {
                    loadHotPlats(true);
                }
            }
        });
    }

    /**
     * Subscribes the primary task to the symbols of both ranked lists, joined by commas in list
     * order with the rise list first; for rise A, B and fall C the string is "A,B,C". Each push
     * snapshots the old values into lastStocks, copies the new current and percent into matching
     * stocks, re-sorts both lists and redraws them.
     */
    private void refreshRankPrices() {
        StringBuffer symbols = new StringBuffer();
        for (int i = 0; i < riseAdapter.stocks.size(); i++) {
            if (i != 0) {
                symbols.append(",");
            }
            symbols.append(riseAdapter.stocks.get(i).symbol);
        }
        for (int i = 0; i < fallAdapter.stocks.size(); i++) {
            symbols.append(",");
            symbols.append(fallAdapter.stocks.get(i).symbol);
        }
        PushScheduler.getInstance().setPrimaryAttachmentTask(new PushScheduler.AttachmentListener() {
            @Override
            public void onAttachment(Attachment attachment) {
                if (attachment != null && attachment.models_ != null) {
                    // A push that arrives while the scroll view is scrolling is dropped rather
                    // than queued, so the rows wait for the next push.
                    if (scrollView == null || !scrollView.isScrolling) {

                        // snapshot the current values before applying the update
                        riseAdapter.lastStocks.clear();
                        // Snapshot entries hold only current and percent. They line up with list
                        // positions before the re-sort below, so after sorting a position may
                        // belong to another stock.
                        for (int i = 0; i < riseAdapter.stocks.size(); i++) {
                            Stock s = new Stock();
                            s.current = riseAdapter.stocks.get(i).current;
                            s.percent = riseAdapter.stocks.get(i).percent;
                            riseAdapter.lastStocks.add(s);
                        }

                        fallAdapter.lastStocks.clear();
                        for (int i = 0; i < fallAdapter.stocks.size(); i++) {
                            Stock s = new Stock();
                            s.current = fallAdapter.stocks.get(i).current;
                            s.percent = fallAdapter.stocks.get(i).percent;
                            fallAdapter.lastStocks.add(s);
                        }

                        // Each pushed model updates at most the first matching stock in each list.
                        // Percent is what the rows show and what the sorts below order by, and symbols
                        // in neither list are ignored.
                        for (int i = 0; i < attachment.models_.size(); i++) {
                            for (int j = 0; j < riseAdapter.stocks.size(); j++) {
                                if (attachment.models_.get(i).symbol.equals(riseAdapter.stocks.get(j).symbol)) {
                                    riseAdapter.stocks.get(j).current = attachment.models_.get(i).current;
                                    riseAdapter.stocks.get(j).percent = attachment.models_.get(i).percent;
                                    break;
                                }
                            }
                            for (int j = 0; j < fallAdapter.stocks.size(); j++) {
                                if (attachment.models_.get(i).symbol.equals(fallAdapter.stocks.get(j).symbol)) {
                                    fallAdapter.stocks.get(j).current = attachment.models_.get(i).current;
                                    fallAdapter.stocks.get(j).percent = attachment.models_.get(i).percent;
                                    break;
                                }
                            }
                        }

                        // The rise list is sorted by percent descending and the fall list
                        // ascending, so live moves can reorder rows between pushes; equal percents
                        // keep their order.
                        Collections.sort(riseAdapter.stocks, new Comparator<Stock>() {
                            @Override
                            public int compare(Stock lhs, Stock rhs) {
                                return Float.compare(rhs.percent, lhs.percent);
                            }
                        });
                        Collections.sort(fallAdapter.stocks, new Comparator<Stock>() {
                            @Override
                            public int compare(Stock lhs, Stock rhs) {
                                return Float.compare(lhs.percent, rhs.percent);
                            }
                        });
                        // Both lists are redrawn after each accepted push, even when no pushed
                        // symbol matched a listed stock.
                        riseAdapter.notifyDataSetChanged();
                        riseList.postInvalidate();
                        fallAdapter.notifyDataSetChanged();
                        fallList.postInvalidate();
                    }
                }
            }
        }, symbols.toString());
    }

}
