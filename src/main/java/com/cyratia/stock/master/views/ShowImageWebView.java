/*
 * Links the page's script and the app. The constructor registers ImageListener as
 * window.imageListener. bindImageClicks stores the host and injects a script that collects every
 * img src and gives each image a click handler. That handler calls openImage, which posts to the
 * main thread and starts the picture activity from the host. openImage does nothing while host is
 * null.
 */
package com.cyratia.stock.master.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyratia.stock.master.activities.ShowBigImageActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A WebView with JavaScript on, whose pictures can open full screen. Once bindImageClicks has run
 * on a loaded page, tapping a picture opens ShowBigImageActivity on it, paging through all the
 * page's pictures in page order.
 */
public class ShowImageWebView extends WebView {

    private Activity host;

    public ShowImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Added before any page loads, so that every page sees it.
        addJavascriptInterface(new ImageListener(), "imageListener");
    }

    /**
     * Gives every picture of the current page a tap handler that reports its address together
     * with the addresses of all the page's pictures. host starts the picture screen.
     */
    public void bindImageClicks(Activity host) {
        this.host = host;
        // Every handler shares the same urls array, so each tap sends the full list; joining with
        // \n relies on no src containing a line break.
        loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img'),urls=[];"
                + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);"
                + "imgs[i].onclick=function(){window.imageListener.openImage(this.src,urls.join('\\n'));};}})()");
    }

    /** Called by the page's script, off the main thread; urls are joined by line breaks. */
    class ImageListener {

        @JavascriptInterface
        public void openImage(final String url, final String urls) {
            // post moves the work from the script's thread onto the view's UI thread, where host
            // is read and the activity is started.
            post(new Runnable() {
                @Override
                public void run() {
                    if (host == null) {
                        return;
                    }
                    Intent intent = new Intent(host, ShowBigImageActivity.class);
                    intent.putExtra("image", url);
                    // split("\n") rebuilds the list, so "a\nb" gives [a, b]; the tapped url
                    // travels separately under "image".
                    intent.putStringArrayListExtra("extra_key_image_urls", new ArrayList<>(Arrays.asList(urls.split("\n"))));
                    host.startActivity(intent);
                }
            });
        }
    }
}
