/*
 * Adapts a list of ExerUAnswer objects for a ListView, labeling each row by the answer's id rather
 * than its content and reusing recycled rows.
 */
package com.zenrivan.guniaoteacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.vo.ExerUAnswer;

import java.util.List;

/**
 * 一道题目的解答列表,点开后重放解答
 */
public class AoshuInfoUAnswerListAdapter extends BaseAdapter {

    private List<ExerUAnswer> list;

    public AoshuInfoUAnswerListAdapter(List<ExerUAnswer> list) {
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
        // The item id is the answer's id, the same number shown in the label.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the doodle row layout and its title TextView; a new row is inflated only when
            // none is recycled.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doodle_row, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        // An answer with id 12 shows as 解答 12.
        title.setText("解答 " + list.get(position).getId());
        return convertView;
    }
}
