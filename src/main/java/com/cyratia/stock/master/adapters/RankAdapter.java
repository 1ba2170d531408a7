/*
 * Fills one ranking row with its 1-based place, the formatted rate coloured by its sign, the user
 * name and a circle-cropped avatar.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.RankList;
import com.cyratia.stock.master.utils.StringHelper;

import java.util.List;

public class RankAdapter extends HeaderFooterAdapter<RankList> {

    public RankAdapter(int layoutRes, List<RankList> datas, Context context) {
        super(layoutRes, datas, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, RankList rankList,
                         int position, Context context) {
        // The place is the zero-based position plus one, so position 0 shows 1.
        holder.setText(R.id.rank_num, String.valueOf(position + 1));
        holder.setText(R.id.tv_rate, StringHelper.toPercent(rankList.rate));
        // The sign of the rate picks the colour: exactly zero is gray, below zero is green and
        // above zero is red, so a negative rate always turns green.
        if (rankList.rate == 0) {
            holder.setTextColor(R.id.tv_rate, ContextCompat.getColor(context, R.color.six_gray));
        } else if (rankList.rate < 0) {
            holder.setTextColor(R.id.tv_rate, ContextCompat.getColor(context, R.color.green));
        } else {
            holder.setTextColor(R.id.tv_rate, ContextCompat.getColor(context, R.color.red));
        }
        holder.setText(R.id.user_name, rankList.uname);
        // The avatar is cropped to a circle, and icon_user_center_def is passed as the default
        // image.
        holder.loadImage(R.id.user_avatar, rankList.headImg, new CropCircleTransformation(context), R.mipmap.icon_user_center_def);
    }

}
