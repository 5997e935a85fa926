/*
 * Shows a list of strings in a ListView, one per row, in the text view of item_reading_text.
 */
package com.zenrivan.guniaoteacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

import java.util.List;

/**
 * 朗读课文的行，每行一个id为text的TextView
 */
public class TextViewListAdapter extends BaseAdapter {

    private List<String> textList;

    public TextViewListAdapter(List<String> textList) {
        this.textList = textList;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list itself, so changes to it show only after
        // notifyDataSetChanged.
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, because the strings carry no id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is given.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reading_text, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        text.setText(textList.get(position));
        return convertView;
    }
}
