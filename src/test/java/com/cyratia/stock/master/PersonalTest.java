/*
 * Drives the personal centre and its screens against the local ApiServer and StubServers: the rows
 * that open other screens, profile editing with its length limits, phone binding, avatar picking,
 * cropping and upload, settings for push, updates, cache and logout, feedback, and the web page
 * with its JavaScript bridge. Each test logs in, starts a screen and taps views. Steps that reach
 * the network are polled with waitUntil, and the outcome is read from toasts, started intents and
 * the server's stored rows. offline points the REST client at an unreachable address for one step
 * by changing a system property and clearing the cached Retrofit. The edit, bind and send helpers
 * walk the editor's sub-screens, and pick and crop answer the avatar pickers.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratia.stock.master.activities.AboutActivity;
import com.cyratia.stock.master.activities.CollectionListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.FeedBackActivity;
import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.MessageActivity;
import com.cyratia.stock.master.activities.PersonalActivity;
import com.cyratia.stock.master.activities.PersonalEditActivity;
import com.cyratia.stock.master.activities.ProfileCommonActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.SystemSettingActivity;
import com.cyratia.stock.master.activities.WebActivity;
import com.cyratia.stock.master.database.HomeLastTable;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.PathUtil;
import com.cyratia.stock.master.views.ChatShareDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import server.ApiServer;
import server.StubServers;

/** The personal centre, profile edit, settings, feedback, web pages and about. */
public class PersonalTest extends AppTestCase {

