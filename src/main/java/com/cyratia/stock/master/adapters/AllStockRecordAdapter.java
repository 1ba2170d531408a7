/*
 * Feeds an ExpandableListView with trade records grouped under title strings. groupTitles and
 * childRecords are parallel lists, so the children of group i are childRecords.get(i). A group row
 * shows its title, an arrow and a timeline segment picked by its position and expanded state. A
 * child row shows the record's type label, name, symbol, money and price, plus a timeline segment
 * that closes at the last child of the last group. Child rows reuse inflated views through a
 * ButterKnife-bound ViewHolder kept as the view's tag.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.Record;
import com.cyratia.stock.master.utils.StringHelper;

import java.util.List;

public class AllStockRecordAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupTitles;
    /**
     * Must have one inner list per entry of groupTitles, because getChildrenCount and getChild
     * index it by group position.
     */
    private List<List<Record>> childRecords;
    private final LayoutInflater inflater;

    public AllStockRecordAdapter(Context context, List<String> groupTitles, List<List<Record>> childRecords) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childRecords = childRecords;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childRecords.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0 and hasStableIds returns false, so the list cannot tell
        // rows apart by id.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated with the parent for its layout params but is not attached to it.
        // Its holder is stored as the tag, so a recycled convertView skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stock_record_child, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Type codes 1 and 2 get a red label and 3 and 4 a green one, each code with its own text.
        if (childRecords.get(groupPosition).get(childPosition).type == 1) {
            holder.mTvType.setText("买入");
            holder.mTvType.setTextColor(context.getResources().getColor(R.color.red));
        } else if (childRecords.get(groupPosition).get(childPosition).type == 2) {
            holder.mTvType.setText("加仓");
            holder.mTvType.setTextColor(context.getResources().getColor(R.color.red));
        } else if (childRecords.get(groupPosition).get(childPosition).type == 3) {
            holder.mTvType.setText("卖出");
            holder.mTvType.setTextColor(context.getResources().getColor(R.color.green));
        } else if (childRecords.get(groupPosition).get(childPosition).type == 4) {
            holder.mTvType.setText("减仓");
            holder.mTvType.setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.mTvStockName.setText(childRecords.get(groupPosition).get(childPosition).name);
        holder.mTvStockSymbol.setText("(" + childRecords.get(groupPosition).get(childPosition).symbol + ")");
        holder.mTvDealMoney.setText(StringHelper.toPrice(childRecords.get(groupPosition).get(childPosition).money));
        holder.mTvDealPrice.setText(StringHelper.toPrice(childRecords.get(groupPosition).get(childPosition).price));

        // Only the final child of the final group gets the bottom-cap image that ends the
        // timeline. For example, with 3 groups only the last child of group 2 matches; every other
        // child gets the plain line.
        boolean isLastGroupLastChild = false;
        if (groupPosition == getGroupCount() - 1) {
            if (isLastChild) {
                isLastGroupLastChild = true;
            }
        }
        holder.mIvLine.setImageResource(isLastGroupLastChild ? R.drawable.icon_stock_record_gray_bottom
                : R.drawable.icon_stock_record_line);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childRecords.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_stock_record_parent, parent, false);

        ImageView ivLine = convertView.findViewById(R.id.iv_line);
        TextView timeView = convertView.findViewById(R.id.tv_time);
        ImageView ivArr = convertView.findViewById(R.id.iv_arr);

        ivArr.setImageResource(isExpanded ? R.drawable.icon_record_arr_bottom : R.drawable.icon_record_arr);
        // Group 0 gets a top segment, the last group a bottom one and every other group a circle.
        // Any expanded group other than group 0 shows the black circle. A list with a single group
        // takes the position 0 branch.
        if (groupPosition == 0) {
            ivLine.setImageResource(isExpanded ? R.drawable.icon_stock_record_black_top : R.drawable.icon_stock_record_gray_top);
        } else if (groupPosition == getGroupCount() - 1) {
            ivLine.setImageResource(isExpanded ? R.drawable.icon_stock_record_black_circle : R.drawable.icon_stock_record_gray_bottom);
        } else {
            ivLine.setImageResource(isExpanded ? R.drawable.icon_stock_record_black_circle : R.drawable.icon_stock_record_gray_circle);
        }

        timeView.setText(groupTitles.get(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable, so the list treats them as disabled items.
        return false;
    }

    /**
     * The field names must match the binding class, which assigns and clears these fields
     * directly. They are package-private so that class can reach them.
     */
    static class ViewHolder {

        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.tv_stock_name)
        TextView mTvStockName;
        @BindView(R.id.tv_stock_symbol)
        TextView mTvStockSymbol;
        @BindView(R.id.tv_deal_money)
        TextView mTvDealMoney;
        @BindView(R.id.tv_deal_price)
        TextView mTvDealPrice;
        @BindView(R.id.iv_line)
        ImageView mIvLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
