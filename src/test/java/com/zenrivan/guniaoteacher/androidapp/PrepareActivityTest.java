/*
 * Drives the menu screen end to end under Robolectric. It launches home, lets the pet service load
 * a pet, then taps the home pet icon to reach the menu. Each menu tile is tapped in turn and the
 * screen it opens is checked. Tiles and expected screens are parallel arrays matched by index, so
 * a new tile needs an entry at the same position in both.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.PetRunningService;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class PrepareActivityTest extends AppTest {

    @Test
    public void petButtonOpensTheMenuWhoseTilesOpenTheirScreensAndHomeReturns() throws InterruptedException {
        MainActivity home = launchHome();
        // The pet screen reads the pet that the pet walk fetches.
        Intent walk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PetRunningService.class, walk).create().get().checkPet();
        // The pet arrives asynchronously. This polls up to 300 rounds of main-looper idling and 10
        // ms sleeps, about three seconds, and stops as soon as LAppLive2DManager.pet is set.
        for (int i = 0; i < 300 && LAppLive2DManager.pet == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        home.findViewById(R.id.icon_doghome).performClick();
        // The icon finishes home, so the menu replaces it instead of stacking on it.
        assertTrue(home.isFinishing());
        PrepareActivity menu = open(home);

        int[] tiles = {R.id.matts, R.id.reading, R.id.findWord, R.id.tangshi, R.id.interview,
                R.id.aoshu, R.id.tuya, R.id.pet, R.id.icon_home};
        Class<?>[] screens = {MattsActivity.class, ReadingActivity.class, StudyMainActivity.class,
                TangshiActivity.class, InterviewActivity.class, AoshuActivity.class,
                TuyaActivity.class, PetActivity.class, MainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertTrue(menu.isFinishing());
            Activity screen = open(menu);
            assertEquals(screens[i], screen.getClass());
            // Every tile finishes the menu, so a fresh menu is built and set up before the next
            // tile is tried.
            menu = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        }
    }
}
