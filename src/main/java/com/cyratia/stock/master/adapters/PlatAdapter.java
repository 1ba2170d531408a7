/*
 * Lists plats in a ListView by name, stock name and percent change, colouring gains red and all
 * other values green. Rows reuse convertView, with a PlatViewHolder kept in the view's tag. When
 * the caller fills previousPlats with earlier values, a row whose percent differs from the value
 * at the same position flashes a grey background for 800 ms.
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
import com.cyratia.stock.master.entities.Plat;

import java.util.ArrayList;

public class PlatAdapter extends BaseAdapter {

    public ArrayList<Plat> plats;
    /**
     * This class never fills it; the caller supplies the earlier values, and they are matched by
     * position, not by plat.
     */
    public ArrayList<Plat> previousPlats = new ArrayList<Plat>();
    private Context context;

    public PlatAdapter(Context context, ArrayList<Plat> plats) {
        this.context = context;
        this.plats = plats;
    }

    public Plat getPlat(int position) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PlatViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_plat, null);
            viewHolder = new PlatViewHolder();

            viewHolder.nameText = convertView.findViewById(R.id.plat_wname_textview);
            viewHolder.stockNameText = convertView.findViewById(R.id.plat_name_textview);
            viewHolder.percentText = convertView.findViewById(R.id.plat_percent_textview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlatViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(getPlat(position).name);
        viewHolder.stockNameText.setText(getPlat(position).stockName);

        // Only values above zero get a plus sign and red; zero and negatives are green. The format
        // gives two decimals: 1.234 becomes +1.23%, -0.5 becomes -0.50% and 0 becomes 0.00%.
        if (getPlat(position).percent > 0) {
            viewHolder.percentText.setText("+" + String.format("%1$.2f", getPlat(position).percent) + "%");
            viewHolder.percentText.setTextColor(this.context.getResources().getColor(R.color.red));
        } else {
            viewHolder.percentText.setText(String.format("%1$.2f", getPlat(position).percent) + "%");
            viewHolder.percentText.setTextColor(this.context.getResources().getColor(R.color.green));
        }

        if (viewHolder.percentText.getText() != null) {
            // Only positions that exist in previousPlats are compared, so rows past its end never
            // flash.
            if (previousPlats != null && previousPlats.size() > position) {
                float previousPercent = previousPlats.get(position).percent;
                if (getPlat(position).percent != previousPercent) {
                    // viewHolder is assigned in two branches, so the anonymous Runnable needs this
                    // final copy.
                    final PlatViewHolder sharedHolder = viewHolder;
                    viewHolder.percentText.setBackgroundColor(0xFFD5D6D8);
                    // The reset to transparent runs 800 ms later on the text view's own message
                    // queue.
                    viewHolder.percentText.postDelayed(new Runnable() {
                        public void run() {
                            sharedHolder.percentText.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 800);
                }
            }
        }

        return convertView;
    }

    private class PlatViewHolder {
        TextView nameText;
        TextView stockNameText;
        TextView percentText;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row can be clicked, whatever its data.
        return true;
    }
}
