/*
 * Feeds the device list with one two-line row per DeviceEntity: the device name on top and the
 * address below, with a connected label and a tinted background when isConnected is true. The list
 * is held by reference, so the page edits it and then calls refresh or setItems to redraw.
 */
package com.fenvavex.myapplication2.buletooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.entity.DeviceEntity;

import java.util.List;

/**
 * 设备列表：每行一个扫描到的车辆，已连接的行换底色
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    /* 与页面共用同一个列表，页面改动后调用 setItems 或 refresh */
    private List<DeviceEntity> items;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DeviceEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the page's own list.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public DeviceEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise inflates the platform two-line
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceEntity item = items.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView address = (TextView) convertView.findViewById(android.R.id.text2);
        name.setText(item.getDevice().getName());
        if (item.isConnected()) {
            address.setText(item.getDevice().getAddress() + " " + context.getString(R.string.device_connected));
            convertView.setBackgroundColor(0xFFB2DFDB);
        } else {
            address.setText(item.getDevice().getAddress());
            // The transparent reset is needed because a recycled row may still carry the connected
            // tint.
            convertView.setBackgroundColor(0x00000000);
        }
        return convertView;
    }
}
