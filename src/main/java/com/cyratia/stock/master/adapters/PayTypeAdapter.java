/*
 * Shows payment options as a single-choice RecyclerView and marks the chosen row through the item
 * view's selected state. selectedPosition starts at 0, so the first option looks selected before
 * any tap. A tap moves the selection, rebinds the old and new rows, then reports the row to the
 * OnItemClickListener. getPayType lets the caller read the chosen option.
 */
package com.cyratia.stock.master.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.entities.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    private List<PayType> payTypes = new ArrayList<>();
    private OnItemClickListener listener;
    private int selectedPosition = 0;
    public PayTypeAdapter(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 绑定子条目
     */
    public void bindItem(final CommonViewHolder holder, final int position) {

        // Set before the data check, so a reused holder always shows the current selection state.
        holder.itemView.setSelected(position == selectedPosition);
        if (!payTypes.isEmpty()) {
            PayType payType = payTypes.get(position);
            // A null entry leaves the row's texts and click handler unset.
            if (payType != null) {
                holder.setText(R.id.tv_subs_time, payType.name);

                holder.setText(R.id.tv_subs_price, payType.price + "元");

                holder.setClickListener(R.id.rl_item,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding the old row clears its highlight and rebinding the new one
                        // sets it; tapping row 2 while row 0 is selected refreshes rows 0 and 2.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);

                        if (listener != null) {
                            listener.onItemClick(holder.itemView, position);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public void addPayTypes(List<PayType> payTypes) {
        // Appends to the same list object given to the constructor, then redraws every row.
        this.payTypes.addAll(payTypes);
        notifyDataSetChanged();
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CommonViewHolder(inflater.inflate(R.layout.layout_pay_type_items, parent, false));
    }

    public PayType getPayType(int position) {
        return payTypes.get(position);
    }
}
