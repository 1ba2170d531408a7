/*
 * Drives the article and headline detail page against the stub server. Each test logs in the seed
 * user and opens ViewDetailActivity with an "aid" or "hid" extra through open, which waits for a
 * chosen text. The test then taps views and checks both the screen and the server tables read
 * through ApiServer.dump. Server writes land after the answers arrive, so table checks poll with
 * waitUntil instead of asserting at once. click advances the looper clock after each tap so the
 * next tap is not swallowed by the click guard.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.network.ApiClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.ApiServer;

/** An article or headline: content, counts, collecting, comments, and the links around it. */
public class ArticleDetailTest extends AppTestCase {

    @Test
    public void articleShowsContentAndCountsAndSendsReadVoteAndCollection() {
        login(USER);
        Activity page = open("aid", 501, "茅台的护城河");
        // The snapshot of the screen is taken only once the description has appeared.
        waitUntil("description", () -> texts(page).contains("专栏文章仅供参考，不构成投资建议"));
        String texts = texts(page);
        assertTrue(texts, texts.contains("专栏文章\n"));
        assertTrue(texts, texts.contains("100 人阅读\n王老师\n茅台的护城河：导读\n已关注\n"));
        assertTrue(texts, texts.contains("3 人赞\n踩\n价值投资笔记\n1 人已订阅\n每周三篇深度分析\n已订\n"));
        WebView web = page.findViewById(R.id.webview);
        // The body is loaded into the web view as data with a base URL, so the shadow's last such
        // load holds the article text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("茅台的护城河：正文内容。"));
        // Opening the page counts one read: the 100 shown becomes 101 on the server.
        waitUntil("read counted", () -> ApiServer.dump("articles").contains("\"read_count\":101"));

        // An agree is stored as vote 2, as the votes check below shows; the headline test stores a
        // disagree as 3.
        click(page, R.id.btn_agree);
        click(page, R.id.tv_collect);
        // The toast is checked straight after the tap, before any server result is awaited.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        waitUntil("collected", () -> ApiServer.dump("collections").contains("\"aid\":501"));
        waitUntil("agreed", () -> ApiServer.dump("votes").equals("[{\"uid\":10001,\"aid\":501,\"vote\":2}]"));
        // Reopening the article shows the vote counted (3 becomes 4) and the collected icon.
        Activity again = open("aid", 501, "4 人赞");
        assertEquals(R.drawable.icon_collection_red, icon(again));
        // A second tap on the same control undoes the collection, leaving the collections table
        // empty.
        click(again, R.id.tv_collect);
        assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
        waitUntil("uncollected", () -> ApiServer.dump("collections").equals("[]"));
    }

