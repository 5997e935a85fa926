/*
 * Adapts a list of GiftBase objects for a ListView, one title per row, reusing recycled rows.
 */
package com.zenrivan.guniaoteacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.vo.GiftBase;

import java.util.List;

/**
 * 我的礼物列表, 每行显示礼物标题
 */
public class GiftBaseAdapter extends BaseAdapter {
    private List<GiftBase> list;

    public GiftBaseAdapter(List<GiftBase> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated from item_gift_base only when no recycled view is given; setText
            // runs for every row, so reused views get the new title.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_base, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText(list.get(position).getTitle());
        return convertView;
    }
}
