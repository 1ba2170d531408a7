/*
 * Fills each author row of a HeaderFooterAdapter list. The cover goes through
 * CommonViewHolder.loadImage with icon_author_list_def as the fallback resource. desert_count is
 * followed by a fixed subscriber suffix, and the title is set as plain text.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Author;

import java.util.ArrayList;

public class AuthorAdapter extends HeaderFooterAdapter<Author> {
    /**
     * @param itemLayoutRes 列表子项布局文件资源id
     * @param authors       数据
     * @param context       上下文，用以获取layoutInflater，资源，以及生成ViewHolder
     */
    public AuthorAdapter(int itemLayoutRes, ArrayList<Author> authors, Context context) {
        super(itemLayoutRes, authors, context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, Author author, int position, Context context) {
        holder.loadImage(R.id.image_pic, author.cover, null, R.mipmap.icon_author_list_def);
        holder.setText(R.id.tv_total_number, author.desert_count + "人订阅");
        holder.setText(R.id.tv_title, author.title);
    }
}
