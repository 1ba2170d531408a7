/*
 * Fills RateListActivity's two view fields from the given source view; findRequiredViewAsType
 * fails when a view is missing or has the wrong type. unbind nulls both fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.cyratia.stock.master.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class RateListActivity_ViewBinding implements Unbinder {
    private RateListActivity target;

    public RateListActivity_ViewBinding(RateListActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        RateListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
