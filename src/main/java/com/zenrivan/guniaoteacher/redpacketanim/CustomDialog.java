/*
 * Passes the style to Dialog and makes the given, already built view its whole content, so callers
 * fill the layout themselves.
 */
package com.zenrivan.guniaoteacher.redpacketanim;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定的view和style显示的Dialog(红包、宠物信息弹窗)
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
