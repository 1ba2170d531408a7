/*
 * Drives SearchStockActivity against the fake ApiServer. Typing a keyword fills the result list,
 * and each result's button adds the stock to the user's server-side watchlist or removes it.
 * Pressing Enter saves the keyword to a per-user history that is shown newest first. Watchlist
 * checks read the server's accounts dump through options, which returns USER's options array, or
 * an empty list when no account has that uid.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyratia.stock.master.activities.SearchStockActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Stock search from the watchlist: results as one types, the watchlist button, the history. */
public class StockSearchTest extends AppTestCase {

    @Test
    public void searchAndToggleWatchlist() {
        login(USER);
        SearchStockActivity search = start(SearchStockActivity.class);
        ((EditText) search.findViewById(R.id.title_search_edit_text)).setText("银行");
        ListView results = search.findViewById(R.id.lv_stock_search);
        // The keyword matches three stocks. Rows are built with getView on a null convertView, and
        // the same view objects are checked again after their clicks.
        waitUntil("results", () -> results.getAdapter().getCount() == 3);
        View followed = results.getAdapter().getView(0, null, results);
        View other = results.getAdapter().getView(1, null, results);
        assertEquals("浦发银行(SH600000)\n", visibleTexts(followed));
        assertEquals("平安银行(SZ000001)\n", visibleTexts(other));
        // SH600000 is already followed, so its button shows the delete icon.
        assertEquals(R.mipmap.icon_search_stock_delete, shadowOf(((ImageView) followed.findViewById(R.id.iv_search__add)).getDrawable()).getCreatedFromResId());

        followed.findViewById(R.id.iv_search__add).performClick();
        other.findViewById(R.id.iv_search__add).performClick();
        // Both clicks must reach the server: SZ000001 is added and SH600000 removed.
        waitUntil("watchlist", () -> options().contains("SZ000001") && !options().contains("SH600000"));
        // The removed stock's button switches to the add icon on the same view object.
        assertEquals(R.mipmap.icon_search_stock_add, shadowOf(((ImageView) followed.findViewById(R.id.iv_search__add)).getDrawable()).getCreatedFromResId());
    }

    /** The newest six keywords of this user, newest first; clearing empties the list for good. */
    @Test
    public void historyNewestSixAndClear() {
        login(USER);
        SearchStockActivity search = start(SearchStockActivity.class);
        // Seven keywords are saved for USER, one more than the history shows.
        for (String keyword : new String[] {"k1", "k2", "k3", "k4", "k5", "k6", "k7"}) {
            enter(search, keyword);
        }
        // Another user's keyword must not appear in USER's history.
        login(10002);
        enter(start(SearchStockActivity.class), "李四的");
        login(USER);
        search = start(SearchStockActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Only k7 down to k2 are shown; k1, the oldest, is dropped.
        assertTrue(visibleTexts(search.findViewById(R.id.ll_last_search)).startsWith("搜索历史\nk7\nk6\nk5\nk4\nk3\nk2\n"));

        ListView history = search.findViewById(R.id.lv_last_search);
        // The adapter holds seven rows: the six keywords plus one more at position 6, whose click
        // clears the history.
        assertEquals(7, history.getAdapter().getCount());
        history.getAdapter().getView(6, null, history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", visibleTexts(search.findViewById(R.id.ll_last_search)));
        search = start(SearchStockActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh activity still shows no history, so the clear has been stored.
        assertEquals("", visibleTexts(search.findViewById(R.id.ll_last_search)));
    }

    /** Types the keyword and presses Enter, which saves it to the history. */
    private static void enter(SearchStockActivity search, String keyword) {
        EditText box = search.findViewById(R.id.title_search_edit_text);
        // The box is made the activity's current focus before Enter is dispatched to it.
        shadowOf(search).setCurrentFocus(box);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> options() {
        for (JsonElement account : JsonParser.parseString(ApiServer.dump("accounts")).getAsJsonArray()) {
            // Accounts are matched by uid, and USER's options array is copied into a new list of
            // symbols.
            if (account.getAsJsonObject().get("uid").getAsLong() == USER) {
                List<String> symbols = new ArrayList<>();
                account.getAsJsonObject().getAsJsonArray("options").forEach(s -> symbols.add(s.getAsString()));
                return symbols;
            }
        }
        return new ArrayList<>();
    }
}
