package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's client (the push service cannot be reached here): registering keeps
 * the app's id and key in the SDK's preferences, as the registration the service would confirm.
 */
public class MiPushClient {
    static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("appId", appId)
                .putString("appKey", appKey)
                .apply();
        Logger.log("registerPush " + appId);
    }
}
