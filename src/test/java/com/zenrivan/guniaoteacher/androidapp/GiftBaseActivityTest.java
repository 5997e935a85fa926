/*
 * Checks the my-gifts list opened from the pet screen's menu dialog. A gift the pet brought is
 * listed and opens in a dialog, an empty answer shows the empty view, and a picture whose download
 * fails is not cached. openMyGifts is the shared path: it shows the menu, taps one of its buttons
 * and runs the looper until the list has the server's adapter.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.tools.ImageCache;
import com.zenrivan.guniaoteacher.ui.pet.GiftBaseDiaolog;
import com.zenrivan.guniaoteacher.ui.study.CustomDiaolog;
import com.zenrivan.guniaoteacher.vo.GiftBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My gifts, from the gift buttons of CustomDiaolog on the pet screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftBaseActivityTest extends AppTest {

    /** Opens my gifts through the dialog's gift button and waits for the server's list. */
    static ListView openMyGifts(PetActivity pet, int button) throws InterruptedException {
        // Builds the menu dialog by hand and shows it over the pet screen.
        CustomDiaolog menu = new CustomDiaolog(pet);
        menu.show();
        assertWhole(menu.findViewById(R.id.text));
        // Tapping the button closes the menu and starts the gifts screen, which open picks up.
        menu.findViewById(button).performClick();
        assertTrue(!menu.isShowing());
        GiftBaseActivity gifts = open(pet);
        ListView list = gifts.findViewById(R.id.listview);
        // The adapter is set only once the server's answer arrives, so the looper runs until it is
        // there.
        PetActivityTest.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void theGiftThePetBroughtIsListedAndOpens() throws Exception {
        // The server's pet is home with gift 2, which the list should show.
        server.setPet(true, 2L);
        PetActivity pet = PetActivityTest.openPetScreen();
        // Opening the red packet shows the gift dialog, which is dismissed here; the list is read
        // only after the server has saved the gift.
        PetActivityTest.openRedPacket().dismiss();
        PetActivityTest.awaitGiftSaved();

        ListView list = openMyGifts(pet, R.id.mygift);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("贝壳", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Taps row 0, whose id is 0; the tap opens a dialog for the same gift.
        list.performItemClick(row, 0, 0);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        assertEquals("贝壳", ((TextView) gift.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPictureThatFailedToLoadIsFetchedAgainNextTime() throws Exception {
        GiftBase gift = new GiftBase();
        ReflectionHelpers.setField(gift, "title", "贝壳");
        ReflectionHelpers.setField(gift, "photoUrl", server.url() + "resource/gift/2");  // answered 404
        Dialog dialog = new GiftBaseDiaolog(launchHome(), gift);
        dialog.show();
        // Waits until the image view holds some drawable, which the test takes as the end of the
        // load.
        PetActivityTest.idleUntil(() -> ((ImageView) dialog.findViewById(R.id.pic)).getDrawable() != null);
        // The failed picture left nothing in the cache under its URL, so the next show fetches it
        // again.
        assertNull(ImageCache.getInstance().get(gift.getPhotoUrl()));
    }

    @Test
    public void noGiftsShowTheEmptyView() throws Exception {
        server.setPet(false, null);
        PetActivity pet = PetActivityTest.openPetScreen();

        // The text button also opens the list; with no gift, the adapter is empty.
        ListView list = openMyGifts(pet, R.id.text);
        assertEquals(0, list.getAdapter().getCount());
        // The empty view takes the list's place.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
