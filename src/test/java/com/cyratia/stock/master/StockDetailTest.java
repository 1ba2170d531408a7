/*
 * Checks the stock detail screen against the fake ApiServer. It covers quote figures with their
 * units, colours and decimals, the five-level order book, the chart tap, news and notices, and the
 * F10 WebView pages. It also covers the watchlist toggle, the Buy and Sell hand-offs, and what an
 * index hides. open starts StockActivity with a code, name and index flag, then waits until the
 * price text is filled, which marks the detail answer as arrived. Started activities are read back
 * with next, which takes each intent off the shadow's queue, so every click is checked in order.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.futures.TimeAndKChartActivity;
import com.cyratia.stock.master.activities.StockActivity;
import com.cyratia.stock.master.activities.StockBuyActivity;
import com.cyratia.stock.master.activities.StockNewsActivity;
import com.cyratia.stock.master.activities.StockSellActivity;
import com.cyratia.stock.master.activities.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

public class StockDetailTest extends AppTestCase {

    /** The stock screen as a list or search opens it, once the detail has arrived. */
    private static StockActivity open(String code, boolean index) {
        StockActivity stock = start(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("code", code).putExtra("name", "名称").putExtra("zhishu", index));
        // The price text stays empty until the detail answer is shown, so a non-empty price is the
        // readiness signal for every other view.
        waitUntil("the detail", () -> text(stock, R.id.stock_price_textview).length() > 0);
        return stock;
    }

    private static String text(StockActivity stock, int id) {
        return ((TextView) stock.findViewById(id)).getText().toString();
    }

    private static int color(StockActivity stock, int id) {
        return ((TextView) stock.findViewById(id)).getCurrentTextColor();
    }

    /** The company-info page the WebView was last given, as the server answers it. */
    private static String page(WebView f10) throws IOException {
        // The page is fetched again straight from the URL the WebView last loaded, so the check
        // sees the server's HTML. The stream is closed by try-with-resources.
        try (InputStream in = new URL(shadowOf(f10).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Intent next(StockActivity stock, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start, and an unexpected class fails before any extras are read.
        Intent intent = shadowOf(stock).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job: quote, order book, charts, news with "more", F10, watchlist, Buy and Sell. */
    @Test
    public void stockScreenShowsQuoteBookChartsNewsF10WatchlistAndTrades() throws IOException {
        login(USER);
        // With these three rows the list holds five items, and that count is awaited before
        // anything else is read.
        for (int i = 3; i <= 5; i++) {
            ApiServer.addRow("news", "{symbol:'SH600000',type:'1',title:'SH600000新闻" + i + "',url:'https://news.example/" + i + "'}");
        }
        StockActivity stock = open("SH600000", false);
        ListView news = stock.findViewById(R.id.stock_listview);
        waitUntil("the news", () -> news.getCount() == 5);
        // All five rows are laid out on screen, since the child count equals the item count.
        assertEquals(5, news.getChildCount());
        assertEquals("7.09", text(stock, R.id.stock_price_textview));
        assertEquals("+0.07", text(stock, R.id.stock_increase_textview));
        assertEquals(stock.getResources().getColor(R.color.red), color(stock, R.id.stock_price_textview));
        // Volume and amount use the larger units here, each with two decimals: 163.00万手 and
        // 1150.01亿元.
        assertEquals("163.00万手", text(stock, R.id.stock_trade_number_textview));
        assertEquals("1150.01亿元", text(stock, R.id.stock_trade_volume_textview));
        // The first sell level reads price 7.10 and size 200; the first buy level reads 7.08 and
        // 500.
        assertEquals("7.10 200 7.08 500", text(stock, R.id.sft_price_s1) + " " + text(stock, R.id.sft_number_s1)
                + " " + text(stock, R.id.sft_price_b1) + " " + text(stock, R.id.sft_number_b1));

        // A tap on the day chart opens the full-screen charts with the minute line and the three K lines.
        stock.findViewById(R.id.stock_time_frame_k_textview).performClick();
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0);
        // A bare ACTION_UP at (10, 10) on the chart is enough to start the full-screen charts.
        stock.findViewById(R.id.my_charts_view).dispatchTouchEvent(up);
        Intent charts = next(stock, TimeAndKChartActivity.class);
        // The intent opens the charts on tab 1, the day K line.
        assertEquals(1, charts.getIntExtra("index", 0));
        waitUntil("the K lines", () -> charts.getParcelableArrayListExtra("data2").size() > 0
                && charts.getParcelableArrayListExtra("data3").size() > 0 && charts.getParcelableArrayListExtra("data4").size() > 0);
        // data1 holds 20 minute points and data2 holds 15 day bars, while data3 holds fewer than
        // 15.
        assertEquals(20, charts.getParcelableArrayListExtra("data1").size());
        assertEquals(15, charts.getParcelableArrayListExtra("data2").size());
        assertTrue(charts.getParcelableArrayListExtra("data3").size() < 15);

        // News: an item opens its page, "more" (five or more) the news list; notices have two.
        assertTrue(visibleTexts(news).contains("SH600000新闻1"));
        // Item 1 opens its own page in WebActivity.
        news.performItemClick(null, 1, 1);
        assertEquals("https://news.example/902", next(stock, WebActivity.class).getStringExtra("url"));
        stock.findViewById(R.id.stock_more_view).performClick();
        Intent more = next(stock, StockNewsActivity.class);
        // "more" passes the stock code, type "1" for news and the title to StockNewsActivity.
        assertEquals("SH600000 1 新闻", more.getStringExtra("stockcode") + " " + more.getStringExtra("type") + " " + more.getStringExtra("title"));
        stock.findViewById(R.id.stock_notice_textview).performClick();
        // With only two notices the list has fewer than five rows, so the more view is hidden.
        waitUntil("the notices", () -> news.getCount() == 2 && visibleTexts(news).contains("SH600000公告1"));
        assertEquals(2, news.getChildCount());
        assertEquals(View.GONE, stock.findViewById(R.id.stock_more_view).getVisibility());

        // F10 tabs: profile, figures and holders from the stock's own row; an unknown code has no page.
        WebView f10 = stock.findViewById(R.id.stock_webview);
        // The F10 WebView starts on the profile path. Each tab then loads a different path under
        // fundworks/stock/, with the code as the last segment.
        assertTrue(shadowOf(f10).getLastLoadedUrl().endsWith("fundworks/stock/gsjj/SH600000"));
        assertTrue(page(f10).contains("浦发银行 SH600000</h3><p>上海浦东发展银行股份有限公司"));
        stock.findViewById(R.id.stock_finance_textview).performClick();
        assertTrue(shadowOf(f10).getLastLoadedUrl().endsWith("fundworks/stock/findata/SH600000"));
        assertTrue(page(f10).contains("<td>每股收益</td><td>1.25元</td>"));
        stock.findViewById(R.id.stock_partner_textview).performClick();
        assertTrue(page(f10).contains("<td>上海国际集团有限公司</td><td>21.57%</td>"));
        // Swapping in a code the server has no row for gives HTTP 404, read directly from the
        // connection.
        URL unknown = new URL(shadowOf(f10).getLastLoadedUrl().replace("SH600000", "SH699999"));
        assertEquals(404, ((HttpURLConnection) unknown.openConnection()).getResponseCode());

        // Watchlist: shown as followed, toggled off on the server.
        assertEquals("取消自选", text(stock, R.id.stock_optional_text));
        stock.findViewById(R.id.stock_optional_relative).performClick();
        waitUntil("the watchlist change", () -> text(stock, R.id.stock_optional_text).equals("添加自选"));
        assertTrue(ApiServer.dump("accounts").contains("\"options\":[\"SH600519\",\"SZ000002\"]"));

        // Buy; Sell with the 1000 shares held.
        stock.findViewById(R.id.stock_buy_relative).performClick();
        assertEquals("SH600000", next(stock, StockBuyActivity.class).getStringExtra("code"));
        stock.findViewById(R.id.stock_sell_relative).performClick();
        // Sell passes the held share count, 1000, as stock_count.
        assertEquals(1000, next(stock, StockSellActivity.class).getIntExtra("stock_count", 0));
    }

    /** Volume in 手/万手/亿手 and amount in 万元/亿元 at their thresholds; decimals by stock type; sign colours. */
    @Test
    public void unitsDecimalsAndSignColours() throws IOException {
        login(USER);
        // Values sit on both sides of each unit switch. Volume 9999 stays in 手, 10000 becomes
        // 1.00万手 and 100000000 becomes 1.00亿手. Amount 9999 shows as 9999万元 and 10000 as 1.00亿元.
        ApiServer.setStockValue("SH600000", "volume", 9999);
        ApiServer.setStockValue("SH600000", "amount", 9999);
        ApiServer.setStockValue("SZ000001", "volume", 10000);
        ApiServer.setStockValue("SZ000001", "amount", 10000);
        ApiServer.setStockValue("SH600519", "volume", 100000000);
        StockActivity stock = open("SH600000", false);
        assertEquals("9999手 9999万元", text(stock, R.id.stock_trade_number_textview) + " " + text(stock, R.id.stock_trade_volume_textview));
        stock = open("SZ000001", false);
        assertEquals("1.00万手 1.00亿元", text(stock, R.id.stock_trade_number_textview) + " " + text(stock, R.id.stock_trade_volume_textview));
        assertTrue(page(stock.findViewById(R.id.stock_webview)).contains("平安银行 SZ000001</h3><p>平安银行股份有限公司"));
        stock = open("SH600519", false);
        assertEquals("1.00亿手", text(stock, R.id.stock_trade_number_textview));
        // A fall makes the price and the first buy price green, where the rise in the first test
        // was red.
        assertEquals("-34.38", text(stock, R.id.stock_increase_textview));
        assertEquals(stock.getResources().getColor(R.color.green), color(stock, R.id.stock_price_textview));
        assertEquals(stock.getResources().getColor(R.color.green), color(stock, R.id.sft_price_b1));
        // An exchange fund (type 2): three decimals; unchanged is gray.
        stock = open("SH510300", false);
        // Type 2 uses three decimals everywhere, volume included (159.000万手), and an unchanged
        // price shows a change of 0.000 in gray.
        assertEquals("3.655 0.000 3.656 159.000万手", text(stock, R.id.stock_price_textview) + " " + text(stock, R.id.stock_increase_textview)
                + " " + text(stock, R.id.sft_price_s1) + " " + text(stock, R.id.stock_trade_number_textview));
        assertEquals(stock.getResources().getColor(R.color.gray), color(stock, R.id.stock_increase_textview));
    }

    /** An index shows no order book, notices, reports, F10 or trade buttons; Sell needs a position. */
    @Test
    public void indexHidesTradingAndSellNeedsPosition() {
        login(USER);
        StockActivity index = open("SH000001", true);
        // The order book, spec panel and F10 WebView are GONE. Notices, reports and the bottom
        // buttons are INVISIBLE instead, so they keep their space.
        for (int id : new int[] {R.id.stock_five, R.id.stock_inc_specs_linear, R.id.stock_webview}) {
            assertEquals(View.GONE, index.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.stock_notice_textview, R.id.stock_report_textview, R.id.stock_bottom_buttons}) {
            assertEquals(View.INVISIBLE, index.findViewById(id).getVisibility());
        }
        StockActivity stock = open("SZ000001", false);
        stock.findViewById(R.id.stock_sell_relative).performClick();
        // Without a position Sell only shows a toast and starts nothing, so no intent is queued.
        assertEquals("请先购买该股票！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stock).getNextStartedActivity());
    }

    /** A stock whose minute and K lines the server answers with an HTTP error (it stores none): the
     * screen stays up and loads its news (the K answers land by the test's end, where it idles). */
    @Test
    public void chartErrorStatusLeavesScreenUp() {
        login(USER);
        // This row has no kLine or minLine, and for such a row the server answers the chart
        // requests with an HTTP error.
        ApiServer.addRow("stocks", "{symbol:'SZ159001',name:'测试基金',stock_type:2,index:0,plat:'',current:1.5,close:1.5,open:1.5,"
                + "high:1.6,low:1.4,volume:1000,amount:1,market_capital:'',float_market_capital:''}");
        StockActivity stock = open("SZ159001", false);
        waitUntil("the news", () -> text(stock, R.id.stock_more_textview).endsWith(">>"));
        // The screen keeps running after the chart errors.
        assertFalse(stock.isFinishing());
    }
}
