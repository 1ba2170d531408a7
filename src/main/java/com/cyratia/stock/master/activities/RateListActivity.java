/*
 * Shows a titled screen whose tab bar is tied to a pager of ProfitPagerAdapter pages.
 * ButterKnife.bind fills mViewPager and mTabLayout, so it must run before initPager, and the back
 * icon finishes the screen.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.ProfitPagerAdapter;

public class RateListActivity extends CustomTitleActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    private void initPager() {
        mViewPager.setAdapter(new ProfitPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the pager adapter's pages, so the adapter has to
        // be set first.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);

        ButterKnife.bind(this);

        setLeftIcon(R.drawable.icon_back);
        setTitleText("收益榜");

        initPager();

    }

    @Override
    protected void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

}
