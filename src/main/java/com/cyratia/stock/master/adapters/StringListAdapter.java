/*
 * Binds each string to the tv_content view of rows that GenericAdapter builds from the given
 * layout, so that layout needs a view with this id.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;

import java.util.List;

public class StringListAdapter extends GenericAdapter<String> {

    public StringListAdapter(Context context, int layoutResId, List<String> items) {
        super(context, layoutResId, items);
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, String item) {

        viewHolder.setText(R.id.tv_content, item);
    }

}
