/*
 * Builds one pipe-separated record of device identifiers for a periodic collection job: a MAC
 * address, the subscriber ID, the SIM serial number and the nearby Wi-Fi list, in that order. The
 * constructor fixes which parts are enabled, and getDeviceInfo calls one private getter per part.
 * Each getter returns "off" when its part is disabled, an empty string when the value is missing
 * or reading it throws, and otherwise a primary and a secondary hash joined by a comma.
 */
package com.xiaomi.push.mpcd.job;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.channel.commonutils.android.DeviceInfo;
import com.xiaomi.channel.commonutils.android.SystemUtils;
import com.xiaomi.channel.commonutils.string.HashUtils;
import com.xiaomi.xmpush.thrift.CollectionType;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfoJob extends BaseJob {
    private boolean macEnabled;
    private boolean imsiEnabled;
    private boolean iccidEnabled;
    private boolean wifiListEnabled;

    public DeviceInfoJob(Context context, int period, boolean macEnabled, boolean imsiEnabled, boolean iccidEnabled, boolean wifiListEnabled) {
        super(context, period);
        this.macEnabled = macEnabled;
        this.imsiEnabled = imsiEnabled;
        // The subscriber-ID part is forced off when collection is not allowed at construction
        // time, whatever the caller passed. The MAC and Wi-Fi getters instead recheck collection
        // each time they run.
        if (!SystemUtils.isCollectionAllowed()) {
            this.imsiEnabled = false;
        }
        this.iccidEnabled = iccidEnabled;
        this.wifiListEnabled = wifiListEnabled;
    }

    private String getWifiList(Context context) {
        if (!wifiListEnabled) {
            return "off";
        }
        // Entries are joined with ";" and each entry is "primary,secondary" for one list item, so
        // two networks give "h1,h2;h3,h4". An empty list, or collection not allowed, leaves "".
        String wifiListValue = "";
        try {
            if (SystemUtils.isCollectionAllowed()) {
                for (String bssid : DeviceInfo.getWifiList(context)) {
                    if (!TextUtils.isEmpty(wifiListValue)) {
                        wifiListValue = wifiListValue + ";";
                    }
                    wifiListValue = wifiListValue + HashUtils.primaryHash(bssid) + "," + HashUtils.secondaryHash(bssid);
                }
            }
            return wifiListValue;
        } catch (Throwable th) {
            return "";
        }
    }

    private String getMacInfo() {
        if (!macEnabled) {
            return "off";
        }
        try {
            String rawMacAddress = getRawMacAddress();
            if (TextUtils.isEmpty(rawMacAddress)) {
                return "";
            }
            return HashUtils.primaryHash(rawMacAddress) + "," + HashUtils.secondaryHash(rawMacAddress);
        } catch (Throwable th) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String getRawMacAddress() {
        String macAddress;
        String emptyValue = "";
        if (!SystemUtils.isCollectionAllowed()) {
            return emptyValue;
        }
        // On Marshmallow and later the WifiManager lookup is skipped, so with collection allowed
        // the code goes on to the interface scan below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = emptyValue;
        } else {
            macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        // NetworkInterface.getHardwareAddress needs API 9, which is why the method carries
        // @TargetApi(Build.VERSION_CODES.GINGERBREAD).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return emptyValue;
        }
        // Fall back to the hardware address of the wlan0 interface
        try {
            // Only the interface named wlan0, matched without regard to case, is used. If no such
            // interface exists, or its address is null, the result is "". Each byte becomes two
            // hex digits plus a colon, so bytes 0A 1B give "0a:1b:" before trimming.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return emptyValue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        sb.append(String.format("%02x:", b));
                    }
                    // An empty address array leaves the builder empty; this check keeps
                    // deleteCharAt from being called with -1.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString().toLowerCase();
                }
            }
            return emptyValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyValue;
    }

    private String getImsiInfo() {
        if (!imsiEnabled) {
            return "off";
        }
        try {
            // Reading the subscriber ID can throw without the phone-state permission; the catch
            // below turns that into "".
            String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (TextUtils.isEmpty(subscriberId)) {
                return "";
            }
            return HashUtils.primaryHash(subscriberId) + "," + HashUtils.secondaryHash(subscriberId);
        } catch (Throwable th) {
            return "";
        }
    }

    private String getIccidInfo() {
        if (!iccidEnabled) {
            return "off";
        }
        try {
            // Uses the same empty and failure handling as the subscriber-ID getter.
            String simSerialNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            if (TextUtils.isEmpty(simSerialNumber)) {
                return "";
            }
            return HashUtils.primaryHash(simSerialNumber) + "," + HashUtils.secondaryHash(simSerialNumber);
        } catch (Throwable th) {
            return "";
        }
    }

    @Override
    public int getJobType() {
        return 13;
    }

    // Each part is "off" when disabled, "" when unavailable, otherwise two hashes of the raw value
    @Override
    public String getDeviceInfo() {
        // The record always has four parts and three pipes, even when parts are empty. For
        // example, with the MAC part disabled, no SIM data and one network in range, it reads
        // "off|||h1,h2".
        return getMacInfo() + "|" + getImsiInfo() + "|" + getIccidInfo() + "|" + getWifiList(this.context);
    }

    @Override
    public CollectionType getDataType() {
        return CollectionType.DeviceBaseInfo;
    }
}
