/*
 * Supplies three fixed login background images as ViewPager pages, inflating one ImageView per
 * page and using that view itself as the page key.
 */
package com.cyratia.stock.master.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyratia.stock.master.R;

public class LoginBackgroundPagerAdapter extends PagerAdapter {

    private int[] bannerImages = {R.mipmap.login_bg_1, R.mipmap.login_bg_2, R.mipmap.login_bg_3};

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ImageView iv = (ImageView) inflater.inflate(R.layout.layout_login_bg_item, container, false);
        // position runs from 0 to getCount()-1, so it always indexes inside bannerImages.
        iv.setImageResource(bannerImages[position]);
        container.addView(iv);
        return iv;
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
        return bannerImages.length;
    }
}
