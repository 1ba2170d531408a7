/*
 * Shows a titled screen from the activity_subscibe layout with a back icon and a right-hand text
 * label; it handles no clicks.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;

import com.cyratia.stock.master.R;

public class RechargeActivity extends CustomTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscibe);

        setLeftIcon(R.drawable.icon_back);
        setTitleText("充值");
        setRightText("账单");
    }
}
