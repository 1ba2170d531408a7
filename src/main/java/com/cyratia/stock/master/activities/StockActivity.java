/*
 * Shows one stock or index, picked by the code and name extras, with a quote header, a pager
 * holding a time-line page and three K-line pages, a news, notice and report list, a web view with
 * company pages, and watch-list, buy and sell buttons. Loading is a chain started in onCreate. The
 * detail reply fills the header and order book and starts the time-line request, and that reply
 * starts the news list and the three K-line requests. While the screen is in front, onResume
 * registers a PushScheduler listener that refreshes price and change and also fetches the
 * position, and onPause clears the listener. Each of the three tab groups keeps its highlighted
 * tab as a pair of text and indicator fields, which must always name the pair currently shown as
 * selected.
 */
package com.cyratia.stock.master.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.android.futures.TimeAndKChartActivity;
import com.android.futures.entity.OHLCEntity;
import com.android.futures.entity.TimesEntity;
import com.android.futures.view.KChartsView;
import com.android.futures.view.TimesView;
import com.cyratia.stock.master.PushScheduler;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.StockNewAdapter;
import com.cyratia.stock.master.adapters.ViewListPagerAdapter2;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.StockDetail;
import com.cyratia.stock.master.entities.StockNew;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.DensityUtil;
import com.cyratia.stock.master.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票界面
 */
public class StockActivity extends CustomTitleActivity implements View.OnClickListener{

    // 股票名称
    private String stockName;
    // 股票代码
    private String stockCode;
    // 是否指数
    private boolean isIndex;
    // 是否自选
    private boolean isOptional;
    // 是否持仓
    private boolean hasPosition;

    // 现价控件
    TextView priceText;
    // 涨跌额控件
    TextView changeText;
    // 涨跌幅控件
    TextView changePercentText;
    // 今开控件
    TextView openText;
    // 昨收控件
    TextView prevCloseText;
    // 成交量控件
    TextView volumeText;
    // 换手率控件
    TextView turnoverText;
    // 市盈率控件
    TextView peText;
    // 成交额控件
    TextView amountText;
    // 总市值控件
    TextView marketCapText;
    // 市净率控件
    TextView pbText;
    // 流通市值控件
    TextView floatMarketCapText;
    // 最高控件
    TextView highText;
    // 最低控件
    TextView lowPriceText;
    // 简况/分时切换选项
    TextView hourFrameTab;
    // 日K切换选项
    TextView kFrameTab;
    // 周K切换选项
    TextView weekFrameTab;
    // 月K切换选项
    TextView monthFrameTab;
    // 简况/分时指示符
    View hourFrameIndicator;
    // 日K指示符
    View kFrameIndicator;
    // 周K指示符
    View weekFrameIndicator;
    // 月K指示符
    View monthFrameIndicator;
    // 当前选中的图表切换选项
    private TextView selectedTab;
    // 当前选中的图表指示符
    private View selectedIndicator;

    // 新闻切换选项
    TextView newsTab;
    // 公告切换选项
    TextView noticeTab;
    // 研报切换选项
    TextView reportTab;
    // F10切换选项
    TextView f10Tab;
    // 当前选中的新闻切换选项
    private TextView selectedNewsTab;

    // 新闻指示符
    View newsIndicator;
    // 公告指示符
    View noticeIndicator;
    // 研报指示符
    View reportIndicator;
    // F10指示符
    View f10Indicator;
    // 当前选中的新闻指示符
    private View selectedNewsIndicator;
    View newSpecsLayout;
    /**
     * Hidden in onCreate when the intent marks the code as an index.
     */
    View incSpecsLayout;
    // 底部按钮
    View bottomButtons;
    // 图表滑动控件
    ViewPager chartPager;
    // 图表页面集合
    private List<View> chartPages;

    // 新闻列表
    ListView newsListView;
    // 新闻适配器
    StockNewAdapter newsAdapter;
    // 公告适配器
    StockNewAdapter noticeAdapter;
    // 研报适配器
    StockNewAdapter reportAdapter;
    // 查看更多控件
    View moreView;
    // 查看更多文本
    TextView moreText;
    // 查看更多进度条
    View moreProgress;
    // 新闻集合
    ArrayList<StockNew> newsList = new ArrayList<StockNew>();
    // 公告集合
    ArrayList<StockNew> noticeList = new ArrayList<StockNew>();
    // 研报集合
    ArrayList<StockNew> reportList = new ArrayList<StockNew>();

    // 公司介绍切换选项
    TextView introductionTab;
    // 财务信息切换选项
    TextView financeTab;
    // 股东信息切换选项
    TextView partnerTab;
    // 当前选中的股票信息切换选项
    private TextView selectedInfoTab;

    // 公司介绍指示符
    View introductionIndicator;
    // 财务信息指示符
    View financeIndicator;
    // 股东信息指示符
    View partnerIndicator;
    // 当前选中的股票信息指示符
    private View selectedInfoIndicator;

    // webview
    WebView webView;
    // 公司介绍地址
    String introductionPath = "fundworks/stock/gsjj/";
    // 财务信息地址
    String financePath = "fundworks/stock/findata/";
    // 股东信息地址
    String partnerPath = "fundworks/stock/shareholder/";

    // 分时控件
    private TimesView timesView;
    // 第一个k控件
    private KChartsView klineView1;
    // 第二个k控件
    private KChartsView klineView2;
    // 第三个k控件
    private KChartsView klineView3;
    // 分时数据集合
    ArrayList<TimesEntity> timesData;
    // 第一个k集合
    ArrayList<OHLCEntity> klineDataFirst = new ArrayList<>();
    // 第二个k集合
    ArrayList<OHLCEntity> klineDataSecond = new ArrayList<>();
    // 第三个k集合
    ArrayList<OHLCEntity> klineDataThird = new ArrayList<>();

    // 五档十档控件
    // 卖五价格
    TextView sellPrice5Text;
    // 卖五数量
    TextView sellVolume5Text;
    // 买五价格
    TextView buyPrice5Text;
    // 买五数量
    TextView buyVolume5Text;
    // 卖四价格
    TextView sellPrice4Text;
    // 卖四数量
    TextView sellVolume4Text;
    // 买四价格
    TextView buyPrice4Text;
    // 买四数量
    TextView buyVolume4Text;
    // 卖三价格
    TextView sellPrice3Text;
    // 卖三数量
    TextView sellVolume3Text;
    // 买三价格
    TextView buyPrice3Text;
    // 买三数量
    TextView buyVolume3Text;
    // 卖二价格
    TextView sellPrice2Text;
    // 卖二数量
    TextView sellVolume2Text;
    // 买二价格
    TextView buyPrice2Text;
    // 买二数量
    TextView buyVolume2Text;
    // 卖一价格
    TextView sellPrice1Text;
    // 卖一数量
    TextView sellVolume1Text;
    // 买一价格
    TextView buyPrice1Text;
    // 买一数量
    TextView buyVolume1Text;
    // 五档十档View
    View fiveLevelView;