    @Test
    public void personalCentreShowsTheUserAndOpensEachRow() {
        login(USER);
        PersonalActivity page = start(PersonalActivity.class);
        assertEquals("张三", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // The visible text must not contain the word "Column".
        assertFalse(texts(page), texts(page).contains("Column"));
        // rows and screens line up by index: tapping rows[i] must start screens[i].
        int[] rows = {R.id.ll_user, R.id.ll_subs, R.id.ll_collection, R.id.ll_message, R.id.ll_setting, R.id.ll_fade_back, R.id.ll_about, R.id.title_btn_right};
        Class<?>[] screens = {ProfileCommonActivity.class, MainActivity.class, CollectionListActivity.class, MessageActivity.class,
                SystemSettingActivity.class, FeedBackActivity.class, AboutActivity.class, PersonalEditActivity.class};
        Intent[] started = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            click(page, rows[i]);
            started[i] = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // The profile row passes the user's uid, and the subscription row asks MainActivity for
        // its subscription tab.
        assertEquals(USER, started[0].getLongExtra("uid", 0));
        assertEquals("set sub tab", started[1].getStringExtra("extra_key_start_main"));
        Activity about = start(AboutActivity.class, started[6]);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).startsWith("关于\n"));
    }

    @Test
    public void profileEditSavesNameJobAndDescriptionAndShowsThem() {
        login(USER);
        PersonalEditActivity page = start(PersonalEditActivity.class);
        // Waits for the job text, which only appears once the profile has loaded.
        waitUntil("profile", () -> texts(page).contains("工程师"));
        edit(page, R.id.ll_user_name, "李雷");
        edit(page, R.id.ll_user_work, "分析师");
        edit(page, R.id.ll_user_des, "长期持有");
        assertTrue(texts(page), texts(page).contains("李雷\n") && texts(page).contains("分析师\n") && texts(page).contains("长期持有\n"));
        String saved = ApiServer.userJson(USER);
        // The server stores the three values as uname, identity and desc, and the session's
        // current user is updated as well.
        assertTrue(saved, saved.contains("\"uname\":\"李雷\"") && saved.contains("\"identity\":\"分析师\"") && saved.contains("\"desc\":\"长期持有\""));
        assertEquals("长期持有", UserSession.getInstance().getCurrentUser().desc);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void editorsKeepTheirLimitsCountTheTextAndRefuseBlankText() {
        login(USER);
        PersonalEditActivity page = start(PersonalEditActivity.class);
        int[] rows = {R.id.ll_user_name, R.id.ll_user_work, R.id.ll_user_des};
        // Limits for name, job and description, in the same order as rows.
        int[] limits = {16, 32, 140};
        for (int i = 0; i < rows.length; i++) {
            click(page, rows[i]);
            EditText edit = page.findViewById(R.id.edit);
            // new char[n] is all '\0', so replace gives n copies of one character. For the name
            // this is 21, which is cut to 16, shows "16/16" and toasts the over-limit message.
            edit.setText(new String(new char[limits[i] + 5]).replace('\0', '字'));
            assertEquals(limits[i], edit.length());
            assertEquals(limits[i] + "/" + limits[i], ((TextView) page.findViewById(R.id.tv_remain_num)).getText().toString());
            assertEquals("字数超出限制", ShadowToast.getTextOfLatestToast());
            // Two spaces count as 2 in the counter, but saving is refused as empty, so the blank
            // check ignores spaces.
            edit.setText("  ");
            assertEquals("2/" + limits[i], ((TextView) page.findViewById(R.id.tv_remain_num)).getText().toString());
            click(page, R.id.title_btn_right);
            assertEquals("您还没有输入任何内容", ShadowToast.getTextOfLatestToast());
            click(page, R.id.title_btn_left);
            assertEquals("编辑资料", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
        }
        // After every refused save the name on the server is still the original.
        assertTrue(ApiServer.userJson(USER).contains("\"uname\":\"张三\""));
    }

    @Test
    public void phoneBindingSaysBoundInUseOrWrongCode() throws Exception {
        // A new user with an empty phone, so the profile shows the number as unbound.
        ApiServer.addRow("users", "{\"uid\":30001,\"uname\":\"新用户\",\"phone\":\"\",\"headImg\":\"\",\"fundMoney\":0}");
        login(30001);
        PersonalEditActivity page = start(PersonalEditActivity.class);
        waitUntil("profile", () -> texts(page).contains("尚未绑定"));
        click(page, R.id.ll_user_phone);
        EditText number = page.findViewById(R.id.et_phone_num);
        // Without the network the code request fails, and the number can be changed again.
        number.setText("13800000002");
        // With no server the code request fails and the number field becomes editable again, which
        // is what the wait polls for.
        offline(() -> {
            click(page, R.id.countDownButton);
            waitUntil("the failed code request", number::isEnabled);
        });
        // A number in use or a wrong code keeps the editor open, to change the number or retype the code.
        bind(page, "13800000002", null);
        assertEquals("该手机号码用户已存在，请更换手机号", ShadowToast.getTextOfLatestToast());
        bind(page, "13800000009", "000000");
        assertEquals("验证码错误，请重新获取", ShadowToast.getTextOfLatestToast());
        // The editor stays open after the wrong code, so the right code for the same number is
        // sent without a new countdown.
        send(page, ApiServer.lastCode("13800000009"));
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // et_check_num is gone once the editor has returned to the overview.
        waitUntil("the overview", () -> page.findViewById(R.id.et_check_num) == null);
        assertEquals("编辑资料", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
        assertTrue(ApiServer.userJson(30001).contains("\"phone\":\"13800000009\""));
        waitUntil("bound number", () -> texts(page).contains("13800000009"));
        click(page, R.id.ll_user_phone);
        // With a phone bound, tapping the row only toasts that it is already bound.
        assertEquals("您已经绑定过手机了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedOnceAndSavedByItsMid() throws Exception {
        login(USER);
        UserSession.getInstance().setAppTag("AA_local_1"); // the tag MainActivity sets on start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalEditActivity page = start(PersonalEditActivity.class);
        waitUntil("profile", () -> texts(page).contains("工程师"));
        // A three-byte file on external storage stands as the picked picture.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});

        Intent gallery = pick(page, R.id.btn_pick_photos);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop must be asked through the file provider for the picked file's path.
        crop(page, "external/picked.jpg");
        waitUntil("avatar saved", () -> ApiServer.userJson(USER).contains("/files/") && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String files = ApiServer.dump("files");
        // The regex keeps the digits after "mid" in the files dump. With one stored file that is
        // its mid.
        long mid = Long.parseLong(files.replaceAll(".*\"mid\":(\\d+).*", "$1"));
        assertTrue(ApiServer.userJson(USER).contains("/files/" + mid + ".jpg"));

        // The same picture from the camera is known by its SHA-1: saved by the same mid, not sent again.
        Intent camera = pick(page, R.id.btn_pick_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("fileProvider/external/alpha/image/temp.jpg"));
        // The camera result has no data, so the app reads the output file it named in the capture
        // intent.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        crop(page, "external/alpha/image/temp.jpg");
        waitUntil("avatar saved again", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both crops answer with the same blank 200 by 200 bitmap. The unchanged files dump shows
        // the second save reused the stored file and uploaded nothing.
        assertEquals(files, ApiServer.dump("files"));
    }

    @Test
    public void cameraPictureIsCroppedWhenTheEditorWasRecreatedMeanwhile() throws Exception {
        login(USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear(); // its roots are of the first test's folders
        ActivityController<PersonalEditActivity> editor = Robolectric.buildActivity(PersonalEditActivity.class).setup();
        waitUntil("profile", () -> texts(editor.get()).contains("工程师"));
        click(editor.get(), R.id.ll_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_camera).performClick();
        // The request code is kept so the result can be delivered to the activity that replaces
        // this one.
        int request = shadowOf(editor.get()).getNextStartedActivityForResult().requestCode;
        editor.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The result reaches the recreated instance. The crop it asks for must still name the
        // camera's temp file.
        shadowOf(editor.get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        crop(editor.get(), "external/alpha/image/temp.jpg");
    }

    @Test
    public void settingsReadAndWritePushAndCheckForUpdates() {
        login(USER);
        UserSession.getInstance().setAppTag("AA_web_1");
        // versionCode 2 is offered as an update, with version 1.1 and its description.
        ApiServer.setPackInfo("{\"versionCode\":2,\"uversion\":\"1.1\",\"url\":\"https://service.example/pack/column-1.1.apk\",\"description\":\"修复问题\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemSettingActivity page = start(SystemSettingActivity.class);
        ImageView toggle = page.findViewById(R.id.iv_setting_toggle_push);
        // The dialog checked next is the update offer that came up with the page.
        waitUntil("push setting and update", () -> image(toggle) == R.mipmap.toggle_off && page.findViewById(R.id.about_update_dot).getVisibility() == View.VISIBLE);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1\n修复问题", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        offer.findViewById(R.id.btn_dialog_positive).performClick();
        click(page, R.id.ps_push_setting);
        // Each tap changes the image at once. The server's pushEnable value is polled afterwards
        // because it is written asynchronously.
        assertEquals(R.mipmap.toggle_on, image(toggle));
        waitUntil("push off", () -> "N".equals(pushEnable()));
        click(page, R.id.ps_push_setting);
        assertEquals(R.mipmap.toggle_off, image(toggle));
        waitUntil("push on", () -> "Y".equals(pushEnable()));

        // versionCode 1 offers nothing. The toast says there is no update, and assertSame shows no
        // new dialog appeared.
        ApiServer.setPackInfo("{\"versionCode\":1,\"uversion\":\"1.0\",\"url\":\"\",\"description\":\"\"}");
        click(page, R.id.about_update_relative);
        waitUntil("no update", () -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsShareClearTheCacheAndLogOut() throws Exception {
        login(USER);
        SystemSettingActivity page = start(SystemSettingActivity.class);
        click(page, R.id.rl_setting_rec);
        // The friend-share button only toasts that the client is not installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_friend).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // A cached image and a search history row give the clearing something to remove.
        File image = new File(PathUtil.getInstance().getImagePath(), "1.jpg");
        assertTrue(image.createNewFile());
        HomeLastTable.getInstance().insertContent("茅台");
        click(page, R.id.rl_setting_clean_cache);
        confirm("是否清除缓存？");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The image file is gone as soon as the toast shows, while the history is cleared on a
        // thread and has to be polled.
        assertFalse(image.exists());
        // Counted through a connection of the test's own: queryContents would close the app's shared
        // database under the clearing thread.
        SQLiteDatabase history = SQLiteDatabase.openDatabase(page.getDatabasePath("column.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        waitUntil("search history cleared", () -> DatabaseUtils.queryNumEntries(history, HomeLastTable.getInstance().tableName) == 0);
        history.close();

        click(page, R.id.rl_setting_quick);
        confirm("是否退出取金？");
        // Logging out clears the token, opens LoginActivity with extra_key_exit set and finishes
        // the settings page.
        assertNull(UserSession.getInstance().getToken());
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra_key_exit", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackIsSentThanksTheUserAndClosesButEmptyTextIsNot() throws Exception {
        login(USER);
        FeedBackActivity page = start(FeedBackActivity.class);
        View send = page.findViewById(R.id.btn_send).findViewById(R.id.btn_button);
        EditText text = page.findViewById(R.id.et_feed_back);
        // Spaces only are refused with a toast before anything is sent.
        text.setText("   ");
        send.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        text.setText(" 希望增加港股行情 ");
        // With the server out of reach the send says it failed, and the button takes the next try.
        offline(() -> {
            send.performClick();
            waitUntil("failure said", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        send.performClick();
        waitUntil("sent", page::isFinishing);
        assertEquals("反馈成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        // Splitting on the content key and subtracting one counts stored rows. Exactly one means
        // the offline try stored nothing.
        assertEquals(1, ApiServer.dump("feedback").split("\"content\"").length - 1);
        // The stored content has its surrounding spaces trimmed.
        assertTrue(ApiServer.dump("feedback").contains("\"uid\":10001,\"content\":\"希望增加港股行情\""));
    }

    @Test
    public void webPageShowsItsTitleSharesAndOpensColumnsThroughItsBridge() {
        login(USER);
        String url = StubServers.apiUrl() + "pages/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("title", "价值投资的十二条基本原则");
        WebActivity page = start(WebActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The 12-character title is cut to its first 10 characters followed by "...".
        assertEquals("价值投资的十二条基本...", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
        // The activity registers itself as the page's JavaScript interface under the name
        // "android".
        assertSame(page, shadowOf(web).getJavascriptInterface("android"));
        click(page, R.id.title_btn_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChatShareDialog);

        // Both calls pass 0, so the column ID alone decides the screen: 301 opens the subscribed
        // view and 303 the one to subscribe.
        page.gotocolumn(301, 0);
        waitUntil("subscribed column", () -> opened(page, SubColumnDetailActivity.class, 301));
        page.gotocolumn(303, 0);
        waitUntil("column to subscribe", () -> opened(page, DisSubColumnDetailActivity.class, 303));
    }

    private static boolean opened(Activity page, Class<?> screen, long pid) {
        Intent next = shadowOf(page).peekNextStartedActivity();
        // Peeking first leaves an intent for another screen queued. The intent is taken only when
        // its class matches, and then its pid is compared.
        return next != null && next.getComponent().getClassName().equals(screen.getName()) && shadowOf(page).getNextStartedActivity().getLongExtra("pid", 0) == pid;
    }

    /** Answers the confirm dialog with this title with its right button. */
    private static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // In these confirm dialogs the negative-id button is the right-hand one and carries out
        // the action.
        dialog.findViewById(R.id.btn_dialog_negative).performClick();
    }

    /**
     * Returns the user's stored pushEnable, or null if the users dump has no row for USER.
     */
    private static String pushEnable() {
        for (JsonElement user : JsonParser.parseString(ApiServer.dump("users")).getAsJsonArray()) {
            if (user.getAsJsonObject().get("uid").getAsLong() == USER) {
                return user.getAsJsonObject().get("pushEnable").getAsString();
            }
        }
        return null;
    }

    private static int image(ImageView view) {
        // The resource ID the image view's drawable was made from, for comparing with mipmap IDs.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the avatar, then the dialog's button: the intent of the picker it starts. */
    private static Intent pick(PersonalEditActivity page, int button) {
        // Toasts are reset so a later check only sees toasts from this pick.
        ShadowToast.reset();
        click(page, R.id.ll_avatar);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    /** Answers the crop the app asks for, of the picture at path under the file provider, with a bitmap. */
    private static void crop(PersonalEditActivity page, String path) {
        // Checks the crop's action and that its data URI ends in the file provider path, then
        // answers with a 200 by 200 bitmap in the data extra.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().toString(), crop.getData().toString().endsWith("fileProvider/" + path));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** In the open phone editor, once the last countdown ends, asks a code for phone and sends it (or the wrong one given). */
    private static void bind(PersonalEditActivity page, String phone, String wrongCode) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // past the 60 s countdown
        // After 61 s the countdown button must be enabled again before a new code can be asked.
        assertTrue(page.findViewById(R.id.countDownButton).isEnabled());
        ((EditText) page.findViewById(R.id.et_phone_num)).setText(phone);
        click(page, R.id.countDownButton);
        // The code must exist on the server and the sent toast must have shown before it is typed.
        waitUntil("code", () -> ApiServer.lastCode(phone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        send(page, wrongCode != null ? wrongCode : ApiServer.lastCode(phone));
    }

    /** Types the code, taps 绑定 and waits for the answer's toast; a failure leaves the editor open. */
    private static void send(PersonalEditActivity page, String code) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) page.findViewById(R.id.et_check_num)).setText(code);
        // Reset so the wait below only sees the toast of this bind's answer.
        ShadowToast.reset();
        page.findViewById(R.id.btn_commit).findViewById(R.id.btn_button).performClick();
        waitUntil("bind answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // On any failure the editor keeps its title and the number field stays editable.
        if (!"手机号绑定成功".equals(ShadowToast.getTextOfLatestToast())) {
            assertEquals("绑定手机号", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
            assertTrue(page.findViewById(R.id.et_phone_num).isEnabled());
        }
    }

    /** Runs the step with the app's REST server out of reach, as with no network. */
    private static void offline(Runnable step) throws Exception {
        String url = System.getProperty("column.api.url");
        // Port 1 on loopback refuses connections. The cached tokenRetrofit is cleared so the next
        // request builds a client with the new URL.
        Field retrofit = field(ApiClient.class, "tokenRetrofit");
        System.setProperty("column.api.url", "http://127.0.0.1:1/");
        retrofit.set(null, null);
        try {
            step.run();
        } finally {
            // Restored in finally, and the cache is cleared again, so later requests use the real
            // URL even if the step fails.
            System.setProperty("column.api.url", url);
            retrofit.set(null, null);
        }
    }

    /** Opens the editor of the row, types text, saves and waits for the overview to show it. */
    private static void edit(PersonalEditActivity page, int row, String text) {
        click(page, row);
        ((EditText) page.findViewById(R.id.edit)).setText(text);
        click(page, R.id.title_btn_right);
        // The editor closing and the overview showing the new text line are awaited together.
        waitUntil(text, () -> texts(page).contains(text + "\n") && page.findViewById(R.id.edit) == null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑资料", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
    }

    private static String texts(Activity page) {
        return visibleTexts(page.getWindow().getDecorView());
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
