/*
 * Binds BannerActivity's progress bar and web view by id in the constructor and nulls them again
 * on unbind; a second unbind throws.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.ShowImageWebView;

public class BannerActivity_ViewBinding implements Unbinder {
  private BannerActivity target;

  public BannerActivity_ViewBinding(BannerActivity target, View source) {
    this.target = target;

    target.mWebviewProgress = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'mWebviewProgress'", ProgressBar.class);
    // The view with this id is cast to ShowImageWebView, so the layout must use that type there or
    // the lookup fails with the quoted field name.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ShowImageWebView.class);
  }

  @Override
  public void unbind() {
    BannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebviewProgress = null;
    target.mWebView = null;
  }
}
