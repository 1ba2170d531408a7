/*
 * Fills a collected-article row for a HeaderFooterAdapter: title and update time come from the
 * article, while the name and avatar depend on whether it is a headline item.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.utils.DataHelper;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.List;

public class CollectionArticlesAdapter extends HeaderFooterAdapter<Articles> {
    public CollectionArticlesAdapter(int layoutResId, List<Articles> items, Context context) {
        super(layoutResId, items, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, Articles item, int position, Context context) {
        holder.setText(R.id.tv_title, item.title) ;
        holder.setText(R.id.tv_update_time , DataHelper.getLastUpdateTime(item.create_time)) ;
        // Headline items show a fixed name and a local icon instead of the author's name and
        // avatar. Both branches set both views because a recycled holder keeps its previous
        // values.
        if (item.isHeadLine()){
            holder.setText(R.id.tv_name,"示例快讯") ;
            holder.setImageResource(R.id.icon_avatar,R.mipmap.icon_collection) ;
        }else {
            holder.setText(R.id.tv_name, item.uname) ;
            // A new CropCircleTransformation is built on every bind, and
            // R.mipmap.icon_user_center_def is passed along with the head_img address.
            holder.loadImage(R.id.icon_avatar , item.head_img, new CropCircleTransformation(context), R.mipmap.icon_user_center_def) ;
        }
    }
}
