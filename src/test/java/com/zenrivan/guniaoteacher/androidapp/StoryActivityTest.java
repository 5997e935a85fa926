/*
 * Opens the gift photo and gift story screens with two different gift ids. Each must show a
 * picture from the server, and the story screen must also speak the title and content. Pictures
 * are compared only by their top-left pixel colour, so the two gifts' pictures must differ there
 * for the tests to tell them apart.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The gift photo and the gift story, opened with the extra giftId. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryActivityTest extends AppTest {

    static <T extends Activity> T openWithGift(Class<T> screen, String giftId) {
        // The gift id travels as a string extra; setup takes the screen through its normal start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("giftId", giftId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the server's 64x64 picture in the screen's photo view and gives its colour. */
    static int pictureShown(Activity screen) throws InterruptedException {
        ImageView photo = screen.findViewById(R.id.giftphoto);
        // The picture loads asynchronously. idleUntil, from PetActivityTest, polls until the view
        // holds a bitmap drawable that has a bitmap.
        PetActivityTest.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        Bitmap picture = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Only the width is checked. The returned pixel colour is what tells one gift from
        // another.
        assertEquals(64, picture.getWidth());
        return picture.getPixel(0, 0);
    }

    @Test
    public void theGivenGiftsPhotoIsLoadedFromTheServerAndShown() throws Exception {
        assertNotEquals(pictureShown(openWithGift(GiftPhotoAcitvity.class, "1")),
                pictureShown(openWithGift(GiftPhotoAcitvity.class, "2")));
    }

    @Test
    public void theGivenGiftsStoryIsShownAndItsTitleAndContentSpoken() throws Exception {
        launchHome();
        int before = spoken().size();
        int first = pictureShown(openWithGift(StoryActivity.class, "1"));
        // The title is spoken first, and awaitSpoken waits until at least that entry has arrived.
        awaitSpoken(before + 1);
        assertEquals("小皮球", spoken().get(before));

        before = spoken().size();
        assertNotEquals(first, pictureShown(openWithGift(StoryActivity.class, "2")));
        awaitSpoken(before + 1);
        assertEquals("贝壳", spoken().get(before));
        // The content is spoken right after the title, at the next index.
        assertEquals("小狗去海边旅行，在沙滩上找到一枚闪闪发光的贝壳，带回来送给你。", spoken().get(before + 1));
    }
}
