/*
 * ListView adapter for stock search results. Each row shows the name, the symbol, a signed percent
 * change (red when positive, green otherwise) and the current price. When the public lastStocks
 * list has an entry at the same position with a different percent, the percent text flashes a gray
 * background for 800 ms.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Stock;

import java.util.ArrayList;

/**
 * 搜索适配器
 *
 */


public class StockSeekAdapter extends BaseAdapter {
    /**
     * inflater
     */
    private final LayoutInflater inflater;
    private Context ctx;
    public ArrayList<Stock> stocks;

    public StockSeekAdapter(Context ctx,
                            ArrayList<Stock> stocks) {
        this.ctx = ctx;
        this.stocks = stocks;
        inflater = LayoutInflater.from(this.ctx);
    }
    private class SeekViewHolder {
        TextView nameView;
        TextView codeView;
        TextView percentView;
        TextView priceView;
        View dividerView;
    }
    public Stock getStock(int position) {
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    /**
     * Matched by position, not by symbol, so reordering the list flags rows whose stock changed
     * place.
     */
    public ArrayList<Stock>lastStocks = new ArrayList<Stock>();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no holder survives
        // between calls.
        convertView = inflater.inflate(R.layout.item_stock_seek, parent,false);
        final SeekViewHolder holder = new SeekViewHolder();
        holder.nameView = convertView.findViewById(R.id.sr_name_textview);
        holder.codeView = convertView.findViewById(R.id.sr_code_textview);
        holder.percentView = convertView.findViewById(R.id.sr_percent_textview);
        holder.priceView = convertView.findViewById(R.id.sr_price_textview);
        holder.dividerView = convertView.findViewById(R.id.view_driver);
        holder.nameView.setText(getStock(position).name);
        holder.codeView.setText(getStock(position).symbol);

        // Price decimals are 2 by default and 3 when stock_type is 2. For example, a current price
        // of 12.5 prints as 12.50 or 12.500.
        String format = "2";
        if (getStock(position).stock_type == 2) {
            format = "3";
        }
        // Only positive changes get a plus sign. Zero prints as 0.00% in green, and negatives keep
        // their own minus sign.
        if (getStock(position).percent > 0) {
            holder.percentView.setText("+"+String.format("%1$.2f", getStock(position).percent)+"%");
            holder.percentView.setTextColor(ctx.getResources().getColor(R.color.red));
        }else{
            holder.percentView.setText(String.format("%1$.2f", getStock(position).percent)+"%");
            holder.percentView.setTextColor(ctx.getResources().getColor(R.color.green));
        }

        if (holder.percentView.getText() != null) {
            if (lastStocks != null && lastStocks.size() > position) {
                float lastPercent = lastStocks.get(position).percent;
                float currentPercent = getStock(position).percent;
                if (currentPercent!= lastPercent) {
                    holder.percentView.setBackgroundColor(0xffd5d6d8);
                    // The reset is posted on the view itself, so it runs on the UI thread 800 ms
                    // later.
                    holder.percentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.percentView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 800);
                }
            }
        }
        // The divider shows only under the last row, and only when there are fewer than 6 rows.
        // For example, 4 stocks show it at position 3, while 6 or more never show it.
        holder.dividerView.setVisibility(View.INVISIBLE);
        if (getCount() < 6) {
            holder.dividerView.setVisibility(position == getCount() - 1 ? View.VISIBLE
                    : View.INVISIBLE);
        }
        holder.priceView.setText(String.format("%1$."+format+"f", getStock(position).current));
        return convertView;
    }
}
