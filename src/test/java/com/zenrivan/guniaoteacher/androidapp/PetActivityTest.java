/*
 * Checks the pet screen, reached from home through the menu tile. A visit before the walk service
 * has fetched the pet finds it away and lets coins be sent while the balance lasts. A pet that
 * comes home with a gift hands it over through a red packet. The static helpers, which
 * GiftBaseActivityTest also uses, start the walk, fetch the pet, open the red packet and wait on
 * the server, sharing walk between them; the tests run in name order, so the first-visit test runs
 * first.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.PetRunningService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The pet screen, from the menu tile. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetActivityTest extends AppTest {
    /**
     * Set by openPetScreen; awaitGiftSaved fetches the pet through it.
     */
    static PetRunningService walk;

    /** From home, after the pet walk's first fetch, via the menu's pet tile. */
    static PetActivity openPetScreen() throws InterruptedException {
        MainActivity home = launchHome();
        // The walk the home screen started fetches the pet once, so the pet is home before the
        // screen opens.
        walk = PetRunningServiceTest.startedService();
        PetRunningServiceTest.fetchPet(walk);
        return fromMenu(home);
    }

    private static PetActivity fromMenu(MainActivity home) {
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.pet).performClick();
        return open(menu);
    }

    /**
     * Runs up to 300 rounds of 100 ms looper time, each with 10 ms of real sleep for background
     * threads, and fails if done still does not hold.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the red packet of the pet's gift and opens it. */
    static Dialog openRedPacket() throws InterruptedException {
        // The red packet is the latest dialog once it has an open button.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_open) != null);
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertTrue(redPacket.isShowing());
        assertEquals("狗狗带回了礼物", ((TextView) redPacket.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("马上看看", ((TextView) redPacket.findViewById(R.id.tv_msg)).getText().toString());
        redPacket.findViewById(R.id.tv_open).performClick();
        // Runs the work the tap posted; the packet closes, and the gift dialog becomes the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(redPacket.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Saved on the server: the pet fetched there no longer has the gift. */
    static void awaitGiftSaved() throws InterruptedException {
        // Each poll fetches the pet again through walk until the server reports no gift.
        idleUntil(() -> {
            try {
                return !PetRunningServiceTest.fetchPet(walk).isHasGift();
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw the checked exception, so it is rethrown as an
                // assertion error.
                throw new AssertionError(e);
            }
        });
    }

    /** The process's first visit, before the walk's first fetch: the pet is away. */
    @Test
    public void aFirstMinuteVisitFindsThePetAwayAndCoinsGoToItWhileTheBalanceLasts() throws Exception {
        PetActivity pet = fromMenu(launchHome());
        assertEquals("狗狗出去旅行了", ShadowToast.getTextOfLatestToast());
        TextView balance = pet.findViewById(R.id.usermony);
        assertEquals("50元", balance.getText().toString());

        // A tap shows the coin and costs 10: the balance goes from 50元 to 40元, and the send sound
        // plays.
        pet.findViewById(R.id.imageButtonMony).performClick();
        assertEquals(View.VISIBLE, pet.findViewById(R.id.icon_coin).getVisibility());
        idleUntil(() -> balance.getText().toString().equals("40元"));
        assertEquals(40, GuniaoApplication.getInstance().getCurrentUser().getMony());
        assertTrue(played(R.raw.send));

        // 5 is under the 10 a tap costs, so the next tap is refused with a toast.
        GuniaoApplication.getInstance().getCurrentUser().updateMony(5);
        pet.findViewById(R.id.imageButtonMony).performClick();
        assertEquals("余额不足，先做作业赚银两。", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time bring no delayed deduction, and the balance stays 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, GuniaoApplication.getInstance().getCurrentUser().getMony());
    }

    @Test
    public void petHomeWithAGiftHandsItOver() throws Exception {
        // The server's pet is home with gift 1.
        server.setPet(true, 1L);
        openPetScreen();
        Dialog gift = openRedPacket();
        assertTrue(gift.isShowing());
        assertEquals("小皮球", ((TextView) gift.findViewById(R.id.title)).getText().toString());
        // The gift dialog shows its title and a loaded picture.
        assertNotNull(((ImageView) gift.findViewById(R.id.pic)).getDrawable());
        awaitGiftSaved();
    }
}
