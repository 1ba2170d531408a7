/*
 * Supplies one inflated image page per banner to a ViewPager and turns a tap on a page into an
 * activity launch. instantiateItem inflates the page, loads the banner image through Glide with a
 * placeholder, and wires a click that calls openBanner with that page's position. openBanner sends
 * an outside-link banner to the banner screen with url, title and summary extras. Otherwise the
 * banner's extend object picks one of five destinations, tested in a fixed order, and the first
 * match wins. Each launch sets FLAG_ACTIVITY_NEW_TASK so startActivity also works when the stored
 * context is not an Activity.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.AuthorListActivity;
import com.cyratia.stock.master.activities.BannerActivity;
import com.cyratia.stock.master.activities.ColumnListActivity;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.RateListActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Banner;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private ArrayList<Banner> banners;
    private Context context;
    /**
     * Holds only the image view of the page instantiated most recently, because each
     * instantiateItem call overwrites it.
     */
    private ImageView bannerView;

    public BannerPagerAdapter(List<Banner> banners, Context context) {
        // The list is cast, not copied, so getCount and instantiateItem read the caller's own
        // list, and changes to it must be followed by notifyDataSetChanged.
        this.banners = (ArrayList<Banner>) banners;
        this.context = context;
    }

    /**
     * 自定义banner规则
     */
    private void openBanner(int position) {
        // A null banner, or a non-link banner with a null extend, opens nothing. The checks run in
        // order: author column, author list, column list, author page, rate list. If none matches,
        // no screen opens.
        Banner banner = banners.get(position);
        if (banner != null) {
            if (banner.isOutLink()) {
                openBannerLink(banners.get(position));
            } else {
                Banner.Extend extend = banner.getExtend();
                if (extend != null) {
                    if (extend.gotoAuthorColumn()) {
                        // pid selects the column and uid is compared with the signed-in user
                        // inside openSubColumn to choose the detail screen.
                        openSubColumn(extend.pid, extend.uid);
                    } else if (extend.gotoAuthorList()) {
                        openAuthorList();
                    } else if (extend.gotoColumnList()) {
                        openColumnList();
                    } else if (extend.gotoAuthorPage()) {
                        openProfile(extend.uid);
                    } else if (extend.gotoRateList()) {
                        openRateList();
                    }
                }
            }
        }
    }

    private void openProfile(long uid) {
        // Opens the author profile with the uid as its only extra.
        Intent intent = new Intent(context, ProfileAuthorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", uid);
        context.startActivity(intent);

    }

    private void openSubColumn(final long pid, final long uid) {
        // Asks the server about pid through isDesert, and the screen opens only once the reply
        // arrives, not at tap time. Only onSuccess is overridden here.
        ApiClient.getApiService().isDesert(pid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        // The reply's isdesert of 1, or a signed-in uid equal to the column's uid,
                        // opens SubColumnDetailActivity. For example, a user with uid 42 tapping
                        // their own column gets it whatever isdesert is. Any other case opens
                        // DisSubColumnDetailActivity, and both receive the same pid.
                        if (data.isdesert == 1 || UserSession.getInstance().getCurrentUser().uid == uid) {
                            Intent intent = new Intent(context, SubColumnDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("pid", pid);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DisSubColumnDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("pid", pid);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    private void openBannerLink(Banner banner) {
        Intent intent = new Intent(context, BannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", banner.url);
        intent.putExtra("title", banner.title);
        // The banner's summary travels under the "desc" key, not "summary".
        intent.putExtra("desc", banner.summary);
        context.startActivity(intent);
    }

    private void openAuthorList() {
        Intent intent = new Intent(context, AuthorListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    private void openColumnList() {
        Intent intent = new Intent(context, ColumnListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openRateList() {
        Intent intent = new Intent(context, RateListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated with attachToRoot false and then added by hand, so the same view
        // sits in the container and is returned as the page key.
        LinearLayout bannerLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_home_banner_item, container, false);
        bannerView = bannerLayout.findViewById(R.id.iv_banner);
        // Glide is given the application context, so the load is tied to the application's
        // lifetime rather than to an activity.
        Glide.with(context.getApplicationContext())
                .load(banners.get(position).image)
                .placeholder(R.mipmap.icon_home_author_def)
                .into(bannerView);

        // position is final and captured, so each page's listener opens the banner it was built
        // for.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBanner(position);
            }
        });
        container.addView(bannerLayout);
        return bannerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed is the layout returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because the page key is the page view itself.
        return view == o;
    }


    @Override
    public int getCount() {
        return banners.size();
    }
}
