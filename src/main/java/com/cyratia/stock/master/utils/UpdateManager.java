package com.cyratia.stock.master.utils;

import android.app.Activity;

import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;

/**
 * Asks the server for the package info of this build (the session's vinfo tag) and reports to the
 * listener whether an update exists.
 */
public class UpdateManager {
    private IUpdateListener updateListener;

    public UpdateManager(Activity activity) {
    }

    public void setUpdateListener(IUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void loadUploadInfo() {
        ApiClient.getApiService().getPackInfo(UserSession.getInstance().getPendingUrl())
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        // status 1 marks a newer package at url.
                        boolean hasUpdate = attachment.packinfo != null && attachment.packinfo.status == 1;
                        if (updateListener != null) {
                            updateListener.onUpdateReturn(hasUpdate);
                        }
                    }
                });
    }

    public interface IUpdateListener {
        void onUpdateReturn(boolean isUpload);
    }
}
