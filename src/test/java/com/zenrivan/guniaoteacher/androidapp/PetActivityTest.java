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

import com.zenrivan.guniaoteacher.JobTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.PetRunningService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 8: the pet screen, from the menu tile. */
public class PetActivityTest extends JobTest {
    static PetRunningService walk;

    /** From home, after the pet walk's fetch (and one more when the pet is away), via the menu's pet tile. */
    static PetActivity openPetScreen(boolean petAway) throws InterruptedException {
        MainActivity home = launchHome();
        walk = PetRunningServiceTest.startedService();
        PetRunningServiceTest.fetchPet(walk);
        if (petAway) {
            server.setPet(false, null);
            PetRunningServiceTest.fetchPet(walk);
        }
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.pet).performClick();
        return open(menu);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the red packet of the pet's gift and opens it. */
    static Dialog openRedPacket() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_open) != null);
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertTrue(redPacket.isShowing());
        assertEquals("狗狗带回了礼物", ((TextView) redPacket.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("马上看看", ((TextView) redPacket.findViewById(R.id.tv_msg)).getText().toString());
        redPacket.findViewById(R.id.tv_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(redPacket.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Saved on the server: the pet fetched there no longer has the gift. */
    static void awaitGiftSaved() throws InterruptedException {
        idleUntil(() -> {
            try {
                return !PetRunningServiceTest.fetchPet(walk).isHasGift();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void petHomeWithAGiftHandsItOverAndCoinsGoToThePet() throws Exception {
        server.setPet(true, 1L);
        PetActivity pet = openPetScreen(false);
        TextView balance = pet.findViewById(R.id.usermony);
        assertEquals("50元", balance.getText().toString());

        Dialog gift = openRedPacket();
        assertTrue(gift.isShowing());
        assertEquals("小皮球", ((TextView) gift.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) gift.findViewById(R.id.pic)).getDrawable());
        awaitGiftSaved();

        pet.findViewById(R.id.imageButtonMony).performClick();
        assertEquals(View.VISIBLE, pet.findViewById(R.id.icon_coin).getVisibility());
        idleUntil(() -> balance.getText().toString().equals("40元"));
        assertEquals(40, GuniaoApplication.getInstance().getUser_2().getMony());
        assertTrue(played(R.raw.send));
    }

    @Test
    public void petAwayIsToldAndABalanceUnderTenSendsNothing() throws Exception {
        PetActivity pet = openPetScreen(true);
        assertEquals("狗狗出去旅行了", ShadowToast.getTextOfLatestToast());

        GuniaoApplication.getInstance().getUser_2().updateMony(5);
        pet.findViewById(R.id.imageButtonMony).performClick();
        assertEquals("余额不足，先做作业赚银两。", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, GuniaoApplication.getInstance().getUser_2().getMony());
        assertFalse(played(R.raw.send));
    }
}
