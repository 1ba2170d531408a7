/*
 * Callback that receives a list item's view together with its position.
 */
package com.cyratia.stock.master.listener;

import android.view.View;

public interface OnItemViewListener {

    void onItemView(View view, int position);
}
