/*
 * Drives the subscriptions tab of the main screen through Robolectric against the local ApiServer,
 * checking what each pager page shows and what the server records after taps. Every test signs in,
 * opens the tab with the subscribe button, then finds the pager page it needs by content, because
 * child order in the pager need not match page order. Network answers arrive asynchronously, so
 * each step waits with waitUntil, and each click runs the main looper before the next one. Server
 * rows added with ApiServer before the screen loads decide what the lists must contain.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.MessageDetailActivity;
import com.cyratia.stock.master.adapters.ColumnListAdapter;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.message.MessageClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.ApiServer;

/** The subscriptions tab: subscribed and recommended columns, the expired-column card, the message bar. */
public class SubscribeTabTest extends AppTestCase {

    /**
     * The tall screen qualifier gives the pager room to lay out every row and the expired card
     * together, so the text assertions below can see them all.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void tabShowsSubscribedAndRecommendedColumnsAndTheExpiredCard() {
        // With 303 marked paid, a column appears among the subscribed; the assertion at the end of
        // this block checks that the recommended page does not offer it again.
        ApiServer.markPaid(USER, 303);
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_subscribe));
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Both pages are resolved once and reused after setCurrentItem, since page() tells them
        // apart by content rather than by the pager's current item.
        View subscribed = page(pager, true), recommended = page(pager, false);
        waitUntil("subscribed columns and card", () -> visibleTexts(subscribed).contains("基金入门") && visibleTexts(subscribed).contains("续订"));
        String texts = visibleTexts(subscribed);
        assertTrue(texts, texts.contains("已过期专栏\n短线实战\n续订\n赵老师\n短线止损的纪律（免费）\n"));
        assertTrue(texts, texts.contains("价值投资笔记\n王老师\n") && texts.contains("短线实战\n赵老师\n") && texts.contains("基金入门\n王老师\n"));
        pager.setCurrentItem(1);
        waitUntil("recommended columns", () -> visibleTexts(recommended).contains("短线实战\n赵老师\n"));
        assertFalse(visibleTexts(recommended).contains("基金入门"));

        // Renewing pays for the expired column; closing the card tells the server not to remind again.
        click(subscribed.findViewById(R.id.btn_to_subscribe));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).contains("¥ 1999.0/ 1年"));
        sheet.findViewById(R.id.fl_pay_by_paypel).performClick();
        // The order row with tid 405 and pid 302 shows the renewal sheet created an order for the
        // expired column before any payment answer comes back.
        waitUntil("order", () -> ApiServer.dump("orders").contains("\"tid\":405,\"pid\":302"));
        // The order stays unpaid, and the answer to that is this toast.
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // The card itself opens the expired column's detail page by its column id.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // Every intent queued so far is drained first, so the next getNextStartedActivity returns
        // the one the card's click starts and not an earlier one.
        click(subscribed.findViewById(R.id.cdv_pasted));
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(DisSubColumnDetailActivity.class.getName() + " 302", card.getComponent().getClassName() + " " + card.getLongExtra("pid", 0));
        click(subscribed.findViewById(R.id.btn_close));
        waitUntil("card hidden", () -> subscribed.findViewById(R.id.fl_pasted).getVisibility() == View.GONE);
        // The whole desert row is matched, so the only change the close button may make is remind
        // set to 1; any other field changing would fail the test.
        assertTrue(ApiServer.dump("deserts").contains("\"did\":1102,\"uid\":10001,\"pid\":302,\"tid\":403,\"create_time\":1707062400000,\"expire_time\":1709568000000,\"remind\":1}"));
    }

    @Test
    public void pushedMessageShowsInTheBarWhichOpensTheMessages() {
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_subscribe));
        View subscribed = page(main.findViewById(R.id.viewpager), true);
        // The message is added only after the socket is connected; a push sent earlier would have
        // no connected client to reach.
        waitUntil("connected", SubscribeTabTest::connected);
        ApiServer.addMessage(USER, 7, "订阅通知", "价值投资笔记有新文章", "desert,301,价值投资笔记,1");
        waitUntil("message bar", () -> visibleTexts(subscribed).contains("价值投资笔记有新文章"));
        click(subscribed.findViewById(R.id.rl_message));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started detail screen receives the pushed message's type, 7, through the msg_type
        // extra.
        assertEquals(7, next.getIntExtra("msg_type", 0));
    }

    @Test
    public void recommendedColumnsPageOnToTheEnd() {
        // The list starts with its first 12 rows shown, out of 26 in all: the 22 added here plus
        // the 4 the tab shows without them (see returningToTheFrontReplacesBothLists).
        RecyclerView list = recommendedColumns(22).findViewById(R.id.recycler_view);
        // Offline, the next page fails and the footer says so; back online, the next fling loads it.
        NetworkInfo online = network().getActiveNetworkInfo();
        // A null active network makes the ConnectivityManager report no connection, so the next
        // page request fails at once; the saved NetworkInfo is put back afterwards.
        shadowOf(network()).setActiveNetworkInfo(null);
        scrollToEnd(list);
        waitUntil("failed page", () -> {
            // Each poll moves the looper clock 100 ms, so delayed footer work runs while waiting
            // for the failure text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return visibleTexts(list).contains("加载失败，点击重试");
        });
        assertFalse(visibleTexts(list).contains("没有更多了"));
        shadowOf(network()).setActiveNetworkInfo(online);
        // Moving 50 px back up takes the list off its end, so the next scroll reaches the end
        // again and fires a new load.
        list.scrollBy(0, -50);
        scrollToEnd(list);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        waitUntil("third page", () -> list.getAdapter().getItemCount() == 26);
        scrollToEnd(list);
        // One more fling past the third page finds nothing further; the count must stay at 26,
        // with the last added column shown.
        waitForEnd(list);
        assertEquals(26, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(list).contains("专栏22\n赵老师\n"));
    }

    /** A pull, then a drag on at the end before the pull's answer: each recommended column once. */
    @Test
    public void pullThenLoadMoreKeepsEachColumnOnce() throws Exception {
        View recommended = recommendedColumns(12);
        RecyclerView list = recommended.findViewById(R.id.recycler_view);
        // This one-second idle gives the footer time to allow the next load before the pull and
        // drag begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeFeedTest.pullThenDragOnAtTheEnd(recommended.findViewById(R.id.swipe_layout), list);
        awaitAnswers();
        Set<Long> pids = new HashSet<>();
        // The adapter's private columns list is read by reflection; HashSet.add returns false for
        // a pid already seen, so any duplicate fails with its title.
        for (Column column : (List<Column>) field(ColumnListAdapter.class, "columns").get(list.getAdapter())) {
            assertTrue("twice: " + column.title, pids.add(column.pid));
        }
    }

