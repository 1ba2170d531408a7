package com.cyratia.stock.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.cyratia.stock.master.activities.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class WatchlistTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_optional).performClick();
        settle("tab", () -> main.findViewById(R.id.optional_listview) != null);
        finishSpinner(main.findViewById(R.id.swipe_lv_optional));
        finishSpinner(main.findViewById(R.id.swipe_lv_deal));
        ListView list = main.findViewById(R.id.optional_listview);
        settle("rows", () -> list.getAdapter().getCount() > 2);
        main.findViewById(R.id.title_rb_left).performClick();
        settle("x", () -> false);
        System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h=" + list.getHeight());
        System.out.println(visibleTexts(list));
        Field f = PushScheduler.class.getDeclaredField("primaryTask"); f.setAccessible(true); System.out.println("PRIMARY " + f.get(PushScheduler.getInstance()));
        ListView deal = main.findViewById(R.id.deal_listview);
        System.out.println(visibleTexts(deal));
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void settle(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) { System.out.println("timeout " + what); return; }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Ends the spinner's animation as a drawn frame would (Robolectric never calls View.onAnimationEnd). */
    private static void finishSpinner(View swipe) throws Exception {
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(swipe));
    }
}
