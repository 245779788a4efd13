/*
 * Shows brands with a letter header above the first row of each letter group. getView finds that
 * first row through getPositionForSection, so the list must be sorted by letter for each group to
 * be contiguous. The same method returns -1 for a letter that has no brands.
 */
package com.fenvavex.myapplication2.buletooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.entity.CarBrandItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表：按字母排好的品牌，每组第一行上方显示该组字母
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount and getPositionForSection work before setItems is called.
     */
    private List<CarBrandItem> items = new ArrayList<CarBrandItem>();

    public SortAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CarBrandItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 该字母第一个品牌的位置，没有该字母的品牌时为 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan from the top, so each call costs up to one pass over the list.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSortLetter() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_list, parent, false);
        }
        CarBrandItem item = items.get(position);
        TextView letterText = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
        // 每组的第一行显示字母标题
        if (position == getPositionForSection(item.getSortLetter())) {
            letterText.setVisibility(View.VISIBLE);
            letterText.setText(String.valueOf(item.getSortLetter()));
        } else {
            // Hidden explicitly because a recycled row may still show a header.
            letterText.setVisibility(View.GONE);
        }
        nameText.setText(item.getName());
        return convertView;
    }
}
