/*
 * Seeds the server with enough extra rows to span several pages in each list the home tab opens,
 * then scrolls each list to its end with HomeFeedTest.scrollToEnd and compares the joined row
 * texts with an expected string built alongside the seeds. Rows the server already holds come
 * first in every expected string, and page counts include them. Each test ends by tapping rows and
 * checking, through assertOpened, the screen and the id extra each one opens.
 */
package com.cyratia.stock.master;

import static com.cyratia.stock.master.HomeFeedTest.assertOpened;
import static com.cyratia.stock.master.HomeFeedTest.scrollToEnd;
import static com.cyratia.stock.master.HomeFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyratia.stock.master.activities.AuthorListActivity;
import com.cyratia.stock.master.activities.CollectionListActivity;
import com.cyratia.stock.master.activities.ColumnListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.TopArticlesActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

/** The lists the home tab opens: headlines, columns, authors and my collections, each paged to its end. */
public class HomeListsTest extends AppTestCase {
    /**
     * Text of the footer row shown once a list has no more pages.
     */
    private static final String END = "没有更多了\n";

    /** Pages of 20 by time; a day's title shows over its first headline only. */
    @Test
    public void headlinesPageByTimeGroupedByDay() {
        // Times of the three headlines the server already holds, newest first; titles lines up
        // with it index for index.
        List<Long> times = new ArrayList<>(List.of(1714953600000L, 1714867200000L, 1714780800000L));
        List<String> titles = new ArrayList<>(List.of("央行降准点评", "周末要闻回顾", "科技板块前瞻"));
        // Forty more headlines, each 5 hours before the last; times.get(i + 2) is the i-th added
        // time, because the held ones take indexes 0 to 2.
        for (int i = 1; i <= 40; i++) {
            times.add(1714780800000L - i * 5 * 3600000L);
            titles.add("头条" + i);
            ApiServer.addRow("headlines", "{\"hid\":" + (800 + i) + ",\"uid\":20002,\"title\":\"头条" + i + "\",\"create_time\":" + times.get(i + 2) + "}");
        }
        StringBuilder expected = new StringBuilder();
        SimpleDateFormat day = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
        // A yy-MM-dd line goes before a title only when its day differs from the previous
        // headline's; with 5-hour steps a new day line comes every four or five rows.
        for (int i = 0; i < times.size(); i++) {
            String date = day.format(new Date(times.get(i)));
            expected.append(i == 0 || !date.equals(day.format(new Date(times.get(i - 1)))) ? date + "\n" : "").append(titles.get(i)).append('\n');
        }
        login(USER);
        Activity page = start(TopArticlesActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // 43 headlines in pages of 20 give 20, 20 and 3; the first page is 20 rows plus the
        // footer.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(expected + END, String.join("", scrollToEnd(list)));

        // Row 3 is the first added headline, after the three held ones, so its title opens hid
        // 801.
        tap(list, 3, R.id.tv_article_title);
        assertOpened(ViewDetailActivity.class, "hid", 801);
    }

    /** Pages of 10; a column opens as subscribed or not by the server's state, and subscribing pays for its type. */
    @Test
    public void columnListPagesAndOpensDetailOrPaySheet() throws Exception {
        // The three held columns come first, as held, expired and not held, each as a title line
        // then a button line.
        StringBuilder expected = new StringBuilder("价值投资笔记\n已订\n短线实战\n续订\n基金入门\n订阅\n");
        // 19 added columns make 22: pages of 10, 10 and 2.
        for (int i = 1; i <= 19; i++) {
            ApiServer.addRow("columns", "{\"pid\":" + (900 + i) + ",\"uid\":20002,\"tid\":403,\"title\":\"专栏" + i + "\",\"price\":9.0}");
            expected.append("专栏").append(i).append("\n订阅\n");
        }
        login(USER);
        Activity page = start(ColumnListActivity.class);
        RecyclerView list = page.findViewById(R.id.column_recycler);
        finishSpinner(page.findViewById(R.id.swipe_layout));
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 11);
        StringBuilder shown = new StringBuilder();
        // Only each row's first two lines, title and button, are compared, and the footer row is
        // dropped, so the expected text has no END.
        for (String row : scrollToEnd(list)) {
            String[] lines = row.split("\n");
            shown.append(row.equals(END) ? "" : lines[0] + "\n" + lines[1] + "\n");
        }
        assertEquals(expected.toString(), shown.toString());

        // Row 0 is held and row 1 expired, so they open different detail screens.
        tap(list, 0, 0);
        assertOpened(SubColumnDetailActivity.class, "pid", 301);
        tap(list, 1, 0);
        assertOpened(DisSubColumnDetailActivity.class, "pid", 302);
        // Row 2's column is not held; its pay sheet shows its price 499.0 and the order carries
        // tid 406.
        tap(list, 2, R.id.btn_to_subscribe);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("499.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_pay_by_paypel).performClick();
        waitUntil("order", () -> ApiServer.dump("orders").contains("\"tid\":406"));
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pages of 10; an author opens the author's profile. */
    @Test
    public void authorListPagesAndOpensProfiles() throws Exception {
        // The two held authors come first, each as a title line then a subscriber-count line;
        // added authors have no subscribers.
        StringBuilder expected = new StringBuilder("价值投资\n1人订阅\n短线实战\n1人订阅\n");
        // 21 authors in all: pages of 10, 10 and 1.
        for (int i = 1; i <= 19; i++) {
            ApiServer.addRow("users", "{\"uid\":" + (30000 + i) + ",\"uname\":\"作者" + i + "\",\"ptype\":1,\"title\":\"头衔" + i + "\"}");
            expected.append("头衔").append(i).append("\n0人订阅\n");
        }
        login(USER);
        Activity page = start(AuthorListActivity.class);
        RecyclerView list = page.findViewById(R.id.author_recycler);
        finishSpinner(page.findViewById(R.id.activity_author));
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals(expected + END, String.join("", scrollToEnd(list)));

        // Row 1 is the second held author; added author i sits at position i + 1, so row 20 is
        // 30019.
        tap(list, 1, 0);
        assertOpened(ProfileAuthorActivity.class, "uid", 20002);
        tap(list, 20, 0);
        assertOpened(ProfileAuthorActivity.class, "uid", 30019);
    }

    /** None yet shows the empty view; then articles and headlines, newest first, in pages of 10. */
    @Test
    public void collectionsShowEmptyThenPagesAndOpenItems() throws Exception {
        login(USER);
        // With no collection rows yet for this user, the list must show its empty view.
        Activity empty = start(CollectionListActivity.class);
        finishSpinner(empty.findViewById(R.id.swipe_layout));
        waitUntil("empty view", () -> empty.findViewById(R.id.ll_collection_empty).isShown());

        // A headline collection at the newest time puts hid 601 first.
        ApiServer.addRow("collections", "{\"uid\":10001,\"hid\":601,\"create_time\":1715000000000}");
        StringBuilder expected = new StringBuilder("示例快讯\n央行降准点评\n");
        for (int i = 1; i <= 12; i++) {
            ApiServer.addRow("articles", "{\"aid\":" + (700 + i) + ",\"pid\":303,\"uid\":20001,\"title\":\"收藏" + i + "\",\"create_time\":1714000000000}");
            // Each article collection is i ms older, so they show in insertion order; 13 in all
            // give pages of 10 and 3.
            ApiServer.addRow("collections", "{\"uid\":10001,\"aid\":" + (700 + i) + ",\"create_time\":" + (1715000000000L - i) + "}");
            expected.append("王老师\n收藏").append(i).append('\n');
        }
        // A collection of another uid at the same time must not appear.
        ApiServer.addRow("collections", "{\"uid\":10002,\"hid\":602,\"create_time\":1715000000000}");
        // A fresh screen is started so that its first request finds the new rows.
        Activity page = start(CollectionListActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        finishSpinner(page.findViewById(R.id.swipe_layout));
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 11);
        StringBuilder shown = new StringBuilder();
        for (String row : scrollToEnd(list)) {
            // Keeps each row up to and including its second newline, that is, its first two lines.
            shown.append(row.equals(END) ? "" : row.substring(0, row.indexOf('\n', row.indexOf('\n') + 1) + 1));
        }
        assertEquals(expected.toString(), shown.toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_collection_empty).getVisibility());

        tap(list, 0, 0);
        assertOpened(ViewDetailActivity.class, "hid", 601);
        // Row 12 is the oldest, collection 12 for aid 712.
        tap(list, 12, 0);
        assertOpened(ViewDetailActivity.class, "aid", 712);
    }
}
