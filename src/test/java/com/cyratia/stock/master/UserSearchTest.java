/*
 * Tests user search: matches listed as the query is typed, a row's follow button, opening author
 * or user profiles, and a per-user keyword history. Typing sets the box's text and runs the
 * looper, so the search it triggers is handled before waiting. Pressing Enter stores the keyword;
 * an empty query shows this user's six newest keywords, which persist into a new screen and stay
 * empty once cleared.
 */
package com.cyratia.stock.master;

import static com.cyratia.stock.master.HomeFeedTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import server.ApiServer;

/** User search from the home title: results as one types, profiles, and the search history. */
@Config(qualifiers = "h800dp")
public class UserSearchTest extends AppTestCase {

    @Test
    public void resultsAsOneTypesOpenAuthorOrUserProfile() {
        login(USER);
        SearchActivity search = start(SearchActivity.class);
        ListView results = search.findViewById(R.id.lv_user_search);
        type(search, "老师");
        // Two matching authors plus one more row: the adapter count is one above the number of
        // matches, as with 1 + 1 for a single user below.
        waitUntil("authors", () -> results.getAdapter().getCount() == 2 + 1);
        assertEquals("王老师\n分析师\n已关注\n", visibleTexts(results.getAdapter().getView(0, null, results)));
        View row = results.getAdapter().getView(1, null, results);
        assertEquals("赵老师\n交易员\n+ 关注\n", visibleTexts(row));
        row.findViewById(R.id.btn_search_attention).performClick();
        // The follow button's click stores a follows row with fans 10001 and fallow 20002.
        waitUntil("follow", () -> ApiServer.dump("follows").contains("{\"fans\":10001,\"fallow\":20002}"));
        click(results, 1);
        assertOpened(ProfileAuthorActivity.class, "uid", 20002);

        type(search, "李四");
        waitUntil("user", () -> results.getAdapter().getCount() == 1 + 1);
        click(results, 0);
        assertOpened(ProfileCommonActivity.class, "uid", 10002);
    }

    /** Enter keeps a keyword; an empty query shows this user's newest six; clearing empties it for good. */
    @Test
    public void historyNewestSixShownForAnEmptyQueryAndCleared() {
        // A keyword entered by user 10002 must not appear in the signed-in user's history.
        login(10002);
        enter(start(SearchActivity.class), "李四的");
        login(USER);
        SearchActivity search = start(SearchActivity.class);
        for (String keyword : new String[] {"k1", "k2", "k3", "k4", "k5", "k6", "k7"}) {
            enter(search, keyword);
        }
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_user_search).getVisibility());
        type(search, "");
        // Seven keywords were entered; only the six newest, newest first, are shown, so k1 is
        // gone.
        String history = "搜索历史\nk7\nk6\nk5\nk4\nk3\nk2\n清除搜索历史\n";
        assertEquals(history, visibleTexts(search.findViewById(R.id.fl_items)));
        // A fresh screen shows the same history, so it is kept beyond one activity.
        search = start(SearchActivity.class);
        assertEquals(history, visibleTexts(search.findViewById(R.id.fl_items)));

        ListView list = search.findViewById(R.id.lv_last_search);
        // Position 0 of the history list is k7, so position 1 fills the box with k6.
        click(list, 1);
        assertEquals("k6", ((EditText) search.findViewById(R.id.title_search_edit_text)).getText().toString());
        type(search, "");
        // Positions 0 to 5 are the six keywords, so position 6 is the clear row.
        list.getAdapter().getView(6, null, list).performClick();
        assertEquals("", visibleTexts(search.findViewById(R.id.fl_items)));
        assertEquals("", visibleTexts(start(SearchActivity.class).findViewById(R.id.fl_items)));
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.title_search_edit_text)).setText(text);
        // Running the looper lets the text watcher's posted search run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keyword and presses Enter. */
    private static void enter(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.title_search_edit_text);
        // The box is made the current focus before the key is sent.
        shadowOf(search).setCurrentFocus(box);
        type(search, keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void click(ListView list, int position) {
        // The row's view is built from the adapter so the click's handler receives a real view for
        // that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }
}
