/*
 * Exercises the chart screens. These are the stock screen's day chart tap that builds the
 * full-screen chart intent, the tabbed TimeAndKChartActivity with long-press detail, paging of
 * older K bars by dragging, and the minute-only TimesActivity. It also checks the plain indicator
 * math of MacdIndicator, KdjIndicator and VolumeTrend. Touches are synthetic MotionEvents at y 10,
 * and the main looper is advanced by hand, so a long press only fires once idleFor has passed the
 * system long-press timeout. tapDayChart is the shared entry point: it waits for the stock
 * screen's news, switches to the K time frame, taps the chart and waits until the started intent's
 * K-line lists hold bars.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.android.futures.KChartsActivity;
import com.android.futures.TimeAndKChartActivity;
import com.android.futures.TimesActivity;
import com.android.futures.entity.KdjIndicator;
import com.android.futures.entity.MacdIndicator;
import com.android.futures.entity.OHLCEntity;
import com.android.futures.entity.VolumeTrend;
import com.cyratia.stock.master.activities.StockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

public class StockChartsTest extends AppTestCase {

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, and metaState is 0; the event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger held on the chart until the long press shows the bar's detail; returns its time. */
    private static String press(View chart, View screen, float x) {
        touch(chart, MotionEvent.ACTION_DOWN, x);
        // Idling 100 ms past the long-press timeout lets the chart's delayed long-press callback
        // run before the detail text is read; any shorter wait would read the old text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        return ((TextView) screen.findViewById(R.id.detail_time)).getText().toString();
    }

    /** A drag from the left edge to the right one: older bars come in from the left. */
    private static void dragRight(View chart) {
        touch(chart, MotionEvent.ACTION_DOWN, 0);
        // A single move straight to the last pixel is enough to drag the chart. The up ends the
        // gesture, so the next drag starts fresh.
        touch(chart, MotionEvent.ACTION_MOVE, chart.getWidth() - 1);
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() - 1);
    }

    private static View tab(TimeAndKChartActivity charts, int index) {
        FragmentTabHost tabs = charts.findViewById(android.R.id.tabhost);
        // The tab switch commits its fragment asynchronously, so the looper is idled first; this
        // makes the fragment's view exist before it is looked up by the current tab tag.
        tabs.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return charts.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    /** The stock screen's day K chart tapped, once the day, week and month K lines hold their bars; the intent it starts. */
    private static Intent tapDayChart(String code, int bars) {
        StockActivity stock = start(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("code", code).putExtra("name", "名称"));
        // The news answer ("more" reset) comes in the round that also asks for the K lines.
        waitUntil("the news", () -> ((TextView) stock.findViewById(R.id.stock_more_textview)).getText().toString().endsWith(">>"));
        stock.findViewById(R.id.stock_time_frame_k_textview).performClick();
        // Only an ACTION_UP is sent, and that alone makes the stock screen start the full-screen
        // charts. peekNextStartedActivity leaves the intent in the queue while its extras are
        // polled below.
        touch(stock.findViewById(R.id.my_charts_view), MotionEvent.ACTION_UP, 10);
        Intent intent = shadowOf(stock).peekNextStartedActivity();
        // The intent is taken right after the tap, yet its lists are still awaited, so the K lines
        // arrive after the intent exists. data2 must reach exactly the expected bar count; data3
        // and data4 only need to be non-empty.
        waitUntil("the K lines", () -> intent.getParcelableArrayListExtra("data2").size() == bars
                && intent.getParcelableArrayListExtra("data3").size() > 0 && intent.getParcelableArrayListExtra("data4").size() > 0);
        return intent;
    }

    /** Job: the full-screen charts on the tapped tab, finger detail on K and minute charts, back twice. */
    @Test
    public void dayChartOpensFullScreenChartsWithFingerDetailAndBackTwice() {
        login(USER);
        TimeAndKChartActivity charts = start(TimeAndKChartActivity.class, tapDayChart("SH600000", 15));
        // Tab 1 is the day K chart, the one that was tapped, so the charts open on it rather than
        // on the minute chart at tab 0.
        assertEquals(1, ((FragmentTabHost) charts.findViewById(android.R.id.tabhost)).getCurrentTab());
        View day = tab(charts, 1);
        assertTrue(visibleTexts(day).startsWith("名称\n7.09(+1.0%)\n1630000股\n"));
        View chart = day.findViewById(R.id.my_charts_view);
        // Pressing at x 0 picks the leftmost visible bar, here 2024-04-08. The detail panel then
        // lists open, high, low, close and change with two decimals.
        assertEquals("时间:2024-04-08", press(chart, day, 0));
        assertEquals("时间:2024-04-08\n开:7.20\n高:7.25\n低:7.16\n收:7.21\n涨跌:+0.14%\n", visibleTexts(day.findViewById(R.id.my_detail_views)));
        // Lifting the finger hides the detail and brings the top quote views back.
        touch(chart, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, day.findViewById(R.id.my_top_views).getVisibility());

        View month = tab(charts, 3);
        assertTrue(press(month.findViewById(R.id.my_charts_view), month, 0).startsWith("时间:2024-04-"));
        View times = tab(charts, 0);
        touch(times.findViewById(R.id.my_fenshi_view), MotionEvent.ACTION_DOWN, 0);
        // On the minute chart a plain down already fills the detail, with no long press needed; it
        // shows the price, average and volume of the minute under x 0.
        assertTrue(visibleTexts(times.findViewById(R.id.my_detail_views)).endsWith("当前价：7.02\n均价7.02\n成交量：8000.0\n"));

        // The first back only shows a toast and keeps the screen open; the second back finishes
        // it.
        charts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回上页", ShadowToast.getTextOfLatestToast());
        assertFalse(charts.isFinishing());
        charts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(charts.isFinishing());
    }

    /** Dragging past the oldest bar held asks for the next page (KLineFragment, and KChartsActivity
     * started with fewer bars than it shows at once), again after a refused one; bars keep the
     * stock type's decimals. */
    @Test
    public void olderBarsArePagedIn() throws Exception {
        login(USER);
        StringBuilder bars = new StringBuilder();
        // Builds 130 daily bars spaced 86400000 ms (one day) apart, each with open 1.5, high 1.6,
        // low 1.4, close 1.5 and volume 1000. The oldest is the bar the chart must finally show as
        // 2024-01-01.
        for (int i = 0; i < 130; i++) {
            bars.append(i == 0 ? "[" : ",[").append(1704110400000L + i * 86400000L).append(",1.5,1.6,1.4,1.5,1000]");
        }
        ApiServer.addRow("stocks", "{symbol:'SZ159001',name:'测试基金',stock_type:2,index:0,plat:'',current:1.5,close:1.5,open:1.5,"
                + "high:1.6,low:1.4,volume:1000,amount:1,market_capital:'',float_market_capital:'',kLine:[" + bars + "],minLine:[]}");
        // Only 100 of the 130 bars arrive in the first page, so 30 older ones stay on the server
        // for the drags to fetch.
        Intent intent = tapDayChart("SZ159001", 100);
        ArrayList<OHLCEntity> firstPage = new ArrayList<>(intent.getParcelableArrayListExtra("data2"));
        View day = tab(start(TimeAndKChartActivity.class, intent), 1);
        View chart = day.findViewById(R.id.my_charts_view);
        // Right after opening, the leftmost visible bar is the first page's entry at index 49.
        assertEquals("时间:" + firstPage.get(49).getDateString(), press(chart, day, 0));
        // Stock type 2 shows prices with three decimals, so an open of 1.5 reads 1.500.
        assertTrue(visibleTexts(day).contains("开:1.500"));
        touch(chart, MotionEvent.ACTION_UP, 0);
        // Offline the page is refused (none cached); back online, the next drag asks again.
        NetworkInfo online = network().getActiveNetworkInfo();
        // With no active network the page request is refused. awaitAnswers lets that refusal
        // settle before the network returns, so the drags after it show whether a refused page can
        // be asked for again.
        shadowOf(network()).setActiveNetworkInfo(null);
        dragRight(chart);
        awaitAnswers(); // the refused page
        shadowOf(network()).setActiveNetworkInfo(online);
        dragRight(chart);
        // Each round drags once more and presses the leftmost bar. The loop ends only when the
        // oldest bar, 2024-01-01, has scrolled in, which requires the older page to have arrived.
        waitUntil("the older bars", () -> {
            dragRight(chart);
            String time = press(chart, day, 0);
            touch(chart, MotionEvent.ACTION_UP, 0);
            return time.equals("时间:2024-01-01");
        });

        // The activity is given only the first 30 bars, fewer than it shows at once, so its own
        // drag must also fetch older ones.
        KChartsActivity full = start(KChartsActivity.class, new Intent(RuntimeEnvironment.getApplication(), KChartsActivity.class)
                .putExtra("stockname", "测试基金").putExtra("stockcode", "SZ159001").putExtra("percent", 0f)
                .putExtra("current", 1.5f).putExtra("data", new ArrayList<>(firstPage.subList(0, 30))));
        View screen = full.getWindow().getDecorView();
        View fullChart = full.findViewById(R.id.my_charts_view);
        assertTrue(visibleTexts(screen).startsWith("测试基金\n1.5(0.0%)\n"));
        dragRight(fullChart);
        waitUntil("the older bars", () -> {
            dragRight(fullChart);
            String time = press(fullChart, screen, 0);
            touch(fullChart, MotionEvent.ACTION_UP, 0);
            return time.equals("时间:2024-01-01");
        });
    }

    /** Offline the stock screen gets no quote; its charts still open, empty, and take a drag. */
    @Test
    public void chartsOpenWithoutTheQuote() {
        login(USER);
        // The network is off before the stock screen starts, so no quote or K lines arrive, and
        // the chart intent is taken at once instead of being waited on.
        shadowOf(network()).setActiveNetworkInfo(null);
        StockActivity stock = start(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("code", "SH600000").putExtra("name", "名称"));
        stock.findViewById(R.id.stock_time_frame_k_textview).performClick();
        touch(stock.findViewById(R.id.my_charts_view), MotionEvent.ACTION_UP, 10);
        TimeAndKChartActivity charts = start(TimeAndKChartActivity.class, shadowOf(stock).peekNextStartedActivity());
        // A drag on the empty day chart must go through, and the minute tab still shows its view
        // afterwards.
        dragRight(tab(charts, 1).findViewById(R.id.my_charts_view));
        assertEquals(View.VISIBLE, tab(charts, 0).findViewById(R.id.my_fenshi_view).getVisibility());
    }

    /** TimesActivity started with its extras fetches the minute line and shows a minute's detail. */
    @Test
    public void timesActivityFetchesTheMinuteLine() {
        login(USER);
        TimesActivity times = start(TimesActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimesActivity.class)
                .putExtra("stockname", "浦发银行").putExtra("stockcode", "SH600000").putExtra("percent", 1.0f)
                .putExtra("current", 7.09f).putExtra("yesterdayclose", 7.02f));
        View screen = times.getWindow().getDecorView();
        assertTrue(visibleTexts(screen).startsWith("浦发银行\n7.09(+1.0%)\n"));
        // The minute line is fetched after start, so the down is repeated until the detail panel
        // becomes visible, meaning there is finally a point under the finger.
        waitUntil("the minute line", () -> {
            touch(times.findViewById(R.id.my_fenshi_view), MotionEvent.ACTION_DOWN, 0);
            return times.findViewById(R.id.my_detail_views).getVisibility() == View.VISIBLE;
        });
        assertTrue(visibleTexts(screen).contains("当前价：7.02\n"));
    }

    /** MACD, KDJ and volume trend of five bars, newest first (values worked out by hand). */
    @Test
    public void macdKdjAndVolumeTrendOnShortSeries() {
        // Bars are listed newest first, so index 4 is the oldest one and seeds each indicator.
        // Highs and lows are close ± 1, and volumes run from 100 to 500.
        double[] closes = {13, 11, 12, 11, 10}, opens = {12, 11, 12, 12, 12}, lastCloses = {12, 12, 11, 12, 12};
        List<OHLCEntity> bars = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            OHLCEntity bar = new OHLCEntity();
            bar.setClose(closes[i]);
            bar.setHigh(closes[i] + 1);
            bar.setLow(closes[i] - 1);
            bar.setOpen(opens[i]);
            bar.setPreviousClose(lastCloses[i]);
            bar.setVolume(100 * (i + 1));
            bars.add(bar);
        }
        MacdIndicator macd = new MacdIndicator(bars);
        // The oldest DIF is 0 because both EMAs start at its close of 10. At index 3, close 11
        // gives EMA12 = 10 + 2/13 = 10.153846 and EMA26 = 10 + 2/27 = 10.074074, so DIF is
        // 0.079772.
        assertEquals(0, macd.getDifValues().get(4), 1e-9);
        assertEquals(0.0797721, macd.getDifValues().get(3), 1e-6);
        assertEquals(0.4285955, macd.getDifValues().get(0), 1e-6);
        assertEquals(0.1621284, macd.getDeaValues().get(0), 1e-6);
        // The histogram is DIF minus DEA with no doubling: 0.4285955 − 0.1621284 = 0.2664671.
        assertEquals(0.2664671, macd.getHistogramValues().get(0), 1e-6);
        KdjIndicator kdj = new KdjIndicator(bars);
        // K starts at 50 on the oldest bar, and J follows 3K − 2D: 3·65.349794 − 2·59.231824 =
        // 77.585734.
        assertEquals(50, kdj.getKValues().get(4), 1e-9);
        assertEquals(65.349794, kdj.getKValues().get(0), 1e-6);
        assertEquals(59.231824, kdj.getDValues().get(0), 1e-6);
        assertEquals(77.585734, kdj.getJValues().get(0), 1e-6);
        VolumeTrend trend = new VolumeTrend(bars);
        assertEquals(Arrays.asList(100.0, 200.0, 300.0, 400.0, 500.0), trend.getVolumes());
        // Each flag matches a close above the previous close: 13>12, 11<12, 12>11, 11<12, 10<12.
        // Comparing close with open instead would give false at index 2, where both are 12.
        assertEquals(Arrays.asList(true, false, true, false, false), trend.getRisingFlags());
    }
}
