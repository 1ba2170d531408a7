package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.SplashActivity;
import com.cyratia.stock.master.database.HomeLastTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTestCase {

    /** The README's start command: the launcher's first screen, printed. */
    @Test
    public void launch() {
        if (Boolean.getBoolean("start.loggedIn")) {
            login(USER);
        }
        Activity screen = openFirstScreen();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(visibleTexts(screen.getWindow().getDecorView()));
    }

    @Test
    public void startCreatesSessionSchedulerAndDatabase() {
        assertNotNull(UserSession.getInstance());
        assertNotNull(PushScheduler.getInstance());
        // The database file is created when the history is first read.
        HomeLastTable.getInstance().queryContents(0, 1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("column.db").getPath(), null, 0);
        assertTrue(db.rawQuery("select name from sqlite_master where name in (?, ?)",
                new String[] {"home_last_table", "stock_last_table"}).getCount() == 2);
    }

    @Test
    public void launcherOpensLoginWithoutToken() {
        assertEquals(LoginActivity.class, openFirstScreen().getClass());
    }

    @Test
    public void launcherOpensMainWithSavedToken() {
        login(USER);
        assertEquals(MainActivity.class, openFirstScreen().getClass());
    }

    private Activity openFirstScreen() {
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return follow(splash);
    }
}
