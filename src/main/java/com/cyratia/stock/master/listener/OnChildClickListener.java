/*
 * Callback reporting a click on a child row by group and child position.
 */
package com.cyratia.stock.master.listener;

import android.view.View;

public interface OnChildClickListener {

    void onChildClick(int groupPosition, int childPosition, View... views);

}
