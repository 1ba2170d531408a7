/*
 * Holds an inflated list-row layout and caches lookups of its child views by id. get either
 * inflates a new layout and tags its root with the new holder, or takes the holder back from a
 * recycled view's tag and updates its position. Each setter finds a child through the cache,
 * changes it and returns the holder, so calls can be chained.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    Object tag;
    private final SparseArray<View> views;
    private final Context context;
    private View convertView;
    private int position;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this root tag to find the holder again when the view is recycled.
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder existingHelper = null;
        if (convertView == null) {
            existingHelper = new ViewHolder(context, parent, layoutId, position);
        } else {
            // On reuse layoutId is not checked, so convertView must have been built by this class
            // for the same layout.
            existingHelper = (ViewHolder) convertView.getTag();
            existingHelper.position = position;
        }
        return existingHelper;
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false gives GONE, which frees the space, not INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getPosition() {
        // A position of -1 is rejected with an exception instead of being returned.
        if (position == -1) {
            throw new IllegalStateException("Use BaseAdapterHelper constructor " + "with position if you need to retrieve the position.");
        }
        return position;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        // The first lookup of an id searches the view tree, and later lookups hit the cache. An id
        // that is not found stores null, so it is searched for again each time.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public ViewHolder setBackgroundResource(int viewId, int resource) {
        View view = findView(viewId);
        view.setBackgroundResource(resource);
        return this;
    }
}
