/*
 * Popup window that dims its host activity to a chosen alpha while shown and restores full opacity
 * on dismiss. It wraps its content and has a transparent background.
 */
package com.zenrivan.guniaoteacher.audiorecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 浮动框：显示时把所在界面调成给定的透明度，关闭时恢复
 */
public class BasePopupWindow extends PopupWindow {

    private Context context;
    private float showAlpha = 1f;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示时界面的透明度，0到1
     */
    public void setShowAlpha(float showAlpha) {
        this.showAlpha = showAlpha;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Alpha is applied after showing; for example, 0.5 halves the host window's opacity behind
        // the popup.
        setWindowAlpha(showAlpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Always restores 1, whatever the host's alpha was before showing.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // A context that is not an Activity has no window to change here, so the dimming is
        // skipped.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