    @Test
    public void returningToTheFrontReplacesBothLists() {
        login(USER);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        click(app.get().findViewById(R.id.btn_subscribe));
        ViewPager pager = app.get().findViewById(R.id.viewpager);
        RecyclerView subscribed = page(pager, true).findViewById(R.id.recycler_view);
        RecyclerView recommended = page(pager, false).findViewById(R.id.recycler_view);
        // Before the change, each list holds 4 rows; the reload after resume must replace both
        // lists with 5 rows each, not add to them.
        waitUntil("both lists", () -> subscribed.getAdapter().getItemCount() == 4 && recommended.getAdapter().getItemCount() == 4);
        ApiServer.markPaid(USER, 303);
        ApiServer.addRow("columns", "{\"pid\":311,\"uid\":20002,\"tid\":0,\"title\":\"专栏1\",\"price\":1.0,\"recommend\":1}");
        // Pausing then resuming the same activity is what triggers the reload; no new activity is
        // built.
        app.pause().resume();
        waitUntil("reload", () -> subscribed.getAdapter().getItemCount() > 4 && recommended.getAdapter().getItemCount() > 4);
        assertEquals(5, subscribed.getAdapter().getItemCount());
        assertEquals(5, recommended.getAdapter().getItemCount());
    }

    /** Opened from the personal centre's row, the tab comes up on the subscribed page once; a later
     * return keeps the page chosen since. */
    @Test
    public void subscriptionsRowForcesTheSubscribedPageOnce() {
        login(USER);
        // The extra_key_start_main value "set sub tab" is what the personal centre's row sends to
        // open the tab.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_key_start_main", "set sub tab");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, row).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = app.get().findViewById(R.id.viewpager);
        // The forced page is the one at index 0 here.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // After the user moves to page 1, resuming does not force page 0 again, so the extra only
        // acts on the first show.
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Tapping another tab and back does not force it again.
        View tabs = app.get().findViewById(R.id.radioGroup);
        click(tabs.findViewById(R.id.btn_home));
        click(tabs.findViewById(R.id.btn_subscribe));
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    /** The message socket has answered the app's connect packet (so the server knows the user). */
    private static boolean connected() {
        // isDisconnected is private, so it is called by reflection on the MessageClient singleton;
        // its result is inverted because the wait needs true once connected.
        try {
            Method method = MessageClient.class.getDeclaredMethod("isDisconnected");
            method.setAccessible(true);
            return !(Boolean) method.invoke(MessageClient.getInstance());
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as AssertionError so the test fails plainly and
            // this helper, used as a wait condition, need not declare checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** With count more recommended columns, the signed-in user's recommended page once its first page (12 rows) shows. */
    private static View recommendedColumns(int count) {
        // Added pids run from 311 to 310 + count; each has recommend 1 and the same create_time,
        // so only their number matters to paging.
        for (int i = 1; i <= count; i++) {
            ApiServer.addRow("columns", "{\"pid\":" + (310 + i) + ",\"uid\":20002,\"tid\":0,\"title\":\"专栏" + i
                    + "\",\"price\":1.0,\"recommend\":1,\"create_time\":1709222400000}");
        }
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_subscribe));
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        View recommended = page(pager, false);
        RecyclerView list = recommended.findViewById(R.id.recycler_view);
        // The helper returns only once the first page of 12 rows has loaded, so callers start from
        // a known count.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 12);
        return recommended;
    }

    /** The subscribed page (the one with the no-subscription view) or the recommended one. */
    private static View page(ViewPager pager, boolean subscribed) {
        // Example: if child 0 has rl_no_subscribe, first is true, so asking for subscribed returns
        // child 0 and asking for recommended returns child 1; otherwise they swap.
        boolean first = pager.getChildAt(0).findViewById(R.id.rl_no_subscribe) != null;
        return pager.getChildAt(first == subscribed ? 0 : 1);
    }

    /** A pause (the footer takes a second to allow the next load), then a fling to the end. */
    private static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling to the last adapter position reaches the footer, which asks for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The second idle lets the scroll finish and the load it started be sent before the caller
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(View view) {
        view.performClick();
        // Running the looper after each click also lets any click-posted work finish before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
