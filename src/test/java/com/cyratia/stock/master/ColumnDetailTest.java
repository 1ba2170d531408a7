/*
 * Tests the column pages: DisSubColumnDetailActivity for a column not held,
 * SubColumnDetailActivity for a held one, and FreeViewsListActivity. Going by these tests, seed
 * column 301 is held, 302 has expired and 303 was never bought. Lists load 10 rows at a time.
 * addArticles puts extra rows on the server, pageToTheEnd scrolls page by page until the footer
 * shows the end, and assertOpensArticle taps a row and checks the article intent it starts.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.FreeViewsListActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ApiServer;

/** A column's detail, subscribed or not, and its free views. */
public class ColumnDetailTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h1600dp")
    public void unsubscribedColumnShowsInfoArticlesNoticeAndOffersFreeViewsAndPaying() {
        login(USER);
        Activity page = open(DisSubColumnDetailActivity.class, 303,
                "基金入门\n0人已订阅\n王老师\n已关注\n从零开始买基金\n专栏介绍\n每周一篇\n新手\n");
        waitUntil("notice and articles", () -> texts(page).contains("订阅须知：订阅成功后不支持退款\n基金是什么（免费）\n"));

        click(page, R.id.btn_free);
        Intent free = shadowOf(page).getNextStartedActivity();
        assertEquals(FreeViewsListActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(303, free.getLongExtra("pid", 0));
        click(page, R.id.btn_subscribe);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¥ 499.0/ 1年"));
    }

    @Test
    public void heldColumnOpensAsSubscribedAndExpiredOneStaysUnsubscribed() {
        login(USER);
        Activity held = start(DisSubColumnDetailActivity.class, intent(DisSubColumnDetailActivity.class, 301));
        // The unsubscribed page of a held column finishes itself and starts the subscribed page.
        waitUntil("redirect", held::isFinishing);
        Intent next = shadowOf(held).getNextStartedActivity();
        assertEquals(SubColumnDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getLongExtra("pid", 0));

        Activity expired = open(DisSubColumnDetailActivity.class, 302, "短线实战");
        // One second on the looper clock gives any redirect time to happen; none comes for the
        // expired column.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(expired.isFinishing());
        assertNull(shadowOf(expired).getNextStartedActivity());
    }

    @Test
    public void subscribedColumnExpandsIntroPagesArticlesAndOpensOne() {
        // Twenty paid articles in column 301, all newer than the seed ones.
        addArticles(301, 20, 0);
        login(USER);
        Activity page = open(SubColumnDetailActivity.class, 301, "价值投资笔记");
        RecyclerView list = page.findViewById(R.id.recycler_column_subscribed);
        waitUntil("first page", () -> rows(list) == 10);
        // The intro starts folded, so its text is not shown.
        assertFalse(texts(page).contains("每周三篇深度分析"));
        click(page, R.id.ll_fold_toggle);
        waitUntil("intro and notice", () -> texts(page).contains("长期持有优质公司\n每周三篇深度分析\n中长线投资者\n订阅须知"));
        assertTrue(texts(page).contains("收起专栏介绍"));

        pageToTheEnd(list);
        // The 20 added rows plus 3 seed rows make 23. With the header at position 0, position 23
        // is the last data row, the oldest article, seed 501.
        assertOpensArticle(page, list, 23, 501);
    }

    @Test
    public void freeViewsListTheColumnsFreeArticlesPaged() {
        // Twenty-two free articles; with one seed free article the list reaches 23.
        addArticles(303, 22, 1);
        login(USER);
        Activity page = open(FreeViewsListActivity.class, 303, "基金入门");
        RecyclerView list = page.findViewById(R.id.column_free_recycler);
        waitUntil("first page", () -> rows(list) == 10);
        pageToTheEnd(list);
        // The last row is the seed free article, followed by the footer's end text.
        assertTrue(texts(page), texts(page).contains("基金是什么（免费）\n05-06\n  赞 \n8\n没有更多了"));
        assertOpensArticle(page, list, 23, 506);
    }

    private static void assertOpensArticle(Activity page, RecyclerView list, int position, long aid) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(aid, next.getLongExtra("aid", 0));
    }

    /** Adds n articles to the column, newer than the seed ones, "第1篇" the newest. */
    private static void addArticles(long pid, int n, int free) {
        // Creation times step back one second per i, so article 1 is the newest. good_count is i,
        // and the ids start at 901.
        for (int i = 1; i <= n; i++) {
            ApiServer.addRow("articles", "{\"aid\":" + (900 + i) + ",\"pid\":" + pid + ",\"uid\":20001,\"free\":" + free
                    + ",\"title\":\"第" + i + "篇\",\"content\":\"<p>正文</p>\",\"create_time\":" + (1800000000000L - i * 1000) + ",\"good_count\":" + i + "}");
        }
    }

    /** Data rows of a list with one header row and one footer row. */
    private static int rows(RecyclerView list) {
        // Subtracts the header and footer rows.
        return list.getAdapter().getItemCount() - 2;
    }

    /** Scrolls on from the first page of 10 rows: 20, then 23, then the footer tells the end. */
    private static void pageToTheEnd(RecyclerView list) {
        // With 10 rows per page, the 23 rows arrive as 10, then 20, then 23.
        scrollToEnd(list);
        waitUntil("second page", () -> rows(list) == 20);
        scrollToEnd(list);
        waitUntil("third page", () -> rows(list) == 23);
        scrollToEnd(list);
        waitForEnd(list);
        assertEquals(23, rows(list));
    }

    /** Flings to the end of the list as a finger would, and lets the scroll settle. */
    private static void scrollToEnd(RecyclerView list) {
        // The last adapter position is the footer, so scrolling to it reaches the bottom and asks
        // for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // One second on the looper clock lets the smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent intent(Class<? extends Activity> type, long pid) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pid", pid);
    }

    private static Activity open(Class<? extends Activity> type, long pid, String shown) {
        Activity page = start(type, intent(type, pid));
        waitUntil(shown, () -> texts(page).contains(shown));
        return page;
    }

    private static String texts(Activity page) {
        return visibleTexts(page.getWindow().getDecorView());
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
