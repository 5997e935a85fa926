package com.zenrivan.guniaoteacher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长的Toast：在时长内重复显示，到时取消
 */
public class ToastUtil {

    private static final int REPEAT_INTERVAL = 3000;

    private Toast toast;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ToastUtil(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    /**
     * @param duration 显示时长，毫秒
     */
    public void show(final int duration) {
        toast.show();
        if (duration > REPEAT_INTERVAL) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(duration - REPEAT_INTERVAL);
                }
            }, REPEAT_INTERVAL);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
