/*
 * Checks that the application writes the push app id into its mipush preferences when it starts in
 * the main process. It writes nothing when the running-process list names the current process as
 * the push service.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivan.guniaoteacher.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class GuniaoApplicationTest extends AppTest {

    @Test
    public void pushRegistersInTheMainProcessOnly() {
        GuniaoApplication app = (GuniaoApplication) RuntimeEnvironment.getApplication();
        SharedPreferences push = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        assertEquals(GuniaoApplication.APP_ID, push.getString("appId", null));

        // Clears the id so the test can see whether a second onCreate writes it.
        push.edit().clear().commit();
        // The only process listed has this pid under the :pushservice name, so onCreate finds
        // itself outside the main process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":pushservice", android.os.Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(other));
        app.onCreate();
        assertNull(push.getString("appId", null));
    }
}
