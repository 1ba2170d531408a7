/*
 * Covers StockNewsActivity, the paged list of one news type for one stock. It filters by the type
 * extra, loads 20 rows a page, and fetches the next page when the list is scrolled to its end and
 * dragged upward. touch sends synthetic events at x 10 with a chosen y. items counts rows without
 * the list's footer views, so a footer never counts as a row.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyratia.stock.master.activities.StockNewsActivity;
import com.cyratia.stock.master.activities.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import server.ApiServer;

public class StockNewsTest extends AppTestCase {

    private static void touch(View view, int action, float y) {
        // Both times are now and metaState is 0; recycling returns the event to its pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }


    private static int items(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Job: a stock's notices, 20 a page, the next page on an upward drag at the end; an item opens its page. */
    @Test
    public void stockNewsListsOneTypePagedAndOpensItems() throws Exception {
        login(USER);
        for (int i = 1; i <= 25; i++) {
            // Adds 25 notices of type 2 and one news row of type 1. Only the 25 may appear, 20 on
            // the first page and 5 more on the second.
            ApiServer.addRow("news", "{symbol:'SZ000002',type:'2',title:'公告" + i + "',url:'https://news.example/n" + i + "',create_time:'2024-05-03 09:00'}");
        }
        ApiServer.addRow("news", "{symbol:'SZ000002',type:'1',title:'新闻',url:'https://news.example/x'}");
        StockNewsActivity news = start(StockNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockNewsActivity.class)
                .putExtra("stockcode", "SZ000002").putExtra("type", "2").putExtra("title", "公告"));
        ListView list = news.findViewById(R.id.nm_listview);
        finishSpinner(news.findViewById(R.id.swipe_lv_nm));
        waitUntil("the first page", () -> items(list) == 20);
        assertTrue(visibleTexts(list).startsWith("公告1\n2024-05-03 09:00\n公告2\n"));

        // The list is scrolled to its last row and idled, so the drag below happens at the end of
        // the list.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = news.findViewById(R.id.swipe_lv_nm);
        // Moving from y 400 up to y 100 is a 300-pixel upward drag on the swipe layout, and that
        // drag asks for the next page.
        touch(layout, MotionEvent.ACTION_DOWN, 400);
        touch(layout, MotionEvent.ACTION_MOVE, 100);
        touch(layout, MotionEvent.ACTION_UP, 100);
        waitUntil("the second page", () -> items(list) == 25);

        // Position 24 is the 25th and last row, notice 25, whose title and url are passed to
        // WebActivity.
        list.performItemClick(null, 24, 24);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("公告25 https://news.example/n25", page.getStringExtra("title") + " " + page.getStringExtra("url"));
    }

    /** A report with no time shows none; the rows that later reuse its view show their own times. */
    @Test
    public void rowsAfterOneWithoutTimeShowTheirTimes() throws Exception {
        login(USER);
        // Report 0 has no create_time, while reports 1 to 19 each have one.
        ApiServer.addRow("news", "{symbol:'SZ000002',type:'3',title:'研报0',url:'https://news.example/r0'}");
        for (int i = 1; i < 20; i++) {
            ApiServer.addRow("news", "{symbol:'SZ000002',type:'3',title:'研报" + i + "',url:'https://news.example/r" + i + "',create_time:'2024-05-03 09:00'}");
        }
        StockNewsActivity news = start(StockNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockNewsActivity.class)
                .putExtra("stockcode", "SZ000002").putExtra("type", "3").putExtra("title", "研报"));
        ListView list = news.findViewById(R.id.nm_listview);
        finishSpinner(news.findViewById(R.id.swipe_lv_nm));
        waitUntil("the reports", () -> items(list) == 20);
        // Row 0 shows only its title with no time line, while row 1 shows its time.
        assertTrue(visibleTexts(list).startsWith("研报0\n研报1\n2024-05-03 09:00\n"));
        // Ten 100-pixel scrolls make later rows reuse the view that held report 0. Each visible
        // row's time view must be either absent or VISIBLE.
        for (int step = 0; step < 10; step++) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View time = list.getChildAt(i).findViewById(R.id.stocknew_time_textview);
                assertTrue(time == null || time.getVisibility() == View.VISIBLE);
            }
        }
    }
}
