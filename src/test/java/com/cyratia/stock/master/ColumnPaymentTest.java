/*
 * Tests paying for a column. payFromSheet opens the subscribe sheet and taps a pay option; the
 * test then waits for the answer's toast and checks the server's orders table and the session's
 * held ids. PayTask.answerForTest sets the answer the Alipay path gets back, and with it set to
 * null the tests see the cancel toast and the column stays locked. WeChat Pay answers are fed
 * straight into WXPayEntryActivity.onResp with a built PayResp.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cyratia.stock.master.activities.ColumnListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.SubscribeActivity;
import com.cyratia.stock.master.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

/** Paying for a column: the pay sheet and the pay page, Alipay and WeChat Pay, and their answers. */
public class ColumnPaymentTest extends AppTestCase {

    @After
    public void unpaidAgain() {
        PayTask.answerForTest(null);
    }

    @Test
    public void alipayOrdersTheChosenColumnAndLeavesItLockedWhenUnpaid() {
        login(USER);
        // Kept as a controller so the page can later be paused and resumed.
        ActivityController<DisSubColumnDetailActivity> column = Robolectric.buildActivity(DisSubColumnDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DisSubColumnDetailActivity.class).putExtra("pid", 303L)).setup();
        Activity page = column.get();
        waitUntil("column", () -> visibleTexts(page.getWindow().getDecorView()).contains("基金入门"));

        payFromSheet(page, R.id.fl_pay_by_paypel);
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // The order reaches the server with tid 406, price 499.0 and the aliPay channel even
        // though it is not paid.
        assertTrue(ApiServer.dump("orders").contains("\"uid\":10001,\"tid\":406,\"pid\":303,\"price\":499.0,\"channel\":\"aliPay\""));
        assertFalse(UserSession.getInstance().containsId(303));
        // Resuming makes the page check the column again; since it is still not held, the page
        // stays.
        column.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isFinishing());

        // Only the payment library's own "paid" answer (9000) unlocks the column.
        PayTask.answerForTest("9000");
        payFromSheet(page, R.id.fl_pay_by_paypel);
        waitUntil("paid answer", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSession.getInstance().containsId(303));
        // Now that the column is held, resuming redirects to the subscribed page.
        column.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SubColumnDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatPayNeedsTheAppAndOnlyItsSuccessAnswerAddsTheColumn() {
        login(USER);
        Activity page = start(DisSubColumnDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DisSubColumnDetailActivity.class).putExtra("pid", 303L));
        waitUntil("column", () -> visibleTexts(page.getWindow().getDecorView()).contains("基金入门"));
        payFromSheet(page, R.id.fl_pay_by_wx);
        // With the pay app absent, the order is refused before anything reaches the server.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", ApiServer.dump("orders"));

        // Started directly, since no pay app is there to call back.
        WXPayEntryActivity result = start(WXPayEntryActivity.class);
        // errCode -2 is a failed answer; extData carries the pid as text.
        result.onResp(payResp(-2, "303"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().containsId(303));
        // The result page finishes itself once it has handled the answer.
        assertTrue(result.isFinishing());
        // errCode 0 is the success answer, and only it adds the column.
        start(WXPayEntryActivity.class).onResp(payResp(0, "303"));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getInstance().containsId(303));
    }

    @Test
    public void payPageListsPayTypesAndOrdersTheOneChosen() {
        login(USER);
        Activity page = start(SubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("pid", 301L));
        waitUntil("pay types", () -> visibleTexts(page.getWindow().getDecorView()).contains("包月\n99.0元\n包年\n999.0元\n订阅后可阅读专栏全部文章\n"));
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // Picks the option at position 1, which the orders below record as tid 402 at 999.0.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item).performClick();

        click(page, R.id.btn_by_pel);
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // On this page the WeChat tap does send an order, with the same type as the Alipay order
        // before it.
        click(page, R.id.btn_by_wx);
        waitUntil("wechat order", () -> ApiServer.dump("orders").contains("\"tid\":402,\"pid\":301,\"price\":999.0,\"channel\":\"wxPay\""));
        assertTrue(ApiServer.dump("orders").contains("\"tid\":402,\"pid\":301,\"price\":999.0,\"channel\":\"aliPay\""));
    }

    @Test
    public void columnListMarksEachPaidColumnAsItself() throws Exception {
        login(USER);
        Activity page = start(ColumnListActivity.class);
        // Without this the refresh listener never runs, so the list would not load.
        finishSpinner(page.findViewById(R.id.swipe_layout));
        RecyclerView list = page.findViewById(R.id.column_recycler);
        // Waits until the adapter holds 4 items.
        waitUntil("columns", () -> list.getAdapter().getItemCount() == 4);
        // The first pay attempt from the list is left unpaid.
        HomeFeedTest.tap(list, 2, R.id.btn_to_subscribe);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_pay_by_paypel).performClick();
        waitUntil("unpaid answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));

        // Then another column on the same list is paid for.
        PayTask.answerForTest("9000");
        // The second attempt, from the row at position 1, pays for 302, while 303 stays unheld.
        HomeFeedTest.tap(list, 1, R.id.btn_to_subscribe);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_pay_by_paypel).performClick();
        waitUntil("paid answer", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSession.getInstance().containsId(302));
        assertFalse(UserSession.getInstance().containsId(303));
    }

    private static PayResp payResp(int errCode, String pid) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The pid travels as text in extData, as the WeChat result tests also pass it.
        resp.extData = pid;
        return resp;
    }

    private static void payFromSheet(Activity page, int payButton) {
        click(page, R.id.btn_subscribe);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Every test that uses the sheet opens column 303, whose yearly price is 499.0.
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).contains("¥ 499.0/ 1年"));
        sheet.findViewById(payButton).performClick();
        // Runs what the pay tap posted before the caller waits for the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
