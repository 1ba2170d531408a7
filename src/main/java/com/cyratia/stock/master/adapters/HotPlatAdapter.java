/*
 * Lists Plat entries in a ListView-style BaseAdapter. Each row shows the plat name and percent,
 * plus a stock name, current price and stock percent. getView inflates item_hot_quotation once per
 * new row and caches its five TextViews in a PlatViewHolder stored as the row tag. Recycled rows
 * then only have their text and colours rewritten. Every getter reads the public plats list
 * directly, so all positions refer to its current contents.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Plat;

import java.util.ArrayList;

public class HotPlatAdapter extends BaseAdapter {
    /**
     * getCount reads this list live, so callers changing it must call notifyDataSetChanged.
     */
    public ArrayList<Plat> plats;
    /**
     * Used to inflate rows and to look up the row colours.
     */
    private Context context;

    public HotPlatAdapter(Context context, ArrayList<Plat> plats) {
        this.context = context;
        this.plats = plats;
    }

    public Plat getPlat(int position) {
        // No range check of its own; an out-of-range position fails in ArrayList.get.
        return plats.get(position);
    }

    @Override
    public int getCount() {
        return plats.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlat(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlatViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_quotation, parent, false);
            holder = new PlatViewHolder();
            // Each id must name a TextView in item_hot_quotation, because the results are stored
            // as TextView.
            holder.witchView = convertView
                    .findViewById(R.id.hq_witch_textview);
            holder.percentView = convertView
                    .findViewById(R.id.hq_wpercent_textview);
            holder.nameView = convertView
                    .findViewById(R.id.hq_name_textview);
            holder.priceView = convertView
                    .findViewById(R.id.hq_price_textview);
            holder.stockPercentView = convertView
                    .findViewById(R.id.hq_percent_textview);
            // The holder in the tag is how a recycled convertView finds its child views again.
            convertView.setTag(holder);
        } else {
            holder = (PlatViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row never shows another plat's
        // values.
        holder.witchView.setText(getPlat(position).name);
        // Only strictly positive values get a "+" and red; zero and negatives show green, with
        // String.format supplying the minus. E.g. 1.234 gives "+1.23%", -0.5 gives "-0.50%", 0
        // gives "0.00%".
        if (getPlat(position).percent > 0) {
            // "%1$.2f" formats the first argument with two decimals in the default locale.
            holder.percentView.setText("+"
                    + String.format("%1$.2f", getPlat(position).percent) + "%");
            // Both branches set a colour, so a recycled row never keeps the previous row's colour.
            holder.percentView.setTextColor(context.getResources().getColor(
                    R.color.red));
        } else {
            holder.percentView.setText(String.format("%1$.2f",
                    getPlat(position).percent) + "%");
            holder.percentView.setTextColor(context.getResources().getColor(
                    R.color.green));
        }
        holder.nameView.setText(getPlat(position).stockName);
        // Two decimals in the default locale, so the separator may be a comma on some devices.
        holder.priceView.setText(String.format("%1$.2f",
                getPlat(position).stockCurrent));
        // Same sign rule as above, but both branches use gray.
        if (getPlat(position).stockPercent > 0) {
            holder.stockPercentView.setText("+"
                    + String.format("%1$.2f", getPlat(position).stockPercent)
                    + "%");
            holder.stockPercentView.setTextColor(context.getResources().getColor(
                    R.color.gray));
        } else {
            holder.stockPercentView.setText(String.format("%1$.2f",
                    getPlat(position).stockPercent) + "%");
            holder.stockPercentView.setTextColor(context.getResources().getColor(
                    R.color.gray));
        }
        return convertView;
    }

    /**
     * Non-static inner class that only holds the cached row views; it is created only when a row
     * is inflated.
     */
    class PlatViewHolder {
        TextView witchView, percentView, nameView, priceView, stockPercentView;
    }
}
