package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrivan.guniaoteacher.JobTest;
import com.zenrivan.guniaoteacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the gift photo and the gift story, opened with the extra giftId. */
public class StoryActivityTest extends JobTest {

    static <T extends Activity> T openWithGift(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("giftId", "1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the server's 64x64 picture in the screen's photo view. */
    static void assertPictureShown(Activity screen) throws InterruptedException {
        ImageView photo = screen.findViewById(R.id.giftphoto);
        PetActivityTest.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void giftPhotoIsLoadedFromTheServerAndShown() throws Exception {
        assertPictureShown(openWithGift(GiftPhotoAcitvity.class));
    }

    @Test
    public void storyIsShownAndItsTitleAndContentSpoken() throws Exception {
        launchHome();
        int before = spoken().size();
        StoryActivity story = openWithGift(StoryActivity.class);
        assertPictureShown(story);
        awaitSpoken(before + 1);
        assertEquals("小皮球", spoken().get(before));
        assertEquals("小狗在草地上捡到一个红色的小皮球，它一路滚着皮球跑回了家。", spoken().get(before + 1));
    }
}
