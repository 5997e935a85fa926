/*
 * Checks the splash screen. With permissions granted it plays the cuckoo sound, opens home after
 * between one and two seconds, and finishes. With a permission refused it shows a dialog whose
 * positive button opens this app's page in the system settings. answerPermissions, from AppTest,
 * answers the permission request with the given result.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartActivityTest extends AppTest {

    @Test
    public void allowedPermissionsLeadHomeAfterTheSplash() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        answerPermissions(splash, true);
        // One second of looper time is not yet enough: nothing has been started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After two seconds in total, home has been started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(played(R.raw.cuckoo));
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        answerPermissions(splash, false);
        // Runs the main looper three seconds ahead so any delayed step has run before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app through a "package:" URI built from its package
        // name.
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
    }
}
