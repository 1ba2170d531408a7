/*
 * Binds each comment row of a HeaderFooterAdapter list with the author name, the content and a
 * circle-cropped avatar. When to_uname is set, the content goes through StringHelper.replayString
 * with that name, and otherwise it is shown as is.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.text.TextUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Comment;
import com.cyratia.stock.master.utils.StringHelper;

import java.util.List;

public class CommentAdapter extends HeaderFooterAdapter<Comment> {
    public CommentAdapter(int layoutRes, List<Comment> list, Context context) {
        // The layout, list and context are passed straight to HeaderFooterAdapter.
        super(layoutRes, list, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, Comment item, int position, Context context) {
        holder.setText(R.id.tv_name, item.uname);
        if (TextUtils.isEmpty(item.to_uname)) {
            holder.setText(R.id.tv_content, item.content);
        } else {
            holder.setText(R.id.tv_content, StringHelper.replayString(item.to_uname, item.content));
        }
        // A new CropCircleTransformation is made for every bind.
        holder.loadImage(R.id.iv_avatar, item.head_img, new CropCircleTransformation(context), R.mipmap.icon_user_center_def);
    }
}
