/*
 * Startup screen that stores an app tag in UserSession, built from the package's version code and
 * channel metadata. After one second it routes to LoginActivity when the session has no token and
 * to MainActivity otherwise. Each route finishes the splash, so Back does not return to it.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;

public class SplashActivity extends BaseActivity {


    private ImageView backgroundImage;
    private Button jumpButton;
    private int versionCode;
    private String channel;

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Produces "AA_<channel>_<versionCode>", e.g. channel "web" and version 12 give "AA_web_12";
     * if the package lookup throws before either is set, the fields keep their defaults and the
     * tag reads "AA_null_0".
     */
    private String buildAppTag() {
        StringBuffer appTag = new StringBuffer();
        appTag.append("AA");
        appTag.append("_");
        appTag.append(channel);
        appTag.append("_");
        appTag.append(versionCode);
        return appTag.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String packageName = getPackageName();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            channel = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // buildAppTag reads channel and versionCode, so it must run after the package lookup
        // above.
        UserSession.getInstance().setAppTag(buildAppTag());
        backgroundImage = (ImageView) findViewById(R.id.sp_bg_imageview);
        jumpButton = (Button) findViewById(R.id.sp_jump_btn);
        // 延时后根据登录状态跳转
        jumpButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is read when the delay ends, not when onCreate runs.
                if (UserSession.getInstance().getToken() == null) {
                    goToLogin();
                } else {
                    goToMain();
                }
            }
        }, 1000);
    }
}
