/*
 * Shows a fixed list of prebuilt views as ViewPager pages. A view is added when its page is
 * created and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.cyratia.stock.master.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;


    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are never re-created, so each keeps its state between being removed and added
        // again.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public int getCount() {
        return views.size();
    }
}
