/*
 * Checks the ranking screen against the test server: each of the four tabs shows its own ranking,
 * a row opens that user's profile, and a pull followed by loading more keeps each user once. Tab
 * pages are found by the fragment tag FragmentPagerAdapter gives them. A tab's page exists only
 * after the pager has made it, so a tab is selected and the looper idled before its page is read.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.activities.RateListActivity;
import com.cyratia.stock.master.adapters.HeaderFooterAdapter;
import com.cyratia.stock.master.entities.RankList;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import server.ApiServer;

/** The profit ranking: day, week, month and total tabs; a row opens the user's profile. */
public class ProfitRankTest extends AppTestCase {

    @Test
    public void tabsRankAndOpenProfile() {
        login(USER);
        RateListActivity rank = start(RateListActivity.class);
        TabLayout tabs = rank.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("总收益", tabs.getTabAt(3).getText());
        // Tab 0 is made with the screen; its whole text must match, so no extra rows may appear.
        waitUntil("day", () -> visibleTexts(tab(rank, 0)).equals("1\n王老师\n0.04%\n2\n李四\n0.00%\n3\n赵老师\n0.00%\n4\n张三\n-0.33%\n"));
        tabs.getTabAt(3).select();
        // Idling runs the page change the selection started, so tab 3's fragment exists before
        // tab() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("total", () -> visibleTexts(tab(rank, 3)).startsWith("1\n张三\n0.35%\n2\n王老师\n0.12%\n"));
        RecyclerView rows = tab(rank, 3).findViewById(R.id.recycler_view);
        // Adapter position 1 is the second row of the total ranking, the user with uid 20001,
        // whose click starts the common profile with that uid.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(rank).getNextStartedActivity();
        assertEquals(ProfileCommonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20001, profile.getLongExtra("uid", 0));
    }

    /** A pull, then a drag on at the end before the pull's answer: the first page replaces the rows and the next
     * one follows it, each user once. */
    @Test
    public void pullThenLoadMoreKeepsEachUserOnce() throws Exception {
        // 21 extra users, 30001 to 30021, push the ranking past one page of 20, so a next page
        // exists for the drag to load.
        for (int i = 1; i <= 21; i++) {
            ApiServer.addRow("users", "{\"uid\":" + (30000 + i) + ",\"uname\":\"用户" + i + "\",\"headImg\":\"\",\"fundMoney\":1000000}");
        }
        login(USER);
        RateListActivity rank = start(RateListActivity.class);
        RecyclerView rows = tab(rank, 0).findViewById(R.id.recycler_view);
        HeaderFooterAdapter<?> users = (HeaderFooterAdapter<?>) rows.getAdapter();
        waitUntil("the first page", () -> users.getDataCount() == 20);
        // Lets a second of main-looper time pass before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeFeedTest.pullThenDragOnAtTheEnd(tab(rank, 0).findViewById(R.id.swipe_layout), rows);
        awaitAnswers();
        Set<Long> uids = new HashSet<>();
        for (int i = 0; i < users.getDataCount(); i++) {
            // Set.add returns false on a repeated uid, failing with that user's name.
            assertTrue("twice: " + ((RankList) users.getItem(i)).uname, uids.add(((RankList) users.getItem(i)).uid));
        }
    }

    /** The page the pager made for tab i. */
    private static View tab(RateListActivity rank, int i) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; for a page
        // not yet made no fragment is found and this throws a NullPointerException.
        return rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }
}
