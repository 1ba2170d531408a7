/*
 * Base for ListView adapters that keep their own copy of the items and may append one loading
 * footer row. Subclasses supply createViewHolder and bindViewHolder, and getView runs them for
 * real rows. For the footer row it builds a centred ProgressBar instead. The footer sits at index
 * items.size(), is counted only while showFooter is true, and is typed 1 and disabled, so getItem
 * returns null for it and it cannot be clicked.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter {
    protected final static String TAG = BaseListAdapter.class.getSimpleName();
    protected final Context context;
    protected final List<T> items;
    protected final int layoutRes;
    protected boolean showFooter = false;


    public BaseListAdapter(Context context, int layoutRes, List<T> items) {
        // Copies the list, so later changes to the caller's list are not seen here. A null list
        // gives an empty one.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 items with showFooter true give a count of 4, and index 3 is the footer.
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks rows and type 1 the footer, matching getViewTypeCount of 2. The ListView
        // therefore only recycles footer views into footer slots.
        return position >= items.size() ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (getItemViewType(position) == 0) {
            // normal list item
            H holder = createViewHolder(position, convertView, parent);
            T item = getItem(position);
            bindViewHolder(holder, item);
            // The item is stored on the holder after binding.
            holder.setTag(item);
            view = holder.getConvertView();
        } else {
            // footer
            view = createFooterView(convertView, parent);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < items.size();
    }

    private View createFooterView(View convertView, ViewGroup parent) {
        // A recycled convertView is returned as is. Because recycling is per type, it is an
        // earlier footer frame.
        if (convertView == null) {
            FrameLayout frameLayout = new FrameLayout(context);
            convertView = frameLayout;
            frameLayout.setForegroundGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            frameLayout.addView(new ProgressBar(context));
        }

        return convertView;
    }

    protected abstract H createViewHolder(int position, View convertView, ViewGroup parent);

    protected abstract void bindViewHolder(H viewHolder, T item);
}
