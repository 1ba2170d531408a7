/*
 * Shows the web page given by the intent's "url" extra with a title bar and a progress bar, and
 * exposes itself to page script as the "android" object. Page script can call gotocolumn, which
 * asks the API whether the column is "desert" and then opens one of two column detail screens. The
 * title comes from the "title" extra or, when that is absent, from the page's own title, cut to
 * ten characters plus "..." either way. Back presses walk back through the web history before
 * leaving the activity.
 */
package com.cyratia.stock.master.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.ArticleWebViewClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.views.ShowImageWebView;

public class BannerActivity extends CustomTitleActivity {

    @BindView(R.id.webview_progress)
    ProgressBar mWebviewProgress;
    @BindView(R.id.webview)
    ShowImageWebView mWebView;


    /**
     * Displayed title; it stays null until the extra or the page supplies one, which is how
     * onReceivedTitle knows whether to fill it.
     */
    private String title;

    private void openSubColumn(long pid) {
        Intent intent = new Intent(this, SubColumnDetailActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    private void openDisSubColumn(long pid) {
        Intent intent = new Intent(this, DisSubColumnDetailActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    /**
     * Called by page script through the name registered in onCreate; a column id of 0 is ignored.
     */
    @JavascriptInterface
    public void gotocolumn(final long columnId, int isDisSub) {

        if (columnId == 0) {
            return;
        }

        ApiClient.getApiService().isDesert(columnId).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                // An isdesert of 0 opens DisSubColumnDetailActivity and any other value opens
                // SubColumnDetailActivity; both screens receive the id as "pid".
                if (attachment.isdesert == 0) {
                    openDisSubColumn(columnId);
                } else {
                    openSubColumn(columnId);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        ButterKnife.bind(this);
        setLeftIcon(R.drawable.icon_back);
        setRightIcon(R.drawable.icon_share);
        title = getIntent().getStringExtra("title");
        // Example: a 14-character title becomes its first 10 characters plus "...", 13 characters
        // in all; titles of 10 characters or fewer are kept as they are.
        if (title != null && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }

        String url = getIntent().getStringExtra("url");

        setTitleText(title);
        Logcat.e(url);

        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mWebviewProgress.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Runs only when no "title" extra was given, so an intent title is never replaced
                // by the page's title; the same ten-character cut applies.
                if (BannerActivity.this.title == null) {
                    BannerActivity.this.title = title;
                    if (BannerActivity.this.title != null && BannerActivity.this.title.length() > 10) {
                        BannerActivity.this.title = BannerActivity.this.title.substring(0, 10) + "...";
                    }
                    setTitleText(BannerActivity.this.title);
                }
            }
        });
        // The web view client shares the progress bar, and large-image display is switched off for
        // this screen.
        ArticleWebViewClient articleWebViewClient = new ArticleWebViewClient(this, mWebviewProgress, mWebView);
        articleWebViewClient.needShowBigImage(false);
        mWebView.setWebViewClient(articleWebViewClient);
    }

}
