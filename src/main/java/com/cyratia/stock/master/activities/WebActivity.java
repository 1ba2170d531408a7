/*
 * Shows a web page on a titled screen, with an optional share button and a JavaScript bridge.
 * onCreate reads the description, title, url and flags from the Intent, shortens a long title,
 * sets the page to load from cache first (optionally in single-column layout), loads the url, and
 * exposes this activity to page scripts under the name "android". The chrome client drives the
 * progress bar and takes the page's title when the Intent gave none. Back first walks the web
 * history, and the right title button opens a share dialog that passes the current url, title and
 * description to ShareManager.
 */
package com.cyratia.stock.master.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.ArticleWebViewClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ShareManager;
import com.cyratia.stock.master.views.ChatShareDialog;
import com.cyratia.stock.master.views.ShowImageWebView;

public class WebActivity extends CustomTitleActivity {
    private ShowImageWebView webView;
    private String url;
    private String title;
    /**
     * Taken from the "gsjj" extra; when true the page uses single-column layout.
     */
    private boolean singleColumn;
    private boolean pdfMode;
    private boolean shareEnabled;
    private String desc;
    private ProgressBar progressBar;

    /**
     * Both openers pass the column id as the "pid" extra; they differ only in the target activity.
     */
    private void openSubColumnDetail(long pid) {
        Intent intent = new Intent(this, SubColumnDetailActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    private void openDisSubColumnDetail(long pid) {
        Intent intent = new Intent(this, DisSubColumnDetailActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    /**
     * Each button calls ShareManager and then dismisses the dialog. The circle button passes 1 and
     * the friend button passes 0, and both pass an empty string in the fourth position. The fields
     * are read at click time, so a title filled in later by onReceivedTitle is the one that gets
     * shared.
     */
    private void showShareDialog() {
        final ShareManager shareManager = new ShareManager(this);
        final ChatShareDialog dialog = new ChatShareDialog(this);
        dialog.setOnCircleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManager.sharedToCircleAuthor(url, title, desc, "", 1);
                dialog.dismiss();
            }
        });
        dialog.setOnFriendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManager.sharedToCircleAuthor(url, title, desc, "", 0);
                dialog.dismiss();
            }
        });
        dialog.setOnShareWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManager.sharedToWB(WebActivity.this, title, desc, "", url);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Page scripts call this as android.gotocolumn(pid, type), and WebView runs it on a background
     * thread, not the main one. A pid of 0 does nothing; otherwise the server's isDesert answer
     * decides which detail screen opens.
     */
    @JavascriptInterface
    public void gotocolumn(final long pid, int type) {
        if (pid != 0) {
            ApiClient.getApiService().isDesert(pid).enqueue(new ResponseCallback<Common>() {
                @Override
                public void onSuccess(Attachment attachment) {
                    // Only isdesert equal to 0 opens DisSubColumnDetailActivity; any other value
                    // opens SubColumnDetailActivity.
                    if (attachment.isdesert == 0) {
                        openDisSubColumnDetail(pid);
                    } else {
                        openSubColumnDetail(pid);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history and leaves the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        setLeftIcon(R.drawable.icon_back);

        desc = getIntent().getStringExtra("desc");
        // Defaults to an empty string, so the share calls never receive a null description.
        if (desc == null) {
            desc = "";
        }
        title = getIntent().getStringExtra("title");
        // Titles longer than 10 characters keep their first 10 and gain "...": a 14-character
        // title becomes 13 characters.
        if(title != null && title.length() > 10){
        	title = title.substring(0, 10) + "...";
        }
        url = getIntent().getStringExtra("url");
        setTitleText(title);
        singleColumn = getIntent().getBooleanExtra("gsjj", false);
        pdfMode = getIntent().getBooleanExtra("pdf", false);
        // Sharing is on unless the Intent explicitly turns it off; when off, the right title
        // button is hidden instead of being given the share icon.
        shareEnabled = getIntent().getBooleanExtra("share", true);
        if (shareEnabled) {
            setRightIcon(R.drawable.icon_share);
        } else {
            setRightState(View.GONE);
        }
        Logcat.e(url);

        webView = (ShowImageWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        // LOAD_CACHE_ELSE_NETWORK serves cached content even when it has expired, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (singleColumn) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webView.loadUrl(url);
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the Intent supplied none, with the same
                // 10-character cut. After that, title is non-null, so later pages never change it.
                if (WebActivity.this.title == null) {
                    WebActivity.this.title = title;
                    if(WebActivity.this.title != null && WebActivity.this.title.length() > 10){
                    	WebActivity.this.title = WebActivity.this.title.substring(0, 10) + "...";
                    }
                    setTitleText(WebActivity.this.title);
                }
            }
        });
        webView.setWebViewClient(new ArticleWebViewClient(this, progressBar, webView));

    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // This check guards the click even though the button is hidden when sharing is off.
        if (shareEnabled) {
            showShareDialog();
        }
    }
}
