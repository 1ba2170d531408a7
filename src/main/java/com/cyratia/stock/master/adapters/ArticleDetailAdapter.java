/*
 * Binds one ArticleDetail row for the shared list adapter: it shows the left marker, the title,
 * the like count, and a relative update time that DataHelper derives from create_time.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.List;

public class ArticleDetailAdapter extends HeaderFooterAdapter<ArticleDetail> {
    public ArticleDetailAdapter(int layoutResId, List<ArticleDetail> items, Context context) {
        super(layoutResId, items, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, ArticleDetail item, int position, Context context) {
        holder.setVisible(R.id.tv_left , true) ;
        holder.setText(R.id.tv_title , item.title) ;
        // The count is turned into text because setText here takes a CharSequence.
        holder.setText(R.id.tv_thumbs , String.valueOf(item.good_count)) ;
        holder.setText(R.id.tv_update_time , DataHelper.getLastUpdateTime(item.create_time)) ;
    }
}
