package com.zenrivan.guniaoteacher.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommonUtil {

    /**
     * An id made once for this install and kept on the device; the server knows the user by it.
     */
    public static synchronized String getDeviceUniqueID() {
        String id = PreferenceHelper.getDeviceId();
        if (id.equals("")) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceHelper.putDeviceId(id);
        }
        return id;
    }

    /** Today as yyyy-MM-dd. */
    public static String formatToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
