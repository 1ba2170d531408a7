/*
 * Pages through a fixed list of views the caller builds beforehand; pages are attached and
 * detached but never created, and each view is its own page key.
 */
package com.cyratia.stock.master.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter2 extends PagerAdapter {

    private List<View> pages;

    public ViewListPagerAdapter2(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view must have no parent here, since addView rejects a child that is attached
        // elsewhere.
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
