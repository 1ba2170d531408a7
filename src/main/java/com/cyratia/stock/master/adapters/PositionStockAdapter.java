/*
 * Fills a ListView of held stocks: each row shows name, symbol, average and current price, share
 * count and profit, colored red, green or gray by the sign of profitCount. Rows are reused through
 * a holder kept in the view's tag, and every field is set on each call so no old values remain.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.PositionStock;

import java.util.ArrayList;

public class PositionStockAdapter extends BaseAdapter{
    private  Context context ;
    /**
     * Public and read directly by getCount and getStock, so rows follow whatever this list holds
     * when the ListView next asks.
     */
    public ArrayList<PositionStock> stocks;

    public PositionStockAdapter(Context context, ArrayList<PositionStock> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    public PositionStock getStock(int index){
        return stocks.get(index) ;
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
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionStockHolder holder ;
        View view ;
        if (convertView==null){
            // With a null parent, layout params from the item's root tag are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_stock_deal, null);
            holder = new PositionStockHolder() ;
            holder.nameView = view.findViewById(R.id.sd_name_textview) ;
            holder.codeView = view.findViewById(R.id.sd_code_textview) ;
            holder.earningView = view.findViewById(R.id.sd_earning_textview) ;
            holder.priceView = view.findViewById(R.id.sd_price_textview);
            holder.driverView = view.findViewById(R.id.view_driver) ;
            holder.stockCountView = view.findViewById(R.id.sd_position_textview) ;
            // The holder rides on the tag so a recycled convertView skips the findViewById calls.
            view.setTag(holder);
        }else {
            view = convertView ;
            holder = (PositionStockHolder) view.getTag() ;
        }

        // Only the last row shows its divider; the others keep its space but hide it.
        if (position==getCount()-1){
            holder.driverView.setVisibility(View.VISIBLE);
        }else {
            holder.driverView.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setText(getStock(position).name);
        holder.codeView.setText(getStock(position).symbol);
        // Profit above zero colors price and profit red, below zero green, and exactly zero gray.
        if (getStock(position).profitCount>0){
            holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
            holder.earningView.setTextColor(context.getResources().getColor(R.color.red));
        }else if (getStock(position).profitCount<0){
            holder.priceView.setTextColor(context.getResources().getColor(R.color.green));
            holder.earningView.setTextColor(context.getResources().getColor(R.color.green));
        }else {
            holder.priceView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.earningView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // Average and current price get two decimals each in the default locale; e.g. 12.5 and
        // 13.1 give "12.50|13.10".
        holder.priceView.setText(String.format("%1$.2f|%2$.2f",getStock(position).priceAvg,getStock(position).current));
        holder.stockCountView.setText(String.valueOf(getStock(position).stockCount));
        holder.earningView.setText(String.format("%1$.2f" , getStock(position).profitCount)) ;

        return view;
    }

    private class PositionStockHolder{
        TextView nameView ;
        TextView codeView ;
        TextView earningView ;
        TextView priceView ;
        TextView stockCountView ;
        View driverView ;
    }

}
