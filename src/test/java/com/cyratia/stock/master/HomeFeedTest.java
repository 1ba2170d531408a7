/*
 * Drives the home tab of MainActivity against the ApiServer test double under Robolectric,
 * advancing the main looper by hand so answers, animations and clicks settle. Each test seeds
 * extra rows on the server, logs in, and uses openFeed to wait until every part of the feed has
 * arrived and to drain the intents queued at start. The static helpers are shared with
 * HomeListsTest: row scrolls a position into view before reading its holder, tap clicks and idles,
 * and assertOpened consumes the application's next started intent, so each tap must be followed by
 * exactly one assertOpened.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyratia.stock.master.activities.AuthorListActivity;
import com.cyratia.stock.master.activities.BannerActivity;
import com.cyratia.stock.master.activities.ColumnListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.PersonalActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.RateListActivity;
import com.cyratia.stock.master.activities.SearchActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.TopArticlesActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.adapters.HomeAdapter;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import server.ApiServer;

/** The home tab: banners, headlines with their audio, hot columns, authors and the paged free views. */
public class HomeFeedTest extends AppTestCase {
    /**
     * The first player created must be handed exactly this data source, so it has to match the
     * audio the server gives the first headline.
     */
    private static final String AUDIO = "https://media.example/audio/601.mp3";