    @Test
    public void commentsPageByTimeAndPostsAndRepliesShowAtOnceAndAreKept() {
        // Twelve comments on article 501, each one second newer than the last, so comment 12 is
        // the newest; their ids run from 901 to 912.
        for (int i = 1; i <= 12; i++) {
            ApiServer.addRow("comments", "{\"id\":" + (900 + i) + ",\"aid\":501,\"hid\":0,\"uid\":10001,\"touid\":0,\"type\":0,"
                    + "\"status\":1,\"content\":\"评论" + i + "\",\"create_time\":" + (1714620000000L + i * 1000) + "}");
        }
        login(USER);
        Activity page = open("aid", 501, "评论12");
        RecyclerView list = page.findViewById(R.id.recycler_subscribe);
        // At first only one page of 10 rows shows, starting with the newest comment.
        assertEquals(10, list.getAdapter().getItemCount());
        NestedScrollView scroll = page.findViewById(R.id.nestScrollView);
        // The content height minus the viewport height is the largest scroll offset. Reaching the
        // bottom makes the page load the older comments.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The 10 rows grow to 14 once the older page is in.
        waitUntil("older comments", () -> list.getAdapter().getItemCount() == 14);
        // Lets the new rows bind and lay out before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(page), texts(page).contains("评论1\n王老师\n回复李四：谢谢支持\n李四\n写得好\n"));

        EditText edit = page.findViewById(R.id.edit_relay);
        // An empty input is refused with a toast and nothing is sent.
        click(page, R.id.tv_send);
        assertEquals("写点东西在回复吧", ShadowToast.getTextOfLatestToast());
        edit.setText("好文");
        click(page, R.id.tv_send);
        // The new comment is already at the top of the list before the server's answer, which is
        // awaited next.
        assertTrue(texts(list), texts(list).startsWith("张三\n好文\n张三\n评论12\n"));
        waitUntil("posted", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Position 14 is the last row now that the new comment sits on top. Tapping a row turns
        // the input into a reply to that row's writer, as the hint shows.
        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        assertEquals("回复@李四", edit.getHint().toString());
        edit.setText("同意");
        // Cleared so the wait below can only be met by this reply's toast, not by the earlier one
        // with the same text.
        ShadowToast.reset();
        click(page, R.id.tv_send);
        assertTrue(texts(list), texts(list).startsWith("张三\n回复李四：同意\n张三\n好文\n"));
        waitUntil("reply answered", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A reply is stored with the replied user as touid and type 1; plain comments carry touid
        // 0 and type 0.
        assertTrue(ApiServer.dump("comments").contains("\"touid\":10002,\"type\":1,\"status\":1,\"content\":\"同意\""));
        // A kept reply ends replying: the next comment is a plain one again.
        edit.setText("再评");
        click(page, R.id.tv_send);
        waitUntil("plain again", () -> ApiServer.dump("comments").contains("\"touid\":0,\"type\":0,\"status\":1,\"content\":\"再评\""));
        // Checks the first comment posted in this test, which was a plain one.
        String comments = ApiServer.dump("comments");
        assertTrue(comments, comments.contains("\"aid\":501,\"hid\":0,\"uid\":10001,\"touid\":0,\"type\":0,\"status\":1,\"content\":\"好文\""));
        // Splitting on the id key gives one more piece than there are keys. 18 rows are the 12
        // added, the 3 posted here and 3 seed comments.
        assertEquals(18, comments.split("\"id\"").length - 1);
    }

    @Test
    public void aFailedLaterCommentPageKeepsTheCommentsShown() throws Exception {
        // Eleven comments, so the first page of 10 leaves only the oldest for the second page.
        for (int i = 1; i <= 11; i++) {
            // The oldest one's writer is gone, so the server fails the older page that holds it.
            ApiServer.addRow("comments", "{\"id\":" + (900 + i) + ",\"aid\":501,\"hid\":0,\"uid\":" + (i == 1 ? 99999 : USER) + ",\"touid\":0,"
                    + "\"type\":0,\"status\":1,\"content\":\"评论" + i + "\",\"create_time\":" + (1714620000000L + i * 1000) + "}");
        }
        login(USER);
        Activity page = open("aid", 501, "评论11");
        NestedScrollView scroll = page.findViewById(R.id.nestScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // Reads the dispatcher of the client kept in the tokenRetrofit field.
        Dispatcher calls = ((OkHttpClient) ((Retrofit) field(ApiClient.class, "tokenRetrofit").get(null)).callFactory()).dispatcher();
        // Waits for the older page's failed call to finish, then idles so its callback has run.
        waitUntil("older page answered", () -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycler_subscribe);
        // After the failure the list keeps its first 10 rows, and the no-comments view stays
        // hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.view_no_comments).getVisibility());
    }

    @Test
    public void anArticleThatFailedToLoadLoadsOnRetry() {
        login(USER);
        // No article 599 exists yet, so the first load fails and the retry view shows.
        Activity page = start(ViewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewDetailActivity.class).putExtra("aid", 599L));
        waitUntil("retry view", () -> texts(page).contains("加载失败，点击重试"));
        // The row is added only after the failure, so the retry's load finds it.
        ApiServer.addRow("articles", "{\"aid\":599,\"pid\":301,\"uid\":20001,\"title\":\"新文章\",\"content\":\"<p>新文章正文</p>\",\"create_time\":1714525200000}");
        // The click is sent to the parent of the matched text, the clickable retry view.
        ArrayList<View> retry = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        ((View) retry.get(0).getParent()).performClick();
        // Advances the clock past anything the click posted with a delay, then waits for the
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil("article", () -> texts(page).contains("新文章\n"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("新文章正文"));
    }

    @Test
    public void headlineShowsItsCountsAndDescriptionAndTakesVotesCollectionAndComments() {
        login(USER);
        // Uses seed headline 601.
        Activity page = open("hid", 601, "央行降准点评");
        waitUntil("description and comment", () -> texts(page).contains("头条由专业作者撰写") && texts(page).contains("利好"));
        String texts = texts(page);
        assertTrue(texts, texts.contains("取金头条\n"));
        assertTrue(texts, texts.contains("300人阅读\n"));
        assertTrue(texts, texts.contains("12人赞\n"));
        // A headline page hides the column author row.
        assertEquals(View.GONE, page.findViewById(R.id.rl_column_user).getVisibility());
        // The read count goes from the 300 shown to 301 on the server.
        waitUntil("read counted", () -> ApiServer.dump("headlines").contains("\"read_count\":301"));

        // A disagree is stored as vote 3.
        click(page, R.id.btn_disagree);
        click(page, R.id.tv_collect);
        ((EditText) page.findViewById(R.id.edit_relay)).setText("关注");
        click(page, R.id.tv_send);
        // A headline comment carries hid 601 where an article comment carries an aid.
        waitUntil("comment kept", () -> ApiServer.dump("comments").contains("\"hid\":601,\"uid\":10001,\"touid\":0,\"type\":0,\"status\":1,\"content\":\"关注\""));
        waitUntil("collection kept", () -> ApiServer.dump("collections").contains("\"hid\":601"));
        waitUntil("vote kept", () -> ApiServer.dump("votes").equals("[{\"uid\":10001,\"hid\":601,\"vote\":3}]"));
    }

    @Test
    public void articleLinksToItsColumnAndAuthorAndOffersRenewalAndSharing() {
        login(USER);
        // Article 501 belongs to column 301, which the user holds, so its top link opens the
        // subscribed column page. Article 504's column 302 opens the unsubscribed page instead.
        Activity held = open("aid", 501, "茅台的护城河");
        click(held, R.id.ll_subs_top);
        assertStarted(held, SubColumnDetailActivity.class, "pid", 301);

        Activity page = open("aid", 504, "今日盘前提示");
        waitUntil("subscribe button", () -> texts(page).contains("续订\n评论\n暂无评论，点击发表\n"));
        // Without a subscription the web view gets a subscribe prompt instead of the full text.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("订阅后阅读全文"));
        click(page, R.id.ll_subs_top);
        assertStarted(page, DisSubColumnDetailActivity.class, "pid", 302);
        click(page, R.id.rl_column_user);
        // The author row opens the profile of the writer, uid 20002.
        assertStarted(page, ProfileAuthorActivity.class, "uid", 20002);
        click(page, R.id.btn_subscribe);
        // The subscribe button opens a dialog that shows the yearly price.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¥ 1999.0/ 1年"));

        // The right title button reads as a share button.
        assertEquals("分享", ((Button) page.findViewById(R.id.title_btn_right)).getText().toString());
        click(page, R.id.tv_share);
        // The share option starts an activity whose extras carry the title, the summary and the
        // link.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        Intent weibo = shadowOf(page).getNextStartedActivity();
        assertEquals("今日盘前提示", weibo.getStringExtra("extra_key_share_title"));
        assertEquals("今日盘前提示：摘要", weibo.getStringExtra("extra_key_share_des"));
        assertEquals("https://share.example/article/504", weibo.getStringExtra("url"));
    }

    /** The update time counts the whole time since: 59 minutes is no hour, a year and an hour shows the date. */
    @Test
    public void headlineUpdateTimeCountsTheWholeTimeSinceIt() {
        login(USER);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        yearAgo.add(Calendar.HOUR_OF_DAY, -1);
        // The first time is just under an hour ago; the second is one year and one hour before
        // now.
        long[] times = {System.currentTimeMillis() - 59 * 60000L, yearAgo.getTimeInMillis()};
        // The expected date is formatted as MM-dd with Locale.CHINA, so it matches whatever day
        // the test runs.
        String[] shown = {"59 分钟前", new SimpleDateFormat("MM-dd", Locale.CHINA).format(yearAgo.getTime())};
        for (int i = 0; i < times.length; i++) {
            // Copies the first seed headline so that only id, title and creation time differ.
            JsonObject headline = JsonParser.parseString(ApiServer.dump("headlines")).getAsJsonArray().get(0).getAsJsonObject();
            headline.addProperty("hid", 700 + i);
            headline.addProperty("title", "头条" + i);
            headline.addProperty("create_time", times[i]);
            ApiServer.addRow("headlines", headline.toString());
            Activity page = open("hid", 700 + i, "头条" + i);
            assertEquals(shown[i], ((TextView) page.findViewById(R.id.tv_update_time)).getText().toString());
        }
    }

    /**
     * Each call consumes the next started intent, so calls check the starts in order.
     */
    private static void assertStarted(Activity from, Class<? extends Activity> type, String key, long id) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The 0 default makes a missing extra fail the check.
        assertEquals(id, next.getLongExtra(key, 0));
    }

    private static int icon(Activity page) {
        // getCreatedFromResId gives the drawable's resource id, so the icon can be compared with a
        // resource.
        return shadowOf(((ImageView) page.findViewById(R.id.tv_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns only once the given text is shown, so callers always read a loaded page.
     */
    private static Activity open(String key, long id, String shown) {
        Activity page = start(ViewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewDetailActivity.class).putExtra(key, id));
        waitUntil(shown, () -> texts(page).contains(shown));
        return page;
    }

    private static String texts(Activity page) {
        return texts(page.getWindow().getDecorView());
    }

    private static String texts(View view) {
        return visibleTexts(view);
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Advances the looper clock by 100 ms, not just the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
