package com.zenrivan.guniaoteacher.util;

/**
 * The user's balance as kept on the device.
 */
public class UserInfoUtil {

    public static int getUserMonyFromDB() {
        return PreferenceHelper.getMony();
    }

    public static void saveUserMonyToDB(int mony) {
        PreferenceHelper.putMony(mony);
    }
}