    /** Free views come 10 at a time until the server has no more, a pull starts over, and the headline's audio plays. */
    @Test
    public void feedPagesToTheEndRefreshesAndPlaysTheHeadline() throws Exception {
        // Expected free rows start with the three free views the server already holds, each as a
        // name line then a title line.
        StringBuilder frees = new StringBuilder("王老师\n基金是什么（免费）\n赵老师\n短线止损的纪律（免费）\n王老师\n价值投资第一课（免费）\n");
        // Adds 22 free views, each a second older than the last, so with the three already held
        // there are 25: pages of 10, 10 and 5, then the end footer.
        for (int i = 1; i <= 22; i++) {
            ApiServer.addRow("articles", "{\"aid\":" + (700 + i) + ",\"pid\":303,\"uid\":20001,\"free\":1,\"title\":\"免费" + i
                    + "\",\"create_time\":" + (1714000000000L - i * 1000) + "}");
            // Added rows are expected in insertion order, matching their falling create_time.
            frees.append("王老师\n免费").append(i).append('\n');
        }
        login(USER);
        MainActivity main = start(MainActivity.class);
        // With 10 articles the feed holds 23 rows: fixed rows at positions 0 to 11, the page from
        // 12, and the footer last; every index below relies on this layout.
        RecyclerView feed = openFeed(main, 10);
        List<String> rows = scrollToEnd(feed);
        // Row 2 holds the headlines; rows 5 and 6 are the subscribed and the expired column, whose
        // second line carries the button text.
        assertEquals("央行降准点评\n周末要闻回顾\n", rows.get(2));
        assertTrue(rows.get(5), rows.get(5).startsWith("价值投资笔记\n已订\n王老师\n"));
        assertTrue(rows.get(6), rows.get(6).startsWith("短线实战\n续订\n赵老师\n"));
        // Every row between the fixed rows and the footer must be a free view, in order and none
        // repeated, across all three pages.
        assertEquals(frees.toString(), String.join("", rows.subList(12, rows.size() - 1)));
        assertEquals("没有更多了\n", rows.get(rows.size() - 1));

        // Pulling down goes back to the first page.
        RSwipeRefreshLayout swipe = main.findViewById(R.id.home_refresh_layout);
        // The pull must bring the list back to a single page of 10, dropping the pages loaded by
        // scrolling.
        swipe.autoRefresh();
        finishSpinner(swipe);
        waitUntil("first page again", () -> feed.getAdapter().getItemCount() == 11 + 2 + 10);

        // Records each player's shadow as it is created, so the test can read the state of the one
        // the headline makes.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Without media info for this source the shadow player cannot prepare; 60000 ms duration
        // and zero preparation delay let it start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View play = row(feed, 2).findViewById(R.id.iv_icon_media);
        play.performClick();
        // Idling runs the posted preparation and start, which the asserts after the click need.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
        assertEquals(DataSource.toDataSource(AUDIO), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // A second click pauses player 0; no idle is needed, as the pause and its toast are
        // checked at once.
        play.performClick();
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
    }

    /** A pull, then a drag on at the end before the pull's answer: the first page replaces the list and the next
     * one follows it, each view once. */
    @Test
    public void pullThenLoadMoreKeepsEachViewOnce() throws Exception {
        // Twelve free views on top of the three already held make 15, so a second page exists for
        // the drag to ask for.
        for (int i = 1; i <= 12; i++) {
            ApiServer.addRow("articles", "{\"aid\":" + (700 + i) + ",\"pid\":303,\"uid\":20001,\"free\":1,\"title\":\"免费" + i
                    + "\",\"create_time\":" + (1714000000000L - i * 1000) + "}");
        }
        login(USER);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = openFeed(main, 10);
        // The pull asks for the first page while the drag asks for the next; awaitAnswers then
        // lets both answers in.
        pullThenDragOnAtTheEnd(main.findViewById(R.id.home_refresh_layout), feed);
        awaitAnswers();
        Set<Long> aids = new HashSet<>();
        // HashSet.add returns false for an aid already seen, and the failure names the repeated
        // title.
        for (ArticleDetail view : ((HomeAdapter) feed.getAdapter()).articles) {
            assertTrue("twice: " + view.title, aids.add(view.aid));
        }
    }

    /** "More" rows, title buttons, headlines, columns (as subscribed or not), authors and free views open their screens. */
    @Test
    public void rowsAndTitleButtonsOpenTheirScreens() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        // Only the server's three free views, so row 12 is the first of them.
        RecyclerView feed = openFeed(main, 3);
        // Rows 3, 7 and 10 are the "more" rows of the headline, column and author sections.
        tap(feed, 3, 0);
        assertOpened(TopArticlesActivity.class, null, 0);
        tap(feed, 7, 0);
        assertOpened(ColumnListActivity.class, null, 0);
        tap(feed, 10, 0);
        assertOpened(AuthorListActivity.class, null, 0);
        main.findViewById(R.id.title_user_icon).performClick();
        assertOpened(PersonalActivity.class, null, 0);
        main.findViewById(R.id.title_btn_right).performClick();
        assertOpened(SearchActivity.class, null, 0);

        ((ViewGroup) row(feed, 2).findViewById(R.id.ll_title_contention)).getChildAt(0).performClick();
        assertOpened(ViewDetailActivity.class, "hid", 601);
        // Row 5's column is held by the user and opens the subscribed detail; row 6's is not held
        // and opens the other detail.
        tap(feed, 5, 0);
        assertOpened(SubColumnDetailActivity.class, "pid", 301);
        tap(feed, 6, 0);
        assertOpened(DisSubColumnDetailActivity.class, "pid", 302);
        // Row 9 is the author row; its left portrait carries uid 20001.
        tap(feed, 9, R.id.iv_author_left);
        assertOpened(ProfileAuthorActivity.class, "uid", 20001);
        tap(feed, 12, 0);
        assertOpened(ViewDetailActivity.class, "aid", 506);

        // Subscribed columns offer no payment; the expired one opens the pay sheet for its own type.
        tap(feed, 5, R.id.btn_to_subscribe);
        // No dialog has been shown in this test yet, so null here proves the subscribed column's
        // button opened none.
        assertEquals(null, ShadowDialog.getLatestDialog());
        tap(feed, 6, R.id.btn_to_subscribe);
        // Choosing this pay option posts an order with tid 405, the expired column's type, and the
        // payment then comes back unpaid.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_pay_by_paypel).performClick();
        waitUntil("order", () -> ApiServer.dump("orders").contains("\"tid\":405"));
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each banner opens its web page or goes by its link; the page's bridge opens the column as the server says. */
    @Test
    public void bannersGoByUrlOrLink() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = openFeed(main, 3);
        // Row 0 is the banner row; its pager is read from the bound holder.
        ViewPager pager = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPager_ad);
        // The six banners arrive in an answer of their own after the row is shown.
        waitUntil("banners", () -> pager.getAdapter().getCount() == 6);
        // However often the row was bound, the banner holds one pager.
        assertEquals(1, ((ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp_banner)).getChildCount());
        // Banner 0 leads to a column whose held state is asked of the server first, so the start
        // comes only after that answer.
        tapBanner(pager, 0);
        // peek leaves the intent queued for assertOpened to consume.
        waitUntil("column state", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertOpened(SubColumnDetailActivity.class, "pid", 301);
        // Banners 1 to 4 open their screens straight away, with no wait for the server.
        tapBanner(pager, 1);
        assertOpened(AuthorListActivity.class, null, 0);
        tapBanner(pager, 2);
        assertOpened(ColumnListActivity.class, null, 0);
        tapBanner(pager, 3);
        assertOpened(ProfileAuthorActivity.class, "uid", 20002);
        tapBanner(pager, 4);
        assertOpened(RateListActivity.class, null, 0);
        tapBanner(pager, 5);
        // The sixth banner carries a URL, so it opens a web page with the URL and its description
        // as extras.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("https://www.example.com/event", web.getStringExtra("url"));
        assertEquals("外部链接", web.getStringExtra("desc"));
        // follow(main) yields the started page as a live BannerActivity.
        BannerActivity page = (BannerActivity) follow(main);
        assertEquals("活动页", ((TextView) page.findViewById(R.id.title_title)).getText().toString());

        // The bridge call waits for the server's column state before the detail opens: 301 is held
        // by the user and 303 is not.
        page.gotocolumn(301, 0);
        waitUntil("subscribed column", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertOpened(SubColumnDetailActivity.class, "pid", 301);
        page.gotocolumn(303, 0);
        waitUntil("column not held", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertOpened(DisSubColumnDetailActivity.class, "pid", 303);
    }

    /** The home list once its columns and first page have come, with nothing opened yet (Main asks for storage first). */
    private static RecyclerView openFeed(MainActivity main, int articles) throws Exception {
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        // Lets the first refresh's spinner finish so the feed's first requests go out and are
        // answered.
        finishSpinner(main.findViewById(R.id.home_refresh_layout));
        // The count is 13 plus the page size; three articles, for example, give 16.
        waitUntil("feed", () -> feed.getAdapter().getItemCount() == 11 + 2 + articles);
        // Headlines, columns and authors come in answers of their own.
        waitUntil("headlines, columns and authors", () -> visibleTexts(row(feed, 2)).startsWith("央行降准点评")
                && visibleTexts(row(feed, 5)).startsWith("价值投资笔记") && row(feed, 9).findViewById(R.id.iv_author_left).hasOnClickListeners());
        // Scrolls back to the top, as the waits above may have moved the list.
        row(feed, 0);
        // A second of idle lets timed work posted at start run before the queue is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The empty loop drains every queued start, so the next assertOpened sees only intents the
        // test itself caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return feed;
    }

    private static void tapBanner(ViewPager pager, int position) {
        // instantiateItem builds the banner page for any position, so it can be clicked without
        // swiping the pager there.
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        page.findViewById(R.id.iv_banner).performClick();
    }

    /** The row at position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idling runs it, and without that the holder
        // lookup below returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position, or its view id. */
    static void tap(RecyclerView list, int position, int id) {
        // An id of 0 means the row itself is clicked.
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Idling lets the click's posted work, such as an activity start or a dialog, run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertOpened(Class<? extends Activity> type, String key, long value) {
        // Consumes the next intent, so each call checks exactly one start; with none queued the
        // compared name is null and the assert shows the expected screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        // A null key skips the extra check; a missing extra reads as 0.
        if (key != null) {
            assertEquals(value, next.getLongExtra(key, 0));
        }
    }

    /** Near the list's end, a pull; before its answers a finger drags the list on to its end and rests before it
     * lets go (no fling), as to load more. */
    static void pullThenDragOnAtTheEnd(RSwipeRefreshLayout swipe, RecyclerView list) throws Exception {
        // Scrolls to the last row and then back 100 px, so the list sits near its end with room
        // left for the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, -100);
        // The spinner is finished before the drag, while the pull's answers are still to come.
        swipe.autoRefresh();
        finishSpinner(swipe);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves up 50 then 200 px within 40 ms, dragging the
        // content toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 50, 0));
        // Holding still at the same point for 950 ms before lifting keeps the release below fling
        // speed, so the list stops where the drag left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 990, MotionEvent.ACTION_MOVE, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Flicks to the end until no more rows come, as a reader would; returns the rows' texts. */
    static List<String> scrollToEnd(RecyclerView list) {
        int count;
        do {
            // before is a fresh local for the lambda, which needs an effectively final value;
            // count carries it to the loop test.
            int before = list.getAdapter().getItemCount();
            count = before;
            // The smooth scroll only moves as the looper advances; each poll below idles 100 ms to
            // move it on.
            list.smoothScrollToPosition(count - 1);
            waitUntil("page", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View loading = list.findViewById(R.id.load_more_loading_view);
                // A page is done once scrolling has stopped and either rows were added or the
                // footer's loading view is hidden; a missing loading view counts as not done.
                return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && (list.getAdapter().getItemCount() > before || loading != null && !loading.isShown());
            });
            // The footer takes new loads again a second after a page has come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (list.getAdapter().getItemCount() > count);
        // The loop ends after a pass that adds no rows; each row is then scrolled into view before
        // its text is read, since rows off screen have no holder.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(visibleTexts(row(list, i)));
        }
        return rows;
    }

}
