/*
 * Pages through full-size images, one per URL in imageUrls. Each page inflates layout_big_image,
 * loads its URL into a zoomable PhotoView with Glide, and is added to the pager container. The
 * page view itself serves as the page key, which isViewFromObject checks by identity and
 * destroyItem removes.
 */
package com.cyratia.stock.master.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.cyratia.stock.master.R;

import java.util.ArrayList;

/**大图浏览
 */
public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Holds only the most recently created page's PhotoView.
     */
    private PhotoView photoView ;
    private ArrayList<String> imageUrls ;
    public PhotoPagerAdapter(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View big = LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_big_image, container ,false);
        photoView = big.findViewById(R.id.image_pic) ;
        Glide.with(container.getContext())
                .load(imageUrls.get(position))
                .into(photoView);
        container.addView(big);
        return big;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view==object ;
    }

    @Override
    public int getCount() {
        // The page count is the list size at the time of the call.
        return imageUrls.size();
    }
}
