/*
 * Makes a support-library BottomNavigationView label every item and turns off its shifting effect.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

/**
 * 底部导航栏:关闭切换动画,每一项都显示文字
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Assumes the menu view is the navigation view's first child and that every child of it is
        // an item view; otherwise these casts throw.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setShifting(false);
            // 重新设置选中状态,让文字按新模式显示
            item.setChecked(item.getItemData().isChecked());
        }
    }
}