    // 加自选View
    RelativeLayout optionalButton;
    // 买入View
    RelativeLayout buyButton;
    // 卖出View
    RelativeLayout sellButton;
    // 加自选TextView
    TextView optionalText;

    /**
     * Start offset of the next news request. loadNewsList sets it to 0 for a replace and to the
     * adapter's current item count for an append, so an adapter already holding 5 items asks for
     * items from offset 5.
     */
    private int newsOffset = 0;
    private int pageSize = 20;

    /**
     * Null until the detail reply arrives. The buy and sell handlers check it before opening a
     * trade screen, and the time-line reply reads its close price.
     */
    private StockDetail stockDetail;

    /**
     * Digit count spliced into format patterns such as "%1$.2f". The detail reply sets it to "3"
     * when stock_type is 2 and to "2" otherwise, so 12.3456 shows as 12.346 or as 12.35.
     */
    String priceDecimals = "2";

    /**
     * Both counts come from the position reply in onResume and are passed to the sell screen. They
     * keep their last values until the next reply.
     */
    private int holdingCount;
    private int operableCount;

    /**
     * 取消选中新闻tab
     */
    private void deselectNewsTab(){
        // Works on the pair currently stored in selectedNewsTab and selectedNewsIndicator, so it
        // must run before those fields are reassigned to the newly clicked tab.
        selectedNewsTab.setTextColor(getResources().getColor(R.color.gray));
        selectedNewsIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中股票信息tab
     */
    private void selectInfoTab(){
        // Highlights whatever pair selectedInfoTab and selectedInfoIndicator hold. Callers store
        // the new pair first and dim the old pair with deselectInfoTab before that.
        selectedInfoTab.setTextColor(getResources().getColor(R.color.black));
        selectedInfoIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 取消选中股票信息tab
     */
    private void deselectInfoTab(){
        selectedInfoTab.setTextColor(getResources().getColor(R.color.gray));
        selectedInfoIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载股票详情
     */
    private void loadStockDetail(){
        // The stock code from the intent is the only argument. Everything inside onSuccess depends
        // on attachment.stockdetail: without it, no header field, order-book row or later chart or
        // news request is touched.
        ApiClient.getApiService().getStockDetail(stockCode).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onSuccess(Attachment attachment) {
                if(attachment != null && attachment.stockdetail != null){
                    // 获取股票详情
                    stockDetail = attachment.stockdetail;
                    // 设置股票的精确度
                    priceDecimals = stockDetail.stock_type == 2 ? "3" : "2";
                    // 实例化时间线集合
                    timesData = new ArrayList<TimesEntity>();
                    // 实例化时间数据实体类
                    TimesEntity timesEntity = new TimesEntity();
                    // 设置当前时间
                    timesEntity.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                    // 获取股票总成交量
                    timesEntity.setVolume((int) stockDetail.volume);
                    // 获取股票总成交额
                    timesEntity.setAmount((int) stockDetail.amount);
                    // 获取股票总成交额
                    timesEntity.setTotalAmount((int) stockDetail.amount);
                    // 获取当前股票价格
                    timesEntity.setPrice(stockDetail.current);
                    // The time line starts as a single point built from the detail quote at the
                    // device's current time. The chart therefore has something to draw until the
                    // minute-line reply replaces timesData.
                    timesEntity.setLatestPrice(stockDetail.current);
                    // 将数据添加进集合
                    timesData.add(timesEntity);
                    // 初始化分时表
                    timesView.setTimesData(timesData,stockDetail.close);
                    // postInvalidate only schedules a redraw. setTimesData has already received
                    // the one-point list together with the previous close.
                    timesView.postInvalidate();
                    // The detail name is overwritten with the intent name, which onCreate may have
                    // cut to five characters plus an ellipsis. openChart later passes this object
                    // on with that name.
                    stockDetail.name = stockName;
                    // The time line is requested only after stockDetail is assigned, because its
                    // reply reads stockDetail.close. Its reply then calls loadNewsAndKLines, so the
                    // chain is: detail, then time line, then news plus the three K lines. If the
                    // detail reply lacks stockdetail, none of the later loads start.
                    loadTimeLine();
                    // 设置现价
                    priceText.setText(String.format("%1$." + priceDecimals + "f", stockDetail.current));
                    // 设置今开
                    openText.setText(String.format("%1$." + priceDecimals + "f", stockDetail.open));
                    // 设置昨收
                    prevCloseText.setText(String.format("%1$." + priceDecimals + "f", stockDetail.close));
                    // 设置成交量
                    volumeText.setText(stockDetail.volume + "手");
                    // Volume in hands is scaled. From 100000000 up it is divided by 1e8 with the 亿
                    // unit, and from 10000 up by 1e4 with the 万 unit. For example 123456 becomes
                    // 12.35万手 with two decimals. Below 10000 the raw text set just above stays.
                    if (stockDetail.volume >= 100000000) {
                        volumeText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.volume / 100000000f)+"亿手");
                    }
                    else if (stockDetail.volume >= 10000) {
                        volumeText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.volume / 10000f)+"万手");
                    }
                    // 设置换手率
                    turnoverText.setText(String.format("%1$.2f", stockDetail.turnover_rate)+"%");
                    // 设置市盈率
                    peText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.pe_ttm));
                    // 设置成交额
                    amountText.setText(stockDetail.amount + "万元");
                    // Amount is already in 万元. From 10000 up it is divided by 10000 and shown in
                    // 亿元, so 25000 shows as 2.50亿元 with two decimals.
                    if(stockDetail.amount >= 10000) {
                        amountText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.amount / 10000f)+"亿元");
                    }
                    // 设置总市值
                    marketCapText.setText(stockDetail.market_capital);
                    // 设置市净率
                    pbText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.pb));
                    // 设置流通市值
                    floatMarketCapText.setText(stockDetail.float_market_capital);
                    // 设置最高价格
                    highText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.high));
                    // 设置最低价格
                    lowPriceText.setText(String.format("%1$."+priceDecimals+"f", stockDetail.low));

                    // The sign of chg picks the colour: red above zero, green below, gray at zero.
                    // The up and down branches print chg and percent through String.valueOf
                    // without a digit pattern and also colour the ten order-book prices. The zero
                    // branch formats both values and leaves the order-book colours as they were.
                    if (stockDetail.chg > 0) {
                        // 设置涨跌额
                        changeText.setText("+"+String.valueOf(stockDetail.chg));
                        // 设置涨跌幅
                        changePercentText.setText("+" + String.valueOf(stockDetail.percent)+"%");
                        // 设置现价
                        priceText.setTextColor(getResources().getColor(R.color.red));
                        // 设置涨跌额
                        changeText.setTextColor(getResources().getColor(R.color.red));
                        // 设置涨跌幅
                        changePercentText.setTextColor(getResources().getColor(R.color.red));
                        sellPrice1Text.setTextColor(getResources().getColor(R.color.red));
                        sellPrice2Text.setTextColor(getResources().getColor(R.color.red));
                        sellPrice3Text.setTextColor(getResources().getColor(R.color.red));
                        sellPrice4Text.setTextColor(getResources().getColor(R.color.red));
                        sellPrice5Text.setTextColor(getResources().getColor(R.color.red));
                        buyPrice1Text.setTextColor(getResources().getColor(R.color.red));
                        buyPrice2Text.setTextColor(getResources().getColor(R.color.red));
                        buyPrice3Text.setTextColor(getResources().getColor(R.color.red));
                        buyPrice4Text.setTextColor(getResources().getColor(R.color.red));
                        buyPrice5Text.setTextColor(getResources().getColor(R.color.red));
                    } else if(stockDetail.chg < 0) {
                        // 设置涨跌额
                        changeText.setText(String.valueOf(stockDetail.chg));
                        // 设置涨跌幅
                        changePercentText.setText(String.valueOf(stockDetail.percent)+"%");
                        // 设置现价
                        priceText.setTextColor(getResources().getColor(R.color.green));
                        // 设置涨跌额
                        changeText.setTextColor(getResources().getColor(R.color.green));
                        // 设置涨跌幅
                        changePercentText.setTextColor(getResources().getColor(R.color.green));
                        sellPrice1Text.setTextColor(getResources().getColor(R.color.green));
                        sellPrice2Text.setTextColor(getResources().getColor(R.color.green));
                        sellPrice3Text.setTextColor(getResources().getColor(R.color.green));
                        sellPrice4Text.setTextColor(getResources().getColor(R.color.green));
                        sellPrice5Text.setTextColor(getResources().getColor(R.color.green));
                        buyPrice1Text.setTextColor(getResources().getColor(R.color.green));
                        buyPrice2Text.setTextColor(getResources().getColor(R.color.green));
                        buyPrice3Text.setTextColor(getResources().getColor(R.color.green));
                        buyPrice4Text.setTextColor(getResources().getColor(R.color.green));
                        buyPrice5Text.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        // 设置涨跌幅
                        changePercentText.setText(String.format("%1$.2f", stockDetail.percent) + "%");
                        // 设置涨跌额
                        changeText.setText(String.format("%1$."+priceDecimals+"f",stockDetail.chg));
                        // 设置现价
                        priceText.setTextColor(getResources().getColor(R.color.gray));
                        // 设置涨跌额
                        changeText.setTextColor(getResources().getColor(R.color.gray));
                        // 设置涨跌幅
                        changePercentText.setTextColor(getResources().getColor(R.color.gray));
                    }

                    // setRightState(View.GONE) is called only for these three fixed codes. Any
                    // other code, index or not, leaves it untouched.
                    if("SH000001".equals(stockCode) || "SZ399001".equals(stockCode) || "SZ399006".equals(stockCode)){
                        setRightState(View.GONE);
                    }

                    // The five ask and five bid levels use the same priceDecimals as the header,
                    // and the volumes are printed as raw values. These text views belong to the
                    // time-line page and are found by initChartViews, so that must have run before
                    // this reply is handled.
                    sellPrice1Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.sell1));
                    sellVolume1Text.setText(String.valueOf(stockDetail.sellVolume1));
                    sellPrice2Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.sell2));
                    sellVolume2Text.setText(String.valueOf(stockDetail.sellVolume2));
                    sellPrice3Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.sell3));
                    sellVolume3Text.setText(String.valueOf(stockDetail.sellVolume3));
                    sellPrice4Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.sell4));
                    sellVolume4Text.setText(String.valueOf(stockDetail.sellVolume4));
                    sellPrice5Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.sell5));
                    sellVolume5Text.setText(String.valueOf(stockDetail.sellVolume5));

                    buyPrice1Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.buy1));
                    buyVolume1Text.setText(String.valueOf(stockDetail.buyVolume1));
                    buyPrice2Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.buy2));
                    buyVolume2Text.setText(String.valueOf(stockDetail.buyVolume2));
                    buyPrice3Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.buy3));
                    buyVolume3Text.setText(String.valueOf(stockDetail.buyVolume3));
                    buyPrice4Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.buy4));
                    buyVolume4Text.setText(String.valueOf(stockDetail.buyVolume4));
                    buyPrice5Text.setText(String.format("%1$."+priceDecimals+"f",stockDetail.buy5));
                    buyVolume5Text.setText(String.valueOf(stockDetail.buyVolume5));
                }
            }
        });
    }

    /**
     * 加载自选状态
     */
    private void loadOptionalStatus(){
        // An isOption equal to 1 means the stock is on the watch list and shows the remove label;
        // any other value shows the add label. The label and icon pairs are the same ones
        // toggleOptional sets.
        ApiClient.getApiService().isOptional(stockCode).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onSuccess(Attachment attachment) {
                isOptional = attachment.isOption == 1;
                if(isOptional){
                    optionalText.setText("取消自选");
                    optionalText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.stock_optional_d,0);
                }else{
                    optionalText.setText("添加自选");
                    optionalText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.stock_optional_a,0);
                }
            }
        });
    }

    /**
     * 获取持仓状态
     */
    private void loadPositionStatus(){
        // Runs from onResume, so the position flag and both counts are refreshed each time the
        // screen comes back to the front, including after a buy or sell screen closes.
        ApiClient.getApiService().isPosition(stockCode).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onSuccess(Attachment attachment) {
                // hasPosition gates the sell button in onClick. isPostion must be exactly 1 for it
                // to be true.
                hasPosition = attachment.isPostion == 1;
                holdingCount = attachment.stockCount;
                operableCount = attachment.operaCount;
            }
        });
    }

    /**
     * 切换自选状态
     */
    private void toggleOptional(){
        // The second argument is the requested action: 0 when the stock is currently on the watch
        // list, 1 otherwise. isOptional is flipped only in onSuccess, so a failed request leaves
        // both the flag and the label as they were.
        ApiClient.getApiService().getOptionalMotif(stockCode, isOptional?0:1).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onSuccess(Attachment attachment) {
                isOptional = !isOptional;
                if(isOptional){
                    optionalText.setText("取消自选");
                    optionalText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.stock_optional_d,0);
                }else{
                    optionalText.setText("添加自选");
                    optionalText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.stock_optional_a,0);
                }
            }
        });
    }

    /**
     * 打开交易界面
     * @param v
     */
    private void openTradeScreen(View v){
        // Both checks run independently, comparing the clicked view by identity with the fields
        // set in onCreate. The callers in onClick have already made sure stockDetail is non-null,
        // which the price extra needs.
        if(v == buyButton){
            Intent intent = new Intent(this, StockBuyActivity.class);
            intent.putExtra("name", stockName);
            intent.putExtra("code", stockCode);
            intent.putExtra("stock_price", stockDetail.current);
            startActivity(intent);
        }
        // Besides name, code and current price, the sell screen receives holdingCount and
        // operableCount from the last position reply.
        if(v == sellButton){
            Intent intent = new Intent(this, StockSellActivity.class);
            intent.putExtra("name", stockName);
            intent.putExtra("code", stockCode);
            intent.putExtra("stock_price", stockDetail.current);
            intent.putExtra("stock_count", holdingCount);
            intent.putExtra("opera_count", operableCount);
            startActivity(intent);
        }
    }

    /**
     * 设置新闻列表适配器
     */
    private void setNewsAdapter(BaseAdapter adapter){
        // Any long-click listener is cleared, and an item listener is added only for a
        // StockNewAdapter. The listener captures this adapter, so a click opens the item at that
        // position from the list that was attached when its tab was chosen.
        newsListView.setAdapter(adapter);
        newsListView.setOnItemLongClickListener(null);
        if(adapter instanceof StockNewAdapter){
            final StockNewAdapter stockAdapter = (StockNewAdapter)adapter;
            newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openNewsItem(stockAdapter, position);
                }
            });
        }
    }

    /**
     * Requests 100 bars from offset 0 for the given type, which loadNewsAndKLines passes as "1",
     * "2" and "3" for the day, week and month pages. Each parsed bar is appended to datas, which
     * is not cleared first, and the whole list is then handed to chart. A failed request leaves
     * the chart unchanged.
     */
    private void loadKLine(final KChartsView chart , final ArrayList<OHLCEntity> datas, String type){

        ApiClient.getApiService().getKLine(0, 100, type, stockCode).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = null;
                try {
                    // If the answer has no body (an HTTP error status) or reading it throws
                    // IOException, json stays null and the chart is left unchanged.
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(json != null){
                    try {
                        // The expected shape is an object whose attachment object holds a kLine
                        // array. A missing key throws JSONException, which is caught. If a later
                        // row lacks a field, the bars parsed before it are already in datas but
                        // setOHLCData is not called.
                        JSONArray klineArray = new JSONObject(json)
                                .getJSONObject("attachment")
                                .getJSONArray("kLine");
                        // An empty array returns before setOHLCData, so the chart keeps whatever
                        // it had.
                        if(klineArray == null || klineArray.length() == 0){
                            return;
                        }
                        for(int i = 0; i<klineArray.length(); i++){
                            OHLCEntity ohlcEntity = new OHLCEntity();
                            // Each row's time is in epoch milliseconds. The Date is kept for the
                            // chart and also formatted as yyyy-MM-dd in the device's time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            Date date = new Date(klineArray.getJSONObject(i).getLong("time"));
                            ohlcEntity.setDate(date);
                            ohlcEntity.setDateText(sdf.format(date));
                            ohlcEntity.setOpen(klineArray.getJSONObject(i).getDouble("open"));
                            ohlcEntity.setClose(klineArray.getJSONObject(i).getDouble("close"));
                            ohlcEntity.setHigh(klineArray.getJSONObject(i).getDouble("high"));
                            ohlcEntity.setLow(klineArray.getJSONObject(i).getDouble("low"));
                            ohlcEntity.setVolume(klineArray.getJSONObject(i).getDouble("volume"));
                            // pchg fills the change percent and lClose the previous close.
                            // stock_type is read per row, so every bar carries its own type.
                            ohlcEntity.setChangePercent(klineArray.getJSONObject(i).getDouble("pchg"));
                            ohlcEntity.setPreviousClose(klineArray.getJSONObject(i).getDouble("lClose"));
                            ohlcEntity.setStockType(klineArray.getJSONObject(i).getInt("stock_type"));
                            datas.add(ohlcEntity);
                        }
                        // The same list object is later put into the intent by openChart, so the
                        // full-screen chart receives whatever bars have been appended by then.
                        chart.setOHLCData(datas);
                        chart.postInvalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打开新闻
     * @param adapter
     * @param i
     */
    private void openNewsItem(StockNewAdapter adapter, int i){
        // i is the list position from the item click and indexes adapter.stocks directly. The
        // item's title and url open in WebActivity with pdf set to true, share to false and a
        // single-space description.
        Intent intent = new Intent(StockActivity.this, WebActivity.class);
        intent.putExtra("title", adapter.stocks.get(i).title);
        intent.putExtra("desc", " ");
        intent.putExtra("pdf",true);
        intent.putExtra("share",false);
        intent.putExtra("url", adapter.stocks.get(i).url);
        startActivity(intent);
    }

    /**
     * 加载新闻列表
     * @param adapter 适配器
     * @param type 新闻类型，1是新闻，2是公告，3是研报
     * @param isReplace 替换或增加数据到适配器
     */
    private void loadNewsList(final StockNewAdapter adapter, String type, final boolean isReplace){
        // Replace mode requests from offset 0 and swaps in the reply list. Append mode requests
        // from the current item count and adds to the list. Each request asks for 5 items of the
        // given type.
        if(isReplace){
            newsOffset = 0;
        }else{
            newsOffset = adapter.stocks.size();
        }
        ApiClient.getApiService().getStockNews(newsOffset, 5, type, stockCode).enqueue(new ResponseCallback<Common>(){
            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                // On failure the more row is reset to its idle label and its progress is hidden.
                // The list is left as it was.
                super.onFailure(call, t);
                moreText.setText("查看更多 >>");
                moreProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Attachment attachment) {
                // A null attachment skips both the list update and the more-row visibility. The
                // more row is shown when the reply's total is at least 5, the size of one request.
                if(attachment != null ) {
                    if(attachment.stockNews != null){
                        if(isReplace){
                            // In replace mode the adapter's list reference becomes the reply list,
                            // so newsList, noticeList or reportList, whichever was passed to the
                            // constructor, no longer backs that adapter.
                            adapter.stocks = attachment.stockNews;
                            adapter.notifyDataSetChanged();
                            newsListView.postInvalidate();
                        }else{
                            adapter.stocks.addAll(attachment.stockNews);
                            adapter.notifyDataSetChanged();
                            newsListView.postInvalidate();
                        }
                        // 动态设置新闻列表的高度
                        ViewGroup.LayoutParams layoutParams = newsListView.getLayoutParams();
                        // The list is sized to show every row without scrolling: 47dp per item
                        // converted to pixels, so 5 items give 235dp.
                        layoutParams.height = DensityUtil.dip2px(getAppContext(), 47) * adapter.stocks.size();
                        newsListView.setLayoutParams(layoutParams);
                    } else {
                        // 动态设置
                        ViewGroup.LayoutParams layoutParams = newsListView.getLayoutParams();
                        // With no stockNews in the reply the list collapses to zero height, while
                        // the adapter keeps its old items.
                        layoutParams.height = 0;
                        newsListView.setLayoutParams(layoutParams);
                    }
                    // 设置查看更多的可见性
                    moreView.setVisibility(attachment.total >= 5 ? View.VISIBLE : View.GONE);
                }
                // These two lines run after every successful reply, even one with a null
                // attachment, so the loading state is cleared either way.
                moreText.setText("查看更多 >>");
                moreProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 打开新闻列表
     * @param type
     * @param title
     */
    private void openNewsList(String type, String title){
        // Passes the code, the same type strings used by loadNewsList and a title to
        // StockNewsActivity.
        Intent intent = new Intent(this, StockNewsActivity.class);
        intent.putExtra("stockcode", stockCode);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    // 加载新闻列表和日K、周K、月K数据
    private void loadNewsAndKLines(){
        // Called only from the time-line reply, which is started once by the detail reply that
        // onCreate requests. Each K-line list is therefore filled once per screen instance, and
        // the news list loads the first 5 news items in replace mode.
        loadNewsList(newsAdapter, "1", true);
        loadKLine(klineView1, klineDataFirst, "1");
        loadKLine(klineView2, klineDataSecond, "2");
        loadKLine(klineView3, klineDataThird, "3");
    }

    /**
     * 打开图表
     * @param index 图表的索引，0是分时，日k周k月k，依次对应1，2，3
     */
    private void openChart(int index){
        // Sends the detail, the time-line list and the three K-line lists together, plus index in
        // the pager's page order: 0 for the time line, then 1 to 3 for day, week and month. The
        // extras hold whatever has arrived by the time the chart is touched.
        Intent intent = new Intent(this, TimeAndKChartActivity.class);
        intent.putExtra("stock_detail",stockDetail);
        intent.putExtra("data1", timesData);
        intent.putExtra("data2", klineDataFirst);
        intent.putExtra("data3", klineDataSecond);
        intent.putExtra("data4", klineDataThird);
        intent.putExtra("index",index);
        startActivity(intent);
    }

    /**切换图表页面
     *
     * @param page 页面索引，0：分时，1：日K，2：周K，3：月K
     */
    private void setChartPage(int page){
        // When the page actually changes, the pager's onPageSelected listener fires and highlights
        // the matching tab again. When the page is already current, the listener does not fire.
        chartPager.setCurrentItem(page);
    }

    /**初始化图表控件
     *
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initChartViews(){
        // 获取滑动控件
        chartPager = (ViewPager) findViewById(R.id.stock_chart_viewpager);
        // 准备模块
        chartPages = new ArrayList<>();
        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(getAppContext());
        // 添加到模块集合
        chartPages.add(inflater.inflate(R.layout.activity_stock_frame_time, null));
        // The three K pages inflate the same layout. Each my_charts_view is looked up from its own
        // page root, so the three chart fields are distinct views.
        chartPages.add(inflater.inflate(R.layout.activity_stock_frame_k, null));
        chartPages.add(inflater.inflate(R.layout.activity_stock_frame_k, null));
        chartPages.add(inflater.inflate(R.layout.activity_stock_frame_k, null));
        // 查找分时表实例
        timesView = (TimesView) chartPages.get(0).findViewById(R.id.fenshi_view);
        // 查找日K表实例
        klineView1 = (KChartsView) chartPages.get(1).findViewById(R.id.my_charts_view);
        // 查找周K表实例
        klineView2 = (KChartsView) chartPages.get(2).findViewById(R.id.my_charts_view);
        // 查找月K表实例
        klineView3 = (KChartsView) chartPages.get(3).findViewById(R.id.my_charts_view);
        // 设置分时表Touch事件监听
        timesView.setOnTouchListener(new View.OnTouchListener() {
            // Lifting a finger on the time-line chart opens the full chart at index 0. Returning
            // false leaves the touch unconsumed, so the view's own touch handling still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // 手指抬起事件
                    case MotionEvent.ACTION_UP:
                        openChart(0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 设置第一个K图表Touch事件监听
        klineView1.setOnTouchListener(new View.OnTouchListener() {
            // Same handling as the time-line chart, opening the full chart at index 1 for the day
            // K page. The next two listeners use 2 and 3.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // 手指抬起事件
                    case MotionEvent.ACTION_UP:
                        openChart(1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 设置第二个K图表Touch事件监听
        klineView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // 手指抬起事件
                    case MotionEvent.ACTION_UP:
                        openChart(2);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 设置第三个K图表Touch事件监听
        klineView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // 手指抬起事件
                    case MotionEvent.ACTION_UP:
                        openChart(3);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The ten order-book price and volume views live on page 0, so they are looked up in that
        // inflated page rather than in the activity layout. The detail reply writes to them.
        sellPrice1Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_s1);
        sellVolume1Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_s1);
        sellPrice2Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_s2);
        sellVolume2Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_s2);
        sellPrice3Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_s3);
        sellVolume3Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_s3);
        sellPrice4Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_s4);
        sellVolume4Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_s4);
        sellPrice5Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_s5);
        sellVolume5Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_s5);

        buyPrice1Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_b1);
        buyVolume1Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_b1);
        buyPrice2Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_b2);
        buyVolume2Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_b2);
        buyPrice3Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_b3);
        buyVolume3Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_b3);
        buyPrice4Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_b4);
        buyVolume4Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_b4);
        buyPrice5Text = (TextView) chartPages.get(0).findViewById(R.id.sft_price_b5);
        buyVolume5Text = (TextView) chartPages.get(0).findViewById(R.id.sft_number_b5);

        // fiveLevelView is hidden in onCreate when the code is an index.
        fiveLevelView = chartPages.get(0).findViewById(R.id.stock_five);

        // The four pages are given in the order that the tabs, setChartPage and openChart's index
        // all use.
        chartPager.setAdapter(new ViewListPagerAdapter2(chartPages));
        chartPager.setCurrentItem(0);
        chartPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab row in step: the old pair is dimmed, the pair for the new
                // position is stored and then highlighted. Positions outside 0 to 3 change
                // nothing.
                if (position == 0){
                    unhighlightSelectedTab();
                    selectedTab = hourFrameTab;
                    selectedIndicator = hourFrameIndicator;
                    highlightSelectedTab();
                }else if (position == 1){
                    unhighlightSelectedTab();
                    selectedTab = kFrameTab;
                    selectedIndicator = kFrameIndicator;
                    highlightSelectedTab();
                }else if (position == 2){
                    unhighlightSelectedTab();
                    selectedTab = weekFrameTab;
                    selectedIndicator = weekFrameIndicator;
                    highlightSelectedTab();
                }else if (position == 3){
                    unhighlightSelectedTab();
                    selectedTab = monthFrameTab;
                    selectedIndicator = monthFrameIndicator;
                    highlightSelectedTab();
                }
            }
        });
    }

    /**
     * 加载分时数据
     */
    private void loadTimeLine(){
        // Requests the minute line for stockCode. The reply both starts the next stage of loading
        // and replaces timesData when it holds a non-empty minLine array.
        ApiClient.getApiService().getMinuteLine(stockCode).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // loadNewsAndKLines runs before the body is parsed. News and K lines therefore load
                // even when the time line body is empty or cannot be parsed. They do not load when
                // the request fails, because onFailure does nothing.
                loadNewsAndKLines();
                String json = null;
                try {
                    // An HTTP error status brings no body: json stays null and the chart as it is.
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(json != null){
                    try {
                        JSONArray timeArray = new JSONObject(json)
                                .getJSONObject("attachment")
                                .getJSONArray("minLine");
                        // An empty array keeps the single point built from the detail reply.
                        if(timeArray == null || timeArray.length() == 0){
                            return;
                        }
                        // A new list replaces timesData instead of adding to it, so the point
                        // built from the detail is dropped once minute rows arrive.
                        timesData = new ArrayList<TimesEntity>();
                        for(int i = 0; i<timeArray.length(); i++){
                            TimesEntity timesEntity = new TimesEntity();
                            // time is in epoch milliseconds, formatted as yyyy-MM-dd HH:mm:ss in
                            // the device's time zone. The volume field is read into the volume,
                            // amount and total amount setters, current into both price setters,
                            // and average into the average price.
                            timesEntity.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeArray.getJSONObject(i).getLong("time"))));
                            timesEntity.setVolume(timeArray.getJSONObject(i).getInt("volume"));
                            timesEntity.setAmount(timeArray.getJSONObject(i).getInt("volume"));
                            timesEntity.setTotalAmount(timeArray.getJSONObject(i).getInt("volume"));
                            timesEntity.setPrice(timeArray.getJSONObject(i).getDouble("current"));
                            timesEntity.setLatestPrice(timeArray.getJSONObject(i).getDouble("current"));
                            timesEntity.setAveragePrice(timeArray.getJSONObject(i).getDouble("average"));
                            timesData.add(timesEntity);
                        }
                        // stockDetail is non-null here, because this request is only started after
                        // the detail reply has assigned it.
                        timesView.setTimesData(timesData,stockDetail.close);
                        timesView.postInvalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载/刷新行情
     */
    private void loadQuoteModels(){
        // 滚动获取行情信息
        PushScheduler.getInstance().setSecondaryAttachmentTask(new PushScheduler.AttachmentListener() {
            @Override
            public void onAttachment(Attachment attachment) {
                // Only the first entry of models_ is read. chg chooses the sign prefix and the
                // price colour with the same red, green and gray rule as the detail reply. percent
                // always uses two decimals and chg uses priceDecimals, so a chg of 0.5 shows as
                // +0.50. The change and percent texts keep the colours set by the detail reply.
                if(attachment != null && attachment.models_ != null){
                    // 当日涨跌幅
                    float increasePercent = attachment.models_.get(0).percent;
                    // 当日涨跌额
                    float increase = attachment.models_.get(0).chg;
                    // 显示正负号
                    if (increase > 0) {
                        changePercentText.setText("+" + String.format("%1$.2f", increasePercent) + "%");
                        changeText.setText("+" +
                                String.format("%1$."+priceDecimals+"f", increase));
                        // 设置控件的颜色
                        priceText.setTextColor(getResources().getColor(R.color.red));
                    } else if (increase < 0) {
                        changePercentText.setText(String.format("%1$.2f", increasePercent) + "%");
                        changeText.setText(String.format("%1$."+priceDecimals+"f"
                                , increase));
                        // 设置控件的颜色
                        priceText.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        changePercentText.setText(String.format("%1$.2f", increasePercent) + "%");
                        changeText.setText(String.format("%1$."+priceDecimals+"f"
                                , increase));
                        // 设置控件的颜色
                        priceText.setTextColor(getResources().getColor(R.color.gray));
                    }
                    // The price text is updated in every case, after the branch has set its
                    // colour.
                    priceText.setText(String.format("%1$."+priceDecimals+"f", attachment.models_.get(0).current));
                }
            }
        }, stockCode);
    }

    /**
     * 选中图表Tab
     */
    private void highlightSelectedTab(){
        // Highlights the pair held in selectedTab and selectedIndicator. Callers dim the old pair
        // with unhighlightSelectedTab first, then store the new pair before calling this.
        selectedTab.setTextColor(getResources().getColor(R.color.black));
        selectedIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 取消突出显示该Tab
     */
    private void unhighlightSelectedTab(){
        selectedTab.setTextColor(getResources().getColor(R.color.gray));
        selectedIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择新闻Tab
     */
    private void highlightNewsTab(){
        selectedNewsTab.setTextColor(getResources().getColor(R.color.black));
        selectedNewsIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The parent's click handler runs first for every click, before the checks below.
        super.onClick(view);
        // 简介，分时Tab被点击时
        if(hourFrameTab == view){
            // 取消选择之前选中的Tab
            unhighlightSelectedTab();
            selectedTab = hourFrameTab;
            selectedIndicator = hourFrameIndicator;
            // 选择当前点击Tab
            highlightSelectedTab();
            setChartPage(0);
        }
        // 日K Tab被点击时
        else if(kFrameTab == view){
            // 取消选择之前选中的Tab
            unhighlightSelectedTab();
            selectedTab = kFrameTab;
            selectedIndicator = kFrameIndicator;
            // 选择当前点击Tab
            highlightSelectedTab();
            setChartPage(1);
        }
        // 周K Tab被点击时
        else if(weekFrameTab == view){
            // 取消选择之前选中的Tab
            unhighlightSelectedTab();
            selectedTab = weekFrameTab;
            selectedIndicator = weekFrameIndicator;
            // 选择当前点击Tab
            highlightSelectedTab();
            setChartPage(2);
        }
        // 月K Tab被点击时
        else if(monthFrameTab == view){
            // 取消选择之前选中的Tab
            unhighlightSelectedTab();
            selectedTab = monthFrameTab;
            selectedIndicator = monthFrameIndicator;
            // 选择当前点击Tab
            highlightSelectedTab();
            setChartPage(3);
        }
        // 新闻Tab被点击时
        else if(newsTab == view){
            // 取消选择之前选中的Tab
            deselectNewsTab();
            selectedNewsTab = newsTab;
            selectedNewsIndicator = newsIndicator;
            // 选择当前点击Tab
            highlightNewsTab();
            // Choosing a news-type tab attaches that tab's adapter and reloads its category from
            // offset 0. A repeated click on the same tab fetches the first 5 items again.
            setNewsAdapter(newsAdapter);
            loadNewsList(newsAdapter, "1", true);
        }
        // 公告Tab被点击时
        else if(noticeTab == view){
            // 取消选择之前选中的Tab
            deselectNewsTab();
            selectedNewsTab = noticeTab;
            selectedNewsIndicator = noticeIndicator;
            // 选择当前点击Tab
            highlightNewsTab();
            setNewsAdapter(noticeAdapter);
            loadNewsList(noticeAdapter, "2", true);
        }
        // 研报Tab被点击时
        else if(reportTab == view){
            // 取消选择之前选中的Tab
            deselectNewsTab();
            selectedNewsTab = reportTab;
            selectedNewsIndicator = reportIndicator;
            // 选择当前点击Tab
            highlightNewsTab();
            setNewsAdapter(reportAdapter);
            loadNewsList(reportAdapter, "3", true);
        }
        // 查看更多被点击时
        else if(view == moreView){
            // The more row opens the full list for the category of the selected news tab. The type
            // string matches the one loadNewsList uses for that tab.
            if(selectedNewsTab == newsTab){
                openNewsList("1", "新闻");
            }else if(selectedNewsTab == noticeTab){
                openNewsList("2", "公告");
            }else if(selectedNewsTab == reportTab){
                openNewsList("3", "研报");
            }else if(selectedNewsTab == f10Tab){
            }
        }
        // 公司介绍Tab被点击时
        else if(view == introductionTab){
            // 取消选择之前选中的Tab
            deselectInfoTab();
            selectedInfoTab = introductionTab;
            selectedInfoIndicator = introductionIndicator;
            // 选择当前点击Tab
            selectInfoTab();
            // Web pages are built as base plus path plus code, with the base read from the
            // column.web.url system property or a fixed default. The introduction page uses the
            // single-column layout, and the finance and shareholder pages use the normal one.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(System.getProperty("column.web.url", "https://stockapp.example/")+introductionPath+stockCode);
        }
        // 财务信息Tab被点击时
        else if(view == financeTab){
            // 取消选择之前选中的Tab
            deselectInfoTab();
            selectedInfoTab = financeTab;
            selectedInfoIndicator = financeIndicator;
            // 选择当前点击Tab
            selectInfoTab();
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.loadUrl(System.getProperty("column.web.url", "https://stockapp.example/")+financePath+stockCode);
        }
        // 股东信息Tab被点击时
        else if(view == partnerTab){
            // 取消选择之前选中的Tab
            deselectInfoTab();
            selectedInfoTab = partnerTab;
            selectedInfoIndicator = partnerIndicator;
            // 选择当前点击Tab
            selectInfoTab();
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.loadUrl(System.getProperty("column.web.url", "https://stockapp.example/")+partnerPath+stockCode );
        }
        // 自选按钮被点击时
        else if(view == optionalButton){
            // 已经是自选时
            if(isOptional){
                // 取消自选
                toggleOptional();
                // The refresh flag and the toast are set as the request is sent. The label itself
                // changes only in toggleOptional's success callback, and the toast text is chosen
                // from isOptional before the toggle.
                UserSession.getInstance().setRefreshing(true);
                ToastUtil.show(this, getString(R.string.cancel_optional_stock));
            }else{
                // 添加自选
                toggleOptional();
                UserSession.getInstance().setRefreshing(true);
                ToastUtil.show(this, getString(R.string.add_optional_stock));
            }
        }
        // 买入按钮被点击时
        else if(view == buyButton){
            // Buying needs the detail reply, because its current price goes into the intent.
            // Before that reply arrives, the click does nothing.
            if(stockDetail != null) {
                openTradeScreen(view);
            }
        }
        // 卖出按钮被点击时
        else if(view == sellButton){
            // Selling needs both the detail and a position reported by the last position reply.
            // Otherwise a toast asks the user to buy the stock first.
            if (stockDetail != null && hasPosition){
                openTradeScreen(view);
            } else {
                ToastUtil.show(getAppContext(), "请先购买该股票！");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        setLeftIcon(R.drawable.icon_back);
        setTitleText("");

        // code and name come from the launching intent. zhishu marks an index and defaults to
        // false.
        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        isIndex = getIntent().getBooleanExtra("zhishu", false);
        // Names longer than six characters are cut to their first five plus an ellipsis: a
        // seven-character name shows five characters and "…", while a six-character name stays
        // whole.
        if(stockName != null && stockName.length() > 6){
            stockName = stockName.substring(0,5) + "…";
        }
        // The title shows the possibly shortened name followed by the code in brackets.
        setTitleText(stockName + "(" + stockCode + ")");
        // 获取当前价格
        priceText = (TextView) findViewById(R.id.stock_price_textview);
        // 获取涨跌额
        changeText = (TextView) findViewById(R.id.stock_increase_textview);
        // 获取涨跌幅
        changePercentText = (TextView) findViewById(R.id.stock_increase_percent_textview);
        // 获取今开
        openText = (TextView) findViewById(R.id.stock_today_open_textview);
        // 获取昨收
        prevCloseText = (TextView) findViewById(R.id.stock_yesteday_close_textview);
        // 获取成交量
        volumeText = (TextView) findViewById(R.id.stock_trade_number_textview);
        // 获取换手率
        turnoverText = (TextView) findViewById(R.id.stock_change_percent_textview);
        // 获取市盈率
        peText = (TextView) findViewById(R.id.stock_pe_rate_textview);
        // 获取成交额
        amountText = (TextView) findViewById(R.id.stock_trade_volume_textview);
        // 获取总市值
        marketCapText = (TextView) findViewById(R.id.stock_trade_sum_textview);
        // 获取市净率
        pbText = (TextView) findViewById(R.id.stock_pb_rate_textview);
        //获取流通市值
        floatMarketCapText = (TextView) findViewById(R.id.stock_circulation_textview);
        // 获取最高价格
        highText = (TextView) findViewById(R.id.stock_high_textview);
        // 获取最低价格
        lowPriceText = (TextView) findViewById(R.id.stock_low_textview);
        // 时分选项卡
        hourFrameTab = (TextView) findViewById(R.id.stock_time_frame_hour_textview);
        // 日K选项卡
        kFrameTab = (TextView) findViewById(R.id.stock_time_frame_k_textview);
        // 周K选项卡
        weekFrameTab = (TextView) findViewById(R.id.stock_time_frame_wk_textview);
        // 月K选项卡
        monthFrameTab = (TextView) findViewById(R.id.stock_time_frame_mk_textview);
        // 时分选项指示符
        hourFrameIndicator = findViewById(R.id.stock_time_frame_hour_view);
        // 日K选项指示符
        kFrameIndicator = findViewById(R.id.stock_time_frame_k_view);
        // 周K选项指示符
        weekFrameIndicator = findViewById(R.id.stock_time_frame_wk_view);
        // 月K选项指示符
        monthFrameIndicator = findViewById(R.id.stock_time_frame_mk_view);
        // 新闻列表
        newsListView = (ListView) findViewById(R.id.stock_listview);
        newSpecsLayout = findViewById(R.id.stock_new_specs_linear);
        incSpecsLayout = findViewById(R.id.stock_inc_specs_linear);
        // 底部按钮控件实例
        bottomButtons = findViewById(R.id.stock_bottom_buttons);
        // webview实例
        webView = (WebView) findViewById(R.id.stock_webview);
        // 查看更多
        moreView = findViewById(R.id.stock_more_view);
        // 更多文本
        moreText = (TextView) findViewById(R.id.stock_more_textview);
        // 更多进度条
        moreProgress = findViewById(R.id.stock_more_progress);
        // 设置更多设置事件监听
        moreView.setOnClickListener(this);
        // 设置时分选项卡点击事件监听
        hourFrameTab.setOnClickListener(this);
        // 设置日K选项卡点击事件监听
        kFrameTab.setOnClickListener(this);
        // 设置周K选项卡点击事件监听
        weekFrameTab.setOnClickListener(this);
        // 设置月K选项卡点击事件监听
        monthFrameTab.setOnClickListener(this);

        // The chart tab pair must be set before highlightSelectedTab below and before any click or
        // page change calls unhighlightSelectedTab.
        selectedTab = hourFrameTab;
        selectedIndicator = hourFrameIndicator;

        // The request is only enqueued here. Its reply writes to views and adapters assigned later
        // in this method, such as timesView, the order-book texts and newsAdapter, so those
        // assignments must stay in onCreate and finish before the reply is handled.
        loadStockDetail();
        // The reply sets optionalText, which is looked up further down in onCreate.
        loadOptionalStatus();

        highlightSelectedTab();

        // Must run before any reply that touches timesView, the K charts or the order-book views,
        // and before the index branch below hides fiveLevelView.
        initChartViews();

        // 获取新闻选项实例实例
        newsTab = (TextView) findViewById(R.id.stock_news_textview);
        noticeTab = (TextView) findViewById(R.id.stock_notice_textview);
        reportTab = (TextView) findViewById(R.id.stock_report_textview);
        f10Tab = (TextView) findViewById(R.id.stock_f10_textview);
        // 获取新闻指示符
        newsIndicator = findViewById(R.id.stock_news_view);
        noticeIndicator = findViewById(R.id.stock_notice_view);
        reportIndicator = findViewById(R.id.stock_report_view);
        f10Indicator = findViewById(R.id.stock_f10_view);
        // 设置新闻选项卡点击事件监听
        newsTab.setOnClickListener(this);
        // 设置公告选项卡点击事件监听
        noticeTab.setOnClickListener(this);
        // 设置研报选项卡点击事件监听
        reportTab.setOnClickListener(this);
        // 设置F10选项卡点击事件监听
        f10Tab.setOnClickListener(this);

        // 获取公司介绍选项实例实例
        introductionTab = (TextView) findViewById(R.id.stock_introduction_textview);
        // 财务信息选项实例实例
        financeTab = (TextView) findViewById(R.id.stock_finance_textview);
        // 股东信息选项实例实例
        partnerTab = (TextView) findViewById(R.id.stock_partner_textview);
        // 获取公司介绍指示符
        introductionIndicator = findViewById(R.id.stock_introduction_view);
        // 获取财务信息指示符
        financeIndicator = findViewById(R.id.stock_finance_view);
        // 股东信息指示符
        partnerIndicator = findViewById(R.id.stock_partner_view);
        // 设置公司介绍选项卡点击事件监听
        introductionTab.setOnClickListener(this);
        // 设置财务信息卡点击事件监听
        financeTab.setOnClickListener(this);
        // 设置股东信息选项卡点击事件监听
        partnerTab.setOnClickListener(this);

        // The info tab pair starts on the company introduction, which matches the page loaded
        // below.
        selectedInfoTab = introductionTab;
        selectedInfoIndicator = introductionIndicator;

        // 选中公司介绍选项
        selectInfoTab();
        // 设置js开启
        webView.getSettings().setJavaScriptEnabled(true);
        // 排列方式为单列
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The first page is the company introduction for this code. The WebViewClient below is
        // attached after this load call.
        webView.loadUrl(System.getProperty("column.web.url", "https://stockapp.example/")+introductionPath+stockCode);
        // 实例化webview客户端
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the page load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside a page is loaded in this same WebView, and returning
                // true marks the navigation as handled here.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);

        // 实例化新闻适配器
        newsAdapter = new StockNewAdapter(getAppContext(), newsList);
        // 实例化公告适配器
        noticeAdapter = new StockNewAdapter(getAppContext(), noticeList);
        // 实例化研报适配器
        reportAdapter = new StockNewAdapter(getAppContext(), reportList);

        // 获取自选按钮
        optionalButton = (RelativeLayout) findViewById(R.id.stock_optional_relative);
        // 获取自选文本
        optionalText = (TextView) findViewById(R.id.stock_optional_text);
        // 获取买入按钮
        buyButton = (RelativeLayout) findViewById(R.id.stock_buy_relative);
        // 获取卖出按钮
        sellButton = (RelativeLayout) findViewById(R.id.stock_sell_relative);

        // 设置自选点击事件监听
        optionalButton.setOnClickListener(this);
        // 设置买入点击事件监听
        buyButton.setOnClickListener(this);
        // 设置卖出点击事件监听
        sellButton.setOnClickListener(this);

        // The list starts on the news tab with newsAdapter attached. Its items load only when the
        // time-line reply calls loadNewsAndKLines.
        selectedNewsTab = newsTab;
        selectedNewsIndicator = newsIndicator;

        setNewsAdapter(newsAdapter);
        highlightNewsTab();

        // For an index, the order book, the notice and report tabs, the indicators, the company
        // web view and the trade buttons are hidden, and the price is enlarged to 32sp. The news
        // tab's click listener is removed, so the list shows only what the loading chain fetched.
        if(isIndex){
            fiveLevelView.setVisibility(View.GONE);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            noticeTab.setVisibility(View.INVISIBLE);
            reportTab.setVisibility(View.INVISIBLE);
            newsTab.setOnClickListener(null);
            newsIndicator.setVisibility(View.GONE);
            noticeIndicator.setVisibility(View.GONE);
            reportIndicator.setVisibility(View.GONE);
            incSpecsLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.INVISIBLE);
            findViewById(R.id.stock_linear).setPadding(0,0,0,0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both push tasks are cleared while the screen is not in front. onResume registers the
        // secondary task again through loadQuoteModels.
        PushScheduler.getInstance().clearPrimaryTask();
        PushScheduler.getInstance().clearSecondaryTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers the quote listener for this code again and refetches the position,
        // so the sell button uses fresh counts after a trade screen closes.
        loadQuoteModels();
        loadPositionStatus();

    }
}
