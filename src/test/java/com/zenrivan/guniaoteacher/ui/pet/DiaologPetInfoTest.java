/*
 * Checks that DiaologPetInfo shows the pet's return in one dialog. The back key leaves the dialog
 * open and the close button shuts it. A later call with new content shows that same dialog
 * instance again instead of creating another.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiaologPetInfoTest {

    @Test
    public void showsOneDialogThatOnlyTheCloseButtonDismisses() {
        // setup runs the activity through its start-up lifecycle, so it can host a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiaologPetInfo info = new DiaologPetInfo();
        info.showRedPacketDialog(activity, new RedPacketEntity("狗狗", null, "旅行回来了"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Back must not dismiss it; the assertion after it requires the dialog to stay showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        // Idling the main looper runs any dismissal posted by the click before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        info.showRedPacketDialog(activity, new RedPacketEntity("狗狗", null, "又回来了"));
        // The same instance means the dialog is kept and reshown, not rebuilt.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }
}
