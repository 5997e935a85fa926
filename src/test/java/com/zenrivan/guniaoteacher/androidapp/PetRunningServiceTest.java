/*
 * Checks the pet walk service the home screen starts. It schedules an hourly wake-up alarm and
 * announces the pet's return by speech and toast, and the alarm's broadcast starts it again; only
 * the first fetch finds the pet home. The static helpers, which the pet screen tests also use,
 * build the started service and run one fetch. They wait on the main looper for the result to
 * appear in LAppLive2DManager.pet.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.framework.PetRunningService;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;
import com.zenrivan.guniaoteacher.vo.Pet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The pet walk the home screen starts. */
public class PetRunningServiceTest extends AppTest {

    /** Runs the service's pet fetch and waits for the server's answer. */
    static Pet fetchPet(PetRunningService service) throws InterruptedException {
        // Clearing the shared pet first lets the loop tell the new answer from the old one; on
        // timeout the method returns null.
        LAppLive2DManager.pet = null;
        service.checkPet();
        for (int i = 0; i < 300 && LAppLive2DManager.pet == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return LAppLive2DManager.pet;
    }

    /** The pet service the home screen started. */
    static PetRunningService startedService() {
        // Builds the service from the intent the home screen started, then runs create and
        // startCommand with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(PetRunningService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void petComesHomeIsAnnouncedAndTheHourlyAlarmStartsTheCheckAgain() throws Exception {
        launchHome();
        PetRunningService service = startedService();

        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm is due one hour from now in elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, alarm.getTriggerAtMs());

        int before = spoken().size();
        // The first fetch finds the pet home and announces it.
        assertTrue(fetchPet(service).isAtHome());
        assertEquals("狗狗回来了", awaitSpoken(before));
        assertEquals("狗狗回来了", ShadowToast.getTextOfLatestToast());

        // The hour is up: the alarm's broadcast reaches the receiver, which starts the service.
        Application app = RuntimeEnvironment.getApplication();
        // Fires the alarm's pending intent; running the looper then delivers the broadcast.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PetRunningService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlyTheFirstFetchBringsThePetHome() throws Exception {
        // The first fetch reports the pet home even though the server's pet is away.
        server.setPet(false, null);
        launchHome();
        PetRunningService service = startedService();
        assertTrue(fetchPet(service).isAtHome());

        int before = spoken().size();
        // The second fetch gives the server's answer.
        assertFalse(fetchPet(service).isAtHome());
        // A short real wait and a looper run give any late announcement time to appear, and none
        // is spoken.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, spoken().size());
    }
}
