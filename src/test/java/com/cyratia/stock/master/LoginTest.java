/*
 * Exercises phone and WeChat login, the main shell and logout through their activities, with
 * ApiServer answering requests and the main looper advanced by hand. Session state is read back
 * from the UserSession singleton, and started activities are checked through the shadow queues,
 * where each getNextStartedActivity call takes one intent. The small helpers find tab fragments,
 * build a touch, read and set text, and click with an idle so that debounced controls take the
 * next tap.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.PhoneAreaActivity;
import com.cyratia.stock.master.activities.SystemSettingActivity;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.message.MessageService;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.views.SideBar;
import com.cyratia.stock.master.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

/** Phone and WeChat login, the main shell, logout, and the rules they rest on. */
public class LoginTest extends AppTestCase {
    /**
     * A number that passes the mobile check; the test reads back the code the server records for
     * it.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void phoneLoginWithPickedAreaAndCodeOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        // Opening the area picker must ask for a result with request code 19.
        click(login, R.id.tv_area_code);
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(19, pick.requestCode);
        // The picker is started with the very intent login asked for, so its result can be handed
        // back.
        PhoneAreaActivity areas = start(PhoneAreaActivity.class, pick.intent);
        ListView list = areas.findViewById(R.id.pa_listview);
        SideBar bar = areas.findViewById(R.id.pa_sidebar);
        waitUntil("areas", () -> list.getAdapter().getCount() == 18);
        assertArrayEquals(new String[] {"@", "A", "B", "D", "E", "F", "H", "J", "M", "R", "X", "Y", "Z"}, bar.letters);
        assertEquals("常用国家\n中国\n", visibleTexts(list.getChildAt(0)));
        // Touching "D" on the index jumps to 德国, whose row is then picked.
        float y = (3 + 0.5f) * bar.getHeight() / bar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D\n德国\n", visibleTexts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        assertEquals(1, shadowOf(areas).getResultCode());
        // receiveResult hands the picker's result code 1 and intent back to login.
        shadowOf(login).receiveResult(pick.intent, 1, shadowOf(areas).getResultIntent());
        assertEquals("+49", text(login, R.id.tv_area_code));

        type(login, R.id.et_phone_num, PHONE);
        // Asking for a code starts a 60-second countdown and locks both the button and the number
        // field.
        click(login, R.id.btn_get_check);
        TextView getCode = login.findViewById(R.id.btn_get_check);
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled() || login.findViewById(R.id.et_phone_num).isEnabled());
        waitUntil("code sent", () -> ApiServer.lastCode(PHONE) != null);
        // 61 s of idle runs the countdown past zero, restoring the button text and unlocking both
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled() && login.findViewById(R.id.et_phone_num).isEnabled());

        // The code is read back from the server, so login is sent the right one.
        type(login, R.id.et_check_num, ApiServer.lastCode(PHONE));
        // The login button is a compound view; the click goes to its inner btn_button.
        login.findViewById(R.id.btn_phone_login).findViewById(R.id.btn_button).performClick();
        // login turns finishing once the login answer has come and Main is started.
        waitUntil("login answer", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(USER, UserSession.getInstance().getCurrentUser().uid);
        assertEquals("张三", UserSession.getInstance().getCurrentUser().uname);
        assertTrue(UserSession.getInstance().getToken().startsWith("token-10001-"));
    }

    @Test
    public void weChatCodeDeliveredToEntryActivityLogsIn() {
        // The controller keeps this login reachable so an intent can later be delivered to it as a
        // new intent.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.tv_wx_login);
        // Under Robolectric no WeChat client is installed, so the button only shows this toast.
        assertEquals("请您先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat answers the SendAuth request through the entry activity, which hands the code on.
        WXEntryActivity entry = start(WXEntryActivity.class);
        // A SendAuth response carrying the code that logs in as uid 10002.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-10002";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The intent the entry started is delivered to login as a new intent, which sends the code
        // on.
        controller.newIntent(shadowOf(entry).getNextStartedActivity());
        waitUntil("WeChat login answer", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10002, UserSession.getInstance().getCurrentUser().uid);
        assertTrue(UserSession.getInstance().getToken().startsWith("token-10002-"));
    }

    @Test
    public void mainShellSwitchesTabsReloadsOnSecondTapAndLeavesOnSecondBack() {
        login(USER);
        MainActivity main = start(MainActivity.class);
        // On start Main starts MessageService and asks for a permission with request code 123;
        // clearing the queue keeps its starts out of later checks.
        assertEquals(MessageService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main).clearNextStartedActivities();
        assertEquals("取金", text(main, R.id.title_title));
        // Tabs are fragments found by tag, and only the shown one is visible.
        assertTrue(tab(main, "home_tag").isVisible());

        click(main, R.id.btn_subscribe);
        assertTrue(tab(main, "subscribe_tag").isVisible() && !tab(main, "home_tag").isVisible());
        assertEquals("订阅 推荐", text(main, R.id.title_rb_left) + " " + text(main, R.id.title_rb_right));
        click(main, R.id.btn_optional);
        assertTrue(tab(main, "optional_tag").isVisible() && !tab(main, "subscribe_tag").isVisible());
        assertEquals("自选股 模拟盘", text(main, R.id.title_rb_left) + " " + text(main, R.id.title_rb_right));
        click(main, R.id.btn_home);
        assertTrue(tab(main, "home_tag").isVisible() && !tab(main, "optional_tag").isVisible());

        // A second tap on the shown tab takes its list back to the top.
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        // Waits for more than five rows so the list can be scrolled away from the top.
        waitUntil("home feed", () -> feed.getAdapter().getItemCount() > 5);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        View home = main.findViewById(R.id.btn_home);
        // Two downs on the home button count as a second tap of the shown tab.
        home.dispatchTouchEvent(down());
        home.dispatchTouchEvent(down());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());

        // The first back only warns; the second starts a HOME category intent.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Main started with this extra opens on the subscribe tab.
        MainActivity subscribed = start(MainActivity.class, new Intent(main, MainActivity.class)
                .putExtra("extra_key_start_main", "set sub tab"));
        assertTrue(tab(subscribed, "subscribe_tag").isVisible());
    }

    @Test
    public void logoutClearsTokenClosesScreensAndOpensLogin() {
        login(USER);
        MainActivity main = start(MainActivity.class);
        SystemSettingActivity settings = start(SystemSettingActivity.class);
        click(settings, R.id.rl_setting_quick);
        // The quick-exit row opens a confirm dialog; its negative button is the one that logs out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("是否退出取金？"));
        dialog.findViewById(R.id.btn_dialog_negative).performClick();

        // Logout clears the token, finishes every screen and starts login.
        assertNull(UserSession.getInstance().getToken());
        assertTrue(main.isFinishing() && settings.isFinishing());
        Activity login = follow(settings);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", text(login, R.id.et_phone_num) + text(login, R.id.et_check_num));
        assertFalse(login.isFinishing());
    }

    /** 200 goes to onSuccess, another status to onError with its message, 1000 also logs out. */
    @Test
    public void responseCallbackBranchesOnStatus() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone_num, PHONE);
        // "0000" is a wrong code: the server's refusal reaches the toast, login stays open and no
        // token is set.
        type(login, R.id.et_check_num, "0000");
        login.findViewById(R.id.btn_phone_login).findViewById(R.id.btn_button).performClick();
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserSession.getInstance().getToken());

        login(USER);
        // The expired token makes the server answer both calls below as logged out.
        UserSession.getInstance().setToken("expired");
        MainActivity main = start(MainActivity.class);
        // error[0] takes the first message and error[1] the second; a success would fill slot 0
        // and push the first error to slot 1.
        String[] error = new String[2];
        ResponseCallback<Common> callback = new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                error[0] = "success";
            }

            @Override
            public void onError(String message) {
                error[error[0] == null ? 0 : 1] = message;
            }
        };
        // Two calls with the same expired token, so two failing answers arrive.
        ApiClient.getApiService().getSystemSettings().enqueue(callback);
        ApiClient.getApiService().getSystemSettings().enqueue(callback);
        waitUntil("log out", () -> error[1] != null);
        // Slot 0 holding the expiry message proves neither call succeeded.
        assertEquals("登录已失效，请重新登录", error[0]);
        assertNull(UserSession.getInstance().getToken());
        assertTrue(main.isFinishing());
        // The first start is login, with the exit flag set.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_key_exit", false));
        // Draining the rest shows the second failure opened no second login.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(next.getComponent()).contains("LoginActivity"));
        }
    }

    @Test
    public void onlyMobileNumbersGetCodeOrLogIn() {
        // Numbers of 11 digits beginning 13 and 19 pass; empty, a 12 prefix, 10 or 12 digits and a
        // letter all fail.
        assertTrue(StringHelper.isMobileNO("13800000001") && StringHelper.isMobileNO("19912345678"));
        for (String bad : new String[] {"", "12800000001", "1380000000", "138000000012", "1380000000a"}) {
            assertFalse(bad, StringHelper.isMobileNO(bad));
        }
        LoginActivity login = start(LoginActivity.class);
        // 12345678901 has 11 digits but fails the check, so asking for a code only toasts and
        // starts no countdown.
        type(login, R.id.et_phone_num, "12345678901");
        click(login, R.id.btn_get_check);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.et_phone_num).isEnabled());
        type(login, R.id.et_check_num, "1234");
        // Login runs the same check with its own message, for a bad number and for an empty one.
        login.findViewById(R.id.btn_phone_login).findViewById(R.id.btn_button).performClick();
        assertEquals("手机号码不符合规则", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_num, "");
        login.findViewById(R.id.btn_phone_login).findViewById(R.id.btn_button).performClick();
        assertEquals("手机号码不符合规则", ShadowToast.getTextOfLatestToast());
        // The server never got a code request for the rejected number.
        assertNull(ApiServer.lastCode("12345678901"));
    }

    /**
     * Returns the fragment Main holds under this tag, or null if it holds none.
     */
    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static MotionEvent down() {
        // A down at (1, 1) whose down time and event time are both now.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
