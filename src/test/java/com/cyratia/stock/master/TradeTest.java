/*
 * Exercises the buy, sell, positions and trade-record screens through Robolectric, checking both
 * the figures each screen shows and the funds and holdings ApiServer keeps afterwards. Picking a
 * stock is simulated by finishing the picker and handing its result intent to the trade screen
 * with receiveResult, because Robolectric does not deliver results between activities on its own.
 * Counts are in lots of 100: shown maxima round down to a lot, preset buttons divide the maximum
 * and round down, and typed counts are capped at the maximum. Most tests start from an account
 * with 828000 in funds and 1000 SH600000 at 7.09.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratia.stock.master.activities.SearchStockActivity;
import com.cyratia.stock.master.activities.StockBuyActivity;
import com.cyratia.stock.master.activities.StockPositionActivity;
import com.cyratia.stock.master.activities.StockRecordActivity;
import com.cyratia.stock.master.activities.StockSellActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import server.ApiServer;

/** Buying, selling, positions and trade records against the server stand-in. */
public class TradeTest extends AppTestCase {

    /** From the watchlist's trade bar: pick a stock by search, take a third, buy at the pushed price. */
    @Test
    public void buyPickedStockAtPushedPrice() throws Exception {
        login(USER);
        // Zeroing the session's funds means the 828000 shown must come from the server, not from
        // the session.
        UserSession.getInstance().getCurrentUser().foundmoney = 0;
        StockBuyActivity buy = start(StockBuyActivity.class);
        waitUntil("funds from the server", () -> text(buy, R.id.tv_stock_in_show).equals("可用资金：828000.00 金币"));
        click(buy.findViewById(R.id.tv_stock_in_search));
        SearchStockActivity search = (SearchStockActivity) follow(buy);
        ((EditText) search.findViewById(R.id.title_search_edit_text)).setText("浦发");
        ListView results = search.findViewById(R.id.lv_stock_search);
        waitUntil("results", () -> results.getAdapter().getCount() == 2);
        // The first result's add button is not visible; only its visibility is checked, not what
        // is inside it.
        assertNotEquals(View.VISIBLE, results.getAdapter().getView(0, null, results).findViewById(R.id.iv_search__add).getVisibility());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertTrue(search.isFinishing());
        // Handing the search's result intent to the buy screen plays the part of the returning
        // pick.
        shadowOf(buy).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());

        assertEquals("浦发银行(SH600000)", text(buy, R.id.tv_stock_in_search));
        // Example: 828000 / 7.09 is about 116784 shares, rounded down to a lot, so 116700.
        waitUntil("funds", () -> text(buy, R.id.tv_stock_in_num).equals("最多可买：116,700股"));
        click(buy.findViewById(R.id.radio_third));
        // A third of 116700 is 38900, already a whole number of lots; 38900 × 7.09 gives the
        // 275801.00 total.
        assertEquals("38900", text(buy, R.id.et_stock_in_num));
        assertEquals("275801.00 金币", text(buy, R.id.tv_stock_in_total));

