/*
 * Drives one update check from request to download. loadUpdateInfo sends the session's app tag
 * through ApiClient. onSuccess decides whether an update exists, opens a ConfirmDialog only while
 * the activity is alive, and reports the result to the listener. The dialog's right button passes
 * the package url to download, which queues it with the system DownloadManager; the left button
 * only dismisses the dialog.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.PackInfo;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.views.ConfirmDialog;

/**
 * Asks the server for the package info of this build (the session's vinfo tag). When a newer
 * package exists, the user is shown its version and description and may download it into external
 * storage; the listener, if set, is told whether an update exists.
 */
public class UpdateManager {
    private final Activity activity;
    /**
     * Optional, and it can be set any time before the answer arrives, because it is read only
     * inside onSuccess.
     */
    private IUpdateListener updateListener;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(IUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * onError is not overridden, so a failed request or an invalid answer leaves the screen
     * unchanged and never calls the listener.
     */
    public void loadUpdateInfo() {
        ApiClient.getApiService().getPackInfo(UserSession.getInstance().getAppTag())
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        // status 1 marks a newer package at url.
                        boolean hasUpdate = attachment.packinfo != null && attachment.packinfo.status == 1;
                        // The dialog is skipped when the activity is finishing, so no window is
                        // attached to a screen that is closing; the listener still hears true.
                        if (hasUpdate && !activity.isFinishing()) {
                            showUpdateDialog(attachment.packinfo);
                        }
                        if (updateListener != null) {
                            updateListener.onUpdateReturn(hasUpdate);
                        }
                    }
                });
    }

    private void showUpdateDialog(final PackInfo packInfo) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The version and the description share the title, separated by a line break.
        dialog.setTitle("发现新版本 " + packInfo.uversion + "\n" + packInfo.description)
                .setLeftText("以后再说")
                .setRightText("立即下载");
        dialog.setOnLeftOnclickListener(new ConfirmDialog.onLeftOnclickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnRightOnclickListener(new ConfirmDialog.OnRightOnclickListener() {
            @Override
            public void onRightClick() {
                download(packInfo.url);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Hands the package to the system's DownloadManager, saved under the public downloads folder. */
    private void download(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public interface IUpdateListener {
        void onUpdateReturn(boolean hasUpdate);
    }
}
