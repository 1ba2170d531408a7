/*
 * Drives the app from its launcher splash screen under Robolectric and checks where it lands: the
 * login screen without a saved token, or the main screen with one. It also checks the singletons
 * and database tables that start-up creates, and main's update offer. Every screen check goes
 * through openFirstScreen. That method starts the splash, lets a second of main-looper time pass
 * so the splash can finish, and follows it to the screen it opened. Tests that need a logged-in
 * user call login before the splash starts, because the two launcher tests show the splash chooses
 * its target from the saved login at that moment.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.SplashActivity;
import com.cyratia.stock.master.database.HomeLastTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import server.ApiServer;

public class StartTest extends AppTestCase {

    /** The README's start command: the launcher's first screen, printed. */
    @Test
    public void launch() {
        // Boolean.getBoolean reads the JVM system property start.loggedIn, so the printed screen
        // is the logged-out one unless the run sets -Dstart.loggedIn=true.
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
        // The file is opened by path with flags 0, which is read-write without create, so the open
        // itself shows the file exists. rawQuery returns one row per matching name, so a count of
        // 2 means both tables were created.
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
        Activity main = openFirstScreen();
        assertEquals(MainActivity.class, main.getClass());
        // The splash keeps the manifest's channel in the app's tag; the home tab shows its play icon.
        assertTrue(UserSession.getInstance().getAppTag(), UserSession.getInstance().getAppTag().startsWith("AA_local_"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_image_right).getVisibility());
    }

    /** Main's update check, once storage may be written: a newer package is offered and downloaded. */
    @Test
    public void mainOffersANewerVersionAndDownloadsIt() {
        login(USER);
        // Both storage permissions are granted before the splash starts, so the update check on
        // the main screen is allowed to run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server offers versionCode 2; the dialog title below joins uversion and description
        // as "发现新版本 1.1\n修复问题".
        ApiServer.setPackInfo("{\"versionCode\":2,\"uversion\":\"1.1\",\"url\":\"https://service.example/pack/column-1.1.apk\",\"description\":\"修复问题\"}");
        openFirstScreen();
        waitUntil("the offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1\n修复问题", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The button with the negative id is the one that starts the download here, and exactly
        // one DownloadManager request must follow it.
        offer.findViewById(R.id.btn_dialog_negative).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("https://service.example/pack/column-1.1.apk", request.getUri().toString());
        // The saved file name matches the URL's last segment, placed under the public Downloads
        // directory.
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/column-1.1.apk"));
    }

    private Activity openFirstScreen() {
        SplashActivity splash = start(SplashActivity.class);
        // idleFor runs every main-looper task due within one second, and the splash's hand-off
        // must be among them, since the splash is expected to be finishing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return follow(splash);
    }
}
