/*
 * ListView that maps adapter positions to on-screen rows and can jump back to the first row.
 */
package com.zenrivan.guniaoteacher.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 课文列表：按数据位置取行视图，换课后回到第一行
 */
public class CustomRefreshListView extends ListView {

    public CustomRefreshListView(Context context) {
        super(context);
    }

    public CustomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取第position行的视图；该行不在屏幕上时返回null
     */
    public View getChildItem(int position) {
        // Children cover only the visible rows: with row 10 at the top, position 12 is child 2.
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * 内容刷新完成，从第一行显示
     */
    public void completeRefresh() {
        setSelection(0);
    }
}
