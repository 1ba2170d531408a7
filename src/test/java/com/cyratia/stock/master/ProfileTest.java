package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.ProfileCommonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

    @Test
    public void authorProfile() {
        login(USER);
        Activity page = start(ProfileAuthorActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileAuthorActivity.class).putExtra("uid", 20001L));
        View root = page.getWindow().getDecorView();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("AUTHOR0:\n" + visibleTexts(root) + " size " + root.getWidth() + "x" + root.getHeight());
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bm));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.draw(new android.graphics.Canvas(bm));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("AUTHOR1:\n" + visibleTexts(root));
        waitUntil("author page", () -> visibleTexts(root).contains("价值投资第一课"));
        System.out.println("AUTHOR:\n" + visibleTexts(root));
    }

    @Test
    public void userProfile() {
        login(USER);
        Activity page = start(ProfileCommonActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileCommonActivity.class).putExtra("uid", 10002L));
        View root = page.getWindow().getDecorView();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("USER0:\n" + visibleTexts(root));
        waitUntil("user page", () -> visibleTexts(root).contains("李四"));
        waitUntil("user page", () -> visibleTexts(root).contains("订阅专栏"));
        System.out.println("USER:\n" + visibleTexts(root));
    }
}
