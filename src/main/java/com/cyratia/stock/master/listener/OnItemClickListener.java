/*
 * Callback reporting a click on a list item's view and its position.
 */
package com.cyratia.stock.master.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
