/*
 * Checks the home screen on its first launch. The Live2D view is in place, the day's first visit
 * pays 50 coins with a sign-in dialog, the pet walk service starts, and after a second the intro
 * overlay is on top. A second launch on the same day pays nothing and shows no new dialog.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.PetRunningService;
import com.zenrivan.guniaoteacher.live2d.LAppView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.mobiwise.materialintro.view.MaterialIntroView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsTheModelRewardsTheFirstVisitOfADayAndStartsThePetWalk() {
        MainActivity home = launchHome();

        FrameLayout live2D = home.findViewById(R.id.live2DLayout);
        assertTrue(live2D.getChildAt(0) instanceof LAppView);
        // The balance and the dialog both show the 50.
        assertEquals(50, GuniaoApplication.getInstance().getCurrentUser().getMony());
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        assertEquals("50", ((TextView) signIn.findViewById(R.id.gamemonyCount)).getText().toString());
        assertWhole(signIn.findViewById(R.id.confirm));
        // The next started service is the pet walk.
        assertEquals(PetRunningService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // The intro overlay appears after a delay, so one second of looper time runs before the
        // test looks for it as the decor view's last child.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof MaterialIntroView);

        // A second visit the same day: no reward.
        signIn.dismiss();
        // Starts a fresh home screen on the same day.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(50, GuniaoApplication.getInstance().getCurrentUser().getMony());
        // The latest dialog is still the first sign-in dialog, so no new one was shown.
        assertTrue(ShadowDialog.getLatestDialog() == signIn);
    }
}
