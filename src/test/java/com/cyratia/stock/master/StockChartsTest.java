package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.android.futures.KChartsActivity;
import com.android.futures.TimeAndKChartActivity;
import com.android.futures.TimesActivity;
import com.android.futures.entity.OHLCEntity;
import com.cyratia.stock.master.activities.StockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

public class StockChartsTest extends AppTestCase {

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger held on the chart until the long press shows the detail. */
    private static void press(View chart, float x) {
        touch(chart, MotionEvent.ACTION_DOWN, x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private static String texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Job: the stock screen's day K chart opens the full-screen charts on its tab, with finger detail. */
    @Test
    public void dayChartOpensFullScreenChartsWithFingerDetail() {
        login(USER);
        StockActivity stock = start(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("code", "SH600000").putExtra("name", "浦发银行"));
        waitUntil("the news", () -> ((ListView) stock.findViewById(R.id.stock_listview)).getCount() > 0);
        stock.findViewById(R.id.stock_time_frame_k_textview).performClick();
        View dayChart = stock.findViewById(R.id.my_charts_view);
        touch(dayChart, MotionEvent.ACTION_UP, 10);
        Intent intent = shadowOf(stock).peekNextStartedActivity();
        ArrayList<OHLCEntity> bars = intent.getParcelableArrayListExtra("data2");
        waitUntil("the day K line", () -> bars.size() == 15);
        assertEquals(1, intent.getIntExtra("index", 0));
        TimeAndKChartActivity charts = (TimeAndKChartActivity) follow(stock);
        FragmentTabHost tabs = charts.findViewById(android.R.id.tabhost);
        Fragment day = charts.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        System.out.println(texts(charts));
        View chart = day.getView().findViewById(R.id.my_charts_view);
        System.out.println("w=" + chart.getWidth());
        press(chart, 0);
        System.out.println(texts(charts));
        touch(chart, MotionEvent.ACTION_UP, 0);
        System.out.println(texts(charts));
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment times = charts.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        View timesChart = times.getView().findViewById(R.id.my_fenshi_view);
        touch(timesChart, MotionEvent.ACTION_DOWN, 0);
        System.out.println(texts(charts));
    }
}
