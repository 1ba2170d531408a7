/*
 * Binds recent-article rows with a white background, the title and a relative time from
 * create_time, and shows a bottom marker only on the last position.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.List;

public class RecentArticlesAdapter extends HeaderFooterAdapter<Articles> {
    public RecentArticlesAdapter(int layoutResId, List<Articles> items, Context context) {
        super(layoutResId, items, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, Articles item, int position, Context context) {
        // Set on every bind so new and recycled rows look alike.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context , R.color.white));
        holder.setText(R.id.tv_title_recent , item.title) ;
        holder.setText(R.id.tv_time , DataHelper.getLastUpdateTime(item.create_time)) ;
        // With 8 counted items only position 7 shows tv_bottom; the else branch hides it again on
        // reused holders.
        if (position==getItemCount()-1){
            holder.setVisible(R.id.tv_bottom , true) ;
        }else {
            holder.setVisible(R.id.tv_bottom , false) ;
        }
    }
}
