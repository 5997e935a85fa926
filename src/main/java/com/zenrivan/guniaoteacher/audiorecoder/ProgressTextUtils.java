/*
 * Formats a millisecond duration as a two-digit "mm:ss" string.
 */
package com.zenrivan.guniaoteacher.audiorecoder;

import java.text.DecimalFormat;

public class ProgressTextUtils {
    /**
     * 将毫秒时间转换成时间格式的字符串
     * @param time 毫秒
     * @return 时间格式字符串
     */
    public static String getProgressText(long time) {
        // The division is done on longs before the value becomes a double. So 125500 ms gives
        // minute 2 and second 5, printed as "02:05"; minutes above 99 print with more digits.
        double minute = time / 60000;
        double second = time / 1000 % 60;
        DecimalFormat format = new DecimalFormat("00");
        String p = format.format(minute) + ":" + format.format(second);
        return p;
    }
}
