/*
 * Robolectric tests drive the watchlist and account tab, the market overview, and the sector and
 * stock lists against a test server, then check what the lists show and which screens they start.
 * Each test logs in and starts a screen, then calls settle or await to run the main looper until
 * the server's answers are drawn. rows and names turn the visible list children into one line of
 * text each. Quotes arrive through the scheduler's own tick in trading hours, or through pushNow,
 * which runs the subscribed task directly. clockAt fakes market hours by shifting the default time
 * zone; every test starts on a closed Saturday, and the original zone is restored afterwards.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratia.stock.master.views.LSwipeRefreshLayout;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.PlatListActivity;
import com.cyratia.stock.master.activities.QuotationActivity;
import com.cyratia.stock.master.activities.SearchStockActivity;
import com.cyratia.stock.master.activities.StockActivity;
import com.cyratia.stock.master.activities.StockBuyActivity;
import com.cyratia.stock.master.activities.StockListActivity;
import com.cyratia.stock.master.activities.StockRecordActivity;
import com.cyratia.stock.master.activities.StockSellActivity;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.network.ApiClient;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.ApiServer;

/** The watchlist and account tab, live quotes, the market overview, sector and stock lists. */
@Config(qualifiers = "h1000dp")
public class MarketTest extends AppTestCase {
    /**
     * The zone in force before any test moves it. clockAt replaces the process-wide default, so
     * restoreZone puts this one back; otherwise later tests would inherit a shifted clock.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Before
    public void closeMarket() {
        // Saturday 10:00 is outside trading hours, so the scheduler's own tick asks for nothing.
        // Quotes then change only when a test calls pushNow or moves the clock itself.
        clockAt(DayOfWeek.SATURDAY, 10, 0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Job 1: index tiles, the user's stocks, a row and a tile open the detail, long-press then
     * 确认 removes each one on the server, and the empty view's button opens the search. */
    @Test
    public void watchlistShowsIndexesAndStocksAndRemovesThem() throws Exception {
        login(USER);
        MainActivity main = openTab(0);
        ListView list = main.findViewById(R.id.optional_listview);
        assertEquals(Arrays.asList("贵州茅台 SH600519 1684.53 -2.00%", "浦发银行 SH600000 7.09 +1.00%",
                "万科A SZ000002 8.95 -1.00%"), rows(list));
        // The tiles fill from a separate answer after the list. The wait is therefore on the price
        // text being non-empty before the whole tile is read.
        settle("the index tiles", () -> ((TextView) main.findViewById(R.id.tab2_sz_price)).length() > 0);
        assertEquals("上证指数\n3112.65\n-63.52\n-2.00%\n", visibleTexts(main.findViewById(R.id.tab2_sz_relative)));

        // Position 0 is the list header, so position 2 is the second data row; the child, position
        // and id all name that row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("SH600000", started(main, StockActivity.class).getStringExtra("code"));
        main.findViewById(R.id.tab2_cy_relative).performClick();
        Intent index = started(main, StockActivity.class);
        assertEquals("SZ399006", index.getStringExtra("code"));
        // The index tile passes its code with the zhishu flag set to true, which the stock row did
        // not check.
        assertTrue(index.getBooleanExtra("zhishu", false));

        // Each pass long-presses the first data row on screen (child 0 is the header), confirms,
        // and waits for one fewer row. left is the count expected afterwards: 2, then 1, then 0.
        for (int left = 2; left >= 0; left--) {
            list.getChildAt(1).performLongClick();
            settle("the confirm action", () -> shown(main, "确认") != null);
            shown(main, "确认").performClick();
            // The lambda can only capture an effectively final local, and left changes each pass,
            // so it is copied here.
            int expected = left;
            settle("a row removed", () -> rows(list).size() == expected);
        }
        // Beyond the screen, the server's own record of the user's stocks must be empty.
        assertEquals("[]", JsonParser.parseString(ApiServer.dump("accounts")).getAsJsonArray().get(0) // 10001's
                .getAsJsonObject().get("options").toString());
        // With no rows left, the empty view's add button must be visible.
        View add = main.findViewById(R.id.optional_empty_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        started(main, SearchStockActivity.class);
    }

    /** 确认 removes the stock long-pressed, though a pushed quote has moved its row meanwhile. */
    @Test
    public void removalTakesThePressedStockAfterAResort() throws Exception {
        login(USER);
        MainActivity main = openTab(0);
        ListView list = main.findViewById(R.id.optional_listview);
        // One tap on the price header sorts by price ascending. This puts the lowest-priced stock,
        // at 7.09, at child 1, the row pressed next.
        main.findViewById(R.id.optional_price_textview).performClick();
        await(Arrays.asList("浦发银行", "万科A", "贵州茅台"), () -> names(list));
        list.getChildAt(1).performLongClick();
        settle("the confirm action", () -> shown(main, "确认") != null);
        // Raising it to 9.0 lifts it above the 8.95 row. After the push it sits at position 2
        // while the confirm action is still open for it.
        ApiServer.setQuote("SH600000", 9.0);
        pushNow();
        waitUntil("the resort", () -> "万科A".equals(((Stock) list.getItemAtPosition(1)).name));
        shown(main, "确认").performClick();
        settle("a row removed", () -> rows(list).size() == 2);
        // The stock removed must be the one pressed, not whatever now sits at its old position;
        // the other two stay in price order.
        assertEquals(Arrays.asList("万科A", "贵州茅台"), names(list));
    }

    /** Job 2: total and today's rate, profit, assets and funds over the positions; Record, Buy,
     * Sell and a row open their screens. */
    @Test
    public void accountShowsRatesAssetsAndPositions() throws Exception {
        login(USER);
        MainActivity main = openTab(1);
        ListView list = main.findViewById(R.id.deal_listview);
        settle("the account", () -> ((TextView) main.findViewById(R.id.deal_earning_all)).length() > 0);
        assertEquals("总收益率\n0.35%\n今日收益率\n-0.33%\n总盈亏\n+3543.00\n总资产\n1003543.00\n可用资金\n828000.00\n"
                + "交易记录\n买入\n卖出\n", visibleTexts(list.getChildAt(0)));
        // Red goes with the positive total rate and green with the negative today's rate asserted
        // above.
        assertEquals(main.getColor(R.color.red), ((TextView) main.findViewById(R.id.deal_earning_all)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.green), ((TextView) main.findViewById(R.id.deal_earning_today)).getCurrentTextColor());
        assertEquals(Arrays.asList("浦发银行 SH600000 1000 7.00|7.09 90.00", "贵州茅台 SH600519 100 1650.00|1684.53 3453.00"),
                rows(list));

        // Child 2 is the second position row at position 2, and 1 is passed as its id.
        list.performItemClick(list.getChildAt(2), 2, 1);
        assertEquals("SH600519", started(main, StockActivity.class).getStringExtra("code"));
        // tap is used rather than performClick, so that each of these three buttons opens its own
        // screen.
        tap(main.findViewById(R.id.deal_record));
        // The record screen receives the logged-in user's id as uid.
        assertEquals(USER, started(main, StockRecordActivity.class).getLongExtra("uid", 0));
        tap(main.findViewById(R.id.deal_buy));
        started(main, StockBuyActivity.class);
        tap(main.findViewById(R.id.deal_sell));
        started(main, StockSellActivity.class);
    }

    /** Job 3: in trading hours the scheduler's own tick brings the server's quote to its row,
     * re-sorted by the chosen order (price, ascending). */
    @Test
    public void liveQuotesReachTheirRowsAndResort() throws Exception {
        // Wednesday 10:00 is in trading hours, so the scheduler's running timer does the pushing
        // here without pushNow.
        clockAt(DayOfWeek.WEDNESDAY, 10, 0);
        login(USER);
        MainActivity main = openTab(0);
        ListView list = main.findViewById(R.id.optional_listview);
        main.findViewById(R.id.optional_price_textview).performClick();
        await(Arrays.asList("浦发银行", "万科A", "贵州茅台"), () -> names(list));

        ApiServer.setQuote("SH600000", 9.0);
        // At 9.00 that stock moves between the 8.95 row and the much higher one; its percent is
        // now +28.21%.
        await(Arrays.asList("万科A SZ000002 8.95 -1.00%", "浦发银行 SH600000 9.00 +28.21%",
                "贵州茅台 SH600519 1684.53 -2.00%"), () -> rows(list));
    }

    /** Ticks ask the server only on weekdays 9:15-11:30 and 13:00-15:00, and only in front. */
    @Test
    public void pushesOnlyInTradingHoursWhileInFront() throws Exception {
        PushScheduler scheduler = PushScheduler.getInstance();
        // Cancelling the scheduler's own Timer leaves only the tick.run calls below to run tasks,
        // so the count is exact.
        Field timer = PushScheduler.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(scheduler)).cancel();
        int[] runs = {0};
        // The tertiary task only counts runs, so the count shows whether a tick went on to the
        // tasks.
        scheduler.setTertiaryTask(() -> runs[0]++);
        // PushTask is an inner class whose constructor takes the enclosing scheduler. It is found
        // by name and opened by reflection to get a tick that can be run on demand.
        Constructor<?> task = Class.forName(PushScheduler.class.getName() + "$PushTask").getDeclaredConstructor(PushScheduler.class);
        task.setAccessible(true);
        Runnable tick = (Runnable) task.newInstance(scheduler);
        // Each case gives the day, hour, minute and whether a tick must run the task. The cases
        // sit on both sides of each edge: 9:14/9:15, 11:30/11:31, 12:59/13:00 and 15:00/15:01,
        // plus two weekend days. clockAt sets the seconds to 30, so 11:30:30 and 15:00:30 still
        // count as open.
        Object[][] cases = {{DayOfWeek.WEDNESDAY, 9, 14, false}, {DayOfWeek.WEDNESDAY, 9, 15, true},
                {DayOfWeek.MONDAY, 11, 30, true}, {DayOfWeek.MONDAY, 11, 31, false}, {DayOfWeek.TUESDAY, 12, 59, false},
                {DayOfWeek.TUESDAY, 13, 0, true}, {DayOfWeek.FRIDAY, 15, 0, true}, {DayOfWeek.FRIDAY, 15, 1, false},
                {DayOfWeek.SATURDAY, 10, 0, false}, {DayOfWeek.SUNDAY, 14, 0, false}};
        for (Object[] c : cases) {
            clockAt((DayOfWeek) c[0], (int) c[1], (int) c[2]);
            int before = runs[0];
            tick.run();
            assertEquals(Arrays.toString(c), (boolean) c[3] ? before + 1 : before, runs[0]);
        }
        // The shadow ActivityManager now reports this app's process as in the background. A tick
        // at an in-hours Wednesday 10:00 must then leave the count at the four open cases above.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo();
        behind.processName = RuntimeEnvironment.getApplication().getPackageName();
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(behind));
        clockAt(DayOfWeek.WEDNESDAY, 10, 0);
        tick.run();
        assertEquals(4, runs[0]);
    }

    /** Price taps cycle none -> ascending -> descending -> none, percent taps likewise, and a tap
     * on the other header starts its ascending order; the server answers in that order. */
    @Test
    public void sortHeadersCycle() throws Exception {
        // One more stock, shown as q, makes four rows. The expected orders put it between the
        // others by both price and percent.
        ApiServer.addStocks(1, "BK001", USER);
        login(USER);
        MainActivity main = openTab(0);
        ListView list = main.findViewById(R.id.optional_listview);
        String m = "贵州茅台", p = "浦发银行", w = "万科A", q = "测试1";
        // Each entry is the header to tap, followed by the names expected afterwards. The taps
        // run: percent ascending; price ascending, since switching headers starts the new one
        // ascending; percent ascending again; percent descending; none; then price ascending,
        // descending and none. The none order is the server's default, m p w q.
        Object[][] taps = {{R.id.optional_percent_textview, m, w, q, p}, {R.id.optional_price_textview, p, w, q, m},
                {R.id.optional_percent_textview, m, w, q, p}, {R.id.optional_percent_textview, p, q, w, m},
                {R.id.optional_percent_textview, m, p, w, q}, {R.id.optional_price_textview, p, w, q, m},
                {R.id.optional_price_textview, m, q, w, p}, {R.id.optional_price_textview, m, p, w, q}};
        for (Object[] tap : taps) {
            main.findViewById((int) tap[0]).performClick();
            // Elements 1 to 4 of the entry are the four names expected.
            await(Arrays.asList(tap).subList(1, 5), () -> names(list));
        }
    }

    /** A pushed quote goes to the row of its symbol, counted from the first visible row under the
     * header to the last visible one; rows scrolled away are not asked; equal prices keep their order. */
    @Test
    public void quotesMatchRowsBySymbol() throws Exception {
        // The added stocks are priced just above 10, as the expected list below shows. A first
        // page of 20 therefore holds the two cheaper stocks and the added ones up to 18.
        ApiServer.addStocks(24, "BK001", USER);
        login(USER);
        MainActivity main = openTab(0);
        ListView list = main.findViewById(R.id.optional_listview);
        main.findViewById(R.id.optional_price_textview).performClick();
        // names counts only visible data rows, so index 2 is the third row, at position 3.
        await("测试1", () -> names(list).get(2));
        // With position 3 as the first visible row, the header and the first two data rows are off
        // screen.
        list.setSelection(3);
        settle("the list scrolled", () -> list.getFirstVisiblePosition() == 3);
        // This is the first stock just past the bottom edge. Its quote is changed but must not
        // reach the list.
        Stock below = (Stock) list.getItemAtPosition(list.getLastVisiblePosition() + 1);
        ApiServer.setQuote(below.symbol, 10.5);
        // This stock is scrolled off above, so its row keeps 7.09.
        ApiServer.setQuote("SH600000", 7.5);
        ApiServer.setQuote("SZ900001", 10.5);
        ApiServer.setQuote("SZ900003", 10.5);
        // Only visible rows are asked for quotes. The two visible stocks set to 10.50 therefore
        // move to the end in their former order, and every other row keeps its price.
        pushNow();
        List<String> expected = new ArrayList<>(Arrays.asList("浦发银行 7.09", "万科A 8.95", "测试2 10.02"));
        for (int i = 4; i <= 18; i++) {
            // For example, i = 4 gives the fourth added stock at 10.04.
            expected.add(String.format("测试%d %.2f", i, 10 + i / 100.0));
        }
        expected.addAll(Arrays.asList("测试1 10.50", "测试3 10.50"));
        await(expected, () -> {
            List<String> stocks = new ArrayList<>();
            // Positions 1 to count - 2 skip the header at 0 and the footer at the end. This covers
            // every loaded row, whether on screen or not.
            for (int i = 1; i < list.getCount() - 1; i++) {
                Stock stock = (Stock) list.getItemAtPosition(i);
                stocks.add(String.format("%s %.2f", stock.name, stock.current));
            }
            return stocks;
        });
    }

    /** A pull shows a list emptied elsewhere (stocks removed, all positions sold) as empty. */
    @Test
    public void refreshShowsListsEmptiedElsewhere() throws Exception {
        login(USER);
        MainActivity main = openTab(0);
        ListView stocks = main.findViewById(R.id.optional_listview);
        for (String symbol : new String[] {"SH600519", "SH600000", "SZ000002"}) {
            // The API is called directly, outside the screen, so the screen keeps its old rows
            // until the pull.
            ApiClient.getApiService().getOptionalMotif(symbol, 0).execute();
        }
        LSwipeRefreshLayout swipe = main.findViewById(R.id.swipe_lv_optional);
        // autoRefresh starts the same refresh path a pull would.
        swipe.autoRefresh();
        finishSpinner(swipe);
        settle("the emptied watchlist", () -> rows(stocks).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.optional_empty_imageview).getVisibility());

        // These calls sell the 1000 and 100 shares of the two positions the account shows.
        ApiClient.getApiService().operateStock(2, "SH600000", 0, 0, 1000).execute();
        ApiClient.getApiService().operateStock(2, "SH600519", 0, 0, 100).execute();
        main.findViewById(R.id.title_rb_right).performClick();
        finishSpinner(main.findViewById(R.id.swipe_lv_deal));
        ListView positions = main.findViewById(R.id.deal_listview);
        settle("no positions", () -> rows(positions).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.deal_empty_imageview).getVisibility());
    }

    /** Both lists page by 20 when dragged up at their end. */
    @Test
    public void watchlistAndPositionsLoadMore() throws Exception {
        ApiServer.addStocks(21, "BK001", USER);
        login(USER);
        MainActivity main = openTab(0);
        ListView stocks = main.findViewById(R.id.optional_listview);
        // Adapter counts include one header and one footer, hence the minus 2; 20 is the first
        // page.
        assertEquals(20, stocks.getAdapter().getCount() - 2);
        dragUp(main.findViewById(R.id.swipe_lv_optional), stocks);
        // The three earlier stocks plus the 21 added make 24.
        settle("the second page of stocks", () -> stocks.getAdapter().getCount() - 2 == 24);

        main.findViewById(R.id.title_rb_right).performClick();
        LSwipeRefreshLayout swipe = main.findViewById(R.id.swipe_lv_deal);
        finishSpinner(swipe);
        ListView positions = main.findViewById(R.id.deal_listview);
        // The spinner must also have stopped, so that the drag below is not taken as part of the
        // refresh.
        settle("the first page of positions", () -> !swipe.isRefreshing() && positions.getAdapter().getCount() - 2 == 20);
        dragUp(main.findViewById(R.id.swipe_lv_deal), positions);
        settle("the second page of positions", () -> positions.getAdapter().getCount() - 2 == 23);
    }

    /** Job 4: the three indexes, hot sectors, gainers and losers, each opening its screen. */
    @Test
    public void marketOverviewOpensDetailsAndLists() {
        login(USER);
        QuotationActivity quotation = start(QuotationActivity.class);
        ListView rise = quotation.findViewById(R.id.qu_up_listview);
        ListView fall = quotation.findViewById(R.id.qu_down_listview);
        GridView hot = quotation.findViewById(R.id.qu_hot_gridview);
        // Five rows in each ranking, three sector tiles and a filled index price together mean
        // every answer has been drawn.
        settle("the overview", () -> rise.getChildCount() == 5 && fall.getChildCount() == 5 && hot.getChildCount() == 3
                && ((TextView) quotation.findViewById(R.id.tab2_shz_price)).length() > 0);
        assertEquals("深证成指\n9489.70\n-95.86\n-1.00%\n", visibleTexts(quotation.findViewById(R.id.tab2_shz_relative)));
        assertEquals("银行\n+1.52%\n平安银行\n10.58\n+2.03%\n房地产\n-1.00%\n万科A\n8.95\n-1.00%\n"
                + "白酒\n-2.00%\n贵州茅台\n1684.53\n-2.00%\n", visibleTexts(hot));
        assertEquals(Arrays.asList("平安银行 SZ000001 10.58 +2.03%", "浦发银行 SH600000 7.09 +1.00%",
                "沪深300ETF SH510300 3.655 0.00%", "万科A SZ000002 8.95 -1.00%", "贵州茅台 SH600519 1684.53 -2.00%"), rows(rise));
        assertEquals("贵州茅台", names(fall).get(0));

        quotation.findViewById(R.id.tab2_sz_relative).performClick();
        Intent index = started(quotation, StockActivity.class);
        assertEquals("SH000001", index.getStringExtra("code"));
        assertTrue(index.getBooleanExtra("zhishu", false));
        // This list has no header, so position 1 is its second row.
        rise.performItemClick(rise.getChildAt(1), 1, 1);
        assertEquals("SH600000", started(quotation, StockActivity.class).getStringExtra("code"));
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        Intent sector = started(quotation, StockListActivity.class);
        // The three extras are joined in one string, so a mismatch shows all of them at once.
        assertEquals("BK001 0 银行", sector.getStringExtra("code") + " " + sector.getIntExtra("sort", -1) + " " + sector.getStringExtra("title"));
        quotation.findViewById(R.id.qu_down_relative).performClick();
        // The losers' header opens the same list screen with sort 1, where the hot sector tile
        // used 0.
        assertEquals(1, started(quotation, StockListActivity.class).getIntExtra("sort", -1));
        quotation.findViewById(R.id.qu_hot_relative).performClick();
        started(quotation, PlatListActivity.class);
    }

    /** Left before its ranks answer: the answer fills the lists but subscribes no prices until the
     * overview is back in front. */
    @Test
    public void rankAnswerAfterLeavingWaitsForResume() throws Exception {
        login(USER);
        Field primary = field(PushScheduler.class, "primaryTask");
        ActivityController<QuotationActivity> screen;
        // The server answers nothing until the screen has paused.
        synchronized (field(ApiServer.class, "instance").get(null)) {
            // The server is held while the screen is built and paused, so its rank answer only
            // arrives once the screen is paused.
            screen = Robolectric.buildActivity(QuotationActivity.class).setup().pause();
        }
        ListView rise = screen.get().findViewById(R.id.qu_up_listview);
        settle("the ranks", () -> rise.getAdapter().getCount() == 5);
        // primaryTask is the scheduler's quote subscription; null shows that the late answer
        // subscribed nothing.
        assertNull(primary.get(PushScheduler.getInstance()));
        screen.resume();
        assertNotNull(primary.get(PushScheduler.getInstance()));
    }

    /** Job 5: sectors paged, a sector opens its stocks, a stock its detail; a ranking pages too. */
    @Test
    public void sectorAndStockListsPageAndOpenTheNextScreen() throws Exception {
        // 21 extra stocks mean the sector list and the ranking both need a second page.
        ApiServer.addStocks(21, null, 0);
        login(USER);
        PlatListActivity plats = start(PlatListActivity.class);
        ListView platList = plats.findViewById(R.id.plat_listview);
        finishSpinner(plats.findViewById(R.id.swipe_lv_plat));
        settle("the first page of sectors", () -> platList.getAdapter().getCount() - 2 == 20);
        dragUp(plats.findViewById(R.id.swipe_lv_plat), platList);
        settle("the second page of sectors", () -> platList.getAdapter().getCount() - 2 == 24);
        // Scrolling back to the top brings the bank sector row into view.
        platList.setSelection(0);
        settle("the sectors' top", () -> names(platList).contains("银行"));
        // The row's position is the first visible position, plus 1 for the header, plus its index
        // among data rows. This only holds with the top of the list on screen, which
        // setSelection(0) gave.
        int bank = platList.getFirstVisiblePosition() + 1 + names(platList).indexOf("银行");
        assertEquals("银行 +1.52% 平安银行", rows(platList).get(names(platList).indexOf("银行")));
        // The child index is that position less the first visible position.
        platList.performItemClick(platList.getChildAt(bank - platList.getFirstVisiblePosition()), bank, bank);

        Activity sector = follow(plats);
        ListView stocks = sector.findViewById(R.id.stock_listview);
        finishSpinner(sector.findViewById(R.id.swipe_lv_stock_list));
        await(Arrays.asList("浦发银行 SH600000 7.09 +1.00%", "平安银行 SZ000001 10.58 +2.03%"), () -> rows(stocks));
        stocks.performItemClick(stocks.getChildAt(2), 2, 2);
        assertEquals("SZ000001", started(sector, StockActivity.class).getStringExtra("code"));

        // sort 2 is passed with the gainers' title, as the overview's own links pass sort and
        // title.
        Activity ranking = start(StockListActivity.class, new Intent(plats, StockListActivity.class)
                .putExtra("sort", 2).putExtra("title", "涨幅榜"));
        ListView ranked = ranking.findViewById(R.id.stock_listview);
        finishSpinner(ranking.findViewById(R.id.swipe_lv_stock_list));
        settle("the first page of the ranking", () -> ranked.getAdapter().getCount() - 2 == 20);
        // The top three rows under sort 2.
        assertEquals(Arrays.asList("测试21", "平安银行", "测试20"), names(ranked).subList(0, 3));
        dragUp(ranking.findViewById(R.id.swipe_lv_stock_list), ranked);
        settle("the second page of the ranking", () -> ranked.getAdapter().getCount() - 2 == 26);
    }

    /** Rises are red with a sign, falls and no change green without; pushed percents re-sort
     * gainers down and losers up, ties keeping each list's order. */
    @Test
    public void quotationColoursAndResortKeepTies() throws Exception {
        // The tile earlier showed 3112.65 and -63.52, so the previous close is 3176.17. At 3200,
        // the change is +23.83, and 23.83 / 3176.17 ≈ +0.75%, a rise.
        ApiServer.setQuote("SH000001", 3200.0);
        login(USER);
        QuotationActivity quotation = start(QuotationActivity.class);
        ListView rise = quotation.findViewById(R.id.qu_up_listview);
        ListView fall = quotation.findViewById(R.id.qu_down_listview);
        TextView index = quotation.findViewById(R.id.tab2_sz_price);
        settle("the overview", () -> rise.getChildCount() == 5 && fall.getChildCount() == 5 && index.length() > 0);
        int red = quotation.getColor(R.color.red), green = quotation.getColor(R.color.green);
        assertEquals("上证指数\n3200.00\n+23.83\n+0.75%\n", visibleTexts(quotation.findViewById(R.id.tab2_sz_relative)));
        // An unchanged index shows 0.00 and 0.00% without a sign, coloured green as asserted next.
        assertEquals("创业板指\n1822.69\n0.00\n0.00%\n", visibleTexts(quotation.findViewById(R.id.tab2_cy_relative)));
        assertEquals(Arrays.asList(red, green, green), Arrays.asList(
                index.getCurrentTextColor(),
                ((TextView) quotation.findViewById(R.id.tab2_shz_price)).getCurrentTextColor(),
                ((TextView) quotation.findViewById(R.id.tab2_cy_price)).getCurrentTextColor()));
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            colours.add(((TextView) rise.getChildAt(i).findViewById(R.id.sr_percent_textview)).getCurrentTextColor());
        }
        // The two positive rows are red; the 0.00% row and the two falls are green.
        assertEquals(Arrays.asList(red, red, green, green, green), colours);

        // 9.1304 shows as 9.13 and moves the stock from -1.00% to the +1.00% another row already
        // shows. The expected orders put it after that row among gainers and before it among
        // losers.
        ApiServer.setQuote("SZ000002", 9.1304);
        pushNow();
        await(Arrays.asList("平安银行", "浦发银行", "万科A", "沪深300ETF", "贵州茅台"), () -> names(rise));
        await(Arrays.asList("贵州茅台", "沪深300ETF", "万科A", "浦发银行", "平安银行"), () -> names(fall));
        assertEquals("万科A SZ000002 9.13 +1.00%", rows(fall).get(2));
    }

    /** The optional tab of the main screen, loaded, on page 0 (watchlist) or 1 (account). */
    private MainActivity openTab(int page) throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_optional).performClick();
        // The click creates the tab's layout, so the account list view must exist before the
        // page's radio button is pressed.
        settle("the optional tab", () -> main.findViewById(R.id.swipe_lv_deal) != null);
        main.findViewById(page == 0 ? R.id.title_rb_left : R.id.title_rb_right).performClick();
        // Both pages load on opening, so both spinners are finished whichever page was chosen.
        finishSpinner(main.findViewById(R.id.swipe_lv_optional));
        finishSpinner(main.findViewById(R.id.swipe_lv_deal));
        ListView list = main.findViewById(page == 0 ? R.id.optional_listview : R.id.deal_listview);
        // At least one row is required, so opening onto an empty list ends in a timeout.
        settle("rows", () -> !rows(list).isEmpty());
        return main;
    }

    /** The activity the screen started last, checked to be of that type. */
    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the shadow's queue. Each call therefore
        // checks the next start in order, and one start can never be matched twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A tap, then the looper runs on (ButterKnife ignores a second tap in the same frame). */
    private static void tap(View view) {
        view.performClick();
        // Idling lets the frame finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with exactly this text, or null. */
    private static View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This flag matches any text that contains the string, ignoring case. The loop below
        // therefore keeps only a shown view whose text is exactly the string.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** Runs the screen's quote subscription now, as the scheduler's tick does. */
    private static void pushNow() throws Exception {
        // The field is null while no screen has subscribed, as the paused overview test shows, so
        // a screen must be in front with its answer in.
        Field primary = PushScheduler.class.getDeclaredField("primaryTask");
        primary.setAccessible(true);
        ((PushScheduler.Task) primary.get(PushScheduler.getInstance())).execute();
    }

    /** Scrolls the list to its end and drags a finger up over it, as to load more. */
    private static void dragUp(View swipe, ListView list) {
        // Selecting the last data row brings the footer into view; the wait is for the footer to
        // be the last visible row.
        list.setSelection(list.getCount() - 2);
        settle("the list's end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Down at y 500, a move to 200, then up: 300 pixels upward in 40 ms at the same x. All
        // three go to the swipe layout so its own touch handling sees the drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** The first word (the name) of each shown row. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            // The text before the first space, so "A SH600000 7.09" gives "A".
            names.add(row.split(" ")[0]);
        }
        return names;
    }

    /** Runs the main looper until actual() equals expected, then asserts it. */
    private static void await(Object expected, Supplier<Object> actual) {
        // Each pass runs one settle round, about 600 ms of looper time, until the values match or
        // 10 s of real time pass. The final assert then shows the difference rather than a bare
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            settle("", () -> true);
        }
        assertEquals(expected, actual.get());
    }

    /** Each data row the list shows, as its texts on one line. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child index i maps to adapter position first visible + i. Header and footer
            // positions are skipped.
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                // A row whose texts are "A", "B", "C" becomes "A B C".
                rows.add(visibleTexts(list.getChildAt(i)).trim().replace('\n', ' '));
            }
        }
        return rows;
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void settle(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is wall-clock time, since looper time is moved on inside this loop.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // 50 ms of looper time lets posted and delayed work run. The real sleep gives threads
            // outside the looper, such as server calls, time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, 600 more ms let follow-up posts, such as re-sorts and redraws,
        // finish before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }


    /** Moves the default time zone so that the local time now is that weekday and time. */
    private static void clockAt(DayOfWeek day, int hour, int minute) {
        long now = System.currentTimeMillis() / 1000;
        // Now is read as UTC wall time, then moved to the same or next given weekday at the given
        // hour and minute. The seconds are set to 30, so boundary minutes are tested mid-minute.
        LocalDateTime target = LocalDateTime.ofEpochSecond(now, 0, ZoneOffset.UTC)
                .with(TemporalAdjusters.nextOrSame(day)).withHour(hour).withMinute(minute).withSecond(30);
        // The raw offset is target minus now in milliseconds, so local time in this zone reads as
        // the target. For example, Monday 08:00:00 UTC to Saturday 10:00:30 is 439230 s, an offset
        // of 439230000 ms. The span lies between about minus one day and seven days, so it fits in
        // an int; the system clock itself is not moved.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.toEpochSecond(ZoneOffset.UTC) - now) * 1000, "market"));
    }
}
