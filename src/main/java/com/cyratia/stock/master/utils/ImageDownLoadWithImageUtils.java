/*
 * Downloads an image through Glide on an AsyncTask thread and passes the local file path to the
 * callback on the main thread. The callback is read only when the task finishes, so setting it
 * after getImageFileUrl still works if it happens before then.
 */
package com.cyratia.stock.master.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 下载图片并返回本地文件路径
 */
public class ImageDownLoadWithImageUtils {

    public void getImageFileUrl(final Context context, final String imageUrl){
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                // Stays null if the wait is interrupted or the download fails, and the callback
                // then receives that null.
                String filePath = null;
                try {
                    File file = Glide.with(context)
                            .load(imageUrl)
                            .downloadOnly(50,50)
                            .get();
                    Logcat.d(file.length());
                    filePath = file.getAbsolutePath();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }

                 return filePath;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // With no callback set, the path is dropped.
                if(mImageCallBack!=null){
                    mImageCallBack.getUrl(s);
                }

            }
        }.execute();

    }
    public interface ImageCallBack{
        void getUrl(String url);
    }
    private ImageCallBack mImageCallBack;
    public void setImageCallBack(ImageCallBack imageCallBack){
        this.mImageCallBack = imageCallBack;
    }
}
