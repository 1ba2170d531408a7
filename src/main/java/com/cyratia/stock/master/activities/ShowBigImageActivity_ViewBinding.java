/*
 * Connects ShowBigImageActivity's pager and counter fields to views found by id under the given
 * root, and clears them on unbind. findRequiredViewAsType fails at bind time when a view is
 * missing or has the wrong type.
 */
package com.cyratia.stock.master.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class ShowBigImageActivity_ViewBinding implements Unbinder {

    private ShowBigImageActivity target;


    public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target, View source) {
        this.target = target;

        target.mImageViewPager = Utils.findRequiredViewAsType(source, R.id.image_view_pager, "field 'mImageViewPager'",
            ViewPager.class);
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    }


    /**
     * A second unbind throws. Nulling the pager here is what lets the download task's result
     * callback skip its toast.
     */
    @Override public void unbind() {
        ShowBigImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageViewPager = null;
        target.mTvNum = null;
    }
}
