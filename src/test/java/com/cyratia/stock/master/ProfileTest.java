/*
 * Drives the profile screens against the test API server: each test logs in as some user, starts
 * an activity with a uid or aid extra, and waits for the asynchronous answers before asserting on
 * the texts the window shows. openProfile, click and drawn are the shared helpers. openProfile
 * finishes the pull spinner and blocks until given texts appear. click idles the main looper after
 * each tap. drawn renders a view into a recording Canvas to read back its text baselines and rate
 * segments. The follow tests check both the button label and the server's follows table, in the
 * order tap, confirm, wait for the toast, then read the dump.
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.futures.entity.EarningsPoint;
import com.android.futures.view.EarningsView;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.activities.StockPositionActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** Author and user profiles, the earnings curve, and following an author. */
@Config(qualifiers = "h1600dp")
public class ProfileTest extends AppTestCase {
    /**
     * Fragment of the server's follows dump present while USER (10001) follows author 20001, whose
     * articles 503 and 506 carry the follow button; the follow tests assert its presence or
     * absence.
     */
    private static final String FOLLOWS_AUTHOR = "\"fans\":10001,\"fallow\":20001";

    @Test
    public void authorProfileShowsAuthorColumnAndFreeArticles() throws Exception {
        login(USER);
        // USER is not subscribed to author 20002's column, so the button shows 续订 and the pay path
        // applies; all three texts must appear before the page is used.
        Activity page = openProfile(ProfileAuthorActivity.class, 20002, R.id.swipe_lv_author, "赵老师", "续订", "赞");
        String texts = visibleTexts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("赵老师\n观澜号： 20002\n短线交易员\n短线实战\n"));
        assertTrue(texts, texts.contains("更新频率：1 周 2 次\n续订\n免费观点\n短线止损的纪律（免费）\n"));

