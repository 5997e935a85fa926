package com.zenrivan.guniaoteacher.util;

/**
 * 防止连续点击
 */
public class FastClickCheckUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 距上次有效点击超过1秒返回true(这次点击有效), 1秒内的连续点击返回false
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
