/*
 * Shows the image URLs passed in the launching Intent as a swipeable pager and can save the
 * visible image to external storage. onCreate binds the views, reads the URL list and the image to
 * open first, and hands that index to setupViewPager, which also keeps the position counter in
 * sync. The title bar's right action calls saveImage. saveImage either starts an ImageDownloadTask
 * for the current page's URL or asks for storage permission, and EasyPermissions calls it again
 * once request 123 is granted. The task downloads off the main thread and posts a delayed toast
 * with the result.
 */
package com.cyratia.stock.master.activities;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.PhotoPagerAdapter;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ToastUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShowBigImageActivity extends CustomTitleActivity {

    @BindView(R.id.image_view_pager) ViewPager mImageViewPager;
    @BindView(R.id.tv_num) TextView mTvNum;

    /**
     * Replaced wholesale by readImageUrls in onCreate; the pager adapter and the counter both read
     * this same list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    /**
     * Request code 123 must match the one passed to requestPermissions below, so EasyPermissions
     * can call this method again after storage access is granted.
     */
    @AfterPermissionGranted(123)
    private void saveImage() {
        // Takes the URL of the page now shown, so the save acts on whatever page the user has
        // swiped to.
        String url = imageUrls.get(mImageViewPager.getCurrentItem());
        Logcat.e("url " + url);
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new ImageDownloadTask().execute(url);
        } else {
            EasyPermissions.requestPermissions(this, "如果想要下载图片到本地，请授予应用存储权限", 123, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * @return 返回当前图片在图片列表中的索引。
     */
    private int readImageUrls() {
        Intent intent = getIntent();
        String grabImage = intent.getStringExtra("image");
        imageUrls = intent.getStringArrayListExtra("extra_key_image_urls");
        // indexOf gives -1 when the "image" extra is not in the list; setupViewPager handles that
        // case.
        return imageUrls.indexOf(grabImage);
    }


    private void setupViewPager(int currentIndex) {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(imageUrls);
        mImageViewPager.setAdapter(adapter);
        // ViewPager clamps a -1 index to the first page, which matches the "1/" counter text set
        // below for that case.
        mImageViewPager.setCurrentItem(currentIndex);

        // The listener is added after setCurrentItem, so the starting page is labelled by the
        // block below rather than by onPageSelected.
        mImageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The counter is 1-based: position 2 of 5 images shows "3/5".
                mTvNum.setText((position + 1) + "/" + imageUrls.size());
            }
        });

        if (currentIndex != -1) {
            mTvNum.setText((currentIndex + 1) + "/" + imageUrls.size());
        } else {
            mTvNum.setText("1/" + imageUrls.size());
        }
    }


    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_show_big_image_actvity);
        // Binding must happen before setupViewPager, since the pager and counter fields are null
        // until then.
        ButterKnife.bind(this);

        setLeftIcon(R.drawable.icon_back);
        setRightText("保存");
        setTitleText("预览");
        setupViewPager(readImageUrls());
    }


    @Override protected void onRightClick(View v) {
        super.onRightClick(v);
        // The right title action is the save text set in onCreate.
        saveImage();
    }


    /**
     * downloadFile runs on a background thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on the main thread, where the toasts and logging happen.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ToastUtil.show(ShowBigImageActivity.this, "正在下载中...");
        }


        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }


        @Override
        protected void onPostExecute(String s) {
            onSaveFinished(s);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            onDownloadProgress(values);
        }


        protected String downloadFile(String... params) {
            String mSavePath = Environment.getExternalStorageDirectory() + "/";
            String urlStr = params[0];
            InputStream inputStream = null;
            FileOutputStream fos = null;
            File file;
            String saved = null;
            try {
                if (!TextUtils.isEmpty(urlStr)
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mSavePath += "download";
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.getContentLength();
                    inputStream = conn.getInputStream();

                    file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileName = urlStr.split("/")[urlStr.split("/").length - 1];
                    Logcat.d(fileName);
                    file = new File(mSavePath, fileName);

                    fos = new FileOutputStream(file, false);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    int totalbuffer = 0;
                    // Copies in 1 KB chunks and publishes the running byte total after each one,
                    // e.g. 1024, 2048, then 2548 for a 2548-byte image.
                    while ((count = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        totalbuffer += count;
                        publishProgress(totalbuffer);
                    }
                    fos.flush();
                    // The path is set only after the loop and flush finish, so a failure partway
                    // through leaves saved null.
                    saved = file.getPath();
                }
            } catch (Exception e) {
                Logcat.e(e.getMessage());
            } finally {
                // Both streams are closed however the try ended; the null checks cover failures
                // before either was opened.
                try {
                    if (inputStream != null) {
                        inputStream.close();

                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The saved file's path, or null when the download was skipped or failed.
            return saved;
        }


        /**
         * The result toast is posted 500 ms later through the pager, and is skipped once the
         * binding has cleared the pager. A null file means nothing was saved.
         */
        protected void onSaveFinished(final String file) {
            super.onPostExecute(file);
            if (mImageViewPager != null) {
                mImageViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ShowBigImageActivity.this, file != null ? "保存完成" : "保存失败");
                    }
                }, 500);
            }
        }


        /**
         * values[0] is the cumulative byte count from downloadFile and is only logged.
         */
        protected void onDownloadProgress(Integer... values) {
            super.onProgressUpdate(values);
            Logcat.d(values[0]);
        }
    }
}
