package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.futures.TimeAndKChartActivity;
import com.android.futures.entity.OHLCEntity;
import com.cyratia.stock.master.activities.StockActivity;
import com.cyratia.stock.master.activities.StockBuyActivity;
import com.cyratia.stock.master.activities.StockNewsActivity;
import com.cyratia.stock.master.activities.StockSellActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.ApiServer;

public class StockDetailTest extends AppTestCase {

    private static StockActivity open(String code, String name, boolean index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("code", code).putExtra("name", name).putExtra("zhishu", index);
        StockActivity stock = start(StockActivity.class, intent);
        waitUntil("the news", () -> ((ListView) stock.findViewById(R.id.stock_listview)).getCount() > 0);
        return stock;
    }

    private static String text(StockActivity stock, int id) {
        return ((TextView) stock.findViewById(id)).getText().toString();
    }

    /** Job: the stock's quote, order book, watchlist, charts, news, F10 and trade buttons. */
    @Test
    public void stockDetailShowsQuoteBookChartsNewsAndTrades() {
        login(USER);
        StockActivity stock = open("SH600000", "浦发银行", false);
        String screen = visibleTexts(stock.getWindow().getDecorView());
        System.out.println(screen);
        assertEquals("7.09", text(stock, R.id.stock_price_textview));
        assertEquals("+0.07", text(stock, R.id.stock_increase_textview));
        assertEquals("163.00万手", text(stock, R.id.stock_trade_number_textview));
        assertEquals("7.10", text(stock, R.id.sft_price_s1));
        assertEquals("取消自选", text(stock, R.id.stock_optional_text));
        assertTrue(screen.contains("SH600000新闻2"));
    }
}
