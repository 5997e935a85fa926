package com.xiaomi.channel.commonutils.android;

import android.Manifest;
import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Stand-in for the push SDK's system checks: device data may be collected once the app holds the
 * phone-state permission, the one that guards the device's identifiers.
 */
public class SystemUtils {

    public static boolean isCollectionAllowed() {
        Application app = ActivityThread.currentApplication();
        return app != null
                && app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
