/*
 * Checks PermissionUtils.requestMultiPermissions with an activity under Robolectric. It must ask
 * the system only for permissions not yet granted, all under CODE_MULTI_PERMISSION. Its callback
 * must fire with that code only once every permission it checks is already held, with no request
 * needed.
 */
package com.zenrivan.guniaoteacher.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    @Test
    public void requestsOnlyMissingPermissionsAndReportsWhenAllAreGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the anonymous callback record the request code it was given; 0
        // means it was never called.
        final int[] granted = {0};
        PermissionUtils.PermissionGrant grant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                granted[0] = requestCode;
            }
        };

        // Phone state and both location permissions are granted first, leaving only the two
        // storage permissions missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionUtils.requestMultiPermissions(activity, grant);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, request.requestCode);
        // Only the two missing storage permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // While any permission is still missing, the callback is not called.
        assertEquals(0, granted[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the storage pair granted as well, the call finds nothing missing and reports
        // success through the callback at once.
        PermissionUtils.requestMultiPermissions(activity, grant);
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, granted[0]);
    }
}