        ApiServer.setQuote("SH600000", 7.2);
        // After the quote changes, one pushed tick carries 7.2 to the screen, so the maximum
        // becomes 828000 / 7.2 = 115000 while the typed count stays 38900.
        push();
        waitUntil("pushed price", () -> text(buy, R.id.tv_stock_in_money).equals("7.20"));
        assertEquals("最多可买：115,000股", text(buy, R.id.tv_stock_in_num));
        click(buy.findViewById(R.id.btn_stock_in_commit));
        waitUntil("order", buy::isFinishing);
        // The order is filled at the pushed price: 828000 − 38900 × 7.2 = 547920.
        assertEquals(828000 - 38900 * 7.2, ApiServer.fundMoney(USER), 0.01);
        // The new shares are added to the 1000 already held.
        assertEquals(1000 + 38900, ApiServer.holding(USER, "SH600000"));
    }

    /** From the watchlist's trade bar: pick the holding in the positions list, sell half. */
    @Test
    public void sellPickedHolding() throws Exception {
        login(USER);
        StockSellActivity sell = start(StockSellActivity.class);
        StockPositionActivity positions = (StockPositionActivity) follow(sell);
        finishSpinner(positions.findViewById(R.id.swipe_lv_deal));
        ListView rows = positions.findViewById(R.id.deal_listview);
        waitUntil("positions", () -> rows.getAdapter().getCount() == 4);
        // Row 1 is the SH600000 holding: 1000 shares at 7.00 cost and 7.09 now.
        assertTrue(visibleTexts(rows.getAdapter().getView(1, null, rows)).contains("浦发银行\nSH600000\n1000\n7.00|7.09\n90.00"));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(positions.isFinishing());
        shadowOf(sell).receiveResult(positions.getIntent(), Activity.RESULT_OK, shadowOf(positions).getResultIntent());

        assertEquals("浦发银行(SH600000)", text(sell, R.id.tv_stock_sale_search));
        assertEquals("最多可卖：1,000 股", text(sell, R.id.tv_stock_sale_num));
        // Half of 1000 is 500; the sale is paid at 7.09, so funds rise by 3545.
        click(sell.findViewById(R.id.radio_helf));
        assertEquals("500", text(sell, R.id.et_stock_sale_num));
        click(sell.findViewById(R.id.btn_stock_sale_commit));
        waitUntil("order", sell::isFinishing);
        assertEquals(500, ApiServer.holding(USER, "SH600000"));
        assertEquals(828000 + 500 * 7.09, ApiServer.fundMoney(USER), 0.01);
    }

    /** A profile's positions: another user's holdings, read-only. */
    @Test
    public void otherUsersPositions() throws Exception {
        login(USER);
        StockPositionActivity positions = start(StockPositionActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockPositionActivity.class)
                .putExtra("uid", 20001L).putExtra("extra_key_from_page", true));
        finishSpinner(positions.findViewById(R.id.swipe_lv_deal));
        ListView rows = positions.findViewById(R.id.deal_listview);
        waitUntil("positions", () -> rows.getAdapter().getCount() == 3);
        assertTrue(visibleTexts(rows.getAdapter().getView(1, null, rows)).startsWith("平安银行\nSZ000001\n2000\n"));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Unlike the trade bar's pick, tapping a row here neither picks it nor finishes the
        // screen.
        assertFalse(positions.isFinishing());
    }

    /** Records by day, newest first, one day open at a time; a sell shows as such. */
    @Test
    public void recordsGroupedByDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide; the days the records group into depend on it, so it is
        // fixed here and restored in finally to keep other tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            login(USER);
            // The extras stand for a picked holding, so the sale needs no picker; 200 of 1000 are
            // sold.
            StockSellActivity sell = start(StockSellActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockSellActivity.class)
                    .putExtra("name", "浦发银行").putExtra("code", "SH600000").putExtra("stock_price", 7.09f)
                    .putExtra("stock_count", 1000).putExtra("opera_count", 1000));
            ((EditText) sell.findViewById(R.id.et_stock_sale_num)).setText("200");
            click(sell.findViewById(R.id.btn_stock_sale_commit));
            waitUntil("order", sell::isFinishing);

            StockRecordActivity records = start(StockRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StockRecordActivity.class).putExtra("uid", USER));
            finishSpinner(records.findViewById(R.id.swipe_layout));
            ExpandableListView days = records.findViewById(R.id.exLv_record);
            // Three days: group 0 is the day of the sale just made, then the two earlier days,
            // newest first.
            waitUntil("records", () -> days.getExpandableListAdapter().getGroupCount() == 3);
            assertEquals("2024-04-12", days.getExpandableListAdapter().getGroup(1));
            assertEquals("2024-04-10", days.getExpandableListAdapter().getGroup(2));
            assertTrue(visibleTexts(days.getExpandableListAdapter().getChildView(0, 0, true, null, days)).startsWith("减仓\n浦发银行\n(SH600000)\n"));

            // Opening group 2 after group 1 collapses group 1, and a second click on group 2
            // closes it.
            clickGroup(days, 1);
            clickGroup(days, 2);
            assertFalse(days.isGroupExpanded(1));
            assertTrue(days.isGroupExpanded(2));
            clickGroup(days, 2);
            assertFalse(days.isGroupExpanded(2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Another user's records, 20 days a page: pulling up adds the other 5 days once. */
    @Test
    public void recordsPagedForAskedUser() throws Exception {
        // The stub data is read, 25 records one day apart (86400000 ms) are added to the second
        // account, and the result is written to a temporary file.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray records = data.getAsJsonArray("accounts").get(1).getAsJsonObject().getAsJsonArray("records");
        for (int day = 0; day < 25; day++) {
            records.add(JsonParser.parseString("{mid: " + (5000 + day) + ", type: 1, symbol: 'SZ000001', price: 10, stockCount: 100, money: 1000, createTime: "
                    + (1700000000000L + day * 86400000L) + "}"));
        }
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the server data at that file; it is set before ApiServer.reset so
        // the reset sees it, and cleared afterwards along with the file.
        System.setProperty("column.stub.data", file.getPath());
        try {
            ApiServer.reset();
            login(USER);
            StockRecordActivity screen = start(StockRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StockRecordActivity.class).putExtra("uid", 10002L));
            finishSpinner(screen.findViewById(R.id.swipe_layout));
            ExpandableListAdapter days = ((ExpandableListView) screen.findViewById(R.id.exLv_record)).getExpandableListAdapter();
            waitUntil("first page", () -> days.getGroupCount() == 20);
            // onLoad is called directly in place of pulling up; the 5 remaining days must follow
            // the first 20.
            screen.onLoad();
            waitUntil("second page", () -> days.getGroupCount() == 25);
            Set<Object> titles = new HashSet<>();
            for (int i = 0; i < 25; i++) {
                titles.add(days.getGroup(i));
            }
            // A set of 25 distinct group titles shows no day was loaded twice.
            assertEquals(25, titles.size());
        } finally {
            System.clearProperty("column.stub.data");
            file.delete();
        }
    }

    /** Records the server refuses (one is of a stock it no longer lists): the spinner stops. */
    @Test
    public void recordsFailureStopsSpinner() throws Exception {
        // Account 10003 holds one record of SZ999999, a symbol the server no longer lists, so the
        // records request is refused.
        ApiServer.addRow("accounts", "{uid: 10003, options: [], positions: [], records: [{mid: 1, type: 1, symbol: 'SZ999999'}]}");
        login(USER);
        StockRecordActivity records = start(StockRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockRecordActivity.class).putExtra("uid", 10003L));
        SwipeRefreshLayout swipe = records.findViewById(R.id.swipe_layout);
        finishSpinner(swipe);
        // The wait passes only if the refusal also clears the refresh indicator.
        waitUntil("the spinner to stop", () -> !swipe.isRefreshing());
    }

    /** Buy: the most lots the funds buy, presets in whole lots, typed counts capped at the most. */
    @Test
    public void buyLotsAndLimits() {
        login(USER);
        StockBuyActivity buy = start(StockBuyActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockBuyActivity.class)
                .putExtra("name", "贵州茅台").putExtra("code", "SH600519").putExtra("stock_price", 1684.53f));
        // Example: 828000 / 1684.53 is about 491 shares, which rounds down to 400, four lots.
        waitUntil("funds", () -> text(buy, R.id.tv_stock_in_num).equals("最多可买：400股"));
        click(buy.findViewById(R.id.radio_no));
        assertEquals("400", text(buy, R.id.et_stock_in_num));
        click(buy.findViewById(R.id.radio_third));
        // A third of 400 is 133, rounded down to one lot, 100; half is 200.
        assertEquals("100", text(buy, R.id.et_stock_in_num));
        click(buy.findViewById(R.id.radio_helf));
        assertEquals("200", text(buy, R.id.et_stock_in_num));
        ((EditText) buy.findViewById(R.id.et_stock_in_num)).setText("900");
        // Typing 900 is capped to the 400 maximum at once, before any commit.
        assertEquals("400", text(buy, R.id.et_stock_in_num));
    }

    /** Buy refusals, in order: no stock before the count, then counts not in lots (0, 150). */
    @Test
    public void buyRefusals() {
        login(USER);
        StockBuyActivity buy = start(StockBuyActivity.class);
        EditText count = buy.findViewById(R.id.et_stock_in_num);
        count.setText("");
        // The count field turns an empty entry into 0.
        assertEquals("0", count.getText().toString());
        click(buy.findViewById(R.id.btn_stock_in_commit));
        assertEquals("请先选择股票", ShadowToast.getTextOfLatestToast());

        click(buy.findViewById(R.id.tv_stock_in_search));
        // The intent the search tap started is answered with a picked stock, without running the
        // search screen.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("name", "浦发银行").putExtra("code", "SH600000").putExtra("stock_price", 7.09f));
        waitUntil("funds", () -> text(buy, R.id.tv_stock_in_num).equals("最多可买：116,700股"));
        // An empty entry (shown as 0) and 150 are both refused as not a whole number of lots,
        // after a stock is chosen.
        for (String typed : new String[] {"", "150"}) {
            count.setText(typed);
            click(buy.findViewById(R.id.btn_stock_in_commit));
            assertEquals("买入数量须为100的整数倍", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused tries reached the server, so funds are unchanged.
        assertEquals(828000, ApiServer.fundMoney(USER), 0.01);
    }

    /** Sell: presets of an odd holding give whole lots; 0, odd counts and more than the holding are
     * refused; a sale the server refuses leaves the session unmarked. */
    @Test
    public void sellLotsAndRefusals() {
        login(USER);
        StockSellActivity sell = start(StockSellActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockSellActivity.class)
                .putExtra("name", "浦发银行").putExtra("code", "SH600000").putExtra("stock_price", 7.09f)
                .putExtra("stock_count", 1000).putExtra("opera_count", 1050));
        int[] presets = {R.id.radio_no, R.id.radio_third, R.id.radio_helf};
        // From 1050: all gives 1000, a third of 350 gives 300, half of 525 gives 500, each rounded
        // down to a lot.
        String[] counts = {"1000", "300", "500"};
        for (int i = 0; i < presets.length; i++) {
            sell.findViewById(presets[i]).performClick();
            assertEquals(counts[i], text(sell, R.id.et_stock_sale_num));
        }
        EditText count = sell.findViewById(R.id.et_stock_sale_num);
        count.setText("");
        click(sell.findViewById(R.id.btn_stock_sale_commit));
        assertEquals("当前可卖股数为0！", ShadowToast.getTextOfLatestToast());
        count.setText("2000");
        // A typed 2000 is capped to the sellable 1050, which is then refused as not a whole number
        // of lots.
        assertEquals("1050", text(sell, R.id.et_stock_sale_num));
        click(sell.findViewById(R.id.btn_stock_sale_commit));
        assertEquals("股票数量不是100倍数", ShadowToast.getTextOfLatestToast());

        count.setText("1000");
        click(sell.findViewById(R.id.tv_stock_sale_search));
        shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("name", "万科A")
                .putExtra("code", "SZ000002").putExtra("stock_price", 8.95f).putExtra("stock_count", 500).putExtra("opera_count", 500));
        click(sell.findViewById(R.id.btn_stock_sale_commit));
        // After picking 500 SZ000002, the 1000 still typed exceeds what can be sold, so the screen
        // stays open.
        assertEquals("卖出数量超过可卖数量", ShadowToast.getTextOfLatestToast());
        assertFalse(sell.isFinishing());
        // 500 万科A as the pick said, but the server holds none and refuses: nothing is marked sold.
        count.setText("500");
        click(sell.findViewById(R.id.btn_stock_sale_commit));
        // isTradeMade stays false when the server refuses the sale.
        assertFalse(UserSession.getInstance().isTradeMade());
    }

    /** A tap; the looper then runs, as it would before the next tap (ButterKnife takes one tap per frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Reads a TextView's current text as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One tick of the quote push the screen subscribed to (the timer only runs in trading hours). */
    private static void push() throws Exception {
        // secondaryTask is private, so it is read by reflection and run once by hand.
        Field task = PushScheduler.class.getDeclaredField("secondaryTask");
        task.setAccessible(true);
        ((PushScheduler.Task) task.get(PushScheduler.getInstance())).execute();
    }

    private static void clickGroup(ExpandableListView list, int group) {
        // performItemClick on an ExpandableListView takes a flat position, so the group's packed
        // position is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), flat, 0);
    }
}