        // Subscribing to an unsubscribed column opens the pay dialog, whose price and term are
        // read from the latest dialog's window.
        click(page, R.id.profile_column_subscribe);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¥ 1999.0/ 1年"));
        // For a viewer without the column, the column row goes to the unsubscribed detail screen,
        // with the column id in the long extra pid.
        click(page, R.id.rl_column);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DisSubColumnDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getLongExtra("pid", 0));
    }

    @Test
    public void subscribedOrOwnColumnOpensAsSubscribedWithoutPayDialog() throws Exception {
        login(USER);
        // USER already holds author 20001's column, so the button shows 已订 and tapping it must
        // open no dialog at all.
        Activity page = openProfile(ProfileAuthorActivity.class, 20001, R.id.swipe_lv_author, "已订");
        click(page, R.id.profile_column_subscribe);
        assertNull(ShadowDialog.getLatestDialog());
        click(page, R.id.rl_column);
        assertEquals(SubColumnDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Logged in as author 20002, the own column needs no subscribe button (INVISIBLE keeps its
        // space in the layout) and opens as subscribed.
        login(20002);
        Activity own = openProfile(ProfileAuthorActivity.class, 20002, R.id.swipe_lv_author, "短线实战");
        assertEquals(View.INVISIBLE, own.findViewById(R.id.profile_column_subscribe).getVisibility());
        click(own, R.id.rl_column);
        assertEquals(SubColumnDetailActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userProfileShowsStatsCurveColumnsAndOpensPositionsReadOnly() throws Exception {
        // Viewer 10002 opens USER's profile; the wait covers name, total assets and a column
        // author, so stats and column list have both arrived.
        login(10002);
        Activity page = openProfile(ProfileCommonActivity.class, USER, R.id.swipe_lv_common, "张三", "1003543.00", "赵老师");
        String texts = visibleTexts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("张三\n取金号： 10001\n普通投资者\n排名\n1\n总收益\n0.35%\n总资产\n1003543.00\n订阅专栏（2）\n"));
        // The viewer (10002) holds neither column, so both offer subscribing.
        assertTrue(texts, texts.contains("价值投资笔记\n订阅\n王老师\n") && texts.contains("短线实战\n订阅\n赵老师\n"));
        // Net value 1.0 -> 1.125 against the index: the widest move, 12.5%, sets the scale.
        EarningsView curve = page.findViewById(R.id.profile_earnings_view);
        // The curve arrives after the texts, so this polls until at least five texts are drawn;
        // grid labels are drawn bottom to top, so index 4 is the top line, which reads 12.5% for a
        // widest move of 0.125.
        waitUntil("curve", () -> drawn(curve).size() > 4);
        assertEquals("12.5%", drawn(curve).get(4)[0]);

        click(page, R.id.profile_position);
        // The positions screen must get the profile owner's uid, not the viewer's 10002.
        Activity positions = follow(page);
        assertTrue(positions instanceof StockPositionActivity);
        assertEquals(USER, positions.getIntent().getLongExtra("uid", 0));
        finishSpinner(positions.findViewById(R.id.swipe_lv_deal));
        ListView list = positions.findViewById(R.id.deal_listview);
        waitUntil("positions", () -> visibleTexts(list).contains("贵州茅台"));
        // Someone else's positions are read-only: tapping a row starts no activity and leaves the
        // page open.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertNull(shadowOf(positions).getNextStartedActivity());
        assertFalse(positions.isFinishing());
    }

    @Test
    public void earningsViewScalesToTheWidestMoveAndLabelsTheGrid() {
        // A standalone view at 600 by 600 with no server: the rates move +0.1 and -0.05 from the
        // first point, and the index at most +0.05, so the rate sets the scale.
        EarningsView view = new EarningsView(RuntimeEnvironment.getApplication());
        view.setEarningsList(Arrays.asList(point("04-29", 1.0, 1.0), point("04-30", 1.1, 1.05), point("05-01", 0.95, 1.02)));
        view.layout(0, 0, 600, 600);
        List<float[]> rateLine = new ArrayList<>();
        List<String[]> labels = drawn(view, rateLine);
        // Grid lines every 100 px; the first point's rate (1.0) is the 0.00% line, the widest move
        // (0.1) reaches the top and bottom lines.
        String[][] expected = {{"-10%", "500"}, {"-5%", "400"}, {"0.00%", "300"}, {"5%", "200"}, {"10%", "100"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Arrays.toString(expected[i]), Arrays.toString(labels.get(i)));
        }
        // After the five grid labels come the date labels, the last point's date drawn before the
        // first's.
        assertEquals("05-01", labels.get(5)[0]);
        assertEquals("04-29", labels.get(6)[0]);
        // Traced: x runs 50, 310, 570, which are 260 px apart; rate 1.0 sits on the 0.00% line at
        // y 300, 1.1 is +0.1 so 200 px up to 100, and 0.95 is -0.05 so 100 px down to 400.
        assertArrayEquals(new float[] {50, 300, 310, 100}, rateLine.get(0), 0.01f);
        assertArrayEquals(new float[] {310, 100, 570, 400}, rateLine.get(1), 0.01f);
    }

    @Test
    public void followButtonUnfollowsAndFollowsTheArticleAuthor() {
        login(USER);
        Activity article = start(ViewDetailActivity.class, articleIntent(503));
        Button follow = article.findViewById(R.id.btn_follow);
        // USER follows this article's author, so the button reads followed once the article answer
        // arrives.
        waitUntil("article", () -> "已关注".contentEquals(follow.getText()));

        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("是否取消关注？"));
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        // The label flips as soon as the dialog is confirmed, before the server answers; the toast
        // marks the answer, so the dump is read only after it.
        assertEquals("+ 关注", follow.getText().toString());
        waitUntil("unfollowed", () -> "关注已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ApiServer.dump("follows").contains(FOLLOWS_AUTHOR));

        // Following again needs no confirmation: the label flips straight back, and the record
        // returns once the success toast shows.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitUntil("followed", () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApiServer.dump("follows").contains(FOLLOWS_AUTHOR));
    }

    @Test
    public void followButtonKeepsStateOnNoAndShowsTheServersStateOnReturn() {
        login(USER);
        ActivityController<ViewDetailActivity> first = Robolectric.buildActivity(ViewDetailActivity.class, articleIntent(503)).setup();
        Button follow = first.get().findViewById(R.id.btn_follow);
        waitUntil("article", () -> "已关注".contentEquals(follow.getText()));
        follow.performClick();
        // The negative button leaves the label as followed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertEquals("已关注", follow.getText().toString());

        // The same author unfollowed on another article's page...
        first.pause().stop();
        Activity second = start(ViewDetailActivity.class, articleIntent(506));
        Button other = second.findViewById(R.id.btn_follow);
        waitUntil("second article", () -> "已关注".contentEquals(other.getText()));
        other.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        waitUntil("unfollowed", () -> !ApiServer.dump("follows").contains(FOLLOWS_AUTHOR));
        // ...shows as not followed on returning to the first.
        first.restart().resume();
        waitUntil("state from server", () -> "+ 关注".contentEquals(follow.getText()));
    }

    /**
     * Intent for the article screen, with aid put as a long extra.
     */
    private static Intent articleIntent(long aid) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewDetailActivity.class).putExtra("aid", aid);
    }

    /** Opens the profile and waits until the answers showing all these texts have arrived. */
    /** A user a phone sign-up creates carries every field the own profile page shows. */
    @Test
    public void newPhoneUserOpensOwnProfile() throws Exception {
        // Phone sign-up path: requesting a code makes the server store one, which the test reads
        // back from ApiServer and types before pressing the inner button of the login control.
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13700000009");
        click(login, R.id.btn_get_check);
        waitUntil("code sent", () -> ApiServer.lastCode("13700000009") != null);
        ((EditText) login.findViewById(R.id.et_check_num)).setText(ApiServer.lastCode("13700000009"));
        login.findViewById(R.id.btn_phone_login).findViewById(R.id.btn_button).performClick();
        // The login screen finishes once the sign-up answer is handled, after which the session
        // holds the new user's uid.
        waitUntil("sign-up answer", login::isFinishing);
        long uid = UserSession.getInstance().getCurrentUser().uid;
        // The new user's own profile must show the name built from the uid and the id line, so the
        // sign-up record carries those fields.
        openProfile(ProfileCommonActivity.class, uid, R.id.swipe_lv_common, "用户" + uid + "\n取金号： " + uid + "\n");
    }

    /**
     * Puts uid as a long extra, finishes the swipe layout's spinner, then polls until every text
     * in shown is found in the window's visible texts; the wait label lists those texts.
     */
    private static Activity openProfile(Class<? extends Activity> type, long uid, int swipe, String... shown) throws Exception {
        Activity page = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", uid));
        finishSpinner(page.findViewById(swipe));
        waitUntil(Arrays.toString(shown), () -> Arrays.stream(shown).allMatch(visibleTexts(page.getWindow().getDecorView())::contains));
        return page;
    }


    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EarningsPoint point(String label, double rate, double indexRate) {
        EarningsPoint point = new EarningsPoint();
        point.setLabel(label);
        point.setRate(rate);
        point.setIndexRate(indexRate);
        return point;
    }

    /**
     * Texts only; the rate segments go into a throwaway list.
     */
    private static List<String[]> drawn(View view) {
        return drawn(view, new ArrayList<>());
    }

    /** The texts the view draws (with their baseline), in order; its rate (blue) segments go to rateLine. */
    private static List<String[]> drawn(View view, List<float[]> rateLine) {
        List<String[]> texts = new ArrayList<>();
        // A Canvas subclass records the text and line calls instead of drawing them; every other
        // call goes to the plain Canvas.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The baseline is rounded to a whole pixel so it compares as a string, for example
                // 499.6 becomes 500.
                texts.add(new String[] {text, String.valueOf(Math.round(y))});
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Only left-to-right segments in the rate colour are kept, so lines in other
                // paints and any zero-length or backward stroke are left out.
                if (paint.getColor() == 0xff00d8ff && startX < stopX) {
                    rateLine.add(new float[] {startX, startY, stopX, stopY});
                }
            }
        });
        return texts;
    }
}
