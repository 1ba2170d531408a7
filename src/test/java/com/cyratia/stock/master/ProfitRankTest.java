package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.activities.RateListActivity;

import org.junit.Test;

/** The profit ranking: day, week, month and total tabs; a row opens the user's profile. */
public class ProfitRankTest extends AppTestCase {

    @Test
    public void tabsRankAndOpenProfile() {
        login(USER);
        RateListActivity rank = start(RateListActivity.class);
        TabLayout tabs = rank.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("总收益", tabs.getTabAt(3).getText());
        waitUntil("day", () -> visibleTexts(tab(rank, 0)).equals("1\n王老师\n0.04%\n2\n李四\n0.00%\n3\n赵老师\n0.00%\n4\n张三\n-0.33%\n"));
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("total", () -> visibleTexts(tab(rank, 3)).startsWith("1\n张三\n0.35%\n2\n王老师\n0.12%\n"));
        RecyclerView rows = tab(rank, 3).findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(rank).getNextStartedActivity();
        assertEquals(ProfileCommonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20001, profile.getLongExtra("uid", 0));
    }

    /** The page the pager made for tab i. */
    private static View tab(RateListActivity rank, int i) {
        return rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }
}
