/*
 * Shows the about screen: inflates its layout, then sets a fixed title and a back icon on the
 * custom title bar.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;

import com.cyratia.stock.master.R;

public class AboutActivity extends CustomTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        setTitleText("关于");
        setLeftIcon(R.drawable.icon_back);
    }
}
