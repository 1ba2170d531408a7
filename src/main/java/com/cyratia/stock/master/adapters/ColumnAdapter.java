/*
 * Binds column rows: a rounded image, the author, the title, the latest article title, the update
 * time and the subscriber count, plus a subscribe button whose look follows isDesert. Taps on that
 * button go to the OnProgressListener passed to setSubscribeListener; with none set, taps do
 * nothing.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.View;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.utils.DataHelper;
import com.cyratia.stock.master.UserSession;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class ColumnAdapter extends HeaderFooterAdapter<Column> {
    private OnProgressListener listener ;
    public ColumnAdapter(int layoutResId, List<Column> items, Context context) {
        super(layoutResId, items, context);
    }

    public void setSubscribeListener(OnProgressListener listener){
        this.listener = listener ;
    }

    @Override
    public void convertItem(CommonViewHolder holder, final Column item, int position, Context context) {
        // Corner radius 15 with margin 0; icon_column_def shows while the image loads.
        holder.loadImage(R.id.iv_column_image , item.image, new RoundedCornersTransformation(context ,15 , 0), R.mipmap.icon_column_def) ;
        holder.setText(R.id.tv_item_name , item.uname) ;
        holder.setText(R.id.tv_column_title , item.title) ;
        holder.setText(R.id.tv_column_des , item.articleTitle) ;
        // Reset to visible on every bind because a recycled holder may still be hidden by the
        // owner check below.
        holder.getView(R.id.btn_to_subscribe).setVisibility(View.VISIBLE);

        // isDesert 0, 1 and 2 pick red "订阅", gray "已订" and the plain "续订" style; any other value
        // leaves the background and text the holder last had.
        if (item.isDesert==0){
            holder.setBackgroundResource(R.id.btn_to_subscribe ,R.drawable.subscribe_bg_selector_red) ;
            holder.setText(R.id.btn_to_subscribe, "订阅") ;
        }else if (item.isDesert==1){
            holder.setBackgroundResource(R.id.btn_to_subscribe ,R.drawable.subscribe_bg_selector_gray) ;
            holder.setText(R.id.btn_to_subscribe, "已订") ;
        }else  if (item.isDesert==2){
            holder.setBackgroundResource(R.id.btn_to_subscribe , R.drawable.subscribe_bg_selector) ;
            holder.setText(R.id.btn_to_subscribe, "续订") ;
        }

        // When the column belongs to the signed-in user, the button is hidden but keeps its space.
        if (item.uid== UserSession.getInstance().getCurrentUser().uid){
            holder.getView(R.id.btn_to_subscribe).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_update_time , DataHelper.getLastUpdateTime(item.articleUpdateTime)) ;
        holder.setText(R.id.tv_subs_num , String.valueOf(item.desertCount)) ;
        holder.setClickListener(R.id.btn_to_subscribe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told only when isSubscribe() is false, with 0L first, then pid,
                // tid and price.
                if (!item.isSubscribe()&&listener!=null){
                    listener.onSubscribeClick(0L ,item.pid,item.tid,item.price);
                }

            }
        }) ;
        // Only position getItemCount()-2 hides its divider; e.g. with 6 counted items, position 4
        // shows none.
        holder.setVisible(R.id.view_driver , position==getItemCount()-2?false:true) ;
    }
}
