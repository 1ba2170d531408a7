/*
 * Runs the settings screen: on creation it silently checks for an app update and loads the user's
 * push preference from the server. Taps on the five bound rows all reach onClick, which dispatches
 * by view id to toggle push, share a recommendation link, check for updates, clear caches or log
 * out. Push state is held in two fields, pushOff and pushEnable. loadPushSetting and
 * togglePushSetting keep them in step, and updatePushSetting sends pushEnable. ButterKnife.bind
 * must run in onCreate before initData, because the server and update callbacks write to the bound
 * views.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cyratia.stock.master.ActivityStack;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.database.HomeLastTable;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.PathUtil;
import com.cyratia.stock.master.utils.ShareManager;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.utils.UpdateManager;
import com.cyratia.stock.master.views.ChatShareDialog;
import com.cyratia.stock.master.views.ConfirmDialog;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SystemSettingActivity extends CustomTitleActivity {
    @BindView(R.id.iv_setting_toggle_push)
    ImageView mIvSettingTogglePush;
    @BindView(R.id.about_update_dot)
    View mAboutUpdateDot;
    @BindView(R.id.ps_push_setting)
    RelativeLayout mPsPushSetting;
    @BindView(R.id.rl_setting_rec)
    RelativeLayout mRlSettingRec;
    @BindView(R.id.about_update_relative)
    RelativeLayout mAboutUpdateRelative;

    @BindView(R.id.rl_setting_clean_cache)
    RelativeLayout mRlSettingCleanCache;

    @BindView(R.id.rl_setting_quick)
    RelativeLayout mRlSettingQuick;

    /**
     * True whenever pushEnable is anything other than "Y". togglePushSetting reads it to decide
     * which way to flip.
     */
    private Boolean pushOff = false;

    /**
     * Holds "Y" or "N" as the server uses it. togglePushSetting sets it before calling
     * updatePushSetting, so the request always carries the new state.
     */
    private String pushEnable = "Y";


    /**
     * Mirrors the stored setting into both fields and the icon. Any value other than "Y",
     * including null, counts as push off and shows the toggle_on image.
     */
    private void loadPushSetting() {
        ApiClient.getApiService().getSystemSettings().enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                com.cyratia.stock.master.entities.System set = attachment.set;

                if (!TextUtils.equals("Y", set.pushEnable)) {
                    mIvSettingTogglePush.setImageResource(R.mipmap.toggle_on);
                    pushOff = true;
                } else {
                    mIvSettingTogglePush.setImageResource(R.mipmap.toggle_off);
                    pushOff = false;
                }
                pushEnable = set.pushEnable;
                mIvSettingTogglePush.postInvalidate();
            }
        });

    }


    /**
     * By the time this runs, togglePushSetting has already changed the icon and both fields. On
     * success the icon is only redrawn when the server echoes the same value; otherwise nothing is
     * changed here, so the local state stays as toggled.
     */
    private void updatePushSetting() {
        ApiClient.getApiService().updateSystemSettings(pushEnable).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                com.cyratia.stock.master.entities.System set = attachment.set;
                if (TextUtils.equals(pushEnable, set.pushEnable)) {
                    mIvSettingTogglePush.postInvalidate();
                }
            }
        });
    }

    /**
     * A new UpdateManager is built on every call. showNoUpdateToast separates the silent start-up
     * check (false) from a user tap (true), so only a tap shows a toast when there is no update.
     * When an update exists the dot is made visible; nothing here hides it again.
     */
    private void checkUpdate(final boolean showNoUpdateToast) {
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.setUpdateListener(new UpdateManager.IUpdateListener() {
            @Override
            public void onUpdateReturn(boolean hasUpdate) {
                if (hasUpdate) {
                    mAboutUpdateDot.setVisibility(View.VISIBLE);
                } else {
                    if (showNoUpdateToast)
                        ToastUtil.show(getAppContext(), "暂无更新");
                }
            }
        });
        updateManager.loadUpdateInfo();
    }

    /**
     * Starts both requests asynchronously, and their callbacks touch different views. The order
     * between them does not matter.
     */
    private void initData() {
        checkUpdate(false);
        loadPushSetting();
    }

    // Called again with request code 123 once the storage permissions are granted
    @AfterPermissionGranted(123)
    private void checkUpdateWithPermission() {
        String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // If either storage permission is missing, nothing is checked now. The rationale text is
        // shown, and the update check runs only on the re-entry after a grant.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions
                    .requestPermissions(this,
                            "如果想要下载最新版本到本地，请授予应用存储权限",
                            123, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        } else {
            checkUpdate(true);
        }
    }

    /**
     * Both WeChat buttons call the same ShareManager method: the circle button passes 1 as the
     * last argument and the friend button passes 0 plus the friend text. Weibo uses a separate
     * method. Each button dismisses the dialog after starting its share.
     */
    private void showShareDialog() {
        final ChatShareDialog dialog = new ChatShareDialog(this);
        final ShareManager shareManager = new ShareManager(this);

        dialog.setOnCircleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareManager.sharedToCircleAuthor(getString(R.string.rec_share_url), getString(R.string.rec_share_to_wx_circle), "", "", 1);
                dialog.dismiss();
            }
        });
        dialog.setOnFriendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareManager.sharedToCircleAuthor(getString(R.string.rec_share_url), getString(R.string.rec_share_to_wx_circle), getString(R.string.rec_share_to_wx_friend), "", 0);
                dialog.dismiss();
            }
        });

        dialog.setOnShareWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareManager.sharedToWB(SystemSettingActivity.this, getString(R.string.rec_share_to_wx_friend), "", "", getString(R.string.rec_share_url));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOnLeftOnclickListener(new ConfirmDialog.onLeftOnclickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnRightOnclickListener(new ConfirmDialog.OnRightOnclickListener() {
            @Override
            public void onRightClick() {
                // The token is cleared before LoginActivity starts, so the login screen and the
                // message reconnect below both see the logged-out state. finishAll then closes the
                // stacked activities behind it.
                UserSession.getInstance().setToken(null);
                Intent intent = new Intent(SystemSettingActivity.this, LoginActivity.class);
                intent.putExtra("extra_key_exit", true);
                startActivity(intent);
                ActivityStack.getInstance().finishAll();
                MessageClient.getInstance().reconnect();
                dialog.dismiss();
            }
        });
        dialog.setTitle("是否退出取金？").setLeftText("再等一会").setRightText("去意已决").show();
    }

    /**
     * Flips the icon and both fields at once, before the server answers, then sends the new value.
     * For example, with pushOff false the icon becomes toggle_on, pushOff becomes true and "N" is
     * sent.
     */
    private void togglePushSetting() {

        if (!pushOff) {
            mIvSettingTogglePush.setImageResource(R.mipmap.toggle_on);
            pushOff = true;
            pushEnable = "N";
            updatePushSetting();
        } else {
            mIvSettingTogglePush.setImageResource(R.mipmap.toggle_off);
            pushOff = false;
            pushEnable = "Y";
            updatePushSetting();
        }
    }


    private void showClearCacheDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOnLeftOnclickListener(new ConfirmDialog.onLeftOnclickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnRightOnclickListener(new ConfirmDialog.OnRightOnclickListener() {
            @Override
            public void onRightClick() {
                // The success toast appears straight away, although the disk clearing in
                // clearAppCache may still be running on its own thread. The boolean result is
                // ignored.
                PathUtil.getInstance().clearCache();
                clearAppCache();
                ToastUtil.show(SystemSettingActivity.this, getString(R.string.clear_cache_success));
                dialog.dismiss();
            }
        });
        dialog.setTitle("是否清除缓存？").setLeftText("取消").setRightText("清除").show();
    }

    /**
     * Glide's memory cache is cleared on the caller's thread. Glide's clearDiskCache must not run
     * on the main thread, so on the main thread the disk and HomeLastTable clearing move to a new
     * thread. The method returns true once that work has started or finished. It returns false
     * only when something throws synchronously; exceptions inside the spawned thread are not
     * caught here.
     */
    public boolean clearAppCache() {
        Glide.get(this.getApplicationContext()).clearMemory();
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //判断是否在主线程

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SystemSettingActivity.this.getApplicationContext()).clearDiskCache();
                        HomeLastTable.getInstance().clearContents();
                    }
                }).start();
            } else {

                Glide.get(this.getApplicationContext()).clearDiskCache();
                Glide.get(this.getApplicationContext()).clearMemory();
                HomeLastTable.getInstance().clearContents();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    @OnClick
    public void onClick(View view) {
        // The base class handles its own views first. Ids not listed in the switch get no further
        // handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ps_push_setting:
                togglePushSetting();
                break;
            case R.id.rl_setting_rec:
                showShareDialog();
                break;
            case R.id.about_update_relative:
                checkUpdateWithPermission();
                break;
            case R.id.rl_setting_clean_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_setting_quick:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        // Binding has to precede initData because its callbacks write to mIvSettingTogglePush and
        // mAboutUpdateDot.
        ButterKnife.bind(this);
        setTitleText("设置");
        setLeftIcon(R.drawable.icon_back);

        initData();
    }

    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }
}
