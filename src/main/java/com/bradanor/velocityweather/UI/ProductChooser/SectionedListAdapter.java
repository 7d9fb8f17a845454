/*
 * Joins several adapters into one list, with a header row in front of each section. Sections keep
 * their insertion order in a LinkedHashMap, and their titles are mirrored in a header
 * ArrayAdapter, so the n-th key matches the n-th header. Each position method walks the sections,
 * counting each one as its adapter's count plus one header row. It subtracts those sizes until the
 * position falls inside a section. View type 0 is the header, and each section's child types are
 * shifted past the types of the sections before it.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

import java.util.LinkedHashMap;
import java.util.Map;

class SectionedListAdapter extends BaseAdapter {
    /**
     * Titles serve as keys, so each section needs a distinct title for this map and headerAdapter
     * to keep the same sections in the same order.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<>();
    private final ArrayAdapter<String> headerAdapter;
    private int itemBackgroundColor = Color.WHITE;
    private int itemTextColor = Color.BLACK;
    private int headerBackgroundColor = Color.parseColor("#FA1A1A1A"); //grey 10%
    private int headerTextColor = Color.WHITE;

    public SectionedListAdapter(Context context) {
        headerAdapter = new ArrayAdapter<>(context, R.layout.wm_product_chooser_header_layout);
    }

    // - - - - - - - - - - - - - - - - -   U T I L S   - - - - - - - - - - - - - - - - - - - - - - -

    public void addSection(String section, Adapter adapter) {
        headerAdapter.add(section);
        sections.put(section, adapter);
    }

    /**
     * Returns the index of the section that holds the position, counting the header as part of its
     * section. Example: sections of 2 and 3 items have sizes 3 and 4, so position 4 is past 0–2
     * and inside 3–6, and the method returns 1. A position past the end returns the number of
     * sections.
     */
    public int getSectionForPosition(int position) {
        int total = 0;
        int res = 0;

        for(String key: sections.keySet()) {
            Adapter adapter = sections.get(key);
            int size = adapter.getCount() + 1;
            if(position < total + size) return res;

            total += size;
            res += 1;
        }

        return res;
    }

    /**
     * Each colour setter calls notifyDataSetChanged so that visible rows are rebound with the new
     * colour.
     */
    public void setHeaderBackgroundColor(int color) {
        this.headerBackgroundColor = color;
        this.notifyDataSetChanged();
    }

    public void setHeaderTextColor(int color) {
        this.headerTextColor = color;
        this.notifyDataSetChanged();
    }

    public void setItemBackgroundColor(int color) {
        this.itemBackgroundColor = color;
        this.notifyDataSetChanged();
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        this.notifyDataSetChanged();
    }

    // - - - - - - - - - - - - -   O V E R R I D E   - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public int getCount() {
        int total = 0;
        for(Adapter adapter : sections.values()){
            // The +1 is the header row, so a section with no items still takes one position.
            total += adapter.getCount() + 1;
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        for(String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // Position 0 inside the current section is its header, returned as the section title
            // string.
            if(position == 0) return section;
                // Otherwise, positions 1 to count map to the child adapter's positions 0 to
                // count-1.
                if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types start at 1 because type 0 is the header. Example: with two sections whose
        // adapters each have one view type, rows of the second section report type 2, and
        // getViewTypeCount returns 3.
        int type = 1;
        for(String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) return 0;
            if(position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }

        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) {
                // sectionnum counts the sections already passed, which is the header's index in
                // headerAdapter because both follow insertion order.
                TextView header = (TextView)headerAdapter.getView(sectionnum, convertView, parent);
                header.setTextColor(headerTextColor);
                header.setBackgroundColor(headerBackgroundColor);
                return header;

            } if(position < size) {
                // Each child adapter's rows are cast to ProductLayout, so every section's adapter
                // must produce ProductLayout views.
                ProductLayout item = (ProductLayout)adapter.getView(position - 1, convertView, parent);
                item.setBackgroundColor(itemBackgroundColor);
                item.setTitleColor(itemTextColor);
                return item;
            }

            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 to count the shared header type.
        int total = 1;
        for(Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }

        return total;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers (type 0) are disabled here; child rows are reported as enabled without
        // asking the child adapter's own isEnabled.
        return (getItemViewType(position) != 0);
    }

    // - - - - - - - - - - - - - - -   U T I L S   D 2   - - - - - - - - - - - - - - - - - - - - - -

    public int getSectionItemPosition(int position) {
        for(String key: sections.keySet()) {
            Adapter adapter = sections.get(key);
            int size = adapter.getCount() + 1;
            if(position < size) return position > 0 ? position - 1 : 0;
            position -= size;
        }
        return position > 0 ? position - 1 : 0;
    }

    /**
     * Returns the flat position of the first child item equal to the given string, counting one
     * slot per header, or −1 if none matches. Example: with a first section of 2 items, the second
     * item of the second section is at 5 (header 0, items 1–2, header 3, items 4–5). Child items
     * are cast to String.
     */
    public int getPositionOfItem(String item) {
        int index = 0;

        for(String section : sections.keySet()) {
            ++index;

            Adapter adapter = sections.get(section);
            int count = adapter.getCount();

            for(int i = 0; i < count; ++i) {
                ++index;

                if(TextUtils.equals(item, (String)adapter.getItem(i))){
                    return index - 1;
                }
            }
        }
        return -1;
    }
}
