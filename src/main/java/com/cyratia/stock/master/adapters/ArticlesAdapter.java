/*
 * Fills each article row of a HeaderFooterAdapter list with the title, the create time passed
 * through DataHelper.getLastUpdateTime, and good_count as text. Headers, the footer and clicks are
 * handled by the base class.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.List;

public class ArticlesAdapter extends HeaderFooterAdapter<Articles> {
    public ArticlesAdapter(int itemLayoutRes, List<Articles> items, Context context) {
        super(itemLayoutRes, items, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, Articles item, int position, Context context) {
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_update_time, DataHelper.getLastUpdateTime(item.create_time));
        holder.setText(R.id.tv_thumbs, String.valueOf(item.good_count));
    }
}
