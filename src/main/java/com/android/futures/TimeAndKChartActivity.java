/*
 * Hosts four tabs in a FragmentTabHost: one TimesFragment followed by three KLineFragments. Each
 * tab is given the launching intent's extras, and the chart tabs also get their own "data" and
 * "date" strings. The "index" extra picks the tab shown first, and the back key must be pressed
 * twice within two seconds to leave.
 */
package com.android.futures;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.utils.ToastUtil;

public class TimeAndKChartActivity extends FragmentActivity {
    /**
     * Tab indicator layouts in tab order; each id also becomes its tab's tag through
     * String.valueOf.
     */
    private static final Integer tabLayouts[] = {
            R.layout.tab_times, R.layout.tab_kcharts,
            R.layout.tab_wkcharts, R.layout.tab_mkcharts};
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_k_chart);
        // Defaults to 0, the first tab, and is applied only after all four tabs exist.
        int index = getIntent().getIntExtra("index", 0);
        // An intent without extras still gives every tab an arguments bundle to add its values to.
        if (getIntent().getExtras() == null)
            getIntent().putExtras(new Bundle());
        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(tabLayouts[0]))
                        .setIndicator(getLayoutInflater().inflate(tabLayouts[0], null)),
                TimesFragment.class, getIntent().getExtras());
        // The three chart tabs are given "data" values data2, data3 and data4 and "date" values 1,
        // 2 and 3, in that order.
        Bundle args = getIntent().getExtras();
        args.putString("data", "data2");
        args.putString("date", "1");
        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(tabLayouts[1]))
                        .setIndicator(getLayoutInflater().inflate(tabLayouts[1], null)),
                KLineFragment.class, args);
        args = getIntent().getExtras();
        args.putString("data", "data3");
        args.putString("date", "2");
        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(tabLayouts[2]))
                        .setIndicator(getLayoutInflater().inflate(tabLayouts[2], null)),
                KLineFragment.class, args);
        args = getIntent().getExtras();
        args.putString("data", "data4");
        args.putString("date", "3");
        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(tabLayouts[3]))
                        .setIndicator(getLayoutInflater().inflate(tabLayouts[3], null)),
                KLineFragment.class, args);
        mTabHost.setCurrentTab(index);
        closeButton = (ImageView) findViewById(R.id.k_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows it.
     */
    private long lastBackPress;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // A second press within 2000 ms finishes the screen; otherwise the time is stored
                // and the toast shown. Presses at 0 and 1500 ms close the screen, while at 0 and
                // 2500 ms the second press just shows the toast again.
                if (System.currentTimeMillis() - lastBackPress > 2000) {
                    lastBackPress = System.currentTimeMillis();
                    ToastUtil.show(TimeAndKChartActivity.this, "再按一次返回上页");

                } else {
                    TimeAndKChartActivity.this.finish();
                }

                // Returning true consumes the back key, so super never handles it.
                return true;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
