package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyratia.stock.master.activities.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import server.ApiServer;

public class HomeFeedTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        for (int i = 1; i <= 22; i++) {
            ApiServer.addRow("articles", "{\"aid\":" + (700 + i) + ",\"pid\":303,\"uid\":20001,\"free\":1,\"title\":\"免费" + i
                    + "\",\"create_time\":" + (1714000000000L - i * 1000) + "}");
        }
        login(USER);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.home_recycler);
        finishSpinner(main.findViewById(R.id.home_refresh_layout));
        waitUntil("feed", () -> list.getAdapter().getItemCount() > 11 + 3);
        for (int page = 0; page < 4; page++) {
            int before = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(before - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            try { waitUntil("page", () -> list.getAdapter().getItemCount() > before); } catch (AssertionError e) { System.out.println("NOPAGE " + e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("COUNT " + list.getAdapter().getItemCount());
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            all.append(i).append(": ").append(h == null ? "null" : visibleTexts(h.itemView).replace('\n', '|')).append('\n');
        }
        System.out.println("ROWS\n" + all);
    }

    private static void finishSpinner(View swipe) throws Exception {
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(swipe));
    }
}
