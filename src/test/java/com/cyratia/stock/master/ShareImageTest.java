/*
 * Covers the share dialog on an author page, the Weibo share screen's answers, and the big-picture
 * viewer opened from an article's script bridge, including saving a picture to external storage. A
 * small generated PNG is uploaded to the test server. Its returned mid serves both as an avatar
 * and as a picture URL, so the bytes the app writes can be compared with PICTURE. Asynchronous
 * steps are awaited by polling state: a private field, a toast text, or the main looper idled in
 * steps.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.ShowBigImageActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.activities.WBShareActivity;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.ShowImageWebView;
import com.sina.weibo.sdk.api.share.BaseResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Sharing a page to WeChat and Weibo, and an article's pictures shown big and saved. */
public class ShareImageTest extends AppTestCase {
    /**
     * An 8 by 8 PNG made once for the class; the shared and saved files must equal its exact
     * bytes.
     */
    private static final byte[] PICTURE = picture();
    /**
     * Both storage permissions, granted together and passed to the permission callback in this
     * order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void authorPageSharesToWeChatAndWeibo() throws Exception {
        // As 20001, uploads the picture and sets its mid as that user's avatar through editInfo,
        // then switches to the viewer.
        login(20001);
        long avatar = upload(PICTURE);
        ApiClient.getApiService().editInfo(Collections.singletonMap("mid", String.valueOf(avatar))).execute();
        login(USER);
        Activity page = start(ProfileAuthorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileAuthorActivity.class).putExtra("uid", 20001L));
        // Reaches into SwipeRefreshLayout's private circle view and runs its onAnimationEnd,
        // ending the refresh spinner's animation by hand.
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(page.findViewById(R.id.swipe_lv_author)));
        waitUntil("author", () -> visibleTexts(page.getWindow().getDecorView()).contains("王老师"));
        Field file = ProfileAuthorActivity.class.getDeclaredField("imageFileUrl");
        file.setAccessible(true);
        // The share sends the avatar file, so the test waits until the private imageFileUrl field
        // is set.
        waitUntil("avatar file", () -> { try { return file.get(page) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });

        page.findViewById(R.id.title_btn_right).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // WeChat is not installed here: the share says so and sends nothing.
        dialog.findViewById(R.id.share_friend).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // Clearing the latest toast means the next assertion can only pass on a toast from the
        // circle share.
        ShadowToast.reset();
        dialog.findViewById(R.id.share_circle).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.share_weibo).performClick();
        // peek leaves the intent queued, so the share screen can still be started from it below.
        Intent weibo = shadowOf(page).peekNextStartedActivity();
        assertEquals("观澜 | 签约作者 王老师 的个人主页", weibo.getStringExtra("extra_key_share_title"));
        assertEquals("十年价值投资经验", weibo.getStringExtra("extra_key_share_des"));
        assertEquals("https://share.example/user/20001", weibo.getStringExtra("url"));
        // The shared image file holds exactly the uploaded avatar bytes.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(weibo.getStringExtra("extra_key_share_imge")).toPath()));
        // The Weibo stand-in has no client to share with: it answers that the share failed.
        Activity share = follow(page);
        waitUntil("weibo answer", share::isFinishing);
        assertEquals("授权已过期，请重新授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboAnswersShowTheirOwnMessages() {
        // Answers are fed straight into onResponse, one per result code, each checked against the
        // latest toast.
        WBShareActivity share = start(WBShareActivity.class);
        BaseResponse answer = new BaseResponse();
        answer.errCode = BaseResponse.ERR_OK;
        share.onResponse(answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        answer.errCode = BaseResponse.ERR_CANCEL;
        share.onResponse(answer);
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
    }

    /** Made again from its saved state while the share is out, the screen waits for that answer. */
    @Test
    public void recreatedWeiboScreenSendsNoSecondShare() {
        // setup with a Bundle runs creation as if restored from saved state.
        WBShareActivity share = Robolectric.buildActivity(WBShareActivity.class).setup(new Bundle()).get();
        // After idling, no toast and an open screen show that no share was sent or answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void tappedArticlePictureOpensBigAndSavesAfterPermission() throws Exception {
        login(USER);
        long mid = upload(PICTURE);
        // Pictures are served from the API base plus files/ and named by mid, so the tapped URL
        // points at the uploaded picture.
        String base = System.getProperty("column.api.url") + "files/";
        String tapped = base + mid + ".jpg";

        // The page's URL list holds three pictures with the tapped one second, so the viewer opens
        // at 2 of 3.
        Activity article = tapPicture(tapped, base + "1.jpg\n" + tapped + "\n" + base + "3.jpg");
        ShowBigImageActivity big = (ShowBigImageActivity) follow(article);
        TextView number = big.findViewById(R.id.tv_num);
        assertEquals("2/3", number.getText().toString());
        ViewPager pager = big.findViewById(R.id.image_view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", number.getText().toString());
        // Back to the tapped picture so the save writes that one.
        pager.setCurrentItem(1);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        big.findViewById(R.id.title_btn_right).performClick();
        // Without granted storage access, the save first asks for both permissions with request
        // code 123.
        assertEquals(123, shadowOf(big).getLastRequestedPermission().requestCode);
        // The user allows storage access in the system's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The system dialog's answer is not delivered here, so the callback is invoked by hand
        // with both grants.
        big.onRequestPermissionsResult(123, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForSaveResult();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // The saved file is named after the URL's last segment, here the mid plus .jpg, under
        // download on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/" + mid + ".jpg");
        assertArrayEquals(PICTURE, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedSaveSaysSo() {
        login(USER);
        // A URL whose download fails, used both as the tapped picture and as the whole list, so
        // the viewer shows 1/1.
        String gone = "http://127.0.0.1:1/gone.jpg";
        ShowBigImageActivity big = (ShowBigImageActivity) follow(tapPicture(gone, gone));
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_num)).getText().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted up front, so the tap saves at once without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        big.findViewById(R.id.title_btn_right).performClick();
        waitForSaveResult();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind under the URL's name.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/gone.jpg").exists());
    }

    private static byte[] picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // The checked IOException becomes an AssertionError, since a static initializer calls
            // this.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return png.toByteArray();
    }

    private static long upload(byte[] picture) throws Exception {
        // Uploads through the app's own API client and returns the attachment mid from the answer
        // body.
        return ApiClient.getApiService().uploadFile(Collections.singletonMap("sha1", "pic"),
                RequestBody.create(MediaType.parse("image/jpeg"), picture)).execute().body().attachment.mid;
    }

    /** Opens an article and taps one of its pictures, as the page's script reports the tap. */
    private static Activity tapPicture(String url, String pageUrls) {
        Activity article = start(ViewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewDetailActivity.class).putExtra("aid", 503L));
        ShowImageWebView web = article.findViewById(R.id.webview);
        // Waits for the article HTML to be loaded with a base URL, then runs onPageFinished by
        // hand; the page answers by loading a javascript: URL, as asserted next.
        waitUntil("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        Object bridge = shadowOf(web).getJavascriptInterface("imageListener");
        try {
            // openImage(url, urls) is called on the object registered as imageListener, just as
            // the page script would call it; setAccessible lets the call work even if the bridge's
            // class is not public.
            Method open = bridge.getClass().getMethod("openImage", String.class, String.class);
            open.setAccessible(true);
            open.invoke(bridge, url, pageUrls);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling lets anything the bridge posted to the main thread run before the article is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return article;
    }

    /** The result is told half a second after the download ends. */
    private static void waitForSaveResult() {
        waitUntil("save result", () -> {
            // Each poll advances the looper 100 ms, so the half-second delay passes over a few
            // polls; polling stops once the latest toast is no longer the downloading one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !"正在下载中...".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
