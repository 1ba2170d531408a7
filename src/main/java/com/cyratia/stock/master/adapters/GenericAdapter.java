/*
 * Base list adapter whose rows get their holder from ViewHolder.get, using the adapter's context,
 * layout resource and position, so subclasses such as the stock search list only implement
 * bindViewHolder.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseListAdapter<T, ViewHolder> {
    public GenericAdapter(Context context, int layoutRes, List<T> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, layoutRes, position);
    }
}
