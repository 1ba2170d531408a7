/*
 * ListView adapter that shows a title and creation time for each StockNew, reusing row views
 * through a holder kept as the view's tag.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.StockNew;

import java.util.ArrayList;

public class StockNewAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Public and read on every call, so code that edits or replaces this list must call
     * notifyDataSetChanged before the list redraws.
     */
    public ArrayList<StockNew> stocks;
    public StockNewAdapter(Context ctx,
                           ArrayList<StockNew> stocks) {
        this.stocks = stocks;
        this.ctx = ctx;
    }
    public StockNew getStock(int position) {
        return stocks.get(position);
    }
    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }
    /**
     * Caches the two text views, which are looked up once per inflated row.
     */
    private class StockNewViewHolder {
        TextView titleView;
        TextView timeView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StockNewViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout_ attributes on the row root are dropped and
            // the ListView applies default params.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_stock_new, null);
            holder = new StockNewViewHolder();
            holder.titleView = convertView.findViewById(R.id.stocknew_title_textview);
            holder.timeView = convertView.findViewById(R.id.stocknew_time_textview);
            convertView.setTag(holder);
        }else{
            holder = (StockNewViewHolder) convertView.getTag();
        }
        holder.titleView.setText(getStock(position).title);
        holder.timeView.setText(getStock(position).createTime);
        // TextUtils.isEmpty is true for both null and "", so either one hides the time view; a
        // recycled row shows it again for a row that has a time.
        holder.timeView.setVisibility(TextUtils.isEmpty(getStock(position).createTime) ? View.GONE : View.VISIBLE);
        return convertView;
    }

}
