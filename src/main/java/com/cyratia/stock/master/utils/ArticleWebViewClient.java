/*
 * Ties a page load to two views. The progress bar stays visible from onPageStarted until
 * onPageFinished. After each finished load, the ShowImageWebView attaches its picture tap handlers
 * again, because those handlers live in the page's script and are lost whenever a new page
 * replaces it.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyratia.stock.master.views.ShowImageWebView;

/**
 * Keeps links in the web view, shows the progress bar while a page loads and hides it when the
 * page is done. A loaded page's pictures then open full screen when tapped, unless
 * needShowBigImage(false) was called.
 */
public class ArticleWebViewClient extends WebViewClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private final ShowImageWebView webView;
    /**
     * Read in every onPageFinished, so a change affects the next load that finishes and not a page
     * that is already done.
     */
    private boolean showBigImage = true;

    public ArticleWebViewClient(Activity activity, ProgressBar progressBar, ShowImageWebView webView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public void needShowBigImage(boolean showBigImage) {
        this.showBigImage = showBigImage;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        if (showBigImage) {
            // The activity is passed along so that the web view can start the picture screen from
            // it when a picture is tapped.
            webView.bindImageClicks(activity);
        }
    }
}
