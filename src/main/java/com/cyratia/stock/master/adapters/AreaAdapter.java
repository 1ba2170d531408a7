/*
 * Backs a ListView of areas grouped by the first character of each area's sort letters, and
 * implements SectionIndexer so a fast-scroll index can jump to a letter. The section lookups scan
 * the list in order: getSectionLetters asks getPositionForSection about each letter, and getView
 * uses getSectionForPosition and getPositionForSection together to decide which rows carry a
 * header. Row taps are forwarded to an optional OnChildClickListener with the row position and a
 * fixed type.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.listener.OnChildClickListener;
import com.cyratia.stock.master.entities.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Stored as given, so changes the caller makes to this list show up on the next getCount or
     * getView.
     */
    public List<Area> areas;
    private Context context;
    public boolean sectionsEnabled = false;

    /**
     * Optional; taps are dropped while it is null.
     */
    private OnChildClickListener listener;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    public Area getArea(int position) {
        return areas.get(position);
    }

    public void setOnAreaClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 when no item starts with the section letter
        for (int i = 0; i < getCount(); i++) {
            String sortStr = areas.get(i).getSortLetters();
            // Uppercasing lets lowercase sort letters match the uppercase section codes from
            // getSectionLetters. Each area needs non-empty sort letters, or charAt(0) throws.
            // Example: section 'C' (67) returns the index of the first area whose sort letters
            // start with c or C.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code itself, without uppercasing, e.g. 67 for "C"; getView
        // passes it straight back to getPositionForSection.
        return areas.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    public String[] getSectionLetters() {
        ArrayList<String> sections = new ArrayList<String>();
        // "@" is always the first section, even when no area uses it, because the loop below tests
        // only A to Z.
        sections.add("@");
        for (char i = 'A'; i <= 'Z'; i++) {
            // Each letter costs a full scan of the list; with areas starting with A and C the
            // result is [@, A, C].
            if (getPositionForSection(i) != -1) {
                sections.add(String.valueOf(i));
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Area area = areas.get(position);
        AreaViewHolder viewHolder = new AreaViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_area, null);

        // Show category (first char of sort letters)
        viewHolder.topLine = convertView.findViewById(R.id.pa_line_1);
        viewHolder.catalogText = convertView.findViewById(R.id.pa_catalog_textview);
        // Show separate line for each category
        viewHolder.bottomLine = convertView.findViewById(R.id.pa_line_2);
        viewHolder.titleText = convertView.findViewById(R.id.pa_title_textview);
        convertView.setTag(viewHolder);

        // True only for the first area with this letter, so each group shows its header once; with
        // areas Aa, Ab and Ba the header appears at rows 0 and 2.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.topLine.setVisibility(View.VISIBLE);

            // Areas sorted under "@" get a fixed heading text, and all others show their sort
            // letters as the heading.
            if (area.getSortLetters().equals("@"))
                viewHolder.catalogText.setText("常用国家");
            else
                viewHolder.catalogText.setText(area.getSortLetters());
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
            viewHolder.catalogText.setVisibility(View.GONE);
        }

        viewHolder.titleText.setText(area.name_cn);

        viewHolder.titleText.setTag(area);
        // The type is always 1 here; the listener gets the position this row was bound at.
        convertView.setOnClickListener(new AreaItemClickListener(position, 1));
        return convertView;
    }

    static final class AreaViewHolder {
        View topLine;
        TextView catalogText;
        View bottomLine;
        TextView titleText;
    }

    /**
     * Captures position and type when the row is bound and hands them to the listener with the
     * tapped view.
     */
    private class AreaItemClickListener implements View.OnClickListener {
        private int position;
        private int type;

        public AreaItemClickListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChildClick(position, type, v);
            }
        }
    }

}
