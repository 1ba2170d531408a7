/*
 * Supplies four ranking pages for a tabbed pager, one per profit period, each a RankFragment built
 * for that tab's rank type, with tab titles read by position from a fixed array.
 */
package com.cyratia.stock.master.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyratia.stock.master.fragments.RankFragment;

public class ProfitPagerAdapter extends FragmentPagerAdapter {
    public final int tabCount = 4;
    private String[] titles = new String[]{"日收益", "周收益", "月收益", "总收益"};

    public ProfitPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The last tab (total) maps to rank type 4
        int rankDate = position == 3 ? 4 : position;
        return RankFragment.newInstance(rankDate);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
