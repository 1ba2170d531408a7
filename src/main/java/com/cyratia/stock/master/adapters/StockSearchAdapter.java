/*
 * Lists stock search results as "name(symbol)", each with a button that follows or unfollows that
 * stock. A click flips the stock's isFollow flag and its icon at once, then sends the opposite
 * flag to the server through requestFollow. A successful reply marks the user session as
 * refreshing. When hideAddButton is set, the button is hidden on every row.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.View;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.Stock;
import com.cyratia.stock.master.network.ApiClient;

import java.util.List;

public class StockSearchAdapter extends GenericAdapter<Stock> {

    public boolean hideAddButton;

    public StockSearchAdapter(Context context, int layoutRes, List<Stock> datas, boolean hideAddButton) {
        super(context, layoutRes, datas);
        this.hideAddButton = hideAddButton;
    }

    /**
     * Maps the current state to the one requested: 0 asks for 1, 1 asks for 0, and any other value
     * sends nothing.
     */
    private void toggleFollow(final int isFollow, final Stock stock) {
        switch (isFollow) {
            case 0:
                requestFollow(1, stock);
                break;
            case 1:
                requestFollow(0, stock);
                break;
            default:
                break;
        }
    }

    private void requestFollow(final int follow, Stock stock) {
        ApiClient.getApiService().getOptionalMotif(stock.symbol, follow).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                // Raises the session's refreshing flag once the server accepts the change.
                UserSession.getInstance().setRefreshing(true);
            }
        });
    }

    @Override
    protected void bindViewHolder(final ViewHolder holder, final Stock stock) {
        holder.setText(R.id.tv_search_stock_name, stock.name + "(" + stock.symbol + ")");
        if(hideAddButton) holder.setVisible(R.id.iv_search__add, false);
        holder.setOnClickListener(R.id.iv_search__add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag and icon change right after the request is queued, without
                // waiting for the reply. A value other than 0 or 1 makes the click do nothing.
                if (stock.isFollow == 1) {
                    toggleFollow(stock.isFollow, stock);
                    stock.isFollow = 0;
                    holder.setImageResource(R.id.iv_search__add, R.mipmap.icon_search_stock_add);
                } else if (stock.isFollow == 0) {
                    toggleFollow(stock.isFollow, stock);
                    stock.isFollow = 1;
                    holder.setImageResource(R.id.iv_search__add, R.mipmap.icon_search_stock_delete);
                }
            }
        });
        // The icon is set on every bind, in both branches, because a reused row view keeps the
        // previous stock's image.
        if (stock.isFollow == 1) {
            holder.setImageResource(R.id.iv_search__add, R.mipmap.icon_search_stock_delete);
        } else {
            holder.setImageResource(R.id.iv_search__add, R.mipmap.icon_search_stock_add);
        }

    }
}
