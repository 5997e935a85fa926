package com.xiaomi.channel.commonutils.android;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's device info reader: the Wi-Fi networks around, from the platform.
 */
public class DeviceInfo {

    /** BSSIDs of the networks in the platform's last Wi-Fi scan. */
    public static List<String> getWifiList(Context context) {
        List<String> list = new ArrayList<String>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.BSSID != null) {
                    list.add(result.BSSID);
                }
            }
        }
        return list;
    }
}
