/*
 * A popup window that shows a recording indicator whose drawable level follows the input volume.
 * It can be placed centred just above a given view, or at the bottom centre of the window.
 */
package com.zenrivan.guniaoteacher.audiorecoder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

/**
 * Description:应用内录音Manager
 **/

public class AudioRecoderDialog extends BasePopupWindow {
    private View contentView;
    private ImageView imageView;
    private TextView textView;

    public AudioRecoderDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_recoder_dialog, null);
        // The indicator is the layout's view with the platform progress id, and setLevel drives
        // its drawable.
        imageView = contentView.findViewById(android.R.id.progress);
        setContentView(contentView);
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public void setTime(long time) {
    }

    /**
     * 设置当前录音的分贝大小
     */
    public void setLevel(int level) {
        // Maps level onto drawable levels from 3000 upward, 120 per step. Level 0 gives 3000, 25
        // gives 6000 and 50 gives 9000. Integer division truncates, for example 6000*7/50 = 840.
        imageView.getDrawable().setLevel(3000 + 6000 * level / 50);
    }

    /**
     * 默认的展示的方法
     */
    public void showAtLocation(View parent) {
        // measure(0, 0) passes unspecified specs, so the content reports its natural size before
        // it is shown.
        this.contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Centres the popup over parent, with its bottom edge at parent's top. x is parent's left
        // plus half parent's width minus half the popup width, and y is parent's top minus the
        // popup height.
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * 默认的展示的方法
     */
    public void showAtLocationAtBottomCenter(View parent) {
        this.contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight() ;
        int popupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The gravity alone places it at the bottom centre with zero offset; the measured size and
        // location are not used here.
        showAtLocation(parent, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM , 0,0);
    }
}
