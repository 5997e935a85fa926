/*
 * Adapts a list of Exercise objects for a ListView, showing each as a numbered title and reusing
 * recycled rows.
 */
package com.zenrivan.guniaoteacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.vo.Exercise;

import java.util.List;

/**
 * 奥数题目列表,每行显示题目标题
 */
public class AoshuExerciseBaseAdapter extends BaseAdapter {

    private List<Exercise> list;

    public AoshuExerciseBaseAdapter(List<Exercise> list) {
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
        // Row ids come from the exercise's own id, not its position.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given; the title is set every time,
            // so no stale text remains.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doodle_row, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        // Numbers are one-based: position 0 with the title Add shows as "1. Add".
        title.setText((position + 1) + ". " + list.get(position).getTitle());
        return convertView;
    }
}
