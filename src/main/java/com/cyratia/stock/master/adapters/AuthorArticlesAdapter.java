/*
 * Binds one article row for a GenericAdapter: its title, the creation time formatted through
 * DataHelper.getLastUpdateTime and its good count as plain digits. Once the list holds more than
 * three articles, it also hides the divider under the last row and shows it under every other one.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Articles;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.List;

public class AuthorArticlesAdapter extends GenericAdapter<Articles> {
    public AuthorArticlesAdapter(Context context, int layoutRes, List<Articles> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, Articles article) {
        holder.setText(R.id.description, article.title);
        holder.setText(R.id.time_view, DataHelper.getLastUpdateTime(article.create_time));
        holder.setText(R.id.prise_num, String.valueOf(article.good_count));

        // Divider visibility is only set when there are more than three articles; with three or
        // fewer each row keeps the view_driver state it already has.
        if (getCount() > 3) {
            if (holder.getPosition() == getCount() - 1)
                holder.setVisible(R.id.view_driver, false);
            else
                holder.setVisible(R.id.view_driver, true);
        }
    }
}
