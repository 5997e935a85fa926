package com.zenrivan.guniaoteacher.audiorecoder;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class ProgressTextUtils {
    /**
     * 将毫秒时间转换成时间格式的字符串
     * @param time 毫秒
     * @return 时间格式字符串
     */
    public static String getProgressText(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        double minute = calendar.get(Calendar.MINUTE);
        double second = calendar.get(Calendar.SECOND);
        DecimalFormat format = new DecimalFormat("00");
        String p = format.format(minute) + ":" + format.format(second);
        return p;
    }
}
