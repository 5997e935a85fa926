package com.xiaomi.push.mpcd.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.xiaomi.channel.commonutils.string.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoJobTest {

    /**
     * Only BSSID is set; every other field keeps its default.
     */
    private static ScanResult network(String bssid) {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        return result;
    }

    /**
     * Expected form of one hashed value: the primary and secondary hash joined by a comma.
     */
    private static String hashes(String raw) {
        return HashUtils.primaryHash(raw) + "," + HashUtils.secondaryHash(raw);
    }

    @Test
    public void deviceInfoHashesEnabledPartsAndMarksDisabledOnesOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860012345678901234");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(network("aa:bb:cc:dd:ee:01"), network("aa:bb:cc:dd:ee:02")));

        // collection not allowed yet: IMSI switched off for good, Wi-Fi list empty
        String[] denied = new DeviceInfoJob(app, 60, true, true, false, true).getDeviceInfo().split("\\|", -1);
        // The -1 limit keeps trailing empty fields, so there are always four parts. Before
        // permissions are granted, parts that are not switched off come back empty rather than
        // "off".
        assertEquals(Arrays.asList("", "off", "off", ""), Arrays.asList(denied));

        // Both permissions are needed so the second job can read the subscriber id, the SIM serial
        // and the scan results.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        String[] parts = new DeviceInfoJob(app, 60, false, true, true, true).getDeviceInfo().split("\\|", -1);
        assertEquals("off", parts[0]);
        assertEquals(hashes("460001234567890"), parts[1]);
        assertEquals(hashes("89860012345678901234"), parts[2]);
        // Each network is hashed on its own, and they are joined by ';' in scan-result order.
        assertEquals(hashes("aa:bb:cc:dd:ee:01") + ";" + hashes("aa:bb:cc:dd:ee:02"), parts[3]);
    }
}
