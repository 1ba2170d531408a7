package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.FreeViewsListActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A column's detail, subscribed or not, and its free views. */
@Config(qualifiers = "h1600dp")
public class ColumnDetailTest extends AppTestCase {

    @Test
    public void unsubscribedColumnShowsInfoArticlesNoticeAndOffersFreeViewsAndPaying() {
        login(USER);
        Activity page = open(DisSubColumnDetailActivity.class, 303, "基金是什么（免费）");
        waitUntil("notice", () -> texts(page).contains("订阅须知：订阅成功后不支持退款"));
        String texts = texts(page);
        assertTrue(texts, texts.contains("基金入门\n0人已订阅\n王老师\n已关注\n从零开始买基金\n专栏介绍\n每周一篇\n新手\n"));

        click(page, R.id.btn_free);
        Intent free = shadowOf(page).getNextStartedActivity();
        assertEquals(FreeViewsListActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(303, free.getLongExtra("pid", 0));
        click(page, R.id.btn_subscribe);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView().getRootView()).contains("¥ 49.0/ 1年"));
    }

    private static Activity open(Class<? extends Activity> type, long pid, String shown) {
        Activity page = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pid", pid));
        try { waitUntil(shown, () -> texts(page).contains(shown)); } catch (AssertionError e) { System.out.println("DEBUG " + texts(page)); throw e; }
        return page;
    }

    private static String texts(Activity page) {
        return visibleTexts(page.getWindow().getDecorView());
    }

    private static String texts(android.view.View view) {
        return visibleTexts(view);
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
